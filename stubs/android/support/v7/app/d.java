// Stand-in for the Android support library's toolbar activity, which no registry here serves: the
// framework Activity does the work. a(Toolbar) makes the toolbar the action bar, d().a() gives the
// bar, and b.a.f is the activity's FragmentManager.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class d extends Activity {
    public final d b = this;
    public final d a = this;
    public final FragmentManager f = new FragmentManager(this);

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public d d() {
        return this;
    }

    public Bar a() {
        return new Bar(getActionBar());
    }

    public static final class Bar {
        private final ActionBar actionBar;

        Bar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        /** Shows the bar. */
        public void a() {
            actionBar.show();
        }

        /** Shows the home button as up. */
        public void a(boolean showHomeAsUp) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }
}
