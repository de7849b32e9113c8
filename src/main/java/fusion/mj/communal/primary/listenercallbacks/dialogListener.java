/*
 * Callbacks for a dialog's cancel click, confirm click and dismissal.
 */
package fusion.mj.communal.primary.listenercallbacks;

public interface dialogListener {
    void clickCancel();

    void clickConfirm();

    void onDismiss();
}
