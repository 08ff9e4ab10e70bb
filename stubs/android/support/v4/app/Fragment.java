// Stand-in for the Android support library's Fragment, which no registry here serves: index is its
// index once added (-1 before), arguments its arguments, getActivity() its activity,
// getResources() its resources and onCreateView makes its view.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public int index = -1;
    public Bundle arguments;
    Activity activity;

    public final Activity getActivity() {
        return activity;
    }

    public final Resources getResources() {
        // Unattached: NullPointerException here; the library throws IllegalStateException.
        return activity.getResources();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
