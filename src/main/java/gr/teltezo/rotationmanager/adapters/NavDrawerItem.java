/*
 * Holds one drawer entry's title and icon, which NavDrawerAdapter reads directly from these
 * package-private fields.
 */
package gr.teltezo.rotationmanager.adapters;

import android.graphics.drawable.Drawable;

final class NavDrawerItem {
    final NavDrawerController owner;
    Drawable icon;
    String title;
    public NavDrawerItem(NavDrawerController owner, String title, Drawable icon) {
        this.owner = owner;
        this.title = title;
        this.icon = icon;
    }
}
