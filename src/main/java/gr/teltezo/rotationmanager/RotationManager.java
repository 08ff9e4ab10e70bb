package gr.teltezo.rotationmanager;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import gr.teltezo.rotationmanager.Services.OrientationService;

/**
 * This class is used to hold some global variables which is very
 * useful for all the classes of the project. The variables are
 * saved in the default shared preferences.
 */
public class RotationManager extends Application {

	//State of scheme key
	private static final String GLOBAL_STATE_SETTING = "global_state_setting";

	//constants for the global state setting
	public static final int STATE_AUTOROTATE_ON = 0;
	/**
	 * These values are stored in preferences, so changing an existing number alters the meaning of
	 * saved state.
	 */
	public static final int STATE_AUTOROTATE_OFF = 1;
	public static final int STATE_FORCED_PORTRAIT = 2;
	public static final int STATE_FORCED_LANDSCAPE = 3;
	public static final int STATE_FORCED_AUTO = 4;
    public static final int STATE_AUTOROTATE_ON_LOCKED = 5;
    public static final int STATE_AUTOROTATE_OFF_LOCKED = 6;
    public static final int STATE_FORCED_PORTRAIT_LOCKED = 7;
    public static final int STATE_FORCED_LANDSCAPE_LOCKED= 8;
    public static final int STATE_FORCED_AUTO_LOCKED= 9;

    //Constant for portrait orientation of app
	private static final String PORTRAIT =  "portrait";
	//Constant for landscape orientation of app
	private static final String LANDSCAPE =  "landscape";


	/**
	 * Kept separate from service_running_flag: this one records the user's choice, the other
	 * whether the service is running.
	 */
	private static final String SERVICE_USER_RUNNING_FLAG = "service_user_running_flag";

    private static final String FIRST_TIME_TUTORIAL_SHOW = "first_time_tutorial_show";

	//Permanent notification flag
	private static final String PERMANENT_WATCHDOG_NOTIFICATION_ON_BOOT = "permanent_notification_setting";


    private static final String PLEASE_RATE = "please_rate";

    //Application shared prefs
	private static SharedPreferences prefs;
	/**
	 * One shared editor for the whole app; its fields stay null until onCreate runs, so every
	 * accessor here requires the Application to have been created.
	 */
	private static SharedPreferences.Editor editor;


	/**
	 *
	 * @return The global state of the manager {@link RotationManager#STATE_AUTOROTATE_ON},
	 *         {@link RotationManager#STATE_AUTOROTATE_OFF},
	 *         {@link RotationManager#STATE_FORCED_PORTRAIT},{@link RotationManager#STATE_FORCED_LANDSCAPE},
	 *         {@link RotationManager#STATE_FORCED_AUTO}
	 */
	public static int getGlobalState() {
		// Defaults to autorotate on when nothing has been saved.
		return prefs.getInt(GLOBAL_STATE_SETTING, STATE_AUTOROTATE_ON);
	}

	/**
	 * Set the global state (a.k.a scheme).
	 * @param state The new state
	 */
	public static void setGlobalState(int state) {
		editor.putInt(GLOBAL_STATE_SETTING, state);
		editor.commit();
        // Clears the service's remembered package so the new state is applied even if the
        // foreground app has not changed.
        OrientationService.clearPreviousPackage();
	}

	/**
	 * Set for every app the orientation mode.
	 * @param packageName app's package
	 * @param value true or false
	 * @param isPortrait setting for portrait or landscape
	 */
	public static void setAppOrientation(String packageName, Boolean value, Boolean isPortrait) {
        if(isPortrait) {
            // The key is the package name with the orientation word appended, so portrait and
            // landscape are stored apart for each app.
            editor.putBoolean(packageName.concat(PORTRAIT), value);
        } else {
            editor.putBoolean(packageName.concat(LANDSCAPE), value);
        }
        editor.commit();
        OrientationService.clearPreviousPackage();
    }

