/*
 * Builds and shows two alert dialogs from an activity. The premium offer's buttons are handled by
 * PremiumApprovedListener and NoOpClickListener. The rate request appears only occasionally and
 * sends its answer to RateApprovedListener or RateDeclinedListener.
 */
package gr.teltezo.rotationmanager.Utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.meerkat.rotationmanager.R;

import gr.teltezo.rotationmanager.RotationManager;

import java.util.Random;

public class DialogHelper {
    private static final String tag = DialogHelper.class.getSimpleName();

    /**
     * Called from the navigation drawer and from an app row's paid badge, and both pass a context
     * cast to MainActivity.
     */
    public static void showPremiumDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.premium_title));
        builder.setMessage(R.string.premium_message);
        builder.setIcon(R.drawable.ic_premium_launcher);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.premium_message_approved, new PremiumApprovedListener(activity));
        builder.setNegativeButton(R.string.premium_message_disapproved, new NoOpClickListener());
        builder.create().show();
    }

    public static void showRateDialog(Activity activity) {
        // nextInt(10) yields 0 to 9, so only 0 and 1 pass: about 2 showings in 10 calls once both
        // RotationManager checks allow it.
        if (!RotationManager.shouldShowTutorial() && !RotationManager.isPleaseRate() && (new Random()).nextInt(10) < 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.please_rate));
            builder.setMessage(R.string.please_rate_text);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ayeaye, new RateApprovedListener(activity));
            builder.setNegativeButton(R.string.naaaah, new RateDeclinedListener());
            builder.create().show();
        }
    }
}
