// Stand-in for the Android support library's AppCompatActivity, which no registry here serves: the
// framework Activity does the work. setSupportActionBar(Toolbar) makes the toolbar the action bar,
// getSupportActionBar() gives the bar and getSupportFragmentManager() the activity's fragments.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Gives the framework bar, not the support library's.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
