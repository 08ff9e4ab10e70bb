// Stand-in for the Android support library's RecyclerView, which no registry here serves: only the
// members that the floating action button library's classes call, so that they load.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {
    private OnScrollListener scrollListener;

    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * Stored only; this stub never calls it.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
