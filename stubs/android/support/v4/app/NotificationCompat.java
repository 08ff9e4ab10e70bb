// Stand-in for the Android support library's NotificationCompat.Builder, which no registry here
// serves: notification holds icon, ticker and time, contentTitle the title, contentText the text,
// contentIntent the content intent and priority the priority; build() builds the Notification
// through the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    public static class Builder {
        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;
        private final Context context;
        public Notification notification = new Notification();
        public CharSequence contentTitle;
        public CharSequence contentText;
        public PendingIntent contentIntent;
        public int priority;

        public Builder(Context context) {
            this.context = context;
            notification.when = System.currentTimeMillis();
        }

        /** Cuts a text to the length a notification takes. */
        public static CharSequence limitCharSequenceLength(CharSequence text) {
            if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
                return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            }
            return text;
        }

        public Notification build() {
            return new Notification.Builder(context)
                    .setSmallIcon(notification.icon)
                    .setTicker(notification.tickerText)
                    .setWhen(notification.when)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setPriority(priority)
                    .build();
        }
    }
}
