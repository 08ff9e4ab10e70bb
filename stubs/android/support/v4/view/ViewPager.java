// Stand-in for the Android support library's ViewPager, which no registry here serves: lays the
// adapter's pages side by side, one page wide each, follows a horizontal drag, settles on the
// nearest page when it ends and reports each scroll to the page change listener.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    private final int touchSlop;
    private OnPageChangeListener listener;
    private float lastX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            // All pages are made at once here, unlike the support library's ViewPager, which by
            // default keeps only the current page and one on each side.
            addView(adapter.instantiateItem(this, position));
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pageWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int pageHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(pageWidth, pageHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        int width = getWidth();
        if (listener != null && width > 0) {
            listener.onPageScrolled(x / width, (x % width) / (float) width, x % width);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int maxX = Math.max(0, (getChildCount() - 1) * width);
                scrollTo(Math.min(maxX, Math.max(0, getScrollX() + (int) (lastX - event.getX()))), 0);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (width > 0) {
                    // Jumps straight to the nearest page, unlike the library, which picks the page
                    // from fling velocity and distance and scrolls there smoothly.
                    scrollTo(Math.round(getScrollX() / (float) width) * width, 0);
                }
                break;
        }
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }
}
