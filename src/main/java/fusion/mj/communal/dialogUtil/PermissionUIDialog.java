/*
 * AlertDialog subclass that fills itself from the dialog_request_permission layout and sends the
 * user to this app's system settings page when its settings button is tapped. The layout and view
 * ids are resolved by name through getIdentifier against the activity's package. Only the
 * constructors that take an Activity set context, and onCreate, initView and onClick all rely on
 * it.
 */
package fusion.mj.communal.dialogUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PermissionUIDialog extends AlertDialog implements View.OnClickListener {
	private Activity context;
	private TextView tv_desc;
	private TextView tv_title;
	private Button btn_settings;
	private String title;
	private String desc;

	protected PermissionUIDialog(Context context) {
		super(context);
		
	}
	
	protected PermissionUIDialog(Activity context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected PermissionUIDialog(Activity context, int themeResId, String title, String desc) {
		super(context, themeResId);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Dialog界面
		this.setContentView(context.getResources().getIdentifier("dialog_request_permission", "layout", context.getPackageName()));
		
		initView();
	}

	private void initView() {
		tv_title = this.findViewById(context.getResources().getIdentifier("tvTitle", "id", context.getPackageName()));
		tv_desc = this.findViewById(context.getResources().getIdentifier("tvTitle", "id", context.getPackageName()));
		btn_settings = this.findViewById(context.getResources().getIdentifier("goto_settings", "id", context.getPackageName()));
		btn_settings.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Compares by identity against the stored button, so taps from other views are ignored.
		if (v == btn_settings) {
			dismiss();
			// 打开应用详细信息设置界面
			Uri packageURI = Uri.parse("package:" + context.getPackageName());
			// 跳转到指定包
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
			// Started for a result with request code 110, so the activity's onActivityResult gets
			// that code when the user comes back from settings.
			context.startActivityForResult(intent, 110);
		}

	}

}
