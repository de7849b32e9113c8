/*
 * Reports a game role event to the server. sendData2 flattens the role data into a string map,
 * adds the user id, and picks the role endpoint from the event type. It then posts through
 * PolymerApiUtil.postFusionDataApi, which merges in the channel, game and device fields and sends
 * the whole map encrypted.
 */
package fusion.mj.communal.primary;

import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

/**
 * description：游戏角色上报处理
 */

public class SubmitRoleData{

    /**
     * 特别版游戏角色数据提交
     * @param common 渠道信息
     * @param param 玩家信息
     * @param uid   玩家uid
     * @param dataType 上报类型：2创建角色，3进入游戏，4角色升级
     */
    public static void sendData2(CommonInterface common, FusionUserExtraData param, String uid, int dataType) {

        // getBaseParam returns a new map on each call, so adding user_id here never leaks into
        // another report.
        Map<String,String> paramsbase_role = getBaseParam(param);
        paramsbase_role.put("user_id",uid);

        // The server's reply string is discarded, and failures are only logged inside
        // postFusionDataApi. Any other dataType falls to default, and nothing is sent.
        switch (dataType) {
            case FusionUserExtraData.TYPE_CREATE_ROLE:
                PolymerApiUtil.postFusionDataApi(common, PolymerUrls.BASIC_URL_ROLD_ADD, paramsbase_role);
                break;
            case FusionUserExtraData.TYPE_ENTER_GAME:
                PolymerApiUtil.postFusionDataApi(common, PolymerUrls.BASIC_URL_ROLD_LOGIN, paramsbase_role);
                break;
            case FusionUserExtraData.TYPE_LEVEL_UP:
                PolymerApiUtil.postFusionDataApi(common, PolymerUrls.BASIC_URL_ROLD_LEVEL, paramsbase_role);
                break;
            default:
                break;
        }

    }

    /**
     * 角色信息串联
     * @param oriParams 角色信息
     * @return 格式化串
     */
    private static Map<String ,String> getBaseParam(FusionUserExtraData oriParams){

        // Numeric getters are turned into text by appending "", so a level of 35 is sent as "35";
        // string getters are stored as they are.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("role_id",oriParams.getRoleId());
        hashMap.put("role_name",oriParams.getRoleName());
        hashMap.put("role_level",oriParams.getRoleLevel()+"");
        hashMap.put("server_id",oriParams.getServerId()+"");
        hashMap.put("server_name",oriParams.getServerName());
        hashMap.put("vip_level", oriParams.getVip() + "");
        hashMap.put("balance",oriParams.getRemainCoinNum()+"");
        hashMap.put("guild_name", oriParams.getPartyName() );
        hashMap.put("guild_id", oriParams.getPartyId()+"" );
        hashMap.put("fighting", oriParams.getPower() + "");

        return hashMap;
    }
}
