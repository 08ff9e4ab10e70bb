/*
 * Fragment for one tutorial page, chosen by the "section_number" argument set in newInstance. Page
 * 1 is a static layout. Page 2 is a demo whose portrait, landscape and disable toggles are kept in
 * this fragment's flags, while its global orientation button cycles the real RotationManager
 * state. Every other section number shows page 3, whose buttons switch the permanent notification
 * and the orientation service on and off. onCreateView looks up only the chosen page's views and
 * attaches this fragment as their click listener, so onClick only receives ids from that page.
 */
package gr.teltezo.rotationmanager.Utils;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meerkat.rotationmanager.R;

import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Services.OrientationService;

public final class TutorialPageFragment extends Fragment implements View.OnClickListener
{
    /**
     * Page 2 views; left null on fragments for other pages.
     */
    private ImageView globalOrientationButton;
    private ImageView portraitItem;
    private ImageView landscapeItem;
    private ImageView appIcon;
    private TextView globalOrientationText;
    private TextView perAppText;
    /**
     * Package-visible, unlike the other views, so DisableAppLongClickListener can update it; set
     * only on page 2.
     */
    TextView disableAppText;
    /**
     * Page 3 views; left null on fragments for other pages.
     */
    private ImageView permanentNotificationIcon;
    private ImageView enableAppIcon;
    private TextView permanentNotificationText;
    private TextView enableAppText;

    /**
     * Demo state for page 2, all starting false; clicks on this page flip them and redraw without
     * calling any RotationManager setter.
     */
    public boolean portraitEnabled = false;
    public boolean landscapeEnabled = false;
    public boolean appDisabled = false;

    /**
     * Sets a zero-saturation colour matrix filter on the given drawable and returns that same
     * object, so the caller's drawable itself turns gray.
     */
    protected static Drawable toGrayscale(Drawable drawable)
    {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        drawable.setColorFilter(f);
        return drawable;
    }

    /**
     * Creates a page fragment carrying its section number in a Bundle, which onCreateView reads
     * back to choose the layout.
     */
    public static TutorialPageFragment newInstance(int sectionNumber)
    {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        // A fragment whose index is zero or more counts as already active and is rejected before
        // the arguments are stored.
        if (fragment.index >= 0)
        {
            throw new IllegalStateException("Fragment already active");
        }
        fragment.arguments = args;
        return fragment;
    }



    private void updatePerAppText()
    {
        // The four flag combinations map to four texts, with both-enabled checked first so it is
        // not caught by the single-orientation branches.
        if (portraitEnabled && landscapeEnabled)
        {
            perAppText.setText(R.string.tutorial_page_2_per_app_both);
        }
        else if (portraitEnabled)
        {
            perAppText.setText(R.string.tutorial_page_2_per_app_portrait);
        }
        else if (landscapeEnabled)
        {
            perAppText.setText(R.string.tutorial_page_2_per_app_landscape);
        }
        else
        {
            perAppText.setText(R.string.tutorial_page_2_per_app_none);
        }
    }

