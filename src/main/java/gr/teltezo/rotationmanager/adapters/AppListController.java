/*
 * Builds and drives the per-app rotation list. loadInstalledApps gathers launcher and home apps
 * plus two fixed entries into maps and caches each icon, and setApps copies that result into apps,
 * the list AppRowAdapter draws from. Row views carry their package name as a tag, and the handlers
 * here flip the per-app portrait, landscape and disabled flags in RotationManager. Each change
 * then makes the adapter redraw from that state.
 */
package gr.teltezo.rotationmanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.meerkat.rotationmanager.R;

import gr.teltezo.rotationmanager.RotationManager;
import gr.teltezo.rotationmanager.Utils.AppNameComparator;
import gr.teltezo.rotationmanager.Utils.RotationKeyComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppListController implements View.OnClickListener, View.OnLongClickListener {

    private static final String tag = AppListController.class.getSimpleName();
    /**
     * Map keys shared with AppRowAdapter, which looks up each row's package name and label under
     * these same strings.
     */
    static String packageKey = "key";
    private static String imageKey = "image";
    static String labelKey = "appname";
    Context context;
    AppListController clickListener = this;
    /**
     * Created once and then only cleared and refilled, because both the SimpleAdapter base and
     * AppRowAdapter.getView read this very instance.
     */
    ArrayList apps = new ArrayList();
    /**
     * Maps a package name to its icon; the same Drawable is reused each time a row is drawn, so a
     * color filter set on it persists until cleared.
     */
    HashMap icons = new HashMap();
    private ListView listView;
    private SimpleAdapter adapter;
    private Vibrator vibrator;

    public AppListController(Context context, ListView listView, int... viewIds) {
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.listView = listView;
        // Only the first two ids in viewIds are used, and fewer than two throws
        // ArrayIndexOutOfBoundsException.
        this.adapter = new AppRowAdapter(this, this.context, this.apps, new String[]{packageKey, labelKey}, new int[]{viewIds[0], viewIds[1]});
    }

    /**
     * Saturation 0 removes all color, and the filter is set on the given drawable itself, so a
     * cached icon stays gray until its filter is cleared.
     */
    protected static Drawable toGrayscale(Drawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0F);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        drawable.setColorFilter(filter);
        return drawable;
    }

    public final ArrayList loadInstalledApps() {
        ArrayList result = new ArrayList();
        // Both queries feed one list, so an app with several launcher activities, or with both
        // launcher and home activities, yields several entries for one package.
        Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
        launcherIntent.addCategory("android.intent.category.LAUNCHER");
        PackageManager packageManager = this.context.getPackageManager();
        List activities = packageManager.queryIntentActivities(launcherIntent, PackageManager.GET_ACTIVITIES);
        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        List homeActivities = packageManager.queryIntentActivities(homeIntent, PackageManager.GET_ACTIVITIES);
        activities.addAll(homeActivities);
        ArrayList appInfos = new ArrayList();
        ArrayList seenPackages = new ArrayList();
        Iterator activityIterator = activities.iterator();

        ApplicationInfo appInfo;
        while (activityIterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) activityIterator.next();
            appInfo = resolveInfo.activityInfo.applicationInfo;
            appInfos.add(appInfo);
        }

        Iterator appIterator = appInfos.iterator();

        while (appIterator.hasNext()) {
            appInfo = (ApplicationInfo) appIterator.next();
            // Keeps only the first entry per package, so a package with two matching activities
            // still adds one row and one cached icon.
            if (!seenPackages.contains(appInfo.packageName)) {
                HashMap entry = new HashMap();
                entry.put(packageKey, appInfo.packageName);
                entry.put(labelKey, packageManager.getApplicationLabel(appInfo).toString());
                Drawable icon = appInfo.loadIcon(packageManager);
                this.icons.put(appInfo.packageName, icon);
                result.add(entry);
                seenPackages.add(appInfo.packageName);
            }
        }

        HashMap extraEntry;
        // Adds a row for the phone package only when neither query returned it, using a bundled
        // icon and a string resource label.
        if (!seenPackages.contains("com.android.phone")) {
            extraEntry = new HashMap();
            extraEntry.put(packageKey, "com.android.phone");
            extraEntry.put(labelKey, this.context.getResources().getString(R.string.phoneAppLabel));
            Drawable phoneIcon = this.context.getResources().getDrawable(R.drawable.ic_phone);
            this.icons.put("com.android.phone", phoneIcon);
            result.add(extraEntry);
            seenPackages.add("com.android.phone");
        }

        // Lockscreen pseudo-entry whose flags are keyed by this string like a package name; its
        // label is fixed text rather than a resource.
        if (!seenPackages.contains("**LOCKED**")) {
            extraEntry = new HashMap();
            extraEntry.put(packageKey, "**LOCKED**");
            extraEntry.put(labelKey, "Lockscreen");
            Drawable lockIcon = this.context.getResources().getDrawable(R.drawable.ic_lock);
            this.icons.put("**LOCKED**", lockIcon);
            result.add(extraEntry);
            seenPackages.add("**LOCKED**");
        }

        // Collections.sort is stable, so after the second sort the rows RotationKeyComparator
        // ranks equal keep the name order from the first sort.
        Collections.sort(result, new AppNameComparator());
        Collections.sort(result, new RotationKeyComparator());
        return result;
    }

    public final void setApps(ArrayList newApps) {
        this.apps.clear();
        this.apps.addAll(newApps);
        this.listView.setAdapter(this.adapter);
        this.listView.setVisibility(View.VISIBLE);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        String packageName = view.getTag().toString();
        switch (view.getId()) {
            case R.id.list_item_landscape:
                // The boolean argument selects the orientation, with false for the landscape flag
                // and true for portrait, and each tap inverts the stored value.
                Boolean landscapeOn = !RotationManager.getAppOrientation(packageName, false);
                RotationManager.setAppOrientation(packageName, landscapeOn, false);
                Animation landscapeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.round_pulse);
                view.startAnimation(landscapeAnimation);
                break;

            case R.id.list_item_portrait:
                Boolean portraitOn = !RotationManager.getAppOrientation(packageName, true);
                RotationManager.setAppOrientation(packageName, portraitOn, true);
                Animation portraitAnimation = AnimationUtils.loadAnimation(this.context, R.anim.round_pulse);
                view.startAnimation(portraitAnimation);
        }

        // Redraws the rows so the toggle images match the new flags; a click on a view with any
        // other id changes nothing but still redraws.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View view) {
        String packageName = view.getTag().toString();
        // Inverts the disabled flag for the package under the long-pressed icon, and AppRowAdapter
        // then draws that row gray.
        boolean disabled = !RotationManager.isAppDisabled(packageName);
        RotationManager.setAppDisabled(packageName, disabled);
        this.adapter.notifyDataSetChanged();
        return true;
    }
}
