/*
 * Runs MainActivity's navigation drawer. buildMenu fills a fixed six-item list, and onItemClick
 * acts on the tapped index, so the switch positions 0 to 5 must match the order in which items are
 * added. The notification and service toggles flip RotationManager settings, replace their own
 * item in place to swap text and icon, and start or stop OrientationService.
 */
package gr.teltezo.rotationmanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meerkat.rotationmanager.R;

import gr.teltezo.rotationmanager.AboutActivity;
import gr.teltezo.rotationmanager.LicenseActivity;
import gr.teltezo.rotationmanager.MainActivity;
import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Services.OrientationService;
import gr.teltezo.rotationmanager.Utils.Tutorial;
import gr.teltezo.rotationmanager.Utils.DialogHelper;

import java.util.ArrayList;

public final class NavDrawerController implements AdapterView.OnItemClickListener {
    private Context context;
    private ListView listView;
    private ArrayList items;
    private ArrayAdapter adapter;

    public NavDrawerController(Context context, ListView listView) {
        this.items = new ArrayList();
        // The context must be a MainActivity, since any other Context throws ClassCastException
        // here; the casts in onItemClick rely on this.
        this.context = (MainActivity) context;
        this.listView = listView;
        this.listView.setOnItemClickListener(this);
        this.adapter = new NavDrawerAdapter(this, context, this.items);
    }

    public final void buildMenu() {
        // Cleared first so repeated calls rebuild the six items instead of appending a second set.
        this.items.clear();
        this.items.add(new NavDrawerItem(this, this.context.getString(R.string.about), this.context.getResources().getDrawable(R.drawable.ic_about)));
        this.items.add(new NavDrawerItem(this, this.context.getString(R.string.title_activity_tutorial), this.context.getResources().getDrawable(R.drawable.ic_instructions)));
        this.items.add(new NavDrawerItem(this, this.context.getString(R.string.donate), this.context.getResources().getDrawable(R.drawable.ic_support)));
        this.items.add(new NavDrawerItem(this, this.context.getString(R.string.license), this.context.getResources().getDrawable(R.drawable.ic_license)));
        // Icons and text reflect the settings at build time; later changes are applied by
        // replacing items in onItemClick.
        if (RotationManager.isPermanentNotification()) {
            this.items.add(new NavDrawerItem(this, this.context.getString(R.string.permNotification), this.context.getResources().getDrawable(R.drawable.ic_perm_notif_on)));
        } else {
            this.items.add(new NavDrawerItem(this, this.context.getString(R.string.permNotification), this.context.getResources().getDrawable(R.drawable.ic_perm_notif_off)));
        }

        // While the service is marked running the item offers to turn it off, and the reverse when
        // it is stopped.
        if (RotationManager.isServiceUserRunning()) {
            this.items.add(new NavDrawerItem(this, this.context.getString(R.string.turn_off), this.context.getResources().getDrawable(R.drawable.ic_on_button)));
        } else {
            this.items.add(new NavDrawerItem(this, this.context.getString(R.string.turn_on), this.context.getResources().getDrawable(R.drawable.ic_off_button)));
        }

        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 2 is the donate item, which opens the premium dialog instead of an activity.
        switch (position) {
            case 0:
                this.context.startActivity(new Intent(this.context, AboutActivity.class));
                break;
            case 1:
                this.context.startActivity(new Intent(this.context, Tutorial.class));
                break;
            case 2:
                DialogHelper.showPremiumDialog((MainActivity) this.context);
                break;
            case 3:
                this.context.startActivity(new Intent(this.context, LicenseActivity.class));
                break;
            case 4:
                // The setting is read back after writing, so the chosen icon matches the stored
                // value.
                RotationManager.setPermanentNotification(!RotationManager.isPermanentNotification());
                if (RotationManager.isPermanentNotification()) {
                    items.set(position, new NavDrawerItem(this, this.context.getString(R.string.permNotification), this.context.getResources().getDrawable(R.drawable.ic_perm_notif_on)));
                } else {
                    items.set(position, new NavDrawerItem(this, this.context.getString(R.string.permNotification), this.context.getResources().getDrawable(R.drawable.ic_perm_notif_off)));
                }

                // startService on a running service delivers another start request, so the service
                // hears of the new setting; nothing is started while the service is turned off.
                if (RotationManager.isServiceUserRunning()) {
                    this.context.startService(new Intent(this.context, OrientationService.class));
                }
                break;

            case 5:
                // Flips the user's on/off choice first, and the branches below read the new value
                // to pick the item and to start or stop OrientationService.
                RotationManager.setServiceUserRunning(!RotationManager.isServiceUserRunning());
                if (RotationManager.isServiceUserRunning()) {
                    items.set(position, new NavDrawerItem(this, this.context.getString(R.string.turn_off), this.context.getResources().getDrawable(R.drawable.ic_on_button)));
                    this.context.startService(new Intent(this.context, OrientationService.class));
                    // Usage access settings only exist from API 21. The settings screen is opened
                    // when hasUsageAccess returns false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !RotationManager.hasUsageAccess(context)) {
                        context.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                    }
                } else {
                    items.set(position, new NavDrawerItem(this, this.context.getString(R.string.turn_on), this.context.getResources().getDrawable(R.drawable.ic_off_button)));
                    this.context.stopService(new Intent(this.context, OrientationService.class));
                }

                ((MainActivity) this.context).updateDisabledWarning();
        }

        // Positions 0 to 3 leave the items unchanged, so this redraw only matters for the two
        // toggles.
        this.adapter.notifyDataSetChanged();
    }
}
