/*
 * Each broadcast advances the global orientation state by one step of a fixed seven-state cycle;
 * the foreground monitor applies this state whenever the front app has no per-app orientation.
 */
package gr.teltezo.rotationmanager.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gr.teltezo.rotationmanager.RotationManager;

public class GlobalButtonListener extends BroadcastReceiver {
    private static final String TAG = GlobalButtonListener.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        // cycle to the next global orientation state
        switch (RotationManager.getGlobalState()) {
            // Order: autorotate on, autorotate off, forced portrait, forced landscape, forced
            // auto, portrait locked, landscape locked; a value outside these seven matches no case
            // and stays as it is.
            case RotationManager.STATE_AUTOROTATE_ON:
                RotationManager.setGlobalState(RotationManager.STATE_AUTOROTATE_OFF);
                break;
            case RotationManager.STATE_AUTOROTATE_OFF:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT);
                break;
            case RotationManager.STATE_FORCED_PORTRAIT:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE);
                break;
            case RotationManager.STATE_FORCED_LANDSCAPE:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_AUTO);
                break;
            case RotationManager.STATE_FORCED_AUTO:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                break;
            case RotationManager.STATE_FORCED_PORTRAIT_LOCKED:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE_LOCKED);
                break;
            case RotationManager.STATE_FORCED_LANDSCAPE_LOCKED:
                // The last state wraps back to the first, so seven broadcasts return to the
                // starting state.
                RotationManager.setGlobalState(RotationManager.STATE_AUTOROTATE_ON);
                break;
        }
    }
}
