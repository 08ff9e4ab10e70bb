// Stand-in for the Android support library's drawer toggle, which no registry here serves: a()
// puts the up indicator on the toolbar's navigation button, whose tap opens or closes the drawer;
// a(View) and b(View) are called when the drawer has opened or closed.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class e implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    /** The up indicator shown on the navigation button. */
    public Drawable b;
    /** True once a custom up indicator has been set in place of the theme's. */
    public boolean d;

    public e(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.b = b();
    }

    /** Syncs the toolbar's navigation button with the drawer. */
    public void a() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(b);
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
    public Drawable b() {
        TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable indicator = attributes.getDrawable(0);
        attributes.recycle();
        return indicator;
    }

    @Override
    public void a(View drawerView) {
    }

    @Override
    public void b(View drawerView) {
    }
}