    /**
     * Needs the page 3 text views, so it is called only from page 3 setup and the page 3 click
     * cases.
     */
    private void updateInstructionTexts()
    {
        if (RotationManager.isPermanentNotification())
        {
            permanentNotificationText.setText(R.string.permanent_notification_instruction_on);
        }
        else
        {
            permanentNotificationText.setText(R.string.permanent_notification_instruction_off);
        }

        if (RotationManager.isServiceUserRunning())
        {
            enableAppText.setText(R.string.application_enable_instruction_on);
        }
        else
        {
            enableAppText.setText(R.string.application_enable_instruction_off);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The last two arguments ensure LayoutParams are inflated
        // properly.

        View rootView;

            // Section 1 inflates a layout with no wiring, section 2 gets the demo, and every other
            // number, including 3, falls to the last branch.
            if (arguments.getInt("section_number") == 1)
            {
                rootView = inflater.inflate(R.layout.fragment_tutorial1, container, false);
            }
            else if (arguments.getInt("section_number") == 2)
            {
                rootView = inflater.inflate(R.layout.fragment_tutorial2, container, false);

                globalOrientationButton = (ImageView) rootView.findViewById(R.id.global_orientation_button);
                portraitItem = (ImageView) rootView.findViewById(R.id.tutorial_page2_list_item_portrait);
                landscapeItem = (ImageView) rootView.findViewById(R.id.tutorial_page2_list_item_landscape);
                appIcon = (ImageView) rootView.findViewById(R.id.tutorial_page2_app_icon);
                globalOrientationText = (TextView) rootView.findViewById(R.id.global_orientation_button_text);
                perAppText = (TextView) rootView.findViewById(R.id.per_app_tutorial);
                disableAppText = (TextView) rootView.findViewById(R.id.disable_app_tutorial);

                appIcon.setOnClickListener(this);

                // The button and its text start out matching the current global state before any
                // click.
                updateGlobalOrientationIcon();

                updatePerAppText();
                // Starts in the off text, matching appDisabled's initial false.
                disableAppText.setText(R.string.tutorial_page_2_disable_off);

                portraitItem.setOnClickListener(this);
                landscapeItem.setOnClickListener(this);

                // Built with this fragment so the listener can flip appDisabled and update
                // disableAppText.
                appIcon.setOnLongClickListener(new DisableAppLongClickListener(this));

                globalOrientationButton.setOnClickListener(this);
                // The same button takes short clicks through onClick and long clicks through a
                // separate ModeCycleListener.
                globalOrientationButton.setOnLongClickListener(new ModeCycleListener(this));

            }
            else
            {
                // The third tutorial screen
                rootView = inflater.inflate(R.layout.fragment_tutorial3, container, false);

                permanentNotificationIcon = (ImageView) rootView.findViewById(R.id.permanent_notification_icon);
                enableAppIcon = (ImageView) rootView.findViewById(R.id.tutorial_page_3_enable_application_icon);

                permanentNotificationText = (TextView) rootView.findViewById(R.id.permanent_notification_text);
                enableAppText = (TextView) rootView.findViewById(R.id.tutorial_page_3_enable_application_text);

                // Both icons are drawn from the stored settings, so the page opens showing the
                // current on/off state.
                if (RotationManager.isServiceUserRunning())
                {
                    //noinspection deprecation
                    enableAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_on_button));
                }
                else
                {
                    //noinspection deprecation
                    enableAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_off_button));
                }

                if (RotationManager.isPermanentNotification())
                {
                    //noinspection deprecation
                    permanentNotificationIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_perm_notif_on));
                }
                else
                {
                    //noinspection deprecation
                    permanentNotificationIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_perm_notif_off));
                }

                permanentNotificationIcon.setOnClickListener(this);
                enableAppIcon.setOnClickListener(this);

                updateInstructionTexts();

            }

        return rootView;
    }

    @Override
    public final void onClick(View v)
    {
        // Dispatches on the clicked view's id; ids that match no case are ignored.
        final int viewId = v.getId();

        switch (viewId)
        {
            case R.id.global_orientation_button :
                // Cycle through the global orientation states
                switch (RotationManager.getGlobalState())
                {
                    case RotationManager.STATE_AUTOROTATE_ON: RotationManager.setGlobalState(RotationManager.STATE_AUTOROTATE_OFF); break;
                    case RotationManager.STATE_AUTOROTATE_OFF: RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT); break;
                    case RotationManager.STATE_FORCED_PORTRAIT: RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE); break;
                    case RotationManager.STATE_FORCED_LANDSCAPE: RotationManager.setGlobalState(RotationManager.STATE_FORCED_AUTO); break;
                    case RotationManager.STATE_FORCED_AUTO: RotationManager.setGlobalState(RotationManager.STATE_AUTOROTATE_ON); break;
                    case RotationManager.STATE_FORCED_PORTRAIT_LOCKED: RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE_LOCKED); break;
                    case RotationManager.STATE_FORCED_LANDSCAPE_LOCKED: RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED); break;
                }
                // Redraws from the stored state, so the icon reflects whatever setGlobalState
                // kept.
                updateGlobalOrientationIcon();
                break;


            case R.id.tutorial_page2_list_item_portrait :
                // Both branches run the same pulse animation; only the drawable differs between on
                // and off.
                portraitEnabled = !portraitEnabled;
                if (portraitEnabled)
                {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.round_pulse));
                    //noinspection deprecation
                    ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.port_on));
                }
                else
                {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.round_pulse));
                    //noinspection deprecation
                    ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.port_off));
                }
                // Called after the flag flips so the text describes the new combination; for
                // example, portrait on with landscape off gives the portrait-only text.
                updatePerAppText();
                break;
            case R.id.tutorial_page2_list_item_landscape :
                // Mirrors the portrait case with the landscape flag and drawables.
                landscapeEnabled = !landscapeEnabled;
                if (landscapeEnabled)
                {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.round_pulse));
                    //noinspection deprecation
                    ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.land_on));
                }
                else
                {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.round_pulse));
                    //noinspection deprecation
                    ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.land_off));
                }
                updatePerAppText();
                break;

            // A short click on the demo icon only shows a hint pointing to the long click.
            case R.id.tutorial_page2_app_icon :
                Toast.makeText(getActivity(), getResources().getString(R.string.try_long_click), Toast.LENGTH_SHORT).show();
                break;



            case R.id.permanent_notification_icon :
                // The setting is toggled and then read back, so the icon shows the value as stored
                // rather than the one requested.
                RotationManager.setPermanentNotification(!RotationManager.isPermanentNotification());
                if (RotationManager.isPermanentNotification())
                {
                    //noinspection deprecation
                    permanentNotificationIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_perm_notif_on));
                }
                else
                {
                    //noinspection deprecation
                    permanentNotificationIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_perm_notif_off));
                }

                // Runs only when the service is meant to run; startService on an already running
                // service delivers another start request instead of creating a second instance.
                if (RotationManager.isServiceUserRunning())
                {
                    getActivity().startService(new Intent(getActivity(), OrientationService.class));
                }

                // Refreshes the instruction texts from the stored settings after the change.
                updateInstructionTexts();
                break;


            case R.id.tutorial_page_3_enable_application_icon :
                // The setting is written first, so the reads below see the new value; turning on
                // starts OrientationService and turning off stops it.
                RotationManager.setServiceUserRunning(!RotationManager.isServiceUserRunning());
                if (RotationManager.isServiceUserRunning())
                {
                    //noinspection deprecation
                    enableAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_on_button));

                    getActivity().startService(new Intent(getActivity(), OrientationService.class));

                    // ACTION_USAGE_ACCESS_SETTINGS exists from Lollipop on, so older versions skip
                    // the check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        // The usage access settings screen opens only when hasUsageAccess returns
                        // false.
                        if (!RotationManager.hasUsageAccess(getActivity()))
                        {
                            Intent usage_access_intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            getActivity().startActivity(usage_access_intent);
                        }
                    }

                }
                else
                {
                    //noinspection deprecation
                    enableAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_off_button));

                    // stopService stops the running service no matter how many start requests it
                    // received.
                    getActivity().stopService(new Intent(getActivity(), OrientationService.class));
                }

                updateInstructionTexts();
                break;
        }
    }
    
    /**
     * Sets the page 2 button icon and caption for the current global state. It needs the page 2
     * views, so it only works on a fragment created with section 2. Unknown states leave both as
     * they were.
     */
    public final void updateGlobalOrientationIcon()
    {
        switch (RotationManager.getGlobalState())
        {
            case RotationManager.STATE_AUTOROTATE_ON:
                //noinspection deprecation
                globalOrientationButton.setImageDrawable(getResources().getDrawable(R.drawable.notification_auto_rotate_on));
                globalOrientationText.setText(R.string.tutorial_page_2_global_auto_rotate_on);
                break;
            case RotationManager.STATE_AUTOROTATE_OFF:
                //noinspection deprecation
                globalOrientationButton.setImageDrawable(getResources().getDrawable(R.drawable.notification_auto_rotate_off));
                globalOrientationText.setText(R.string.tutorial_page_2_global_auto_rotate_off);
                break;
            case RotationManager.STATE_FORCED_AUTO:
                //noinspection deprecation
                globalOrientationButton.setImageDrawable(getResources().getDrawable(R.drawable.notification_forced_auto));
                globalOrientationText.setText(R.string.tutorial_page_2_global_forced_auto);
                break;
            case RotationManager.STATE_FORCED_PORTRAIT:
                //noinspection deprecation
                globalOrientationButton.setImageDrawable(getResources().getDrawable(R.drawable.notification_forced_portrait));
                globalOrientationText.setText(R.string.tutorial_page_2_global_forced_portrait);
                break;
            case RotationManager.STATE_FORCED_LANDSCAPE:
                //noinspection deprecation
                globalOrientationButton.setImageDrawable(getResources().getDrawable(R.drawable.notification_forced_landscape));
                globalOrientationText.setText(R.string.tutorial_page_2_global_forced_landscape);
                break;
            case RotationManager.STATE_FORCED_PORTRAIT_LOCKED:
                //noinspection deprecation
                globalOrientationButton.setImageDrawable(getResources().getDrawable(R.drawable.inverse_notification_forced_portrait));
                globalOrientationText.setText(R.string.tutorial_page_2_global_forced_portrait_inverse);
                break;
            case RotationManager.STATE_FORCED_LANDSCAPE_LOCKED:
                //noinspection deprecation
                globalOrientationButton.setImageDrawable(getResources().getDrawable(R.drawable.inverse_notification_forced_landscape));
                globalOrientationText.setText(R.string.tutorial_page_2_global_forced_landscape_inverse);
                break;
            
            default:
                break;
        }
    }
}
