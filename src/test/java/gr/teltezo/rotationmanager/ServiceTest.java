/*
 * Robolectric tests for OrientationService, turned on the way the drawer's Turn on row does it.
 * The service tracks the app in front and sets a system overlay window's requested orientation and
 * visibility, plus the accelerometer setting, from the global state and per-app flags. The app in
 * front is faked by adding usage records with rising last-used times. Work done off the main
 * thread is awaited by polling with short sleeps and looper idles. After each test the user flag
 * is cleared, the service is destroyed, and a pause lets background work wind down.
 */
package gr.teltezo.rotationmanager;

import static gr.teltezo.rotationmanager.MainScreenTest.idle;
import static gr.teltezo.rotationmanager.MainScreenTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meerkat.rotationmanager.R;

import gr.teltezo.rotationmanager.Receivers.ScreenOnOffReceiver;
import gr.teltezo.rotationmanager.Services.OrientationService;
import gr.teltezo.rotationmanager.Utils.NotificationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller for the service that turnOn started; turnOff destroys it after each test. A test
     * that destroys it itself sets it to null so it is not destroyed twice.
     */
    private ServiceController<OrientationService> service;
    /**
     * Raised before each fake usage record, so the newest call always carries the largest
     * last-used time.
     */
    private long lastUsed;

    /** Turns the service on as the drawer's Turn on row does, and starts what that row asks for. */
    private OrientationService turnOn() {
        // Called before the activity is built, as MainScreenTest's setup does before each start.
        RemoteNoticeServer.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScreenTest.openDrawer(main);
        MainScreenTest.tapDrawerRow(main, 5);
        // Builds the service from the intent the Turn on tap started, creates it, and delivers one
        // start command with flags 0 and start id 1. Later commands in a test use higher ids.
        service = Robolectric.buildService(OrientationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return service.get();
    }

    @After
    public void turnOff() throws InterruptedException {
        // The user flag is cleared before destroying the service so its monitoring sees it off.
        // The 250 ms sleep then gives that work time to end before the next test.
        RotationManager.setServiceUserRunning(false);
        if (service != null) {
            service.destroy();
        }
        Thread.sleep(250);
    }

    /**
     * Adds a daily usage record for the package, running from time 0 to Long.MAX_VALUE / 2, with a
     * last-used time one above the previous call's.
     */
    private void foreground(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2)
                .setLastTimeUsed(++lastUsed).build());
    }

    /**
     * Polls the condition up to 300 times, sleeping 10 ms and idling the main looper between
     * checks, then asserts it one final time. The sleep gives the service's other threads real
     * time, and idle runs what they posted to the main thread; each idle also moves the looper
     * clock 100 ms.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Picks the first TYPE_SYSTEM_OVERLAY window among those the shadow window manager holds.
     * get() throws NoSuchElementException if the service has added none.
     */
    private View overlay() {
        return windows().stream().filter(w -> ((WindowManager.LayoutParams) w.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY).findFirst().get();
    }

    private int orientation() {
        return ((WindowManager.LayoutParams) overlay().getLayoutParams()).screenOrientation;
    }

    /**
     * The overlay's orientation and visibility must both match on the same poll.
     */
    private void awaitOverlay(int orientation, int visibility) throws InterruptedException {
        await(() -> orientation() == orientation
                && overlay().getVisibility() == visibility);
    }

    /**
     * Reads the accelerometer-rotation system setting, returning -1 if it was never written.
     */
    private int accelerometer() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
    }

    /**
     * Turning on sets the stored running flag, registers ScreenOnOffReceiver for screen-off, posts
     * the foreground notification with id 1337 and adds the overlay. A start command with the
     * permanent notification off then leaves the foreground, and removing the task schedules an
     * alarm whose pending intent targets a service.
     */
    @Test
    public void startingAddsTheOverlayAndStoppingRemovesIt() throws InterruptedException {
        foreground("com.example.maps");
        OrientationService running = turnOn();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("service_running_flag", false));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof ScreenOnOffReceiver
                && r.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_SENSOR, View.GONE);
        assertEquals(1337, shadowOf(running).getLastForegroundNotificationId());

        RotationManager.setPermanentNotification(false);
        service.startCommand(0, 2);
        assertTrue(shadowOf(running).isForegroundStopped());

        running.onTaskRemoved(null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).isServiceIntent());

        // Global state 2 makes the overlay visible, so the destroy below is seen hiding a window
        // that was actually shown.
        RotationManager.setGlobalState(2);
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, View.VISIBLE);
        View hidden = overlay();
        service.destroy();
        service = null;
        // Destroying clears the stored flag, hides and removes the overlay, and unregisters the
        // receiver.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("service_running_flag", true));
        assertEquals(View.GONE, hidden.getVisibility());
        assertFalse(windows().contains(hidden));
        assertFalse(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof ScreenOnOffReceiver));
    }

    @Test
    public void monitorForcesTheOrientationForTheAppInFront() throws InterruptedException {
        foreground("com.example.maps");
        turnOn();
        // Each row holds a global state, the expected overlay orientation and visibility, and the
        // expected accelerometer setting. For example, state 3 forces landscape with the overlay
        // shown and the accelerometer at 0.
        int[][] global = {{0, ActivityInfo.SCREEN_ORIENTATION_SENSOR, View.GONE, 1},
                {1, ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, View.GONE, 0},
                {2, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, View.VISIBLE, 0},
                {3, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, View.VISIBLE, 0},
                {4, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, View.VISIBLE, 0},
                {7, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, View.VISIBLE, 1},
                {8, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, View.VISIBLE, 1}};
        for (int[] state : global) {
            RotationManager.setGlobalState(state[0]);
            awaitOverlay(state[1], state[2]);
            assertEquals(state[3], accelerometer());
        }

        // With global state 8 left in place, the app's portrait flag alone forces portrait.
        RotationManager.setAppOrientation("com.example.maps", true, true);
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, View.VISIBLE);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Clearing portrait while the accelerometer is 0 gives user orientation with the overlay
        // still visible, and writes the accelerometer back to 1.
        RotationManager.setAppOrientation("com.example.maps", true, false);
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_USER, View.VISIBLE);
        assertEquals(1, accelerometer());
        RotationManager.setAppOrientation("com.example.maps", false, true);
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, View.VISIBLE);

        // A disabled app is left alone despite its portrait flag: the overlay is hidden with user
        // orientation. Switching back to maps restores its landscape.
        RotationManager.setAppDisabled("com.example.games", true);
        RotationManager.setAppOrientation("com.example.games", true, true);
        foreground("com.example.games");
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_USER, View.GONE);
        foreground("com.example.maps");
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, View.VISIBLE);
        // The package installer is also left alone even though it has a portrait flag.
        RotationManager.setAppOrientation("com.android.packageinstaller", true, true);
        foreground("com.android.packageinstaller");
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_USER, View.GONE);

        // While the keyguard is in restricted input mode, the app in front reads as "**LOCKED**",
        // and that name's portrait flag forces portrait.
        RotationManager.setAppOrientation("**LOCKED**", true, true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, View.VISIBLE);
        assertEquals("**LOCKED**", OrientationService.getForegroundPackage());

        // Once the user flag is off, monitoring stops, so the later change to global state 1
        // leaves the overlay at portrait.
        RotationManager.setServiceUserRunning(false);
        Thread.sleep(250);
        RotationManager.setGlobalState(1);
        Thread.sleep(250);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientation());
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway FrameLayout and returns the view
     * with that id, so performClick on it runs the click handlers the RemoteViews set.
     */
    private static ImageView view(Notification notification, int id) {
        Context context = RuntimeEnvironment.getApplication();
        return notification.contentView.apply(context, new FrameLayout(context)).findViewById(id);
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Maps is given a bitmap icon and games a colour drawable. The notification shows maps' own
     * bitmap; for games it shows the launcher icon, and on the lock screen it shows the lock icon.
     */
    @Test
    public void notificationShowsTheAppInFrontAndItsButtonsSendTheBroadcasts() throws InterruptedException {
        Bitmap mapsIcon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mapsIcon.eraseColor(0xFF00AA00);
        StartTest.installApp("com.example.maps", "Maps", Intent.CATEGORY_LAUNCHER);
        StartTest.installApp("com.example.games", "Games", Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.maps", new BitmapDrawable(app.getResources(), mapsIcon));
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.games", new ColorDrawable(0xFF0000AA));
        RotationManager.setAppOrientation("com.example.maps", true, false);
        RotationManager.setGlobalState(8);
        foreground("com.example.maps");
        OrientationService running = turnOn();
        await(() -> "com.example.maps".equals(OrientationService.getForegroundPackage()));

        Notification notification = NotificationHelper.buildNotification(running);
        assertTrue(bitmap(view(notification, R.id.image)).sameAs(mapsIcon));
        assertEquals("port_off", image(view(notification, R.id.forced_port)));
        assertEquals("land_on", image(view(notification, R.id.forced_land)));
        assertEquals("inverse_notification_forced_landscape", image(view(notification, R.id.global_notification)));

        // Clicking portrait turns it on, clicking landscape turns it off, and clicking the global
        // button takes state 8 to 0, matching the cycle checked in the next test.
        view(notification, R.id.forced_port).performClick();
        view(notification, R.id.forced_land).performClick();
        view(notification, R.id.global_notification).performClick();
        idle();
        assertTrue(RotationManager.getAppOrientation("com.example.maps", true));
        assertFalse(RotationManager.getAppOrientation("com.example.maps", false));
        assertEquals(0, RotationManager.getGlobalState());

        Bitmap launcher = ((BitmapDrawable) app.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        foreground("com.example.games");
        await(() -> "com.example.games".equals(OrientationService.getForegroundPackage()));
        assertTrue(bitmap(view(NotificationHelper.buildNotification(running), R.id.image)).sameAs(launcher));
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
        await(() -> "**LOCKED**".equals(OrientationService.getForegroundPackage()));
        Bitmap lock = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.ic_lock)).getBitmap();
        assertTrue(bitmap(view(NotificationHelper.buildNotification(running), R.id.image)).sameAs(lock));
    }

    @Test
    public void buttonBroadcastsFlipTheFlagsAndStepTheGlobalState() throws InterruptedException {
        foreground("com.example.maps");
        turnOn();
        await(() -> "com.example.maps".equals(OrientationService.getForegroundPackage()));
        // One portrait and one landscape broadcast turn both flags on for maps, and a second
        // portrait broadcast turns portrait back off.
        app.sendBroadcast(new Intent("gr.teltezo.PORTRAIT_BUTTON"));
        app.sendBroadcast(new Intent("gr.teltezo.LANDSCAPE_BUTTON"));
        idle();
        assertTrue(RotationManager.getAppOrientation("com.example.maps", true));
        assertTrue(RotationManager.getAppOrientation("com.example.maps", false));
        app.sendBroadcast(new Intent("gr.teltezo.PORTRAIT_BUTTON"));
        idle();
        assertFalse(RotationManager.getAppOrientation("com.example.maps", true));

        // Starting from state 0, the global button steps through 1, 2, 3, 4, 7, 8 and back to 0,
        // skipping 5, 6 and 9.
        for (int next : new int[]{1, 2, 3, 4, 7, 8, 0}) {
            app.sendBroadcast(new Intent("gr.teltezo.GLOBAL_BUTTON"));
            idle();
            assertEquals(next, RotationManager.getGlobalState());
        }
        // When the state is already 5, 6 or 9, the global button leaves it unchanged.
        for (int state : new int[]{5, 6, 9}) {
            RotationManager.setGlobalState(state);
            app.sendBroadcast(new Intent("gr.teltezo.GLOBAL_BUTTON"));
            idle();
            assertEquals(state, RotationManager.getGlobalState());
        }
    }

    @Test
    public void bootAndUpdateStartTheServiceOnlyWhenTheUserHadItOn() {
        // Both boot-completed and package-replaced start OrientationService only while the user
        // flag is on; with it off, nothing is started.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            RotationManager.setServiceUserRunning(false);
            app.sendBroadcast(new Intent(action));
            idle();
            assertNull(shadowOf(app).getNextStartedService());
            RotationManager.setServiceUserRunning(true);
            app.sendBroadcast(new Intent(action));
            idle();
            assertEquals(OrientationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void screenOffPausesTheMonitorAndScreenOnResumesIt() throws InterruptedException {
        foreground("com.example.maps");
        turnOn();
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_SENSOR, View.GONE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The sleeps give the monitor real time to act, so an overlay still at sensor shows that
        // the change to state 3 was ignored while the screen was off.
        Thread.sleep(250);
        RotationManager.setGlobalState(3);
        Thread.sleep(250);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, orientation());
        // Screen-on resumes monitoring, and the pending state 3 then forces landscape with the
        // overlay shown.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        awaitOverlay(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, View.VISIBLE);
    }
}
