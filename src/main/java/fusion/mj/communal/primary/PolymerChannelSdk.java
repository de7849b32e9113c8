/*
 * Adapts one distribution channel's SDK to the game-facing CommonInterface: subclasses supply the
 * channel's init, login, logout, role-data, pay and exit steps, and this base class wraps them
 * with platform server calls and reports results to the game's FusionsdkListener on the UI thread.
 * Init runs in this order: permission request, channel init, downtime check, platform init with
 * retries, then update check. Login goes from channel login to server verification, then to a
 * merged result map. Pay creates a platform order first, then the main-thread handler either opens
 * FusionChaActivity or hands the order to the channel. hasInit, hasLogin, user_id and the stored
 * activity are shared by all these flows.
 */
package fusion.mj.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.baseBean.BaseOrderId;
import fusion.mj.communal.baseBean.DownTime;
import fusion.mj.communal.baseBean.InitResult;
import fusion.mj.communal.baseBean.ServerLoginResult;
import fusion.mj.communal.baseBean.SuperOrder;
import fusion.mj.communal.dialogUtil.NoticeDialog;
import fusion.mj.communal.dialogUtil.UpdateDialog;
import fusion.mj.communal.element.FusionChaActivity;
import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.primary.listenercallbacks.verifyListener;
import fusion.mj.communal.urlRequest.HttpRequest;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.AppPermissionUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.GsonUtil;
import fusion.mj.communal.utils.various.NetWorkUtils;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.communal.utils.various.TimeUtils;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public entry points call the abstract channel hooks only after their own checks pass:
 * initChannel after permission is granted, loginChannel after the init and login checks,
 * logoutChannel only while logged in, payChannel only after a platform order exists, and
 * exitChannel only once init has succeeded.
 */
public abstract class PolymerChannelSdk implements CommonInterface {
    /**
     * Static and not final, so every instance and subclass shares this one log tag and can
     * reassign it.
     */
    protected static String TAG = "Fusion_sdk";

    /**
     * Set in initModule. Every call to it in this class goes through UIUtil.runUI with the stored
     * activity, so the game receives callbacks on the UI thread.
     */
    protected FusionsdkListener globalListener;

    /**
     * Captured in initModule and used by later callbacks, dialogs and the handler. login, logout,
     * pay and exit take their own Activity parameter, which shadows this field inside them.
     */
    private Activity activity;

    /**
     * Written on a worker thread by connectServer and read by login and the init-dialog case. It
     * stays null until the first init request returns, and login treats null as not ready.
     */
    private InitResult initResult;
    /**
     * Always this object. It is handed to the PolymerApiUtil calls, SubmitRoleData and
     * FusionChaActivity.
     */
    private CommonInterface commonInterface;

    /**
     * Set to true by updateApkManage and never reset in this class. While it is true,
     * notifyInitSuc shows the update dialog and does not call initSuc.
     */
    private boolean isUpdateApk = false;

