package gr.teltezo.rotationmanager.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import gr.teltezo.rotationmanager.RotationManager;

/**
 * Approving the rate prompt marks the app as rated, so the prompt stops, and opens its store
 * listing.
 */
final class RateApprovedListener implements DialogInterface.OnClickListener {
    /**
     * The activity whose package name builds the listing address and that starts the intent.
     */
    final Activity activity;

    RateApprovedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Setting the flag first means a later start will not prompt again, even if the store
        // cannot be opened.
        RotationManager.setPleaseRate(true);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds the listing from this app's own package, so the address follows the installed
        // package name.
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
