/*
 * Receives SDK operation outcomes, mostly as paired success and failure calls with string data,
 * plus one general code-and-data result.
 */
package fusion.mj.means.callback;

public interface FusionsdkListener {

    void initSuc(String data);

    void initFailed(String data);

    void onLoginSuc(String data);

    void onLoginFailed(String data);

    void onLogout(boolean isExitGame);

    void onPaySuc(String data);

    void onPayFail(String data);

    void onExit();

    void onResult(int code, String data);

}
