/*
 * Declares a provider of welcome-screen lifecycle hooks: getProxy returns one
 * IwelcomeActivityLifeCycle whose methods mirror Activity callbacks, each receiving the activity
 * they fire for.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.means.callback.CommonCallBack;

public interface IwelcomeActivityProxy {
	public static interface IwelcomeActivityLifeCycle {
		public void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

		/**
		 * The only hook here that also takes a CommonCallBack, giving the implementation a way to
		 * report back after creation.
		 */
		public void welcomeActivityOnCreate(Activity activity, CommonCallBack callBack);

		public void onBackPressed(Activity activity);

		public void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);

		public void welcomeActivityOnStart(Activity activity);

		public void welcomeActivityOnPause(Activity activity);

		public void welcomeActivityOnResume(Activity activity);

		public void welcomeActivityOnNewIntent(Activity activity, Intent intent);

		public void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

		public void welcomeActivityOnStop(Activity activity);

		public void welcomeActivityOnDestroy(Activity activity);

		public void welcomeActivityOnRestart(Activity activity);

		public void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);
	}

	/**
	 * Returns the object that receives the hooks declared above.
	 */
	public IwelcomeActivityLifeCycle getProxy();
}
