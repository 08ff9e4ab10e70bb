package gr.teltezo.rotationmanager.Utils;

import android.view.View;

import gr.teltezo.rotationmanager.RotationManager;

/**
 * Long-press handler that flips the global mode between paired values and then refreshes the
 * owner's orientation icon.
 */
final class ModeCycleListener implements View.OnLongClickListener {
    final TutorialPageFragment owner;

    ModeCycleListener(TutorialPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Switch the global mode to its paired mode
        switch (RotationManager.getGlobalState()) {
            case 0:
                RotationManager.setGlobalState(7);
                break;

            case 1:
                RotationManager.setGlobalState(7);
                break;

            case 2:
                RotationManager.setGlobalState(7);
                break;

            case 3:
                RotationManager.setGlobalState(8);
                break;

            case 4:
                RotationManager.setGlobalState(7);
                break;

            case 7:
                RotationManager.setGlobalState(2);
                break;

            case 8:
                RotationManager.setGlobalState(3);
                break;
        }

        owner.updateGlobalOrientationIcon();
        return true;
    }
}
