// Stand-in for the Android support library's ActionBarDrawerToggle, which no registry here serves:
// syncState() puts the up indicator on the toolbar's navigation button, whose tap opens or closes
// the drawer; onDrawerOpened and onDrawerClosed are called when the drawer has opened or closed.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    /** The up indicator shown on the navigation button. */
    public Drawable homeAsUpIndicator;
    /** True once a custom up indicator has been set in place of the theme's. */
    public boolean hasCustomUpIndicator;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.homeAsUpIndicator = getThemeUpIndicator();
    }

    /** Syncs the toolbar's navigation button with the drawer. */
    public void syncState() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(homeAsUpIndicator);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (drawerLayout.isDrawerOpen()) {
                        drawerLayout.closeDrawer();
                    } else {
                        drawerLayout.openDrawer();
                    }
                }
            });
        }
    }

    /** The theme's up indicator. */
    public Drawable getThemeUpIndicator() {
        TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable indicator = attributes.getDrawable(0);
        attributes.recycle();
        return indicator;
    }

    /**
     * Both callbacks are empty here; the support library's toggle updates its indicator state in
     * them.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
