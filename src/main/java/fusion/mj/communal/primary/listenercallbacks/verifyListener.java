/*
 * One callback that turns a ServerLoginResult into a map of extra parameters.
 */
package fusion.mj.communal.primary.listenercallbacks;

import fusion.mj.communal.baseBean.ServerLoginResult;

import java.util.Map;

/**
 * 登录验证成功后的回调，返回扩展参数
 */

public interface verifyListener {
    Map<String, String> onVerifySuccess(ServerLoginResult response);
}
