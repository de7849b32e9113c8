/*
 * Shows a full-screen, non-cancelable UpdateUIDialog that carries a url and a type; it is built on
 * the first show and reused after that.
 */
package fusion.mj.communal.dialogUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class UpdateDialog {

	private AlertDialog mDialog;
	private Activity context;
	private String url;
	private String type;
	
	public UpdateDialog(Activity context,String url,String type){
		this.context = context;
		this.url = url;
		this.type = type;
	}

	/**
	 * init already shows a newly built dialog, so the isShowing check matters only on later calls,
	 * when it shows again a dialog that was hidden.
	 */
	public synchronized void show(){
		if (mDialog == null) {
			mDialog = init();
		}
		
		if(!mDialog.isShowing()){
			mDialog.show();
		}
	}
	
	private AlertDialog init(){
		AlertDialog updateUIDialog = new UpdateUIDialog(context, context.getResources().getIdentifier("qianxiDialog", "style",  context.getPackageName()),url,type);
		Window win = updateUIDialog.getWindow();		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER; // 居中显示.
		// 全屏显示
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(params);
		// Neither back nor a tap outside closes it, and neither button in UpdateUIDialog dismisses
		// it, so it stays open until the app exits or the user leaves through the url.
		updateUIDialog.setCancelable(false);
		updateUIDialog.setCanceledOnTouchOutside(false);
		updateUIDialog.show();
		
		return updateUIDialog;
	}

}
