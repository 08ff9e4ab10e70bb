// Stand-in for the Android support library's Fragment, which no registry here serves: g is its
// index once added (-1 before), i its arguments, a() its activity, b() its resources and
// a(LayoutInflater, ViewGroup) makes its view.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public int g = -1;
    public Bundle i;
    Activity activity;

    public final Activity a() {
        return activity;
    }

    public final Resources b() {
        return activity.getResources();
    }

    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }
}
