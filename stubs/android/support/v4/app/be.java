// Stand-in for the Android support library's notification builder, which no registry here serves:
// B holds icon, ticker and time, b the title, c the text, d the content intent and j the priority;
// a() builds the Notification through the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class be {
    private static final int MAX_TEXT_LENGTH = 5 * 1024;
    private final Context context;
    public Notification B = new Notification();
    public CharSequence b;
    public CharSequence c;
    public PendingIntent d;
    public int j;

    public be(Context context) {
        this.context = context;
        B.when = System.currentTimeMillis();
    }

    /** Cuts a text to the length a notification takes. */
    public static CharSequence a(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    public Notification a() {
        return new Notification.Builder(context)
                .setSmallIcon(B.icon)
                .setTicker(B.tickerText)
                .setWhen(B.when)
                .setContentTitle(b)
                .setContentText(c)
                .setContentIntent(d)
                .setPriority(j)
                .build();
    }
}
