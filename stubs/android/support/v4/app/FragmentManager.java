// Stand-in for the Android support library's FragmentManager, which no registry here serves: adds
// fragments to its activity and makes their views.
package android.support.v4.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {
    private final Activity activity;
    private int added;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    View add(Fragment fragment, ViewGroup container) {
        fragment.index = added++;
        fragment.activity = activity;
        return fragment.onCreateView(LayoutInflater.from(activity), container, null);
    }
}
