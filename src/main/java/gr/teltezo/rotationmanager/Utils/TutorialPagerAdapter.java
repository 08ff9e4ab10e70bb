/*
 * Supplies the tutorial pager with exactly three pages, each a TutorialPageFragment that the
 * fragment manager builds on demand.
 */
package gr.teltezo.rotationmanager.Utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class TutorialPagerAdapter extends FragmentPagerAdapter {
    final Tutorial tutorial;
    public TutorialPagerAdapter(Tutorial tutorial, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.tutorial = tutorial;
    }

    @Override
    public final Fragment getItem(int position) {
        // Pager positions start at 0 and page numbers at 1, so position 2 builds page 3.
        return TutorialPageFragment.newInstance(position + 1);
    }

    @Override
    public final int getCount() {
        return 3;
    }
}
