/*
 * Stops foreground monitoring when the screen turns off and starts a fresh monitor task for any
 * other received action, in both cases only while the user has the service running.
 */
package gr.teltezo.rotationmanager.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Services.OrientationService;

public class ScreenOnOffReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenOnOffReceiver.class.getSimpleName();

    private OrientationService orientationService;

    public ScreenOnOffReceiver() {
        super();
    }

    /**
     * OrientationService registers an instance made here, so setMonitoring reaches the service
     * that owns the monitor task.
     */
    public ScreenOnOffReceiver(OrientationService service) {
        super();
        this.orientationService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (RotationManager.isServiceUserRunning())
                orientationService.setMonitoring(false);
        } else {
            if (RotationManager.isServiceUserRunning())
                orientationService.setMonitoring(true);
        }
    }
}
