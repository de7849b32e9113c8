/*
 * Stand-in for the store channel's sign-in and billing SDK, which is not rebuilt here. It is the
 * channel module the manifest names in fusion_userimp: init always succeeds, sign-in signs in the
 * account handed to useAccount, and billing answers unpaid unless a test calls setPays(true).
 */
package channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.communal.baseBean.ServerLoginResult;
import fusion.mj.communal.element.IwelcomeActivityProxy;
import fusion.mj.communal.primary.PolymerChannelSdk;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.primary.listenercallbacks.verifyListener;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.Appication;
import fusion.mj.means.callback.CommonCallBack;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

public class StoreChannel extends PolymerChannelSdk implements Appication, ActivityCallback, IwelcomeActivityProxy {

    private String account = "player";
    private boolean pays = false;
    private loginStateListener loginListener;

    /** The account the next sign-in signs in; also reachable through optcApi("useAccount", …). */
    public void useAccount(String account) {
        this.account = account;
    }

    /** Set by a test's own call only: whether the store's billing takes the payment. */
    public void setPays(boolean pays) {
        this.pays = pays;
    }

    @Override
    protected void initChannel(Activity activity, initListener initListener) {
        FLogger.d(TAG, "store channel init");
        initListener.initSuc(new HashMap<String, String>());
    }

    @Override
    protected void loginChannel(Activity activity, loginStateListener loginStateListener) {
        this.loginListener = loginStateListener;
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("age", "18");
        loginStateListener.onLoginSuc(params, new verifyListener() {
            @Override
            public Map<String, String> onVerifySuccess(ServerLoginResult response) {
                Map<String, String> extras = new HashMap<>();
                extras.put("account", account);
                return extras;
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean isRelogin) {
        loginListener.onLogout(isRelogin);
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData params) {
        FLogger.d(TAG, "store channel role data, type " + params.getDataType());
    }

    @Override
    protected void payChannel(Activity activity, FusionPayParams params, payListener payListener) {
        if (pays) {
            payListener.onPaySuc(params.getTotalPrice() + "");
        } else {
            payListener.onPayFail("unpaid");
        }
    }

    @Override
    protected boolean exitChannel(Activity activity, dialogListener exitListener) {
        return false;
    }

    @Override
    public int getChannelId() {
        return 7;
    }

    @Override
    public String getChannelName() {
        return "store";
    }

    @Override
    public String getChannelVersion() {
        return "1.0.0";
    }

    @Override
    public void onCreate(Application application) {
        FLogger.d(TAG, "store channel onCreate");
    }

    @Override
    public void onAttachBaseContext(Application app, Context base) {
        FLogger.d(TAG, "store channel onAttachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Application app, Configuration newConfig) {
        FLogger.d(TAG, "store channel onConfigurationChanged");
    }

    @Override
    public void onTerminate(Application app) {
        FLogger.d(TAG, "store channel onTerminate");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FLogger.d(TAG, "store channel onActivityResult " + requestCode);
    }

    @Override
    public void onBackPressed(Activity activity) {
        FLogger.d(TAG, "store channel onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FLogger.d(TAG, "store channel onConfigurationChanged");
    }

    @Override
    public void onStart(Activity activity) {
        FLogger.d(TAG, "store channel onStart");
    }

    @Override
    public void onPause(Activity activity) {
        FLogger.d(TAG, "store channel onPause");
    }

    @Override
    public void onResume(Activity activity) {
        FLogger.d(TAG, "store channel onResume");
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        FLogger.d(TAG, "store channel onNewIntent");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FLogger.d(TAG, "store channel onRequestPermissionsResult " + requestCode);
    }

    @Override
    public void onStop(Activity activity) {
        FLogger.d(TAG, "store channel onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        FLogger.d(TAG, "store channel onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        FLogger.d(TAG, "store channel onRestart");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FLogger.d(TAG, "store channel onWindowFocusChanged " + hasFocus);
    }

    @Override
    public IwelcomeActivityLifeCycle getProxy() {
        return new WelcomeLifeCycle();
    }

    /** The channel's welcome screen: nothing of its own to show, so it answers success at once. */
    private static class WelcomeLifeCycle implements IwelcomeActivityLifeCycle {
        @Override
        public void welcomeActivityOnCreate(Activity activity, CommonCallBack callBack) {
            FLogger.d(TAG, "store channel welcome onCreate");
            callBack.onSuccess(0, "store channel welcome done");
        }

        @Override
        public void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            FLogger.d(TAG, "store channel welcome onActivityResult");
        }

        @Override
        public void onBackPressed(Activity activity) {
            FLogger.d(TAG, "store channel welcome onBackPressed");
        }

        @Override
        public void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig) {
            FLogger.d(TAG, "store channel welcome onConfigurationChanged");
        }

        @Override
        public void welcomeActivityOnStart(Activity activity) {
            FLogger.d(TAG, "store channel welcome onStart");
        }

        @Override
        public void welcomeActivityOnPause(Activity activity) {
            FLogger.d(TAG, "store channel welcome onPause");
        }

        @Override
        public void welcomeActivityOnResume(Activity activity) {
            FLogger.d(TAG, "store channel welcome onResume");
        }

        @Override
        public void welcomeActivityOnNewIntent(Activity activity, Intent intent) {
            FLogger.d(TAG, "store channel welcome onNewIntent");
        }

        @Override
        public void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            FLogger.d(TAG, "store channel welcome onRequestPermissionResult");
        }

        @Override
        public void welcomeActivityOnStop(Activity activity) {
            FLogger.d(TAG, "store channel welcome onStop");
        }

        @Override
        public void welcomeActivityOnDestroy(Activity activity) {
            FLogger.d(TAG, "store channel welcome onDestroy");
        }

        @Override
        public void welcomeActivityOnRestart(Activity activity) {
            FLogger.d(TAG, "store channel welcome onRestart");
        }

        @Override
        public void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus) {
            FLogger.d(TAG, "store channel welcome onWindowFocusChanged");
        }
    }
}
