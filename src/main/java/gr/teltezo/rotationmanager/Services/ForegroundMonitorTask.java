/*
 * Polls the foreground package on a background thread and, on each change, tells the UI thread how
 * to set the overlay owned by OrientationService. The loop sends one code per change: 0 releases
 * the overlay, 1 applies the app's own portrait or landscape flags, 2 applies the global state.
 * onProgressUpdate then writes the static overlayParams, overlayLayout and windowManager of
 * OrientationService and, for some states, the system accelerometer rotation setting.
 * OrientationService must have added the overlay before the task starts, since every update
 * touches it.
 */
package gr.teltezo.rotationmanager.Services;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;

import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Utils.NotificationHelper;

public final class ForegroundMonitorTask extends AsyncTask<Void, Integer, Void> {
    // owning service
    final OrientationService service;

    /**
     * Keeps the service so both threads can call startForeground and getContentResolver on it.
     */
    public ForegroundMonitorTask(OrientationService service) {
        this.service = service;
    }

    /**
     * Runs until the user stops the service or the task is cancelled, comparing each poll with
     * previousForegroundPackage so work is done only on a change; it always returns null.
     */
    private Void monitorForeground() {
        while (RotationManager.isServiceUserRunning()) {
            // change orientation only if foreground package has changed
            OrientationService.updateForegroundPackage();
            // previousForegroundPackage is emptied in onPreExecute and by clearPreviousPackage, so
            // the first poll after either counts as a change and reapplies the orientation.
            if (!OrientationService.foregroundPackage.equals(OrientationService.previousForegroundPackage)) {
                OrientationService.previousForegroundPackage = OrientationService.foregroundPackage;
                // refresh the permanent notification
                if (RotationManager.isPermanentNotification()) {
                    // Uses the same notification id as onStartCommand, so the rebuilt notification
                    // replaces the shown one rather than adding a second.
                    service.startForeground(1337, NotificationHelper.buildNotification(service.getApplicationContext()));
                }
                // do not force orientation changes while the package installer is in front
                if (OrientationService.foregroundPackage.equals("com.android.packageinstaller")) {
                    // The package installer is checked before any per-app setting, so no flag
                    // stored for it is applied.
                    publishProgress(0);
                } else {
                    if (RotationManager.isAppDisabled(OrientationService.foregroundPackage)) {
                        // Disabled apps get the same code as the installer: overlay hidden with
                        // USER orientation.
                        publishProgress(0);
                    } else {
                        // Code 1 if either per-app flag is set, for example portrait only; code 2
                        // when neither is, leaving the decision to the global state.
                        if (RotationManager.getAppOrientation(OrientationService.foregroundPackage, true) || RotationManager.getAppOrientation(OrientationService.foregroundPackage, false)) {
                            publishProgress(1);
                        } else {
                            publishProgress(2);
                        }
                    }
                }
            }
            // cancel(false) does not interrupt the sleep, so the loop ends here on its next pass,
            // about 100 ms at most after cancellation.
            if (isCancelled()) break;
            try {
                // Polls ten times a second.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop keeps running while the service is
                // running.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Runs on the executor chosen by OrientationService, off the UI thread.
        return monitorForeground();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the loop starts, so the first poll never matches and always
        // publishes a code.
        OrientationService.previousForegroundPackage = "";
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Code 0 resets the overlay to USER orientation and hides it; each step is guarded so
        // updateViewLayout and setVisibility run only when the value differs.
        if (values[0] == 0) {
            if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_USER) {
                OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
            }
            if (OrientationService.overlayLayout.getVisibility() != View.GONE) {
                OrientationService.overlayLayout.setVisibility(View.GONE);
            }
        }
        if (values[0] == 1) { // app-specific orientations
            // Both flags set: overlay visible with USER orientation and ACCELEROMETER_ROTATION
            // written as 1.
            if (RotationManager.getAppOrientation(OrientationService.foregroundPackage, true) && RotationManager.getAppOrientation(OrientationService.foregroundPackage, false)) {
                // app has both portrait and landscape set
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_USER) {
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.VISIBLE) {
                    OrientationService.overlayLayout.setVisibility(View.VISIBLE);
                }
                Settings.System.putInt(service.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            } else if (RotationManager.getAppOrientation(OrientationService.foregroundPackage, true)) {
                // app is portrait locked
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // Portrait only; had the landscape flag also been set, the first branch would
                    // have matched, so the order of these checks matters.
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.VISIBLE) {
                    OrientationService.overlayLayout.setVisibility(View.VISIBLE);
                }
            } else if (RotationManager.getAppOrientation(OrientationService.foregroundPackage, false)) {
                // app is landscape locked
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // Landscape only, reached only when the portrait flag is false.
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.VISIBLE) {
                    OrientationService.overlayLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Code 2 reads the current global state; each of the seven states has its own block and at
        // most one matches.
        if (values[0] == 2) { // global orientations
            // In the two autorotate states the overlay is hidden and the system setting decides:
            // ACCELEROMETER_ROTATION 1 here with SENSOR, 0 in the next block with NOSENSOR.
            if (RotationManager.getGlobalState() == RotationManager.STATE_AUTOROTATE_ON) {
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.GONE) {
                    OrientationService.overlayLayout.setVisibility(View.GONE);
                }
                Settings.System.putInt(service.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }
            if (RotationManager.getGlobalState() == RotationManager.STATE_AUTOROTATE_OFF) {
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.GONE) {
                    OrientationService.overlayLayout.setVisibility(View.GONE);
                }
                Settings.System.putInt(service.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            }
            // This and the next two forced states keep the overlay visible without writing the
            // system setting: FULL_SENSOR here, then PORTRAIT, then LANDSCAPE.
            if (RotationManager.getGlobalState() == RotationManager.STATE_FORCED_AUTO) {
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.VISIBLE) {
                    OrientationService.overlayLayout.setVisibility(View.VISIBLE);
                }
            }
            if (RotationManager.getGlobalState() == RotationManager.STATE_FORCED_PORTRAIT) {
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.VISIBLE) {
                    OrientationService.overlayLayout.setVisibility(View.VISIBLE);
                }
            }
            if (RotationManager.getGlobalState() == RotationManager.STATE_FORCED_LANDSCAPE) {
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.VISIBLE) {
                    OrientationService.overlayLayout.setVisibility(View.VISIBLE);
                }
            }
            if (RotationManager.getGlobalState() == RotationManager.STATE_FORCED_PORTRAIT_LOCKED) {
                // Portrait locked writes ACCELEROMETER_ROTATION 1 before setting REVERSE_PORTRAIT;
                // landscape locked below sets REVERSE_LANDSCAPE without touching the setting.
                Settings.System.putInt(service.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.VISIBLE) {
                    OrientationService.overlayLayout.setVisibility(View.VISIBLE);
                }
            }
            if (RotationManager.getGlobalState() == RotationManager.STATE_FORCED_LANDSCAPE_LOCKED) {
                if (OrientationService.overlayParams.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    OrientationService.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    OrientationService.windowManager.updateViewLayout(OrientationService.overlayLayout, OrientationService.overlayParams);
                }
                if (OrientationService.overlayLayout.getVisibility() != View.VISIBLE) {
                    OrientationService.overlayLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
