/*
 * Keeps a system overlay window whose requested orientation drives the screen, and tracks which
 * package is in front. onCreate adds the overlay, registers the screen on/off receiver and starts
 * ForegroundMonitorTask, which reads and writes the static fields here; setMonitoring lets the
 * receiver stop and restart that task. onStartCommand marks the service running and shows or drops
 * the permanent notification, onDestroy removes the overlay, and onTaskRemoved schedules a
 * restart.
 */
package gr.teltezo.rotationmanager.Services;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import gr.teltezo.rotationmanager.Receivers.ScreenOnOffReceiver;
import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Utils.NotificationHelper;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class OrientationService extends Service {

    static final String TAG = OrientationService.class.getSimpleName();
    /**
     * Set in onCreate; static methods such as updateForegroundPackage rely on it, so they need the
     * service to have been created first.
     */
    private static RotationManager rotationManager;
    // Foreground package monitor
    private static ForegroundMonitorTask monitorTask;

    /**
     * These three are static so ForegroundMonitorTask can change the overlay's orientation and
     * visibility; they are set in onCreate.
     */
    static WindowManager windowManager;
    static LinearLayout overlayLayout;
    static WindowManager.LayoutParams overlayParams;
    private ScreenOnOffReceiver screenReceiver;

    static String foregroundPackage = "";
    static String previousForegroundPackage = "";

    public static void updateForegroundPackage() {
        int sdkVersion = Build.VERSION.SDK_INT;
        final KeyguardManager km = (KeyguardManager) rotationManager.getSystemService(Context.KEYGUARD_SERVICE);
        // While the keyguard restricts input, the fixed name "**LOCKED**" is stored instead of a
        // package, so leaving the lock screen registers as a change.
        if(km.inKeyguardRestrictedInputMode()) {
            foregroundPackage = "**LOCKED**"; // device is locked
        } else {
            final ActivityManager activityManager = (ActivityManager)rotationManager.getSystemService(Context.ACTIVITY_SERVICE);
            // Before Lollipop the top activity of the newest running task gives the package; if it
            // has none the previous package is kept.
            if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                if (taskInfo.get(0).topActivity != null)
                    foregroundPackage = taskInfo.get(0).topActivity.getPackageName();
                else
                    foregroundPackage = previousForegroundPackage;
            } else {
                final UsageStatsManager usageStatsManager = (UsageStatsManager)rotationManager.getSystemService("usagestats");
                // From Lollipop on, usage stats of the last 10 seconds (time minus 10,000 ms) are
                // queried, and a null or empty result keeps the previous package.
                long time = System.currentTimeMillis();
                // on Lollipop and above, take the most recently used package from the usage stats
                List<UsageStats> stats = usageStatsManager
                        .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
                if(stats != null) {
                    // Keyed by last-use time, so lastKey is the most recent: with A used at 1000
                    // and B at 1500, B wins; equal times keep the later list entry.
                    SortedMap<Long, UsageStats> statsByLastUse = new TreeMap<>();
                    for (UsageStats usageStats : stats) {
                        statsByLastUse.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    if (!statsByLastUse.isEmpty())
                        foregroundPackage = statsByLastUse.get(statsByLastUse.lastKey()).getPackageName();
                    else
                        foregroundPackage = previousForegroundPackage;
                } else {
                    foregroundPackage = previousForegroundPackage;
                }
            }
        }
    }

    public static String getForegroundPackage() {
        return foregroundPackage;
    }

    /**
     * Emptying the previous package makes the monitor's next poll count as a change and reapply
     * the orientation.
     */
    public static void clearPreviousPackage() {
        previousForegroundPackage = "";
    }

    /**
     * A new task is created each time because an AsyncTask runs only once; disabling cancels
     * without interrupting, and the loop stops at its next isCancelled check.
     */
    public final void setMonitoring(boolean enabled) {
        if (enabled) {
            monitorTask = new ForegroundMonitorTask(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On Honeycomb and later the thread pool is used, since the monitor's long-running
                // loop would otherwise hold the shared serial executor.
                monitorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                monitorTask.execute((Void[]) null);
            }
        } else {
            monitorTask.cancel(false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        rotationManager = (RotationManager)getApplication();

        // update the foreground package on first run of the service
        updateForegroundPackage();

        windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);

        overlayLayout = new LinearLayout(this);
        // Flags 0 and a system overlay type; the empty layout only carries screenOrientation,
        // which the monitor changes before each updateViewLayout.
        overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                0,
                PixelFormat.RGBA_8888);

        // Added before the monitor starts, as onProgressUpdate assumes the view is already
        // attached.
        windowManager.addView(overlayLayout, overlayParams);

        // intercept screen on/off events and enable/disable monitoring
        screenReceiver = new ScreenOnOffReceiver(this);
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

        // start the foreground monitor AsyncTask
        monitorTask = new ForegroundMonitorTask(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            monitorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            monitorTask.execute((Void[]) null);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the running flag and unregisters the receiver so screen events no longer reach
        // this service.
        RotationManager.setServiceRunning(false);
        unregisterReceiver(screenReceiver);
        // Hides the overlay and removes its window, so its orientation request no longer applies
        // and a later start adds the only overlay.
        overlayLayout.setVisibility(View.GONE);
        windowManager.removeView(overlayLayout);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RotationManager.setServiceRunning(true);

        // show permanent notification if setting is on
        if (RotationManager.isPermanentNotification()) {
            // Re-evaluated on every start command, so a change of the notification setting takes
            // effect on the next start.
            startForeground(1337, NotificationHelper.buildNotification(getApplicationContext()));
        } else {
            stopForeground(true);
        }
        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        // One-shot pending intent with request code 1 for this same service class; the alarm fires
        // 2000 ms of elapsed realtime later, without waking the device.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000, restartServicePendingIntent);
    }
}
