/*
 * Negative-button handler of the rate dialog that writes false to RotationManager's please-rate
 * flag, which showRateDialog checks first.
 */
package gr.teltezo.rotationmanager.Utils;

import android.content.DialogInterface;

import gr.teltezo.rotationmanager.RotationManager;

final class RateDeclinedListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RotationManager.setPleaseRate(false);
    }
}
