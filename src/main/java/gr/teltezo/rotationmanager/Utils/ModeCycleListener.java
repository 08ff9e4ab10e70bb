/*
 * Long-press handler for the tutorial page that moves the global rotation state held in
 * RotationManager to a locked or unlocked partner state, then asks the owning TutorialPageFragment
 * to redraw its orientation icon.
 */
package gr.teltezo.rotationmanager.Utils;

import android.view.View;

import gr.teltezo.rotationmanager.RotationManager;

final class ModeCycleListener implements View.OnLongClickListener {
    final TutorialPageFragment owner;

    ModeCycleListener(TutorialPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Switch the global mode to its paired mode
        switch (RotationManager.getGlobalState()) {
            // Every unlocked state except forced landscape maps to forced portrait locked, and
            // each locked state maps back to its unlocked forced form. Two long presses from
            // forced portrait therefore return to it, while autorotate on ends at forced portrait.
            case RotationManager.STATE_AUTOROTATE_ON:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                break;

            case RotationManager.STATE_AUTOROTATE_OFF:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                break;

            case RotationManager.STATE_FORCED_PORTRAIT:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                break;

            case RotationManager.STATE_FORCED_LANDSCAPE:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE_LOCKED);
                break;

            case RotationManager.STATE_FORCED_AUTO:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                break;

            case RotationManager.STATE_FORCED_PORTRAIT_LOCKED:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT);
                break;

            case RotationManager.STATE_FORCED_LANDSCAPE_LOCKED:
                RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE);
                break;
        }

        // A state not listed in the switch leaves the global state unchanged, but the icon is
        // still refreshed.
        owner.updateGlobalOrientationIcon();
        return true;
    }
}
