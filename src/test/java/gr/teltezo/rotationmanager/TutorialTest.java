/*
 * Exercises the Tutorial activity under Robolectric: each test opens a fresh instance, presses or
 * drags its views, and reads back icon names, texts, RotationManager's static settings, stored
 * preferences and the queues of started activities and services. Those queues are popped, so each
 * started() or getNextStartedService() call sees only what happened since the previous call, and
 * the tests depend on that order. The global state is set on RotationManager right before each
 * press, so the tutorial's button must take its starting state from there. The last test checks
 * Transform3dAnimation on a bare view, apart from the tutorial.
 */
package gr.teltezo.rotationmanager;

import static gr.teltezo.rotationmanager.MainScreenTest.idle;
import static gr.teltezo.rotationmanager.MainScreenTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meerkat.rotationmanager.R;
import com.view.transform.Transform3dAnimation;

import gr.teltezo.rotationmanager.Services.OrientationService;
import gr.teltezo.rotationmanager.Utils.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Rect;
import android.view.animation.Transformation;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * The swipe test reads the pager's width right after this returns, so the views must be laid
     * out by then.
     */
    private static Tutorial open() {
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        idle();
        return tutorial;
    }

    /**
     * Returns null when nothing has been started since the previous call.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Tutorial tutorial, int id) {
        return ((TextView) tutorial.findViewById(id)).getText().toString();
    }

    /**
     * Goes through dispatchTouchEvent, so a ViewGroup's onInterceptTouchEvent can claim the event.
     * y is fixed at 300, and the down time equals the event time.
     */
    private static void move(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 300, 0));
    }

    @Test
    public void pagesSwipeAndTheIndicatorFollows() {
        Tutorial tutorial = open();
        View pager = tutorial.findViewById(R.id.pager);
        View active = tutorial.findViewById(R.id.tutorial_page_active);
        View page1 = tutorial.findViewById(R.id.tutorial_page1);
        View page2 = tutorial.findViewById(R.id.tutorial_page2);
        assertEquals(3, ((ViewGroup) pager).getChildCount());
        int width = pager.getWidth();

        // From near the right edge, the two moves shift scrollX by 20 px and then by a quarter
        // width minus 20, a quarter width in all, e.g. 120 of 480.
        move(pager, MotionEvent.ACTION_DOWN, width - 10);
        move(pager, MotionEvent.ACTION_MOVE, width - 30);
        move(pager, MotionEvent.ACTION_MOVE, width / 4f * 3 - 10);
        idle();
        float offset = pager.getScrollX() / (float) width;
        assertTrue(offset > 0.2f && offset < 0.5f);
        // The indicator must move right from page1's left by the same fraction of its own width,
        // so a quarter-page swipe shifts it a quarter of the indicator's width.
        assertEquals(page1.getLeft() + active.getWidth() * offset, active.getX(), 0.5f);

        // This move adds half a width minus 10, leaving scrollX at 0.75 width minus 10. On release
        // that rounds to page index 1 for any width over 40, so scrollX settles at exactly one
        // width.
        move(pager, MotionEvent.ACTION_MOVE, width / 4f);
        move(pager, MotionEvent.ACTION_UP, width / 4f);
        idle();
        assertEquals(width, pager.getScrollX());
        assertEquals(page2.getLeft(), active.getX(), 0.5f);
        // A drag across nearly the whole width reaches the last page, and scrollX is clamped at
        // two widths, the last of three pages.
        MainScreenTest.drag(pager, width - 10, 300, 10, 300);
        idle();
        assertEquals(2 * width, pager.getScrollX());
        assertEquals(tutorial.findViewById(R.id.tutorial_page3).getLeft(), active.getX(), 0.5f);
    }

    @Test
    public void globalButtonTapCyclesAndLongPressPairsTheStates() {
        Tutorial tutorial = open();
        ImageView button = tutorial.findViewById(R.id.global_orientation_button);
        String[] icons = {"notification_auto_rotate_on", "notification_auto_rotate_off", "notification_forced_portrait",
                "notification_forced_landscape", "notification_forced_auto", "", "",
                "inverse_notification_forced_portrait", "inverse_notification_forced_landscape"};
        String[] texts = {"Global: auto-rotate on", "Global: auto-rotate off", "Global: forced portrait",
                "Global: forced landscape", "Global: forced auto-rotate", "", "", "Global: locked portrait", "Global: locked landscape"};
        assertEquals(icons[0], image(button));
        // A tap cycles states 0 to 4 and back to 0, and it swaps 7 and 8. A long press sends 0, 1,
        // 2 and 4 to 7 and sends 3 to 8, while 7 and 8 go back to 2 and 3. This pairs forced
        // portrait with locked portrait and forced landscape with locked landscape. No tested
        // transition leads to 5 or 6.
        int[] afterTap = {1, 2, 3, 4, 0, 5, 6, 8, 7};
        int[] afterLongPress = {7, 7, 7, 8, 7, 5, 6, 2, 3};
        for (int state : new int[]{0, 1, 2, 3, 4, 7, 8}) {
            RotationManager.setGlobalState(state);
            button.performClick();
            assertEquals(afterTap[state], RotationManager.getGlobalState());
            assertEquals(icons[afterTap[state]], image(button));
            assertEquals(texts[afterTap[state]], text(tutorial, R.id.global_orientation_button_text));

            RotationManager.setGlobalState(state);
            button.performLongClick();
            assertEquals(afterLongPress[state], RotationManager.getGlobalState());
            assertEquals(icons[afterLongPress[state]], image(button));
            assertEquals(texts[afterLongPress[state]], text(tutorial, R.id.global_orientation_button_text));
        }
        // States 5, 6 and 9 must ignore both presses. The icon stays icons[3], left by the
        // previous loop's last long press from 8 to 3.
        for (int state : new int[]{5, 6, 9}) {
            RotationManager.setGlobalState(state);
            button.performClick();
            button.performLongClick();
            assertEquals(state, RotationManager.getGlobalState());
            assertEquals(icons[3], image(button));
        }
    }

    @Test
    public void demoTogglesGiveTheFourTextsAndTheIconHintsAtALongPress() {
        Tutorial tutorial = open();
        // Snapshot of all stored preferences, compared after the four toggles to require that the
        // demo writes none; the icon long presses come after that check.
        Map<String, ?> stored = PreferenceManager.getDefaultSharedPreferences(tutorial).getAll();
        View portrait = tutorial.findViewById(R.id.tutorial_page2_list_item_portrait);
        View landscape = tutorial.findViewById(R.id.tutorial_page2_list_item_landscape);
        assertEquals("This app follows the global state", text(tutorial, R.id.per_app_tutorial));
        // The toggle pair gives four texts: portrait only forces portrait, both on rotates freely,
        // landscape only forces landscape, and neither follows the global state.
        portrait.performClick();
        assertEquals("port_on", image(portrait));
        assertEquals("This app is forced to portrait", text(tutorial, R.id.per_app_tutorial));
        landscape.performClick();
        assertEquals("land_on", image(landscape));
        assertEquals("This app rotates freely", text(tutorial, R.id.per_app_tutorial));
        portrait.performClick();
        assertEquals("port_off", image(portrait));
        assertEquals("This app is forced to landscape", text(tutorial, R.id.per_app_tutorial));
        landscape.performClick();
        assertEquals("This app follows the global state", text(tutorial, R.id.per_app_tutorial));
        assertEquals(stored, PreferenceManager.getDefaultSharedPreferences(tutorial).getAll());

        ImageView icon = tutorial.findViewById(R.id.tutorial_page2_app_icon);
        icon.performClick();
        assertEquals("Try a long click", ShadowToast.getTextOfLatestToast());
        icon.performLongClick();
        // Disabled is seen only as some colour filter on the drawable, whatever its colour; the
        // second long press must clear it.
        assertNotNull(icon.getDrawable().getColorFilter());
        assertEquals("The app is disabled: the user decides", text(tutorial, R.id.disable_app_tutorial));
        icon.performLongClick();
        assertNull(icon.getDrawable().getColorFilter());
        assertEquals("Long-press the icon to disable the app", text(tutorial, R.id.disable_app_tutorial));
    }

    @Test
    public void pageThreeIconsToggleTheRealSettingsAndTheService() {
        Tutorial tutorial = open();
        Application app = RuntimeEnvironment.getApplication();
        View notification = tutorial.findViewById(R.id.permanent_notification_icon);
        View enable = tutorial.findViewById(R.id.tutorial_page_3_enable_application_icon);
        // The first tap must leave the permanent notification off, and no service may start while
        // rotation control is still off.
        notification.performClick();
        assertFalse(RotationManager.isPermanentNotification());
        assertEquals("ic_perm_notif_off", image(notification));
        assertEquals("Permanent notification is off", text(tutorial, R.id.permanent_notification_text));
        assertNull(shadowOf(app).getNextStartedService());

        enable.performClick();
        assertTrue(RotationManager.isServiceUserRunning());
        assertEquals("ic_on_button", image(enable));
        assertEquals("Rotation control is on", text(tutorial, R.id.tutorial_page_3_enable_application_text));
        // Popping this start here leaves the next check with only the start caused by turning the
        // notification back on.
        assertEquals(OrientationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(started());

        notification.performClick();
        assertTrue(RotationManager.isPermanentNotification());
        assertEquals("Permanent notification is on", text(tutorial, R.id.permanent_notification_text));
        // While the service runs, turning the notification on must start the service again; any
        // start counts.
        assertNotNull(shadowOf(app).getNextStartedService());

        enable.performClick();
        assertFalse(RotationManager.isServiceUserRunning());
        assertEquals("ic_off_button", image(enable));
        assertEquals("Rotation control is off", text(tutorial, R.id.tutorial_page_3_enable_application_text));
        assertEquals(OrientationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Without usage access, enabling must open the usage access settings instead of starting
        // the service.
        MainScreenTest.denyUsageAccess();
        enable.performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", started().getAction());
    }

    @Test
    public void finishPurchaseAndLinkButtons() {
        Tutorial tutorial = open();
        // Taps by visible text, and each started() pops that tap's intent, so every button is
        // checked against its own link.
        MainScreenTest.tap(tutorial, "Buy premium");
        assertEquals("market://details?id=com.example.rotationmanagerpremium", started().getDataString());
        String[][] links = {{"Website", "http://www.vendor.example"}, {"Facebook", "https://www.facebook.com/examplepage"},
                {"Google+", "https://plus.google.com/100000000000000000000"}, {"LinkedIn", "https://linkedin.com/company/example-company"},
                {"Twitter", "https://twitter.com/intent/follow?user_id=1000000000"}};
        for (String[] link : links) {
            MainScreenTest.tap(tutorial, link[0]);
            assertEquals(link[1], started().getDataString());
        }
        // Once this package is installed, the same button must open the app's own page URI instead
        // of the web page.
        StartTest.installApp("com.facebook.katana", "Facebook", Intent.CATEGORY_LAUNCHER);
        MainScreenTest.tap(tutorial, "Facebook");
        assertEquals("fb://page/100000000000000", started().getDataString());
        MainScreenTest.tap(tutorial, "Finish");
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void transformMovesTheDrawnViewAndRepaintsOldAndNewBounds() {
        Rect[] invalidated = new Rect[1];
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public void invalidate(int left, int top, int right, int bottom) {
                invalidated[0] = new Rect(left, top, right, bottom);
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view);
        view.layout(10, 20, 110, 70);
        Transform3dAnimation transform = Transform3dAnimation.forView(view);
        // forView must attach the animation to the view and return that same instance while it
        // stays attached.
        assertTrue(transform == view.getAnimation());
        assertTrue(transform == Transform3dAnimation.forView(view));

        // The view is 100 by 50 at (10, 20). Translating x by 30.5 must repaint the union of the
        // old and new bounds, rounded out: the left edge 10 comes from the old bounds, and the
        // right edge 110 + 30.5 = 140.5 rounds up to 141.
        transform.setTranslationX(30.5f);
        assertEquals(new Rect(10, 20, 141, 70), invalidated[0]);
        // The old drawn box, 40.5 to 140.5 by 20 to 70, joins the new box, 40.5 to 140.5 by 15 to
        // 65, which rounds out to 40, 15, 141, 70.
        transform.setTranslationY(-5);
        assertEquals(new Rect(40, 15, 141, 70), invalidated[0]);
        // Setting the same values again must repaint nothing.
        invalidated[0] = null;
        transform.setTranslationX(30.5f);
        transform.setTranslationY(-5);
        assertNull(invalidated[0]);

        Transformation drawn = new Transformation();
        // The translations reach drawing through the matrix, where getValues puts the x
        // translation at index 2 and the y translation at index 5.
        transform.getTransformation(SystemClock.uptimeMillis(), drawn);
        float[] values = new float[9];
        drawn.getMatrix().getValues(values);
        assertEquals(30.5f, values[2], 0f);
        assertEquals(-5f, values[5], 0f);

        view.setAnimation(null);
        // Once the view is detached, forView makes a new animation rather than reusing the old
        // one.
        assertFalse(transform == Transform3dAnimation.forView(view));
    }
}
