/*
 * Runs the main screen: a toolbar with a navigation drawer, a swipe-to-refresh list of installed
 * apps, a floating button that steps through the global rotation states kept by RotationManager,
 * and a warning that slides in when the user has turned the service off. onCreate builds
 * everything once, and onResume refreshes the button, drawer menu and warning so that changes made
 * elsewhere show on return. Taps and long presses on the button write a new state and then redraw
 * the button from whatever state is stored. The static drawerOpen flag is written by DrawerToggle
 * and shared by all instances.
 */
package gr.teltezo.rotationmanager;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.meerkat.rotationmanager.R;
import com.melnykov.fab.FloatingActionButton;

import gr.teltezo.rotationmanager.Utils.DialogHelper;
import gr.teltezo.rotationmanager.Utils.RemoteDialogLoader;
import gr.teltezo.rotationmanager.Utils.Tutorial;
import gr.teltezo.rotationmanager.adapters.AppListController;
import gr.teltezo.rotationmanager.adapters.NavDrawerController;

public class MainActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private ListView appList;
    private AppListController appAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private ListView drawerList;
    private NavDrawerController drawerAdapter;
    private FloatingActionButton fab;
    private TextView disabledWarning;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Because this is static, the value is shared by every instance and outlives recreation of the
     * activity; DrawerToggle sets it when the drawer finishes opening or closing.
     */
    public static boolean drawerOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tutorial is started on top while this activity goes on building its own screen
        // underneath.
        if(RotationManager.shouldShowTutorial())
            startActivity(new Intent(MainActivity.this, Tutorial.class));
        RemoteDialogLoader.showRemoteDialog(this);

            //Use Materials beta on lollipop
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The status bar colour set on the next line only takes effect when the window draws
            // the system bar backgrounds.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_blue));
        }

        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only a toolbar found in the layout becomes the action bar and gets the white logo.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().show();
            toolbar.setLogo(R.mipmap.ic_launcher_white);
        }


        drawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        // This activity is passed twice: once as MainActivity so the toggle can invalidate its
        // menu, and once as the host Activity the base toggle needs.
        drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar);
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The indicator is synced now, and onPostCreate syncs it again after any saved drawer
        // state has been restored.
        drawerToggle.syncState();

        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);

        appList = (ListView) findViewById(R.id.app_list);
        appAdapter = new AppListController(this, appList, R.id.app_icon,
                R.id.app_name);
        // The list is filled once here and again on each swipe refresh.
        appAdapter.setApps(appAdapter.loadInstalledApps());

        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerAdapter = new NavDrawerController(this, drawerList);
        // The menu is built here and rebuilt in onResume.
        drawerAdapter.buildMenu();

        FloatingActionButton fabButton = (FloatingActionButton) findViewById(R.id.fab);
        //Attach the fab's scroll listener to the app list
        // The button library sets its own scroll listener on the list so the button can react to
        // list scrolling; it replaces any scroll listener already set on the list.
        fabButton.attachToListView(appList);

        // The same button is looked up again, and this field is what updateFabIcon and
        // setFabColors change later.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        fab.setOnLongClickListener(this);

        disabledWarning = (TextView) findViewById(R.id.is_disabled_warning);
        // The rate prompt is requested last, once the screen is fully set up.
        DialogHelper.showRateDialog(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //ActionBarDrawerToggle sync icon
        drawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu is shown but empty; the
        // invalidateOptionsMenu calls from DrawerToggle bring control back here.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global state, drawer entries and service flag may have changed while another screen
        // was shown, so all three are read again on every resume.
        updateFabIcon();
        drawerAdapter.buildMenu();
        updateDisabledWarning();

    }

    /**
     * Each of the ten stored states maps to an icon, and a locked state shares the icon of its
     * unlocked counterpart, differing only in the red colours. A value that matches no case leaves
     * the button as it was.
     */
    private void updateFabIcon() {
        switch (RotationManager.getGlobalState()) {
            case RotationManager.STATE_AUTOROTATE_ON:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_auto_rotate_on));
                setFabColors(false);
                break;
            case RotationManager.STATE_AUTOROTATE_OFF:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_auto_rotate_off));
                setFabColors(false);
                break;
            case RotationManager.STATE_FORCED_PORTRAIT:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_forced_portrait));
                setFabColors(false);
                break;
            case RotationManager.STATE_FORCED_LANDSCAPE:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_forced_landscape));
                setFabColors(false);
                break;
            case RotationManager.STATE_FORCED_AUTO:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_forced_auto));
                setFabColors(false);
                break;
            case RotationManager.STATE_AUTOROTATE_ON_LOCKED:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_auto_rotate_on));
                setFabColors(true);
                break;
            case RotationManager.STATE_AUTOROTATE_OFF_LOCKED:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_auto_rotate_off));
                setFabColors(true);
                break;
            case RotationManager.STATE_FORCED_PORTRAIT_LOCKED:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_forced_portrait));
                setFabColors(true);
                break;
            case RotationManager.STATE_FORCED_LANDSCAPE_LOCKED:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_forced_landscape));
                setFabColors(true);
                break;
            case RotationManager.STATE_FORCED_AUTO_LOCKED:
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_forced_auto));
                setFabColors(true);
                break;
        }
    }

    /**
     * Locked states use light red for normal and pressed with a red ripple, while unlocked states
     * use dark blue with a pressed-blue ripple.
     */
    private void setFabColors(boolean locked) {
        if (locked) {
            fab.setColorNormalResId(R.color.light_red);
            fab.setColorPressedResId(R.color.light_red);
            fab.setColorRippleResId(R.color.red);
        } else {
            fab.setColorNormalResId(R.color.dark_blue);
            fab.setColorPressedResId(R.color.dark_blue);
            fab.setColorRippleResId(R.color.pressed_dark_blue);
        }
    }

    /**
     * Method which is called when the user has swiped down to reload app list
     */

    @Override
    public final void onRefresh() {
        // The apps are reloaded, and the spinner is cleared as soon as setApps returns.
        appAdapter.setApps(appAdapter.loadInstalledApps());
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Method used to update the warning that animate in or out if the app is disabled by the user
     */

    public final void updateDisabledWarning() {
        // Each branch checks the current visibility first, so the animation runs only on a change;
        // resuming with the service still off and the warning already shown does nothing.
        if (!RotationManager.isServiceUserRunning()) {

            if (disabledWarning.getVisibility() != View.VISIBLE) {
                disabledWarning.setVisibility(View.VISIBLE);
                disabledWarning.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in));
            }
        } else {
            if (disabledWarning.getVisibility() != View.GONE) {
                disabledWarning.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                disabledWarning.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                // A short press cycles the unlocked states ON, OFF, forced portrait, forced
                // landscape, forced auto and back to ON. Among locked states only forced portrait
                // and forced landscape swap with each other, and any other locked state stays as
                // it is.
                switch (RotationManager.getGlobalState()) {
                    //When not locked
                    case RotationManager.STATE_AUTOROTATE_ON:
                        RotationManager.setGlobalState(RotationManager.STATE_AUTOROTATE_OFF);
                        break;
                    case RotationManager.STATE_AUTOROTATE_OFF:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT);
                        break;
                    case RotationManager.STATE_FORCED_PORTRAIT:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE);
                        break;
                    case RotationManager.STATE_FORCED_LANDSCAPE:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_AUTO);
                        break;
                    case RotationManager.STATE_FORCED_AUTO:
                        RotationManager.setGlobalState(RotationManager.STATE_AUTOROTATE_ON);
                        break;
                    //When a forced orientation is locked
                    case RotationManager.STATE_FORCED_PORTRAIT_LOCKED:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE_LOCKED);
                        break;
                    case RotationManager.STATE_FORCED_LANDSCAPE_LOCKED:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                        break;
                }
                // The icon is redrawn from the stored state, so it is refreshed even when no case
                // matched.
                updateFabIcon();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // This starts as true, so a long press on the fab counts as handled and no click follows
        // it; any other view returns false.
        boolean ret = true;
        switch (view.getId()) {
            case R.id.fab:
                // A long press toggles the lock. Unlocked ON, OFF, forced auto and forced portrait
                // all become locked portrait, forced landscape becomes locked landscape, and
                // locked portrait or landscape unlock to their plain forced state. Locked ON, OFF
                // and auto are left unchanged.
                switch (RotationManager.getGlobalState()) {
                    case RotationManager.STATE_AUTOROTATE_ON:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                        break;
                    case RotationManager.STATE_AUTOROTATE_OFF:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                        break;
                    case RotationManager.STATE_FORCED_PORTRAIT:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                        break;
                    case RotationManager.STATE_FORCED_LANDSCAPE:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE_LOCKED);
                        break;
                    case RotationManager.STATE_FORCED_AUTO:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT_LOCKED);
                        break;
                    case RotationManager.STATE_FORCED_PORTRAIT_LOCKED:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_PORTRAIT);
                        break;
                    case RotationManager.STATE_FORCED_LANDSCAPE_LOCKED:
                        RotationManager.setGlobalState(RotationManager.STATE_FORCED_LANDSCAPE);
                        break;
                }
                updateFabIcon();
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Method which opens the url given in the intent in Browser or other app if declared.
     *
     * @param url or other uri to open
     */
    private void openUrl(String url) {
        // The system picks which app handles the view intent for the parsed URI.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }

    /**
     *
     * @param view the view which passed this as a onclick callback
     */
    public void onOpenFacebookClick(View view) {
        // The package lookup throws when that app is not installed, and the catch then opens the
        // web page instead; a failure to start the app-specific URI lands in the same catch.
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000")));
        } catch (Exception e) {
            openUrl("https://www.facebook.com/examplesoft");
        }
    }

    /**
     * The method is public with a single View parameter, the signature a layout's android:onClick
     * attribute needs, and the link handlers below share it.
     */
    public void openMeerkatWebsite(View view) {
        openUrl("http://www.examplesoft.example");
    }

    public void onOpenGoogleplusClick(View view) {
        openUrl("https://plus.google.com/100000000000000000000");
    }

    public void onOpenLinkedInClick(View view) {
        openUrl("https://linkedin.com/company/examplesoft");
    }

    public void onOpenTwitterClick(View view) {
        openUrl("https://twitter.com/intent/follow?user_id=1000000000");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unless a custom up indicator is set, the theme's indicator is read again before the
        // toggle is resynced.
        if (!drawerToggle.hasCustomUpIndicator) {
            drawerToggle.homeAsUpIndicator = drawerToggle.getThemeUpIndicator();
        }
        drawerToggle.syncState();
    }


}
