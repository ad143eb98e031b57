/*
 * Builds the upgrade alert for an activity, whose message and positive button depend on whether
 * the configured upgrade manager sends the user to a store page or runs an in-app purchase. The
 * positive button hands off to that manager's purchase and the negative one cancels. Every start
 * of the dialog runs a new description loader against the inflated description view.
 */
package com.draberel.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.draberel.basegallery.R;

public class UpgradeDialog extends AlertDialog {

    private Activity activity;
    private UpgradeManager upgradeManager;
    private View descriptionView;

    public UpgradeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The activity also reaches UpgradeManager, which casts it to UpgradeContext after a
        // purchase, so it must implement that interface.
        this.upgradeManager = UpgradeManagerFactory.defaultUpgradeManager(activity);

        String msg;
        String title;
        if (upgradeManager.needToRedirectToMarketPage()) {
            msg = activity.getString(R.string.string_upgrade_message_for_download_app);
            title = activity.getString(R.string.string_upgrade_button_download_app);
        } else {
            msg = activity.getString(R.string.string_upgrade_message_for_inapp);
            title = activity.getString(R.string.string_upgrade_button_inapp);
        }

        setTitle(R.string.string_inapp);
        setMessage(msg);
        // Inflated once, so the loader run on each start finds the same web view and progress bar.
        descriptionView = activity.getLayoutInflater().inflate(R.layout.upgrade_description, null);
        setView(descriptionView);
        setIcon(R.drawable.ic_launcher);

        setButton(DialogInterface.BUTTON_POSITIVE, title,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        purchaseClick();
                    }
                });

        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.string_close_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cancel();
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A task runs only once, so every showing loads the description anew.
        new UpgradeDescriptionLoader(activity, descriptionView).execute();
    }

    private void purchaseClick() {
        upgradeManager.purchase();
    }

    /**
     * Gives callers the same manager the purchase button uses.
     */
    public UpgradeManager upgradeManager() {
        return upgradeManager;
    }
}
