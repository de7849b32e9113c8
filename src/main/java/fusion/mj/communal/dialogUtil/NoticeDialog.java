/*
 * Wraps one AlertDialog, built in one of three styles, and reports button taps and dismissal to a
 * dialogListener. On first use, show(type) builds the dialog, then shows it unless it is already
 * showing. The dismiss listener of each built dialog sets mDialog back to null, so the next show
 * builds a fresh dialog and may pick a different type. Each button handler calls the listener
 * first and then dismisses, so onDismiss follows clickConfirm or clickCancel. The listener may be
 * null, and every callback checks for that.
 */
package fusion.mj.communal.dialogUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ResUtils;

public class NoticeDialog {

    /**
     * Passed to show to choose a style. Normal and warning each inflate their own custom layout
     * with one confirm control, while exit uses a plain platform message with two buttons.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_EXIT = 3;

    private dialogListener listener;

    /**
     * Null until show builds it, and null again after each dismissal through the onDismiss
     * listeners; it is shared by show, disMiss and every click handler.
     */
    private AlertDialog mDialog;

    private String title = "你瞅啥?";

    private String msg = "瞅你咋的!";

    /**
     * Read only by the exit dialog, where it becomes the neutral button's label.
     */
    private String msg2 = "你再瞅试试?";

    private Activity mActivity;

    /**
     * Stores the activity as the dialog context; nothing is built until show is called.
     */
    public NoticeDialog(Activity activity, String title, String msg, String msg2, dialogListener listener) {
        this.title = title;
        this.msg = msg;
        this.msg2 = msg2;
        mActivity = activity;
        this.listener = listener;
    }

    /**
     * The build step runs only while mDialog is null, so calling show with another type while a
     * dialog exists reuses the one already built. The type is expected to be one of the TYPE_
     * constants.
     */
    public void show(int type) {
        if (mDialog == null) {
            if (type == NoticeDialog.TYPE_NORMAL) {
                mDialog = initNormalDialog();
            }else if (type == NoticeDialog.TYPE_WARNING) {
                mDialog = initWarningDialog();
            }else if (type == NoticeDialog.TYPE_EXIT) {
                mDialog = initExitDialog();
            }
        }
        // Any exception from isShowing or show goes to FLogger.Ex instead of reaching the caller.
        try {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }else {
                FLogger.d("Fusion_sdk", "dialog is showing...");
            }
        }catch (Exception e) {
            FLogger.Ex("Fusion_sdk", e);
        }
    }

    /**
     * Does nothing when no dialog exists or it is hidden; otherwise dismissing fires the onDismiss
     * listener, which reports to the listener and clears mDialog.
     */
    public void disMiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                FLogger.v("Fusion_sdk", "disMiss");
                mDialog.dismiss();
            }
        }

    }

    @SuppressLint("NewApi")
    private AlertDialog initExitDialog() {
        AlertDialog.Builder builder;
        // On API 21 and up the Material light alert theme is used; older versions use
        // THEME_HOLO_LIGHT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }

        // The title text goes into the message area and msg and msg2 become button labels. The
        // positive button reports clickCancel and the neutral one reports clickConfirm. Because
        // the dialog is cancelable, back closes it and reports only onDismiss.
        builder.setMessage(title)
        .setCancelable(true)
        .setPositiveButton(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (NoticeDialog.this.listener != null) {
                    NoticeDialog.this.listener.clickCancel();
                }
                // Dismissing triggers the listener below, which reports onDismiss and clears
                // mDialog.
                mDialog.dismiss();
            }
        })
        .setNeutralButton(msg2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (NoticeDialog.this.listener != null) {
                    NoticeDialog.this.listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (NoticeDialog.this.listener != null) {
                    NoticeDialog.this.listener.onDismiss();
                }

                // Clearing the field lets the next show build a new dialog instead of reusing this
                // closed one.
                mDialog =null;
            }
        });

        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog initWarningDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }

        // The layout and each view id are looked up by resource name through ResUtils, so they
        // must exist under exactly these names.
        View view = View.inflate(mActivity,ResUtils.getInstance().getLayoutResByName("fusion_commonsdk_wdialog"),null);

        TextView tv_title = view.findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
        TextPaint tp =tv_title.getPaint();
        // Fake bold draws the text as bold without needing a bold typeface.
        tp.setFakeBoldText(true);
        tv_title.setText(title);

        TextView tv_msg = view.findViewById(ResUtils.getInstance().getIdResByName("tv_msg"));
        // Two tab characters are put before the message as an indent.
        tv_msg.setText("\t\t" + this.msg);

        TextView conf = view.findViewById(ResUtils.getInstance().getIdResByName("confi"));
        TextPaint tpc =conf.getPaint();
        tpc.setFakeBoldText(true);
        // The confirm label is a fixed string here and does not come from msg2.
        conf.setText("确定");

        // The whole RelativeLayout, not just the label inside it, takes the confirm tap.
        RelativeLayout rl_confrim = view.findViewById(ResUtils.getInstance().getIdResByName("rl_confrim"));

        builder.setView(view);
        // The builder's default leaves this dialog cancelable, so back closes it and reports only
        // onDismiss, with no click callback.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (NoticeDialog.this.listener != null) {
                    NoticeDialog.this.listener.onDismiss();
                }
                mDialog = null;
            }
        });
        // The only tap path in the warning style: it reports clickConfirm, then dismisses, which
        // in turn reports onDismiss.
        rl_confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NoticeDialog.this.listener != null) {
                    NoticeDialog.this.listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });


        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog initNormalDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }

        // Inflates a separate layout whose view ids all carry the fusion_commonsdk_ prefix.
        View view = View.inflate(mActivity,ResUtils.getInstance().
                getLayoutResByName("fusion_commonsdk_ndialog"),
                null);

        TextView tv_title = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
        tv_title.setText(title);

        TextView tv_msg = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
        tv_msg.setText(msg);


        TextView tv_confirm = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));
        // This style has no cancel control, so any close other than this tap reports only
        // onDismiss.
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NoticeDialog.this.listener != null) {
                    NoticeDialog.this.listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (NoticeDialog.this.listener != null) {
                    NoticeDialog.this.listener.onDismiss();
                }
                mDialog =null;
            }
        });
        // Calling setView after setting the listener works because the builder applies both when
        // create runs.
        builder.setView(view);

        return builder.create();
    }

}
