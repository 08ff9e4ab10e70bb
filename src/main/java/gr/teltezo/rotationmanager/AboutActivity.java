/*
 * Shows the about layout and answers the toolbar's home button by going up to its parent activity
 * in the same task.
 */
package gr.teltezo.rotationmanager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.meerkat.rotationmanager.R;

/**
 * Shows the app's name and a short text about what it does.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_layout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Handled here and reported with true, so the base class does not also process the
                // home item.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
