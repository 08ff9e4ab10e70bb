// Stand-in for the Android support library's NavUtils, which no registry here serves: goes up to
// the parent activity that the manifest names.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {
    private NavUtils() {
    }

    public static void navigateUpFromSameTask(Activity activity) {
        activity.startActivity(activity.getParentActivityIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }
}
