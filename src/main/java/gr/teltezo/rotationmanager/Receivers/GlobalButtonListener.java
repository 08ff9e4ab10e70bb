package gr.teltezo.rotationmanager.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gr.teltezo.rotationmanager.RotationManager;

/**
 * Each broadcast advances the global state one step: 0, 1, 2, 3, 4, 7, 8, then back to 0.
 */
public class GlobalButtonListener extends BroadcastReceiver {
    private static final String TAG = GlobalButtonListener.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        // cycle to the next global orientation state
        switch (RotationManager.getGlobalState()) {
            // States 5 and 6 are never entered here, and any state not listed leaves the value
            // unchanged.
            case 0:
                RotationManager.setGlobalState(1);
                break;
            case 1:
                RotationManager.setGlobalState(2);
                break;
            case 2:
                RotationManager.setGlobalState(3);
                break;
            case 3:
                RotationManager.setGlobalState(4);
                break;
            case 4:
                RotationManager.setGlobalState(7);
                break;
            case 7:
                RotationManager.setGlobalState(8);
                break;
            case 8:
                RotationManager.setGlobalState(0);
                break;
        }
    }
}
