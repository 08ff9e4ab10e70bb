// Stand-in for the Android support library's swipe-to-refresh listener, which no registry here
// serves: b_() is called when the user has pulled the list down to reload it.
package android.support.v4.widget;

public interface bx {
    void b_();
}
