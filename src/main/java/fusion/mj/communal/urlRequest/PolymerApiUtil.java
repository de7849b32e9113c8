/*
 * Builds, encrypts and posts requests to the SDK server and decrypts the replies. Caller maps are
 * first merged into getHeadInfo, which gathers channel values, PolymerParams identifiers and
 * device details. encodeFusionParams then serializes the whole map to JSON, encrypts it with a key
 * derived from a random hash, and sends only "p" and "ts". For typed calls, postFusionApi parses
 * the reply into BaseResultInfo, processResultInfo decrypts data.d with the reply's own ts, and
 * the plaintext becomes the requested SuperResponse subclass. Errors are logged and returned as ""
 * or null rather than thrown.
 */
package fusion.mj.communal.urlRequest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.baseBean.BaseResultInfo;
import fusion.mj.communal.baseBean.ServerResult;
import fusion.mj.communal.baseBean.SuperResponse;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.GsonUtil;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * description：网络请求数据处理层，各种加解密操作
 */
public class PolymerApiUtil {
    /**
     * processResultInfo decrypts data.d only when the reply's code equals this value.
     */
    public static final int SUCESS_CODE = 0;

    /**
     * 仅用于发送游戏角色信息，数据上报
     * @param commonInterface 渠道信息
     * @param url           上报地址
     * @param oriParams     上报角色信息
     * @return              服务器返回信息
     */
    public static String postFusionDataApi(CommonInterface commonInterface, String url, Map<String, String> oriParams) {
        try {
            // The caller's entries are added after the header fields, so for a key in both, such
            // as "game_id", the caller's value wins.
            Map<String, String> headInfo = getHeadInfo(commonInterface);
            if (oriParams != null) {
                headInfo.putAll(oriParams);
            }

            // Returns the raw response body; any exception, including one thrown while building
            // headers, is logged and the method returns "".
            return HttpRequest.post(url, encodeFusionParams(headInfo));
        } catch (Exception e) {
            FLogger.Ex("Fusion_sdk",e);
        }

        return "";
    }

    /**
     * 已废弃
     * @param url     上报地址
     * @param params  保留参数
     * @param result  结果容器，提供返回类型
     * @param <T>     参数类型
     * @return        实际内容的类
     */
    @Deprecated
    public static <T extends SuperResponse> T postFusionApi(String url, Map<String, String> params, ServerResult<T> result) {
        // Takes the target class from the result holder, delegates to the class-based overload,
        // and returns what the holder gives back after storing the value.
        Class<? extends SuperResponse> classType = result.getResponseClassType();

        T value = postFusionApi(url, params, classType);

        result.setValue(value);
        return result.getValue();
    }

    /**
     *
     * @param url         上报地址
     * @param oriParams   保留参数
     * @param classType   实际需要参数的类
     * @param <T>         参数类型
     * @return            实际内容的列
     */
    public static <T extends SuperResponse> T postFusionApi(String url, Map<String, String> oriParams, Class<? extends SuperResponse> classType) {
        Map<String, String> params;

        try {
            // A null or empty map, or a null class type, returns null before any network call.
            if (oriParams == null || oriParams.isEmpty()) {
                return null;
            }

            if (classType == null)
                return null;

            params = encodeFusionParams(oriParams);
            // At this point data.d is still ciphertext; processResultInfo swaps it for the
            // decrypted text in place.
            BaseResultInfo baseResultInfo = HttpRequest.post(url, params, BaseResultInfo.class); //此处完成了一次json数据实体类，通过baseResultInfo这个桥梁，拿到明文的数据
            baseResultInfo = processResultInfo(baseResultInfo);  //baseResultInfo解密处理
            // A null envelope is replaced by an empty BaseResultInfo, so a response object is
            // still built from whatever code and msg it holds.
            if (baseResultInfo == null) {
                baseResultInfo = new BaseResultInfo();
            }
            FLogger.v("Fusion_sdk","解密序列化:" + baseResultInfo);
            if (baseResultInfo.getData() == null || baseResultInfo.getData().getD() == null) {
                // With no payload, a blank instance from the class's no-arg constructor carries
                // only code and msg; if it cannot be created, the catch below returns null.
                SuperResponse superResponse = classType.newInstance();
                superResponse.setCode(baseResultInfo.getCode());
                superResponse.setMsg(baseResultInfo.getMsg());
                return (T) superResponse;
            } else {
                String json = baseResultInfo.getData().getD();
                SuperResponse superResponse = GsonUtil.GsonToBean(json.trim(), classType);//封装的反序列化
                // If deserialization gives null, a blank instance is used so code, msg and data
                // are still set.
                if (superResponse == null) {
                    superResponse = classType.newInstance();
                }
                superResponse.setCode(baseResultInfo.getCode());
                superResponse.setMsg(baseResultInfo.getMsg());
                superResponse.setData(baseResultInfo.getData());
                return (T) superResponse;
            }
        } catch (Exception e) {
            FLogger.Ex("Fusion_sdk",e);
            // Callers must handle null as well as a non-zero code.
            return null;
        }
    }

