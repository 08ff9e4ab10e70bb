/*
 * Drawer toggle that, once the drawer has opened or closed, records the state in MainActivity's
 * static drawerOpen flag, asks the activity to rebuild its options menu and resyncs the indicator.
 */
package gr.teltezo.rotationmanager;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Specialization of {@link ActionBarDrawerToggle} for use with a Toolbar.
 */
final class DrawerToggle
    extends ActionBarDrawerToggle
{
    final MainActivity activity;
    
    DrawerToggle(
        final MainActivity activity,
        final Activity hostActivity,
        final DrawerLayout drawerLayout,
        final Toolbar toolbar)
    {
        // The host activity drives the base toggle; the MainActivity reference is used only to
        // invalidate its menu.
        super(hostActivity, drawerLayout, toolbar);
        this.activity = activity;
    }
    
    @Override
    public final void onDrawerOpened(final View drawerView) {
        super.onDrawerOpened(drawerView);
        MainActivity.drawerOpen = true;
        activity.invalidateOptionsMenu();
        this.syncState();
    }
    @Override
    public final void onDrawerClosed(final View drawerView) {
        super.onDrawerClosed(drawerView);
        MainActivity.drawerOpen = false;
        activity.invalidateOptionsMenu();
        this.syncState();
    }
}
