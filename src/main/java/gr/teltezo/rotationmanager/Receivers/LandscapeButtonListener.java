/*
 * Flips the landscape flag stored for the app in front: false as the second argument selects
 * landscape, as in the monitor's branches, and the inverse of the read value is written back.
 */
package gr.teltezo.rotationmanager.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Services.OrientationService;

public class LandscapeButtonListener extends BroadcastReceiver {
    private static final String TAG = LandscapeButtonListener.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String foregroundPackage = OrientationService.getForegroundPackage();
        boolean landscape = RotationManager.getAppOrientation(foregroundPackage, false);
        RotationManager.setAppOrientation(foregroundPackage, !landscape, false);
    }

}
