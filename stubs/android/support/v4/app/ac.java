// Stand-in for the Android support library's fragment pager adapter, which no registry here
// serves: page position's view is the view of the fragment a(position), added through the
// FragmentManager.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class ac {
    private final FragmentManager fragmentManager;

    public ac(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment a(int position);

    public abstract int getCount();

    public View instantiateItem(ViewGroup container, int position) {
        return fragmentManager.add(a(position), container);
    }
}
