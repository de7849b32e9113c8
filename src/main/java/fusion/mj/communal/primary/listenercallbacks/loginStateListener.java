/*
 * Login callbacks: success passes parameters and a verifyListener, failure a reason, and logout
 * tells whether the account is being switched.
 */
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

public interface loginStateListener {
    void onLoginSuc(Map<String, String> param, verifyListener insideVerifyListener);

    void onLoginFailed(String reason);

    void onLogout(boolean isSwitchAccount);
}
