/*
 * Builds MainActivity under Robolectric after RemoteNoticeServer.install() and prints what it
 * shows instead of asserting anything: the activity it started, one line per list row built
 * through the adapter, the floating button's state, icon and colour, and the warning strip.
 * imageName turns an image view into the name of the resource its drawable was loaded from, so the
 * output lists icon names rather than bitmaps.
 */
package gr.teltezo.rotationmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meerkat.rotationmanager.R;
import com.melnykov.fab.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric creates the real application and launches MainActivity as
 * Android does; then this prints what the main screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        RemoteNoticeServer.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pops the first activity started during setup; null, printed as nothing, means
        // MainActivity stayed on top.
        Intent started = shadowOf(main).getNextStartedActivity();
        System.out.println("Started on top: " + (started == null ? "nothing" : started.getComponent().getShortClassName()));

        ListView list = main.findViewById(R.id.app_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come straight from the adapter with no recycled view, so every row prints even
            // if the list has not laid it out.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Row " + i + ": " + ((TextView) row.findViewById(R.id.app_name)).getText()
                    + " | " + imageName(row.findViewById(R.id.list_item_portrait))
                    + " | " + imageName(row.findViewById(R.id.list_item_landscape)));
        }
        FloatingActionButton fab = main.findViewById(R.id.fab);
        // Locked is read only from the normal colour equalling light_red; any other colour prints
        // as unlocked.
        boolean locked = fab.getColorNormal() == main.getResources().getColor(R.color.light_red);
        System.out.println("Floating button: global state " + RotationManager.getGlobalState()
                + ", icon " + imageName(fab) + (locked ? ", locked (red)" : ", unlocked"));
        System.out.println("Warning strip: " + (main.findViewById(R.id.is_disabled_warning).getVisibility() == View.VISIBLE
                ? "shown (" + ((TextView) main.findViewById(R.id.is_disabled_warning)).getText() + ")" : "hidden"));
    }

    private static String imageName(ImageView view) {
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