    @Override
    public void initModule(final Activity activity, FusionsdkListener globalListener) {
        try {
            FLogger.d(TAG, "开始初始化sdk");
            // These fields are stored before the permission request because the permission
            // callback, and every step after it, reads them.
            this.globalListener = globalListener;
            this.commonInterface = this;
            this.activity = activity;
            // Channel init starts only inside onPermissionGranted; no other path in this class
            // calls initChannel.
            AppPermissionUtil.requestPermissions(activity, new String[]{
                    "android.permission.READ_PHONE_STATE"
            }, new AppPermissionUtil.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    initChannel(activity, initListener);
                }
            });

        } catch (Exception e) {
            // Catches only exceptions thrown synchronously while storing fields and requesting the
            // permission. Later asynchronous failures are reported through initListener and
            // connectServer instead.
            FLogger.e(TAG, " init error... " + e.getMessage());
            UIUtil.toastShortOnMain(activity, "初始化异常." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The subclass must end by calling initListener.initSuc, which moves on to the server step, or
     * initFailed, which stops init.
     */
    protected abstract void initChannel(final Activity activity, initListener initListener);

    /**
     * Bridges the channel result to the platform step. Success continues to connectServer, and
     * failure goes straight to the game with a prefixed reason.
     */
    private initListener initListener = new initListener() {
        @Override
        public void initSuc(Map<String, String> param) {
            FLogger.i(TAG, "渠道sdk初始化成功 :" + (param != null ? param.toString() : "null"));
            connectServer();
        }

        @Override
        public void initFailed(final String reason) {
            FLogger.i(TAG, "回调cp 渠道sdk初始化失败:" + reason);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initFailed("渠道初始化失败:" + reason);
                }
            });

        }
    };

    /**
     * Becomes true only after the platform init reply carries the success code. login, submitData
     * and pay are gated on it, and exit uses it to choose the default dialog.
     */
    private boolean hasInit = false;

    /**
     * All steps run on one ThreadManager worker because they make blocking HTTP calls. Each
     * failure reports initFailed on the UI thread and returns, so later steps never run.
     */
    protected void connectServer() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    UIUtil.toastShortOnMain(activity, "检测到无网络...");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.initFailed("无网络");
                        }
                    });
                    return;
                }
                DownTime bean = null;
                //进来查询是否宕机，下载静态文件
                for (int i = 0; i < 3; i++) {
                    bean = HttpRequest.get(PolymerUrls.BASIC_URL_DOWNTIME, null, DownTime.class);
                    if(bean != null) break;
                    FLogger.d(TAG, "第:"+ (i+1)+" 次查询宕机情况失败");
                }
                if(bean == null){
                    UIUtil.toastShortOnMain(activity, "静态文件不存在，可能服务器宕机...");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.initFailed("发行渠道宕机中...");
                        }
                    });
                    return;
                }

                // Inside the downtime window the notice goes through the handler, because this
                // code runs off the main thread, and init is reported as failed.
                boolean isDownTime = TimeUtils.checkDownTime(bean.getStart_time(), bean.getEnd_time());
                if (isDownTime) {
                    Message message = new Message();
                    message.what = TYPE_SHOW_DOWNTIME_DIALOG;
                    message.obj = bean.getContent();
                    handler.sendMessage(message);
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.initFailed("发行渠道宕机中...");
                        }
                    });
                    return;
                }
                //发送初始化消息
                for (int i = 0; i < 3; i++) {
                    initResult = PolymerApiUtil.postFusionCommonApi(commonInterface,
                            PolymerUrls.BASIC_URL_INIT_SDK, getChannelInitSpecialParam(), InitResult.class);
                    //保存planId
                    try {
                        JSONObject tfParam = new JSONObject(initResult.getData().getD());
                        // org.json getString throws JSONException when a key is absent. A missing
                        // tf_planid therefore also skips tf_pfname and package_id, and the catch
                        // keeps the retry loop going, as it does for a failed reply without data.
                        if(tfParam.getString("tf_planid") != null){
                            PolymerParams.getInstance().setTf_planId(tfParam.getString("tf_planid"));
                        }
                        if(tfParam.getString("tf_pfname") != null){
                            PolymerParams.getInstance().setTf_pfname(tfParam.getString("tf_pfname"));
                        }
                        if(tfParam.getString("package_id") != null){
                            PolymerParams.getInstance().setfusion_package_id(tfParam.getString("package_id"));
                        }

                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }

                    if(initResult.getCode() == PolymerApiUtil.SUCESS_CODE) break;
                    FLogger.e(TAG, "第:"+ (i+1)+" 次初始化失败");
                }

                // After three failed attempts, initResult holds the last reply and its code is
                // logged.
                if(initResult.getCode() != PolymerApiUtil.SUCESS_CODE) {
                    FLogger.v(TAG, "initResult.getCode() :" + initResult.getCode());
                    UIUtil.toastShortOnMain(activity, "平台初始化失败,请检查网络重启再试");
                    FLogger.i(TAG, "回调cp 初始化接口请求失败");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.initFailed("初始化接口请求失败");
                        }
                    });
                    return;
                }

                FLogger.d(TAG, "initResult:" + initResult);
                // Set before notifyInitSuc, so hasInit is already true while the update request
                // below is still blocking.
                hasInit = true;
                notifyInitSuc();
                if (initResult.getInit_notice() == null) {
                    FLogger.v(TAG, "没有配置公告 init_notice == null");
                } else {
                    // Started from the worker thread with the stored activity, and only after
                    // notifyInitSuc returns, that is, after the update request has completed.
                    Intent intent = new Intent(activity, NoticeActivity.class);
                    intent.putExtra("noticeCfg", initResult.getInit_notice().getNotice_cfg());
                    intent.putExtra("typeId", initResult.getInit_notice().getType_id());
                    activity.startActivity(intent);
                }
            }
        });

    }

    /**
     * Filled by updateApkManage from the decrypted spread object and read only by the
     * update-dialog case.
     */
    private String updateUrlStr = "";
    private String updateType = "";
    /**
     * Message codes for the handler. TYPE_CHA_PAY, with value 200, is also the request code passed
     * to startActivityForResult.
     */
    private static final int TYPE_SHOW_DOWNTIME_DIALOG = 100;
    private static final int TYPE_SHOW_INIT_DIALOG = 101;
    protected static final int TYPE_CHA_PAY = 200;
    private static final int TYPE_PAY_CHANNEL = 300;
    private static final int TYPE_SHOW_UPDATE_DIALOG = 102;

    /**
     * Runs on the connectServer worker thread. updateApkManage makes a blocking request here, so
     * initSuc waits for it, and when an update is found the game gets the update dialog instead of
     * initSuc.
     */
    private void notifyInitSuc() {

        FLogger.i(TAG, "回调cp  sdk初始化成功");

        updateApkManage();
        if(isUpdateApk){
            FLogger.e(TAG,"强更游戏");
            Message message = new Message();
            message.what = TYPE_SHOW_UPDATE_DIALOG;
            handler.sendMessage(message);
        }else{
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initSuc("");
                }
            });
        }

    }

    /**
     * 更新包管理
     */
    private void updateApkManage() {
        // The update request sends an empty map. postFusionDataApi returns the raw reply string,
        // which is parsed below.
        Map<String, String> refreshMap = new HashMap<>();
        Log.e("Fusion_sdk","updateApkManage");
        String result = PolymerApiUtil.postFusionDataApi(commonInterface,
                PolymerUrls.BASIC_URL_UPDATE_APK, refreshMap);

        try {
            JSONObject jsonObject = new JSONObject(result);

            // isUpdateApk turns true only once the link and type are read. If decryption or
            // parsing fails, or "data" is missing, the catch leaves isUpdateApk unchanged.
            if(jsonObject.getJSONObject("data") != null){
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String data = dataObject.getString("d");
                String ts = dataObject.getString("ts");
                // The key is built from the reply's ts: its MD5 is doubled and passed with the
                // current time to getEncKey, and the last 13 characters of the result are dropped
                // before decrypting. The decrypted JSON must contain spread.link and spread.type.
                String tsMD5 = MD5Provider.md5string(ts);
                final String key = PolymerApiUtil
                        .getEncKey(tsMD5 + tsMD5, System.currentTimeMillis() + "");
                String dataResult = Encryption.decrypt(data, key.substring(0, key.length() - 13));

                FLogger.e("Fusion_sdk",dataResult);
                JSONObject jsonObjectDecrypt = new JSONObject(dataResult);
                JSONObject spread = jsonObjectDecrypt.getJSONObject("spread");
                updateUrlStr = spread.getString("link");
                updateType = spread.getString("type");
                isUpdateApk = true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    //获取初始化渠道特殊参数：key-value
    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam() {
        return null;
    }

    /**
     * Bound to the main looper so the worker threads can hand UI work here. Each case casts
     * msg.obj to the type its sender stored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_SHOW_DOWNTIME_DIALOG:
                    String downtime_content = (String) msg.obj;
                    // Falls back to fixed text when the server's downtime content is empty.
                    if (TextUtils.isEmpty(downtime_content)) {
                        downtime_content = "服务器停机中...";
                    }
                    new NoticeDialog(activity, "公告", downtime_content, "", null).show(NoticeDialog.TYPE_NORMAL);
                    break;
                case TYPE_SHOW_INIT_DIALOG:
                    // Reads initResult when the message is handled. It shows nothing if the title
                    // or content is empty, and uses the warning style when the result is banned.
                    InitResult.InitNotice init_notice = initResult.getInit_notice();
                    String title = init_notice.getTitle();
                    String content = init_notice.getContent();
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                        break;
                    }
                    int dialogType = initResult.isBan() ? NoticeDialog.TYPE_WARNING : NoticeDialog.TYPE_NORMAL;
                    new NoticeDialog(activity, title, content, "", null).show(dialogType);
                    break;
                case TYPE_CHA_PAY:
                    // The array order is set by pay: url, platform order id, game order id.
                    String[] param = (String[]) msg.obj;
                    // FusionChaActivity receives the listener and interface through these static
                    // setters rather than through the Intent, so they are set before the activity
                    // starts.
                    FusionChaActivity.setIFusionsdkListener(globalListener);
                    FusionChaActivity.setICommonInterface(commonInterface);
                    try {
                        Intent intent = new Intent(activity, FusionChaActivity.class);
                        intent.putExtra("url", param[0]);
                        intent.putExtra("Fusion_orderId", param[1]);
                        intent.putExtra("cp_orderId", param[2]);
                        activity.startActivityForResult(intent, TYPE_CHA_PAY);
                    } catch (Exception e) {
                        FLogger.Ex(TAG, e);
                    }
                    break;
                case TYPE_PAY_CHANNEL:
                    FusionPayParams params = (FusionPayParams) msg.obj;
                    // MyPayListener keeps the game's order id so that both pay results are tagged
                    // with it.
                    payChannel(activity, params, new MyPayListener(params.getOrderId()));
                    break;
                case TYPE_SHOW_UPDATE_DIALOG:
                    FLogger.e("qx_base_sdk");
                    // This message is sent only after updateApkManage has set isUpdateApk, so the
                    // url and type fields come from the same reply.
                    new UpdateDialog(activity,updateUrlStr,updateType).show();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set only after server verification succeeds. Channel login failure, channel logout and exit
     * confirmation clear it. It blocks a second login and gates logout and pay.
     */
    private boolean hasLogin = false;

    @Override
    public void login(Activity activity) {
        // The null check must come first because the ban check dereferences initResult. A banned
        // result reruns connectServer instead of logging in, so a later call to login sees the
        // fresh reply's ban flag.
        if (initResult == null) {
            UIUtil.toastShortOnMain(activity, "初始化未完成,请等待...");
            return;
        }
        if (initResult.isBan()) {
            FLogger.i(TAG, "拦截登录请求,重新请求服务器查看是否拦截");
            connectServer();
            return;
        }
        if (!hasInit) {
            FLogger.e(TAG, "未初始化成功...");
            UIUtil.toastShortOnMain(activity, "未初始化成功,请检查网络重启!");
            return;
        }
        if (hasLogin) {
            UIUtil.toastShortOnMain(activity, "已处于登录状态,请先登出...");
            return;
        }
        // The channel reports its outcome through loginStateListener, which feeds loginVerify.
        loginChannel(activity, loginStateListener);
    }

    protected abstract void loginChannel(Activity activity, loginStateListener loginStateListener);

    /**
     * Receives channel login events. Failure and logout clear hasLogin and reset user_id to "", so
     * a later verification of the same user is not treated as a repeat.
     */
    private loginStateListener loginStateListener = new loginStateListener() {
        @Override
        public void onLoginSuc(Map<String, String> params, verifyListener verifyListener) {
            FLogger.i(TAG, "渠道登录成功,开始验证...");
            // The channel's verifyListener is passed on to notifyLoginSuc, where it can add
            // entries to the result.
            loginVerify(params, verifyListener);
        }

        @Override
        public void onLoginFailed(final String reason) {
            hasLogin = false;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginFailed("渠道登录失败:" + reason);
                }
            });
            user_id = "";
        }

        @Override
        public void onLogout(final boolean shouldRelogin) {
            hasLogin = false;
            FLogger.d(TAG, "回调 cp登出:" + shouldRelogin);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLogout(shouldRelogin);
                }
            });
            user_id = "";
        }
    };

    /**
     * user_id is null before the first login and "" after logout, channel failure or exit
     * confirmation. Only loginVerify sets a real value, after all of its checks pass.
     */
    private String user_id;
    private String moduleName;

    private void loginVerify(final Map<String, String> params, final verifyListener listener) {
        // Returns with no callback to the game, so a channel that sends empty params leaves the
        // login unanswered.
        if (params == null || params.isEmpty()) {
            FLogger.e(TAG, "参数为空,停止验证");
            return;
        }
        // age is read from the channel's params and copied onto the server result below, so the
        // result map's age entry comes from the channel rather than the server.
        String age = params.get("age");
        // The whole channel map is sent to the server as one JSON string under the key "data".
        String data_gson = GsonUtil.GsonToString(params);
        final HashMap<String, String> datamap = new HashMap<>();
        datamap.put("data", data_gson);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ServerLoginResult loginResult = PolymerApiUtil.postFusionCommonApi(commonInterface,
                        PolymerUrls.BASIC_URL_USER_LOGIN, datamap, ServerLoginResult.class);
                FLogger.d(TAG, "验证结果:" + loginResult);
                // On a non-success code the user sees the server's msg, or a fallback text, and
                // the game gets onLoginFailed. hasLogin is left unchanged.
                if (loginResult.getCode() != PolymerApiUtil.SUCESS_CODE) {
                    if (loginResult.getMsg() != null) {
                        UIUtil.toastShortOnMain(activity, loginResult.getMsg());
                    } else {
                        UIUtil.toastShortOnMain(activity, "验证失败");
                    }

                    FLogger.i(TAG, "回调 cp 验证失败 code is not 0");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.onLoginFailed("验证失败 code is not 0!");
                        }
                    });

                    return;
                }
                //如果用户id为空，停止回调
                if (TextUtils.isEmpty(loginResult.getUser_id())) {
                    FLogger.i(TAG, "回调 cp 验证失败 uid is null");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.onLoginFailed("验证失败  uid is null!");
                        }
                    });

                    return;
                }

                String userIdTmp = loginResult.getUser_id();
                //如果重复登录，同一个用户，停止回调
                if (userIdTmp.equals(user_id)) {
                    FLogger.d(TAG, "cur_userid is equals userid");
                    return;
                }
                loginResult.setAge(age);

                // State is updated before notifyLoginSuc so that the result map and any later
                // calls see the new user.
                user_id = userIdTmp;
                hasLogin = true;
                notifyLoginSuc(loginResult, listener);
            }
        });
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Runs on the loginVerify worker thread, and so does the channel's onVerifySuccess. The
     * channel's map is merged last with putAll, so its keys replace the base ones; for example, a
     * channel entry "userId" overrides the platform user id.
     */
    private void notifyLoginSuc(ServerLoginResult loginResult, verifyListener listener) {
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("userId", user_id);
        resultMap.put("new_sign", loginResult.getNew_sign());
        resultMap.put("channelId", getChannelId() + "");
        resultMap.put("channelName", getChannelName());
        resultMap.put("channelVersion", getChannelVersion());
        resultMap.put("packageId", PolymerParams.getInstance().getFusionPackageId());

        resultMap.put("timestamp", loginResult.getTimestamp());
        resultMap.put("guid", loginResult.getGuid());
        resultMap.put("cp_ext", loginResult.getCp_ext());
        //防沉迷
        resultMap.put("age", loginResult.getAge());

        //渠道验证成功后附加的参数
        Map<String, String> onVerifySuccessSpecialParam = null;
        if (listener != null) {
            onVerifySuccessSpecialParam = listener.onVerifySuccess(loginResult);
        }
        if (listener != null && onVerifySuccessSpecialParam != null) {
            resultMap.putAll(onVerifySuccessSpecialParam);
        }
        final String resultJson = GsonUtil.GsonToString(resultMap);

        FLogger.w(TAG, "回调cp 登录验证成功:" + resultJson);
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginSuc(resultJson);
            }
        });

    }

    @Override
    public void logout(final Activity activity, final boolean isRelogin) {
        if (!hasLogin) {
            FLogger.e(TAG, "还未登录!");
            return;
        }
        FLogger.i(TAG, "开始渠道sdk登出...");

        logoutChannel(activity, isRelogin);
    }

    protected abstract void logoutChannel(Activity activity, boolean isRelogin);

    @Override
    public void submitData(Activity activity, final FusionUserExtraData params) {
        if (!hasInit) {
            FLogger.e(TAG, "has not init ");
            return;
        }
        final int dataType = params.getDataType();

        if (dataType == FusionUserExtraData.TYPE_CREATE_ROLE
                || dataType == FusionUserExtraData.TYPE_ENTER_GAME
                || dataType == FusionUserExtraData.TYPE_LEVEL_UP) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    SubmitRoleData.sendData2(commonInterface, params, user_id, dataType);
                }
            });

        }
        FLogger.i(TAG, "start submitChannelData!");
        submitChannelData(activity, params);
    }

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData params);

    @Override
    public final void pay(final Activity activity, final FusionPayParams params) {
        if (!hasInit) {
            UIUtil.toastShortOnMain(activity, "未初始化成功，停止支付!");
            FLogger.d(TAG, "未初始化成功,停止支付!");
            return;
        }
        if (!hasLogin) {
            UIUtil.toastShortOnMain(activity, "未登录成功，停止支付!");
            FLogger.d(TAG, "未登录成功,停止支付!");
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Builds the platform order request: ext holds the channel extras as JSON, and
                // numeric fields such as server id, role level and amount are sent as strings.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("ext", GsonUtil.GsonToString(getChannelOrderSpecialParam(params)));
                paramMap.put("user_id", user_id);
                paramMap.put("server_id", params.getServerId() + "");
                paramMap.put("server_name", params.getServerName());
                paramMap.put("role_id", params.getRoleId());
                paramMap.put("role_name", params.getRoleName());
                paramMap.put("role_level", params.getRoleLevel() + "");
                paramMap.put("amount", params.getTotalPrice() + "");
                paramMap.put("notify_url", params.getCallBackUrl());
                paramMap.put("callback_info", params.getExtension());
                SuperOrder superOrder = PolymerApiUtil
                        .postFusionCommonApi(commonInterface, PolymerUrls.BASIC_URL_ORDER,
                                paramMap, getOrderClass());

                // On failure the user sees a toast, but the game receives no onPayFail.
                if (superOrder.getCode() != PolymerApiUtil.SUCESS_CODE) {
                    FLogger.e(TAG, "订单获取失败 code:" + superOrder.getCode());
                    UIUtil.toastShortOnMain(activity, "订单获取失败 code:" + superOrder.getCode());
                    return;
                }

                FLogger.i(TAG, "order:" + superOrder);

                // The platform order is stored on params before get_url because the URL is built
                // from params. The H5 URL is saved in both branches.
                params.setFusionOrder(superOrder);
                String h5PayUrl = FusionChaActivity.get_url(PolymerChannelSdk.this, params);
                params.setH5PayUrl(h5PayUrl);
                Message message = new Message();
                // isChapy from the order reply selects the FusionChaActivity page. Otherwise
                // params go to the channel's payChannel on the main thread.
                if (superOrder.isChapy()) {
                    //整理URL
                    String url = FusionChaActivity.get_url(PolymerChannelSdk.this, params);
                    FLogger.i(TAG, "Chapay_url:" + url);
                    String[] cha = new String[3];
                    cha[0] = url;
                    cha[1] = params.getFusionOrder().getOrder_id();
                    cha[2] = params.getOrderId();
                    message.what = TYPE_CHA_PAY;
                    message.obj = cha;
                } else {
                    message.what = TYPE_PAY_CHANNEL;
                    message.obj = params;
                }
                handler.sendMessage(message);

            }
        });

    }

    protected abstract void onCreate(Application application);

    protected abstract void payChannel(Activity activity, FusionPayParams params,
                                       payListener payListener);

    /**
     * Wraps each channel pay result as JSON with the game's order id before passing it to the game
     * on the UI thread.
     */
    private  class MyPayListener implements payListener{

        private String orderId;

        public MyPayListener(String orderId){
            this.orderId = orderId;
        }

        @Override
        public void onPaySuc(final String msg) {
            FLogger.w(TAG, "回调cp 支付成功:" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPaySuc(getResultMsg(msg));
                }
            });
        }

        @Override
        public void onPayFail(final String msg) {
            FLogger.w(TAG, "回调cp 支付失败:" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPayFail(getResultMsg(msg));
                }
            });
        }

        /**
         * For example, orderId "A1" with ext "ok" gives an object with orderId "A1" and ext "ok".
         * If ext is null, org.json's put removes the key, so ext is absent from the object.
         */
        protected String getResultMsg(String ext){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId",orderId);
                jsonObject.put("ext", ext);

            }catch(Exception e){
                FLogger.Ex(TAG,e);
            }
            return jsonObject.toString();
        }
    };

    //order接口返回结果的解析类型
    protected Class<? extends SuperOrder> getOrderClass() {
        return BaseOrderId.class;
    }

    //获取order接口所需要额外的渠道特殊参数,key,value形式
    protected Map<String, String> getChannelOrderSpecialParam(FusionPayParams params) {
        return null;
    }

    @Override
    public void exit(final Activity activity) {

        dialogListener exitListener = new dialogListener() {
            @Override
            public void clickConfirm() {
                // Confirming exit clears hasLogin and user_id, as logout does, so the same user
                // can sign in again.
                hasLogin = false;
                user_id = "";
                FLogger.d(TAG, "回调cp 点击了确认退出");
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onExit();
                    }
                });
            }

            @Override
            public void clickCancel() {
                FLogger.d(TAG, "点击了取消退出");

            }

            @Override
            public void onDismiss() {
                FLogger.d(TAG, "退出对话框消失");
            }
        };

        // Because of short-circuit evaluation, exitChannel is not called before init succeeds.
        // When it returns true, this class shows nothing and depends on the channel to drive
        // exitListener.
        if (!hasInit || !exitChannel(activity, exitListener)) {
            FLogger.d(TAG, "exitNormal");
            new NoticeDialog(activity, "确认退出", "继续游戏", "退出游戏", exitListener).show(NoticeDialog.TYPE_EXIT);
        }
    }

    protected abstract boolean exitChannel(Activity activity, dialogListener exitListener);

    @Override
    public String getGamePackageId() {
        //返回游戏包id
        return PolymerParams.getInstance().getFusionPackageId();
    }

    @Override
    public String getModuleName() {
        // Only stored and returned here; this class does not read moduleName anywhere else.
        return moduleName;
    }

    @Override
    public void setModuleName(String name) {
        this.moduleName = name;
    }
}
