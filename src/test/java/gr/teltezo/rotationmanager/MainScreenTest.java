/*
 * Robolectric tests that drive MainActivity through its app list, floating button, dialogs, link
 * buttons, remote notice and side drawer, and read results back from RotationManager, view state
 * and the application's queue of started intents. start() builds the activity and idles the paused
 * main looper, and the row, image, drag, tap and drawer helpers turn user actions and icon checks
 * into plain calls. Several tests pop one started intent before acting, so a later started()
 * returns what the action itself launched. ServiceTest reuses idle, image, openDrawer and
 * tapDrawerRow, so their behaviour is shared.
 */
package gr.teltezo.rotationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.meerkat.rotationmanager.R;
import com.melnykov.fab.FloatingActionButton;

import gr.teltezo.rotationmanager.Services.OrientationService;
import gr.teltezo.rotationmanager.Utils.RemoteDialog;
import gr.teltezo.rotationmanager.Utils.Tutorial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before each test. It calls RemoteNoticeServer.install and sets a document whose first
     * line is "show: false". The remote-notice test shows that this value keeps startup from
     * launching the notice, so it cannot interfere with started() checks.
     */
    @Before
    public void setUp() {
        RemoteNoticeServer.install();
        RemoteNoticeServer.document = "show: false\n";
        // The notice fetch runs on this thread, so each start has fetched by the time it is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds MainActivity with setup, which runs create, start, post-create, resume and visible.
     * It then idles so posted work, including the result of the inline notice fetch, has run
     * before callers inspect views.
     */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Advances the paused main looper's clock by 100 ms and runs every task due in that span;
     * tasks delayed longer stay queued. Tests call it after clicks so list rebinds and dialog work
     * have landed before asserting.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns the resource entry name, such as "port_on", that the ImageView's current drawable
     * was created from, so icons are compared by name. It throws ClassCastException if the view is
     * not an ImageView.
     */
    static String image(View view) {
        return view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
    }

    /**
     * Idles first so the list has laid out its current children. It then returns the first
     * attached child whose app_name text equals the label exactly. Only attached children are
     * searched, so a row scrolled off screen fails with AssertionError just like a missing one.
     */
    static View row(MainActivity main, String label) {
        idle();
        ListView list = main.findViewById(R.id.app_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString().equals(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Sends a down at (x0, y0), ten moves 10 ms apart on equal steps, and an up 200 ms after the
     * down, all in the view's own coordinates. For example, going from y 50 to 400 puts the moves
     * at 85, 120 and so on up to 400.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Pops and returns the oldest activity intent the application has started and not yet handed
     * out, or null if there is none; each call consumes one.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Idles after finding the drawer so it has children, then returns the attached child at that
     * index. That index matches the adapter position only while the drawer is scrolled to its top.
     */
    private static View drawerRow(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        idle();
        return drawer.getChildAt(position);
    }

    /**
     * Passes the position as both the adapter position and the row id, so the drawer's item
     * listener gets the same number twice. It then idles so the listener's work runs before the
     * caller asserts.
     */
    static void tapDrawerRow(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawerRow(main, position), position, position);
        idle();
    }

    /**
     * Clicks every ImageButton child of the toolbar; the navigation icon is such a child, so this
     * toggles the drawer. A second call closes it again, as the drawer test checks.
     */
    static void openDrawer(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Maps is registered three ways in one package: as a launcher activity, as a home activity and
     * as a second launcher activity. The expected list still holds exactly one Maps row, next to
     * the built-in Lockscreen, Phone and Rotation control rows.
     */
    @Test
    public void appListShowsEachLauncherAndHomeAppOnce() {
        StartTest.installApp("com.example.maps", "Maps", Intent.CATEGORY_LAUNCHER);
        StartTest.installApp("com.example.maps", "Maps", Intent.CATEGORY_HOME);
        // The second activity gets its own MAIN and LAUNCHER filter, giving the package a third
        // way to be found.
        ComponentName second = new ComponentName("com.example.maps", "com.example.maps.Second");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(second);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(second, filter);

        MainActivity main = start();
        assertEquals(List.of("Lockscreen", "Maps", "Phone", "Rotation control"), StartTest.rowLabels(main));
        // An installed app only needs some drawable here, while the two built-in rows must show
        // their fixed resource icons.
        assertNotNull(((ImageView) row(main, "Maps").findViewById(R.id.app_icon)).getDrawable());
        assertEquals("ic_phone", image(row(main, "Phone").findViewById(R.id.app_icon)));
        assertEquals("ic_lock", image(row(main, "Lockscreen").findViewById(R.id.app_icon)));
    }

    /**
     * The initial order ignores case: "alpha" comes before "Lockscreen", and "Rotation control"
     * before "Zed". After Zed gets landscape, Phone gets portrait and the list reloads, those two
     * lead, sorted by name between themselves, and the rest follow by name.
     */
    @Test
    public void forcedAppsComeFirstThenByNameIgnoringCase() {
        StartTest.installApp("com.example.alpha", "alpha", Intent.CATEGORY_LAUNCHER);
        StartTest.installApp("com.example.zed", "Zed", Intent.CATEGORY_LAUNCHER);
        MainActivity main = start();
        assertEquals(List.of("alpha", "Lockscreen", "Phone", "Rotation control", "Zed"), StartTest.rowLabels(main));

        row(main, "Zed").findViewById(R.id.list_item_landscape).performClick();
        row(main, "Phone").findViewById(R.id.list_item_portrait).performClick();
        // Calling onRefresh directly reloads the list, and the new order is checked only after
        // that reload.
        main.onRefresh();
        assertEquals(List.of("Phone", "Zed", "alpha", "Lockscreen", "Rotation control"), StartTest.rowLabels(main));
    }

    /**
     * One portrait tap sets only the portrait flag and switches the icons to port_on and land_off.
     * Tapping landscape and then portrait again leaves only landscape on, so each toggle flips its
     * own flag without clearing the other.
     */
    @Test
    public void tappingAToggleFlipsThatOrientationOnly() {
        MainActivity main = start();
        View portrait = row(main, "Phone").findViewById(R.id.list_item_portrait);
        portrait.performClick();
        assertTrue(RotationManager.getAppOrientation("com.android.phone", true));
        assertFalse(RotationManager.getAppOrientation("com.android.phone", false));
        assertEquals("port_on", image(row(main, "Phone").findViewById(R.id.list_item_portrait)));
        assertEquals("land_off", image(row(main, "Phone").findViewById(R.id.list_item_landscape)));

        // Each step looks the row up again instead of keeping the earlier view, since a click may
        // make the list rebind or replace its children.
        row(main, "Phone").findViewById(R.id.list_item_landscape).performClick();
        row(main, "Phone").findViewById(R.id.list_item_portrait).performClick();
        assertEquals("port_off", image(row(main, "Phone").findViewById(R.id.list_item_portrait)));
        assertEquals("land_on", image(row(main, "Phone").findViewById(R.id.list_item_landscape)));
    }

    /**
     * A long press on the icon toggles the disabled flag. The first press puts a color filter on
     * the icon and turns the name semi-transparent grey; the second press removes the filter and
     * restores black text.
     */
    @Test
    public void longPressOnAnIconDisablesTheAppAndGreysItsRow() {
        MainActivity main = start();
        row(main, "Phone").findViewById(R.id.app_icon).performLongClick();
        assertTrue(RotationManager.isAppDisabled("com.android.phone"));
        ImageView icon = row(main, "Phone").findViewById(R.id.app_icon);
        assertNotNull(icon.getDrawable().getColorFilter());
        assertEquals(Color.parseColor("#88888888"), ((TextView) row(main, "Phone").findViewById(R.id.app_name)).getCurrentTextColor());

        row(main, "Phone").findViewById(R.id.app_icon).performLongClick();
        assertFalse(RotationManager.isAppDisabled("com.android.phone"));
        assertNull(((ImageView) row(main, "Phone").findViewById(R.id.app_icon)).getDrawable().getColorFilter());
        assertEquals(Color.BLACK, ((TextView) row(main, "Phone").findViewById(R.id.app_name)).getCurrentTextColor());
    }

    @Test
    public void pullingTheListDownReloadsIt() {
        MainActivity main = start();
        // The app is installed after start, so its row can only appear if the pull reloads the
        // list.
        StartTest.installApp("com.example.maps", "Maps", Intent.CATEGORY_LAUNCHER);
        android.support.v4.widget.SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // A 350 px downward drag starting near the top of the swipe container acts as the pull.
        // Refreshing must be over by the time the labels are read.
        drag(swipe, 100, 50, 100, 400);
        assertTrue(StartTest.rowLabels(main).contains("Maps"));
        assertFalse(swipe.isRefreshing());
    }

    /**
     * For each of the ten global states, a tap and, separately, a long press from that same state
     * must land on the tabled result. Icons follow the state mod 5, so states 5 to 9 reuse the
     * icons of 0 to 4.
     */
    @Test
    public void floatingButtonTapCyclesAndLongPressLocks() {
        MainActivity main = start();
        FloatingActionButton fab = main.findViewById(R.id.fab);
        int[] afterTap = {1, 2, 3, 4, 0, 5, 6, 8, 7, 9};
        int[] afterLongPress = {7, 7, 7, 8, 7, 5, 6, 2, 3, 9};
        String[] icons = {"ic_auto_rotate_on", "ic_auto_rotate_off", "ic_forced_portrait", "ic_forced_landscape", "ic_forced_auto"};
        for (int state = 0; state < 10; state++) {
            RotationManager.setGlobalState(state);
            fab.performClick();
            assertEquals(afterTap[state], RotationManager.getGlobalState());
            // For example, state 3 taps to 4, giving icon index 4 (ic_forced_auto), and state 7
            // taps to 8, giving index 3 (ic_forced_landscape).
            assertEquals(icons[afterTap[state] % 5], image(fab));
            // A tap result of 5 or more turns the button light red, and anything lower keeps it
            // dark blue; so 7 tapping to 8 is red and 3 tapping to 4 is blue.
            int color = afterTap[state] >= 5 ? R.color.light_red : R.color.dark_blue;
            assertEquals(main.getResources().getColor(color), fab.getColorNormal());

            // The state is reset again so the long press starts from the same value the tap did,
            // not from the tap's result. For example, state 3 long-presses to 8.
            RotationManager.setGlobalState(state);
            fab.performLongClick();
            assertEquals(afterLongPress[state], RotationManager.getGlobalState());
            assertEquals(icons[afterLongPress[state] % 5], image(fab));
        }
    }

    /**
     * Uses the controller rather than start() so that pause and resume can be replayed. The strip
     * is visible while the user flag is off, hidden after a resume with the flag on, and shown
     * again after a resume with it off, so the strip is re-evaluated on resume.
     */
    @Test
    public void warningStripFollowsTheServiceOnResume() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        View warning = controller.get().findViewById(R.id.is_disabled_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        RotationManager.setServiceUserRunning(true);
        controller.pause().resume();
        assertEquals(View.GONE, warning.getVisibility());
        RotationManager.setServiceUserRunning(false);
        controller.pause().resume();
        assertEquals(View.VISIBLE, warning.getVisibility());
    }

    @Test
    public void paidBadgeOpensThePremiumDialog() {
        MainActivity main = start();
        // Pops the first intent startup may have queued, so the null check below sees only what
        // the cancel button started.
        started();
        row(main, "Phone").findViewById(R.id.paid_list).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Premium version", shadowOf(dialog).getTitle());
        // Cancelling closes the dialog and launches nothing; approving a second dialog opens the
        // premium package's store listing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(started());

        row(main, "Phone").findViewById(R.id.paid_list).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.example.rotationmanagerpremium", started().getDataString());
    }

    /**
     * Clears the shadow's record of dialogs, then starts new activities until one of them shows an
     * alert dialog, for at most 100 starts. It returns that dialog, or null if none appeared. The
     * loop allows for the prompt showing only on some starts, and the null result is how the last
     * check sees that the prompt has stopped.
     */
    private static AlertDialog ratePrompt() {
        ShadowAlertDialog.reset();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            start();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Declining leaves the rated flag false and opens nothing. Approving sets the flag true and
     * opens this app's own store listing, built from its package name.
     */
    @Test
    public void ratePromptOpensTheStoreListingOrIsDeclined() {
        RotationManager.markTutorialShown();
        AlertDialog prompt = ratePrompt();
        assertEquals("Please rate", shadowOf(prompt).getTitle());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(RotationManager.isPleaseRate());
        assertNull(started());

        ratePrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(RotationManager.isPleaseRate());
        assertEquals("market://details?id=com.meerkat.rotationmanager", started().getDataString());
        // No dialog in 100 further starts means the prompt stays off once the flag that
        // RateApprovedListener sets is true.
        assertNull(ratePrompt());
    }

    @Test
    public void linkButtonsOpenTheirAddresses() {
        MainActivity main = start();
        started();
        // Each label is paired with the exact view address its button must open.
        String[][] links = {{"Website", "http://www.examplesoft.example"}, {"Facebook", "https://www.facebook.com/examplesoft"},
                {"Google+", "https://plus.google.com/100000000000000000000"}, {"LinkedIn", "https://linkedin.com/company/examplesoft"},
                {"Twitter", "https://twitter.com/intent/follow?user_id=1000000000"}};
        for (String[] link : links) {
            tap(main, link[0]);
            Intent intent = started();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        // Once the matching app package is installed, the same labelled button opens an app-scheme
        // address instead of its web address.
        StartTest.installApp("com.facebook.katana", "Facebook", Intent.CATEGORY_LAUNCHER);
        tap(main, "Facebook");
        assertEquals("fb://page/1000000000000000", started().getDataString());
    }

    /**
     * Searches the whole window for views whose text contains the label, ignoring case, and clicks
     * the first match. It throws IndexOutOfBoundsException when nothing matches.
     */
    static void tap(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Sets the usage-stats app op for this app's uid and package to ignored in the shadow
     * AppOpsManager. This is how the turn-on test makes usage access read as denied.
     */
    static void denyUsageAccess() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    /**
     * When the first line says show: true, startup launches RemoteDialog. Its content is the
     * remaining lines joined without newlines, with the # and % left unchanged. The dialog loads
     * that content into its web view, and its button finishes the dialog.
     */
    @Test
    public void remoteNoticeShowsOnlyWhenItsFirstLineSaysSo() {
        RotationManager.markTutorialShown();
        RemoteNoticeServer.document = "show: true\n<p>One #1</p>\n<p>Two 100%</p>\n";
        start();
        Intent notice = started();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), RemoteDialog.class), notice.getComponent());
        assertEquals("<p>One #1</p><p>Two 100%</p>", notice.getStringExtra("remote_content"));
        RemoteDialog dialog = Robolectric.buildActivity(RemoteDialog.class, notice).setup().get();
        assertEquals("<p>One #1</p><p>Two 100%</p>", shadowOf((android.webkit.WebView) dialog.findViewById(R.id.remote_dialog_webview)).getLastLoadDataWithBaseURL().data);
        dialog.findViewById(R.id.remote_dialog_button).performClick();
        assertTrue(dialog.isFinishing());

        // A show: false first line, a body with no such line, and an empty document must each
        // start nothing.
        for (String document : new String[]{"show: false\n<p>One</p>\n", "<p>show</p>\n<p>true</p>\n", ""}) {
            RemoteNoticeServer.document = document;
            start();
            // The document is used as the assertion message, so a failure names the input that
            // wrongly started the notice.
            assertNull(document, started());
        }
    }

    /**
     * Each toolbar-button click flips both the drawer's visibility and the static drawerOpen flag.
     * The six rows are checked in order for title and icon; after a plain start, the notification
     * row shows on and the power row shows off.
     */
    @Test
    public void toolbarButtonOpensAndClosesTheDrawerWithItsSixRows() {
        MainActivity main = start();
        ListView drawer = main.findViewById(R.id.left_drawer);
        openDrawer(main);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertTrue(MainActivity.drawerOpen);
        String[] titles = {"About", "Tutorial", "Donate", "License", "Permanent notification", "Turn on"};
        String[] icons = {"ic_about", "ic_instructions", "ic_support", "ic_license", "ic_perm_notif_on", "ic_off_button"};
        assertEquals(6, drawer.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], ((TextView) drawerRow(main, i).findViewById(R.id.drawer_option_text)).getText().toString());
            assertEquals(icons[i], image(drawerRow(main, i).findViewById(R.id.drawer_option_image)));
        }
        openDrawer(main);
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(MainActivity.drawerOpen);
    }

    @Test
    public void drawerOpensAboutTutorialAndThePremiumDialog() {
        MainActivity main = start();
        // Pops the intent startup may have queued, so each check below reads the intent from its
        // own drawer tap.
        started();
        openDrawer(main);
        tapDrawerRow(main, 0);
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());
        tapDrawerRow(main, 1);
        assertEquals(Tutorial.class.getName(), started().getComponent().getClassName());
        tapDrawerRow(main, 2);
        assertEquals("Premium version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /**
     * The license screen loads its text from a fixed address into a web view while showing a
     * progress bar. It hides the bar only when its web view client reports the page finished. The
     * test invokes that callback by hand, because the shadow web view records the address without
     * loading it.
     */
    @Test
    public void licenseRowOpensTheLicenceText() {
        MainActivity main = start();
        started();
        openDrawer(main);
        tapDrawerRow(main, 3);
        Intent intent = started();
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();
        android.webkit.WebView text = license.findViewById(R.id.license_textView);
        assertEquals("http://www.gnu.org/licenses/gpl-3.0.txt", shadowOf(text).getLastLoadedUrl());
        assertEquals(View.VISIBLE, license.findViewById(R.id.license_progressBar).getVisibility());
        text.getWebViewClient().onPageFinished(text, shadowOf(text).getLastLoadedUrl());
        assertEquals(View.GONE, license.findViewById(R.id.license_progressBar).getVisibility());
    }

    /**
     * Row 4 toggles the permanent-notification flag and its icon. It restarts OrientationService
     * only while the user flag says the service runs: the first tap, with that flag off, starts no
     * service, and the second tap, with it on, starts one.
     */
    @Test
    public void notificationRowTogglesTheSettingAndRestartsARunningService() {
        MainActivity main = start();
        openDrawer(main);
        tapDrawerRow(main, 4);
        assertFalse(RotationManager.isPermanentNotification());
        assertEquals("ic_perm_notif_off", image(drawerRow(main, 4).findViewById(R.id.drawer_option_image)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        RotationManager.setServiceUserRunning(true);
        tapDrawerRow(main, 4);
        assertTrue(RotationManager.isPermanentNotification());
        assertEquals("ic_perm_notif_on", image(drawerRow(main, 4).findViewById(R.id.drawer_option_image)));
        assertEquals(OrientationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Row 5 flips the user running flag, starts or stops OrientationService, swaps the row's icon
     * and label, and toggles the warning strip, all without starting any activity.
     */
    @Test
    public void turnOnRowStartsAndStopsTheService() {
        MainActivity main = start();
        started();
        Application app = RuntimeEnvironment.getApplication();
        openDrawer(main);
        tapDrawerRow(main, 5);
        assertTrue(RotationManager.isServiceUserRunning());
        assertEquals(OrientationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("ic_on_button", image(drawerRow(main, 5).findViewById(R.id.drawer_option_image)));
        assertEquals("Turn off", ((TextView) drawerRow(main, 5).findViewById(R.id.drawer_option_text)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.is_disabled_warning).getVisibility());
        assertNull(started());

        tapDrawerRow(main, 5);
        assertFalse(RotationManager.isServiceUserRunning());
        assertEquals(OrientationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("ic_off_button", image(drawerRow(main, 5).findViewById(R.id.drawer_option_image)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.is_disabled_warning).getVisibility());

        // Until now the shadow reports usage access as granted; setting the app op to ignored is
        // enough to make hasUsageAccess false.
        assertTrue(RotationManager.hasUsageAccess(app));
        denyUsageAccess();
        assertFalse(RotationManager.hasUsageAccess(app));
        // With access denied, the same tap opens the system usage-access settings instead of
        // starting the service.
        tapDrawerRow(main, 5);
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", started().getAction());
    }
}
