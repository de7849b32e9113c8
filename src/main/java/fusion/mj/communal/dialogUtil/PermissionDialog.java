/*
 * Shows a full-screen, non-cancelable PermissionUIDialog themed with a style looked up by name,
 * and closes it on request. show acts only while mDialog is null, and dismiss never resets that
 * field, so each instance shows the dialog at most once. mDialog and permissionUIDialog end up
 * pointing to the same dialog.
 */
package fusion.mj.communal.dialogUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import fusion.mj.communal.utils.various.FLogger;

public class PermissionDialog {

	private AlertDialog mDialog;
	private AlertDialog permissionUIDialog;
	private Activity context;
	private android.view.WindowManager.LayoutParams params;
	private Window win;

	public PermissionDialog(Activity context) {
		this.context = context;
	}

	public PermissionDialog(Activity context, String title, String desc) {
		this.context = context;
	}
	
	/**
	 * Synchronized on this instance, so two calls cannot both build a dialog; it returns at once
	 * if one was already built.
	 */
	public synchronized void show(){
		if (mDialog != null)
			return;
		
		if (mDialog == null) {
			mDialog = init();
		}
	}
	
	// Logs the current state, then dismisses the dialog that show() opened
	public synchronized void dismiss(){
		
		if(mDialog == null){
			FLogger.e("mDialog为空");
		}

		if(mDialog != null){
			FLogger.e("mDialog不为空");
		}

		if(permissionUIDialog == null){
			FLogger.e("permissionUIDialog为空");
		}

		if (permissionUIDialog != null){
			FLogger.e("permissionUIDialog不为空");
		}

		if (win == null) {
			FLogger.e("win为空");
		}

		// This is the only call that closes the dialog; mDialog keeps its reference afterwards.
		if (permissionUIDialog != null) {
			permissionUIDialog.dismiss();
		}
	}
	
	private AlertDialog init(){

		// The theme is resolved by name at runtime, and getIdentifier returns 0 when no such style
		// exists in the host package.
		permissionUIDialog = new PermissionUIDialog(context, context.getResources().getIdentifier("qianxiDialog", "style",  context.getPackageName()));

		win = permissionUIDialog.getWindow();		
		params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER; // 居中显示.
		// 全屏显示
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Setting MATCH_PARENT width and height on the window's attributes stretches the dialog
		// over the whole screen, centered.
		win.setAttributes(params);
		// Back does not close it; the settings button in PermissionUIDialog or dismiss() does.
		permissionUIDialog.setCancelable(false);
		
		if(permissionUIDialog.isShowing()){
			return permissionUIDialog;
		}
		
		// The dialog is shown inside init, so show() never has to call show itself.
		permissionUIDialog.show(); 
		
		return permissionUIDialog;
	}

}
