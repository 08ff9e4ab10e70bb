/*
 * Flips the portrait flag stored for the app in front, using true as the second argument, and
 * writes back the inverse, so a second broadcast restores the first value.
 */
package gr.teltezo.rotationmanager.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Services.OrientationService;

public class PortraitButtonListener extends BroadcastReceiver {
    private static final String TAG = PortraitButtonListener.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String foregroundPackage = OrientationService.getForegroundPackage();
        boolean portrait = RotationManager.getAppOrientation(foregroundPackage, true);
        RotationManager.setAppOrientation(foregroundPackage, !portrait, true);
    }
}
