/*
 * Binds each app_row to one entry of the controller's apps list, reading the package name and
 * label from its map and the icon from the controller's cache. Every view in the row is tagged
 * with the package name and routes its clicks to AppListController. Its images and text color are
 * chosen from RotationManager's per-app flags.
 */
package gr.teltezo.rotationmanager.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.meerkat.rotationmanager.R;

import gr.teltezo.rotationmanager.RotationManager;

import java.util.HashMap;
import java.util.List;

final class AppRowAdapter extends SimpleAdapter {
    final AppListController owner;

    AppRowAdapter(AppListController owner, Context context, List data, String[] from, int[] to) {
        // The base class receives the layout and key mapping, but getView below fills every view
        // itself and never calls super.getView.
        super(context, data, R.layout.app_row, from, to);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Retrieve the data item that is backing this View.
        String packageName = (String) ((HashMap) this.owner.apps.get(position)).get(AppListController.packageKey);
        String label = (String) ((HashMap) this.owner.apps.get(position)).get(AppListController.labelKey);

        View row = convertView;
        // Recycled rows are reused as they are; every view below is set again on each call, so
        // nothing from the previously shown package remains.
        if (convertView == null) {
            row = ((LayoutInflater) this.owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_row, parent, false);
        }

        ImageView iconView = (ImageView) row.findViewById(R.id.app_icon);
        TextView nameView = (TextView) row.findViewById(R.id.app_name);
        ImageView paidView = (ImageView) row.findViewById(R.id.paid_list);
        nameView.setTag(packageName);
        nameView.setText(label);
        iconView.setTag(packageName);
        paidView.setTag(packageName);
        // A new listener is made on each bind, and it opens the premium dialog whichever row's
        // badge is tapped.
        paidView.setOnClickListener(new PaidBadgeListener(this.owner));
        if (RotationManager.isAppDisabled(packageName)) {
            // A disabled app gets its shared icon grayed in place and its name drawn in
            // semi-transparent gray, from ARGB 0x88888888.
            iconView.setImageDrawable(AppListController.toGrayscale((Drawable) this.owner.icons.get(packageName)));
            nameView.setTextColor(Color.parseColor("#88888888"));
        } else {
            ((Drawable) this.owner.icons.get(packageName)).clearColorFilter();
            iconView.setImageDrawable((Drawable) this.owner.icons.get(packageName));
            nameView.setTextColor(Color.parseColor("#000000"));
        }

        iconView.setOnLongClickListener(this.owner.clickListener);
        ImageView toggleView = (ImageView) row.findViewById(R.id.list_item_landscape);
        toggleView.setTag(packageName);
        toggleView.setOnClickListener(this.owner.clickListener);
        // Landscape passes false and portrait passes true as the second argument, matching
        // AppListController.onClick.
        if (RotationManager.getAppOrientation(packageName, false)) {
            toggleView.setImageDrawable(this.owner.context.getResources().getDrawable(R.drawable.land_on));
        } else {
            toggleView.setImageDrawable(this.owner.context.getResources().getDrawable(R.drawable.land_off));
        }

        toggleView = (ImageView) row.findViewById(R.id.list_item_portrait);
        toggleView.setTag(packageName);
        toggleView.setOnClickListener(this.owner.clickListener);
        if (RotationManager.getAppOrientation(packageName, true)) {
            toggleView.setImageDrawable(this.owner.context.getResources().getDrawable(R.drawable.port_on));
        } else {
            toggleView.setImageDrawable(this.owner.context.getResources().getDrawable(R.drawable.port_off));
        }

        return row;
    }
}
