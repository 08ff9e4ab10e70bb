/*
 * Click handler for the paid badge on each app row that opens the premium dialog through
 * DialogHelper.
 */
package gr.teltezo.rotationmanager.adapters;

import android.view.View;

import gr.teltezo.rotationmanager.MainActivity;
import gr.teltezo.rotationmanager.Utils.DialogHelper;

final class PaidBadgeListener implements View.OnClickListener {
    final AppListController owner;

    PaidBadgeListener(AppListController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Casts the controller's context, so the app list must be built with a MainActivity.
        DialogHelper.showPremiumDialog((MainActivity) this.owner.context);
    }
}
