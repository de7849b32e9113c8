/*
 * Update prompt with two buttons: exit calls the SDK's FusionExit with the activity, and confirm
 * opens url with an ACTION_VIEW intent. The layout and both button ids are resolved by name
 * against the activity's package when the dialog is first created.
 */
package fusion.mj.communal.dialogUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import fusion.mj.means.proxy.FusionCommonSdk;

public class UpdateUIDialog extends AlertDialog implements View.OnClickListener {
	private Activity context;
	private Button exit;
	private Button confirm;
	private String url;
	private String type;

	public UpdateUIDialog(Context context) {
		super(context);
		
	}
	
	/**
	 * The constructor UpdateDialog uses; it is the only one that sets url, which the confirm
	 * button needs.
	 */
	protected UpdateUIDialog(Activity context, int themeResId,String url,String type) {
		super(context, themeResId);
		this.context = context;
		this.url = url;
		this.type = type;
	}
	
	protected UpdateUIDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is set in onCreate, which runs at first show, so initView's lookups happen
		// only then.
		this.setContentView(context.getResources().getIdentifier("Fusion_dialog_update", "layout", context.getPackageName()));
		initView();
	}

	/**
	 * Although public, it depends on the content view from onCreate; before that, findViewById
	 * finds nothing.
	 */
	public void initView() {
		confirm = this.findViewById(context.getResources().getIdentifier("Fusion_update_dialog_confirm", "id", context.getPackageName()));
		
		exit = this.findViewById(context.getResources().getIdentifier("Fusion_update_dialog_exit", "id", context.getPackageName()));
		exit.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == exit){
			FusionCommonSdk.getInstance().FusionExit(context);
		}else if(v == confirm){
            // If no app can handle the uri, startActivity throws ActivityNotFoundException, and
            // nothing here catches it.
            Uri uri=Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            context.startActivity(intent);
		}

	}

}
