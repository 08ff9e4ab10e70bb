/*
 * Dialog click listener that, on approval, sends a view intent for a fixed store-scheme address of
 * the premium package through the activity it was built with. It ignores the dialog and button
 * arguments.
 */
package gr.teltezo.rotationmanager.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Approving the premium dialog opens the premium app's store listing.
 */
final class PremiumApprovedListener implements DialogInterface.OnClickListener {
    final Activity activity;

    PremiumApprovedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.rotationmanagerpremium"));
        // Starting from the held activity needs no new-task flag, because the start comes from an
        // activity context.
        activity.startActivity(intent);
    }
}
