/*
 * Checks what the first launch of MainActivity and a later one do. Two fake apps are registered
 * with Robolectric's package manager, and the first start must open the Tutorial. After that
 * Tutorial has run through setup, a second start opens nothing and lists its rows in order.
 * installApp is also called from TutorialTest, and rowLabels reads the list rows the way Start
 * prints them.
 */
package gr.teltezo.rotationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meerkat.rotationmanager.R;

import gr.teltezo.rotationmanager.Utils.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Registers a package whose one activity, packageName + ".Main", answers ACTION_MAIN in the
     * given category, so queries for launcher or home activities find it under the
     * nonLocalizedLabel, e.g. "Maps". The activity is added before its filter is attached to it.
     */
    static void installApp(String packageName, String label, String category) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(packageManager).installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(packageManager).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        shadowOf(packageManager).addIntentFilterForActivity(activity, filter);
    }

    static List<String> rowLabels(MainActivity main) {
        ListView list = main.findViewById(R.id.app_list);
        ListAdapter adapter = list.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, so labels are read
            // even for rows the ListView has not laid out.
            labels.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.app_name)).getText().toString());
        }
        return labels;
    }

    @Test
    public void firstStartOpensTutorialAndLaterStartsShowTheAppList() {
        RemoteNoticeServer.install();
        installApp("com.example.maps", "Maps", Intent.CATEGORY_LAUNCHER);
        installApp("com.example.launcher", "Home", Intent.CATEGORY_HOME);

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent tutorial = shadowOf(first).getNextStartedActivity();
        assertEquals(new ComponentName(first, Tutorial.class), tutorial.getComponent());
        // The later start expects no activity opened, so it relies on what this tutorial run
        // leaves behind.
        Robolectric.buildActivity(Tutorial.class, tutorial).setup();

        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        // The list must be alphabetical and hold the home-category app as well as the launcher
        // one, beside three entries this test did not install.
        assertEquals(List.of("Home", "Lockscreen", "Maps", "Phone", "Rotation control"), rowLabels(later));
    }
}
