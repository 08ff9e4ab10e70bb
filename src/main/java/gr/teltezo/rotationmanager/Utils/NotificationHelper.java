/*
 * Builds the app's ongoing notification, whose custom layout mirrors the rotation state of the
 * foreground app. buildNotification first builds a minimal-priority notification that opens
 * MainActivity. It then replaces the content view with a RemoteViews showing the foreground app's
 * icon, portrait and landscape toggles read from RotationManager, and an icon for the global
 * rotation state. Each of the three images fires its own broadcast when tapped. getAppIcon and the
 * toggle lookups both read OrientationService's foreground package at call time.
 */
package gr.teltezo.rotationmanager.Utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.meerkat.rotationmanager.R;

import gr.teltezo.rotationmanager.MainActivity;
import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Services.OrientationService;

public final class NotificationHelper {
	
	/**
	 * Holds the last built notification; each buildNotification call replaces it and returns the
	 * new instance.
	 */
	private static Notification notification;

	public static Notification buildNotification(Context context)
	{	
		final Bitmap icon = getAppIcon(context).getBitmap();
		
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Fields are assigned straight on the builder, and limitCharSequenceLength caps each text
        // before it is stored.
        builder.notification.icon = R.drawable.nothing;
        String tickerText = context.getResources().getString(R.string.notification_text);
        builder.notification.tickerText = NotificationCompat.Builder.limitCharSequenceLength(tickerText);
        builder.contentTitle = NotificationCompat.Builder.limitCharSequenceLength(context.getResources().getString(R.string.notification_title));
        builder.contentText = NotificationCompat.Builder.limitCharSequenceLength(context.getResources().getString(R.string.notification_context_text));
        builder.notification.when = 0L;
        builder.priority = Notification.PRIORITY_MIN;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent for
        // MainActivity and updates its extras instead of creating another.
        builder.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        notification = builder.build();

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
		contentView.setImageViewBitmap(R.id.image, icon);
		
		// The boolean argument picks the orientation being queried: true for forced portrait and
		// false for forced landscape, as the icons chosen for each show.
		final boolean force_port = RotationManager.getAppOrientation(OrientationService.getForegroundPackage(), true);

		if (force_port)
		{
			// Force Portrait ON
			contentView.setImageViewResource(R.id.forced_port, R.drawable.port_on);
		}
		else
		{
			// Force Portrait OFF
			contentView.setImageViewResource(R.id.forced_port, R.drawable.port_off);
		}

		final boolean force_land = RotationManager.getAppOrientation(OrientationService.getForegroundPackage(), false);

		if (force_land)
		{
			// Force Landscape ON
			contentView.setImageViewResource(R.id.forced_land, R.drawable.land_on);
		}
		else
		{
			// Force Landscape OFF
			contentView.setImageViewResource(R.id.forced_land, R.drawable.land_off);
		}
		
		// Each global state maps to one icon; any value outside the seven listed constants falls
		// back to the auto-rotate-on icon.
		switch (RotationManager.getGlobalState())
		{
			case RotationManager.STATE_AUTOROTATE_ON:
				contentView.setImageViewResource(R.id.global_notification, R.drawable.notification_auto_rotate_on);
				break;
			case RotationManager.STATE_AUTOROTATE_OFF:
				contentView.setImageViewResource(R.id.global_notification, R.drawable.notification_auto_rotate_off);
				break;
			case RotationManager.STATE_FORCED_AUTO:
				contentView.setImageViewResource(R.id.global_notification, R.drawable.notification_forced_auto);
				break;
			case RotationManager.STATE_FORCED_PORTRAIT:
				contentView.setImageViewResource(R.id.global_notification, R.drawable.notification_forced_portrait);
				break;
			case RotationManager.STATE_FORCED_LANDSCAPE:
				contentView.setImageViewResource(R.id.global_notification, R.drawable.notification_forced_landscape);
				break;
			case RotationManager.STATE_FORCED_PORTRAIT_LOCKED:
				contentView.setImageViewResource(R.id.global_notification, R.drawable.inverse_notification_forced_portrait);
				break;
			case RotationManager.STATE_FORCED_LANDSCAPE_LOCKED:
				contentView.setImageViewResource(R.id.global_notification, R.drawable.inverse_notification_forced_landscape);
				break;
			default:
				contentView.setImageViewResource(R.id.global_notification, R.drawable.notification_auto_rotate_on);
				break;
		}
		
		Intent forcePort = new Intent("gr.teltezo.PORTRAIT_BUTTON");
		Intent forceLand = new Intent("gr.teltezo.LANDSCAPE_BUTTON");
		Intent globalSwitch = new Intent("gr.teltezo.GLOBAL_BUTTON");
		// All three share request code 0 and flags 0, but their actions differ, so the system
		// keeps them as separate pending intents instead of merging them.
		PendingIntent pendingSwitchPort = PendingIntent.getBroadcast(context, 0, forcePort, 0);
		PendingIntent pendingSwitchLand = PendingIntent.getBroadcast(context, 0, forceLand, 0);
		PendingIntent pendingSwitchGlobal = PendingIntent.getBroadcast(context, 0, globalSwitch, 0);
		 
		contentView.setOnClickPendingIntent(R.id.forced_port, pendingSwitchPort);
		contentView.setOnClickPendingIntent(R.id.forced_land, pendingSwitchLand);
		contentView.setOnClickPendingIntent(R.id.global_notification, pendingSwitchGlobal);
	
		// The custom view is attached after build(), so it replaces the standard content layout of
		// the returned notification.
		notification.contentView = contentView;
		return notification;
	}

	@SuppressWarnings("deprecation")
	private static BitmapDrawable getAppIcon(Context context)
	{
		BitmapDrawable icon;
		final String currentAppPackage = OrientationService.getForegroundPackage();
        // A "**LOCKED**" package value selects the lock icon instead of looking up an installed
        // app.
        if (currentAppPackage.equals("**LOCKED**")) {
            icon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_lock);
        } else {
            // Any failure falls back to the launcher icon. An unknown package makes
            // getApplicationIcon throw, and an icon that is not a BitmapDrawable throws
            // ClassCastException inside the same try.
            try {
                icon = (BitmapDrawable) context.getPackageManager().getApplicationIcon(currentAppPackage);
            } catch (Exception e) {
                icon = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher);
                e.printStackTrace();
            }
        }
        return icon;
	}
}
