// Stand-in for the Android support library's FragmentPagerAdapter, which no registry here serves:
// page position's view is the view of the fragment getItem(position), added through the
// FragmentManager.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public View instantiateItem(ViewGroup container, int position) {
        // The library returns the Fragment instead.
        return fragmentManager.add(getItem(position), container);
    }
}
