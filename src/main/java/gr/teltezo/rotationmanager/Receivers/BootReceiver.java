/*
 * When its broadcast arrives, starts OrientationService through the application object, but only
 * if RotationManager reports that the user left the service running.
 */
package gr.teltezo.rotationmanager.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Services.OrientationService;

public class BootReceiver extends BroadcastReceiver {
    private RotationManager rotationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Requires the application class to be RotationManager; any other type fails this cast.
        rotationManager = (RotationManager)context.getApplicationContext();
        if (RotationManager.isServiceUserRunning()) {
            rotationManager.startService(new Intent(rotationManager, OrientationService.class));
        }
    }
}