    /**
     *
     * @param commonInterface  渠道信息
     * @param url              上报地址
     * @param oriParams        保留参数
     * @param classType        实际参数的类型
     * @param <T>              返回值类型
     * @return                 获取实际内容
     */
    public static <T extends SuperResponse>
    T postFusionCommonApi(CommonInterface commonInterface, String url, Map<String, String> oriParams, Class<? extends SuperResponse> classType) {
        // Here getHeadInfo runs outside any try block, so an exception while building headers
        // reaches the caller instead of producing null.
        Map<String, String> params = getHeadInfo(commonInterface);
        if (oriParams != null) {
            params.putAll(oriParams);
        }

        return postFusionApi(url, params, classType);
    }

    /**
     * 使用解密数据来替换密码数据
     * @param oriResultInfo 网络数据封装类
     * @return              解密完成后封装类
     */
    private static BaseResultInfo processResultInfo(BaseResultInfo oriResultInfo) {
        // Returns the envelope unchanged unless the code is SUCESS_CODE and data.d and data.ts are
        // both non-empty.
        if (oriResultInfo == null)
            return null;

        if (oriResultInfo.getCode() != SUCESS_CODE) {
            return oriResultInfo;
        }

        if (oriResultInfo.getData() == null) {
            return oriResultInfo;
        }

        if (TextUtils.isEmpty(oriResultInfo.getData().getD()) || TextUtils.isEmpty(oriResultInfo.getData().getTs())) {
            return oriResultInfo;
        }

        String decontent = decodeResult(oriResultInfo.getData().getD(), oriResultInfo.getData().getTs());
        FLogger.i("Fusion_sdk","解密密文:" + decontent);
        oriResultInfo.getData().setD(decontent);

        return oriResultInfo;
    }

    /**
     * Builds a new map on each call. channel and channel_id both hold the channel name, package_id
     * and from_id both hold the package id, and os, phone, is_bind_phone and is_realname are fixed
     * values.
     */
    public static Map<String, String> getHeadInfo(CommonInterface commonInterface) {
        Context context = FusionCommonSdk.getInstance().getContext();
        Map<String, String> map = new HashMap<>();

        map.put("channel", commonInterface.getChannelName());
        map.put("channel_id", commonInterface.getChannelName());
        map.put("platform_version", commonInterface.getChannelVersion());

        map.put("game_id",PolymerParams.getInstance().getFusionGameId());
        map.put("game_name",PolymerParams.getInstance().getFusionGameName());
        map.put("package_id",PolymerParams.getInstance().getFusionPackageId());
        map.put("from_id",PolymerParams.getInstance().getFusionPackageId());
        map.put("pf_game_id",PolymerParams.getInstance().getFusionPfGameId());
        map.put("tf_planid",PolymerParams.getInstance().getTf_planId());
        Log.e("tf_planid",PolymerParams.getInstance().getTf_planId());
        map.put("tf_pfname",PolymerParams.getInstance().getTf_pfname());

        map.put("version", PolymerParams.SDK_VERSION);
        map.put("version_int", PolymerParams.SDK_VERSION_INT+"");
        map.put("game_version", ManifestUtil.getVersionName(context));
        map.put("imei",PhoneInfo.getInstance(context).IMEI);
        map.put("oaid",PhoneInfo.getInstance(context).OAID);
        map.put("mac",PhoneInfo.getInstance(context).mac);
        map.put("deviceId",PhoneInfo.getInstance(context).deviceInfo);
        map.put("utma",PhoneInfo.getInstance(context).utma);
        map.put("screen",PhoneInfo.getInstance(context).resolution);
        map.put("model", PhoneInfo.model);
        map.put("brand",PhoneInfo.brand);
        map.put("os", "1");
        map.put("os_api",PhoneInfo.getInstance(context).androidLevel+"");
        map.put("os_version",PhoneInfo.getInstance(context).androidVersion);
        map.put("simulator",PhoneInfo.getInstance(context).isEmulator);
        map.put("isroot",PhoneInfo.getInstance(context).isRoot);
        map.put("serial",PhoneInfo.getInstance(context).serial);
        map.put("serial_number",PhoneInfo.getInstance(context).serialNumber);
        map.put("imsi",PhoneInfo.getInstance(context).IMSI);
        map.put("android_id",PhoneInfo.getInstance(context).android_Id);
        map.put("net",PhoneInfo.getInstance(context).getNetWorkType());
        map.put("operators",PhoneInfo.getInstance(context).operatCodeStr);
        map.put("location",PhoneInfo.getInstance(context).getLocation());
        map.put("local_uuid",PhoneInfo.getInstance(context).uuidstr);

        map.put("phone", "");
        map.put("is_bind_phone", "0");
        map.put("is_realname", "0");

        return map;
    }

