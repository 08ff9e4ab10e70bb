// Stand-in for the Android support library's page change listener, which no registry here serves:
// a(position, positionOffset, positionOffsetPixels) is called while the pager scrolls.
package android.support.v4.view;

public interface cy {
    void a(int position, float positionOffset, int positionOffsetPixels);
}