	/**
	 * Method used to add package to the disabled saved in preferences
	 * @param appPackage The package which needs to disabled
	 * @param disabled true for disable
	 */
	 public static void setAppDisabled(String appPackage, boolean disabled) {

		// The key prefix must match isAppDisabled exactly or saved values are not found.
		editor.putBoolean("disabled_app*".concat(appPackage), disabled);
		editor.commit();
	}
	
	/**
	 * Method to set the flag telling whether the service is enabled by the user.
	 * @param isServiceRunning the new value of the flag
	 */
	public static void setServiceUserRunning(boolean isServiceRunning) {
		editor.putBoolean(SERVICE_USER_RUNNING_FLAG, isServiceRunning);
		editor.commit();
	}


    /**
     * Checks the permission of getting app usage by user.
     * @param context the context where is called from
     * @return on API 21 and above, true only when the usage stats operation is allowed
     *         for this app; below API 21, false
     */
    public static boolean hasUsageAccess(Context context) {
        boolean hasUsageAccess = false;
        // Below API 21 the result is always false; from 21 on, a failed package lookup leaves it
        // false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int check = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                // True only when the mode is allowed, as the javadoc above states.
                hasUsageAccess = (check == AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return hasUsageAccess;
    }

	/**
	 * Check if given app is disabled by user in list.
	 * @param appPackage given app's package
	 * @return true if the given app is disabled in settings
	 */
	public static boolean isAppDisabled(String appPackage) {

		return prefs.getBoolean("disabled_app*".concat(appPackage), false);
	}
	
	/**
	 * Method to check if given app's orientation mode is true.
	 * @param packageName app's package
	 * @param isPortrait if check for portrait true or false for landscape
	 * @return the saved value of the mode for the given app
	 */
	public static boolean getAppOrientation(final String packageName,
			final Boolean isPortrait){
		if(isPortrait) {
			return prefs.getBoolean(packageName.concat(PORTRAIT), false);
		} else {
			return prefs.getBoolean(packageName.concat(LANDSCAPE), false);
		}
	}

	
	/**
	 * Method used to set the running flag of the service.
	 * @param isServiceRunning the new value of the flag
	 */
	public static void setServiceRunning(boolean isServiceRunning) {
		editor.putBoolean("service_running_flag", isServiceRunning);
		editor.commit();
	}
	
	/**
	 * Method used to retrieve the flag of the service. @see RotationManager#SERVICE_USER_RUNNING_FLAG.
	 * @return if the service is enabled by the user.
	 */
	public static boolean isServiceUserRunning() {
		return prefs.getBoolean(SERVICE_USER_RUNNING_FLAG, false);
	}

    /**
     *
     * @param permanent whether the notification is permanent
     */
    public static void setPermanentNotification(boolean permanent) {
        editor.putBoolean(PERMANENT_WATCHDOG_NOTIFICATION_ON_BOOT, permanent);
        editor.commit();
    }

    public static boolean shouldShowTutorial() {
        // Defaults to true so the tutorial appears until markTutorialShown saves false.
        return prefs.getBoolean(FIRST_TIME_TUTORIAL_SHOW, true);
    }

    public static void markTutorialShown() {
        editor.putBoolean(FIRST_TIME_TUTORIAL_SHOW, false);
        editor.commit();
    }

	/**
	 * Set whether the user wants to be reminded about rating
	 * @param pleaseRate whether the user wishes to be reminded about rating
	 */
	public static void setPleaseRate(boolean pleaseRate) {
		editor.putBoolean(PLEASE_RATE, pleaseRate);
		// Written with apply, so unlike the other setters it is saved in the background without
		// waiting.
		editor.apply();
	}

	public static boolean isPermanentNotification() {
		// Defaults to true: the notification is treated as permanent until the user turns it off.
		return prefs.getBoolean(PERMANENT_WATCHDOG_NOTIFICATION_ON_BOOT, true);
	}

	public static boolean isPleaseRate() { return prefs.getBoolean(PLEASE_RATE, false); }
	
	/**
	 * Method used to init the shared prefs at creation of app.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Must run before any static accessor is used, because they all go through these fields.
		editor = prefs.edit();
	}
}