    public static Map<String, String> encodeFusionParams(Map<String, String> params) {
        String strParams = GsonUtil.GsonToString(params);//封装的序列化方法
        FLogger.v("Fusion_sdk","加密前的参数:" + strParams);

        String ts = getRandomMd5string();
        String md5_tsts = MD5Provider.md5string(ts);
        String ts_stime = System.currentTimeMillis() + "";
        // Worked example: if md5_tsts is 32 characters, the doubled string has 64, getEncKey keeps
        // 16 and appends the 13-digit millisecond time to make 29, and the substring drops 13,
        // leaving the same 16. The time therefore never reaches the key, which depends only on ts.
        String oriEncKey = getEncKey(md5_tsts + md5_tsts, ts_stime);
        // 去掉末尾13位时间戳，只用前16位作为密钥
        String enc = Encryption.encrypt(strParams, oriEncKey.substring(0, oriEncKey.length() - 13));
        Map<String, String> encParams = new HashMap<>();
        // Only the ciphertext and ts are sent, so the receiver gets the key input next to the
        // data.
        encParams.put("p", enc);
        encParams.put("ts", ts);
        return encParams;
    }

    private static String getRandomMd5string() {
        // The seed joins the hashCode of the time's MD5, the time itself and ten random digits,
        // and is hashed again, so each call gives a new ts string.
        String str_time = System.currentTimeMillis() + "";
        String md5 = MD5Provider.md5string(str_time);
        int timeHash = md5.hashCode();
        String seed = timeHash + str_time + ranNumber();
        return MD5Provider.md5string(seed);
    }

    private static String ranNumber() {
        String digits = "";
        // Each pass appends one digit from 0 to 9, giving exactly ten characters, with leading
        // zeros kept, for example "0493817265".
        for (int i = 0; i < 10; i++)
            digits += (int) (Math.random() * 10);
        return digits;
    }

    /**
     * Mirrors the request key: the first 16 characters of md5(ts) doubled, with the current time
     * appended only to be cut off again; an empty result or ts returns "".
     */
    private static String decodeResult(String result, String ts) {
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(ts)) {
            return "";
        }

        String tmp_ts = MD5Provider.md5string(ts);
        String oriDecKey = getEncKey(tmp_ts + tmp_ts, System.currentTimeMillis() + "");
        return Encryption.decrypt(result, oriDecKey.substring(0, oriDecKey.length() - 13));
    }

    /**
     * 取key的前16位，再拼接endkey
     */
    public static String getEncKey(String key, String endkey) {
        // Copies characters until 16 are taken or key runs out, so a shorter key is used whole:
        // "abc" with endkey "X" gives "abcX".
        try {
            String newStr = "";
            for (int i = 0; (i < key.length()) && (newStr.length() < 16); i++) {
                newStr = newStr + key.charAt(i);
            }

            return newStr + endkey;
        } catch (Exception e) {
            FLogger.Ex("Fusion_sdk",e);
            return "";
        }
    }
}
