/*
 * Long-click handler for the demo app icon on the second tutorial page. Each long click flips the
 * fragment's appDisabled flag, then shows either the launcher icon in grayscale with the
 * disable-on text, or the launcher icon in colour with the disable-off text.
 */
package gr.teltezo.rotationmanager.Utils;

import android.view.View;
import android.widget.ImageView;

import com.meerkat.rotationmanager.R;

final class DisableAppLongClickListener implements View.OnLongClickListener
{
    final TutorialPageFragment fragment;

    DisableAppLongClickListener(TutorialPageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        fragment.appDisabled = (!fragment.appDisabled);
        if (fragment.appDisabled)
        {
            // let's suppose that we disable this package
            ((ImageView)v).setImageDrawable(TutorialPageFragment.toGrayscale(fragment.getResources().getDrawable(R.mipmap.ic_launcher)));
            fragment.disableAppText.setText(R.string.tutorial_page_2_disable_on);
        }
        else
        {
            // enable app
            fragment.getResources().getDrawable(R.mipmap.ic_launcher).clearColorFilter();
            ((ImageView) v).setImageDrawable(fragment.getResources().getDrawable(R.mipmap.ic_launcher));
            fragment.disableAppText.setText(R.string.tutorial_page_2_disable_off);
        }
        // Returning true consumes the long click, so the view's ordinary click listener does not
        // also fire for the same press.
        return true;
    }
}
