/*
 * On its broadcast, starts OrientationService again if the user left it running; onStartCommand
 * then marks it running and shows or drops the permanent notification.
 */
package gr.teltezo.rotationmanager.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Services.OrientationService;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (RotationManager.isServiceUserRunning()) {
            context.startService(new Intent(context, OrientationService.class));
        }
    }
}
