package gr.teltezo.rotationmanager;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.e;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Specialization of {@link android.support.v7.app.e} for use with a Toolbar.
 */
final class DrawerToggle
    extends e
{
    final MainActivity activity;
    
    DrawerToggle(
        final MainActivity activity,
        final Activity hostActivity,
        final DrawerLayout drawerLayout,
        final Toolbar toolbarImageButton)
    {
        super(hostActivity, drawerLayout, toolbarImageButton);
        this.activity = activity;
        return;
    }
    
    @Override
    public final void a(final View drawerView) {
        super.a(drawerView);
        // The open flag is a static on MainActivity, so it is shared by all instances and is not
        // saved across process restarts.
        MainActivity.drawerOpen = true;
        // The options menu is rebuilt so it can follow the new open or closed state.
        activity.invalidateOptionsMenu();
        this.a();
    }
    @Override
    public final void b(final View drawerView) {
        super.b(drawerView);
        MainActivity.drawerOpen = false;
        activity.invalidateOptionsMenu();
        this.a();
    }
}
