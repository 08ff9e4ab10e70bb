/*
 * Draws each navigation drawer row by filling nav_drawer_row with the icon and title of a
 * NavDrawerItem from NavDrawerController's list.
 */
package gr.teltezo.rotationmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meerkat.rotationmanager.R;

import java.util.List;

final class NavDrawerAdapter extends ArrayAdapter {
    final NavDrawerController owner;
    final int layoutId;
    NavDrawerAdapter(NavDrawerController owner, Context context, List items) {
        super(context, R.layout.nav_drawer_row, items);
        this.owner = owner;
        this.layoutId = R.layout.nav_drawer_row;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (convertView == null) {
            // Inflated without a parent, so the layout attributes on the XML root are not turned
            // into layout parameters.
            row = LayoutInflater.from(this.getContext()).inflate(this.layoutId, null);
        }

        NavDrawerItem item = (NavDrawerItem) this.getItem(position);
        // For a null item the row keeps whatever it showed after inflation or its last bind.
        if (item != null) {
            ImageView iconView = (ImageView) row.findViewById(R.id.drawer_option_image);
            TextView titleView = (TextView) row.findViewById(R.id.drawer_option_text);
            iconView.setImageDrawable(item.icon);
            titleView.setText(item.title);
        }

        return row;
    }
}
