/*
 * Hosts the three-page tutorial. onCreate records that the tutorial was shown, sets up a ViewPager
 * fed by TutorialPagerAdapter, and registers itself as the pager's page-change listener. As the
 * user swipes, onPageScrolled slides a shared active-page indicator between the three page dots.
 * The other public methods take a View, the signature used for click handlers declared in layouts.
 * They open external pages or a store listing, or finish the activity.
 */
package gr.teltezo.rotationmanager.Utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meerkat.rotationmanager.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

import gr.teltezo.rotationmanager.RotationManager;

public class Tutorial extends AppCompatActivity implements ViewPager.OnPageChangeListener
{
    private static final String logTag = Tutorial.class.getSimpleName();

    ViewPager viewPager;
    TutorialPagerAdapter pagerAdapter;

    ImageView activePageIndicator;
    ImageView page1Indicator, page2Indicator, page3Indicator;

    private void openUrl(String url)
    {
        // Opens the URI with ACTION_VIEW, leaving the choice of handling app to the system.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }

    public void onOpenFacebookClick(View view)
    {
        // getPackageInfo throws when the package is not installed, and startActivity throws when
        // nothing handles the app-specific URI. Either failure lands in the catch, which opens the
        // web page instead.
        try
        {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);//Checks if FB is even installed.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("fb://page/100000000000000"))); //Trys to make intent with FB's URI
        }catch (Exception e)
        {
            openUrl("https://www.facebook.com/examplepage");
        }
    }


    public void onOpenGoogleplusClick(View view)
    {
        openUrl("https://plus.google.com/100000000000000000000");
    }

    public void onOpenLinkedInClick(View view)
    {
        openUrl("https://linkedin.com/company/example-company");
    }

    public void onOpenTwitterClick(View view)
    {
        openUrl("https://twitter.com/intent/follow?user_id=1000000000");
    }


    // Moves the active page indicator along with the pager
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // The indicator's x is the current page dot's left edge plus the indicator width scaled by
        // swipe progress. For example, halfway from page 1 with a 20-pixel indicator puts it 10
        // pixels right of the first dot. A zero duration makes it follow the finger with no lag;
        // positions beyond 2 leave it where it is.
        switch (position)
        {
            case 0 :
                ViewPropertyAnimator.animate(activePageIndicator)
                    .x(page1Indicator.getLeft() + activePageIndicator.getWidth() * positionOffset)
                    .setDuration(0L);
                break;

            case 1 :
                ViewPropertyAnimator.animate(activePageIndicator)
                    .x(page2Indicator.getLeft() + activePageIndicator.getWidth() * positionOffset)
                    .setDuration(0L);
                break;

            case 2 :
                ViewPropertyAnimator.animate(activePageIndicator)
                    .x(page3Indicator.getLeft() + activePageIndicator.getWidth() * positionOffset)
                    .setDuration(0L);
                break;

            default:
                // do nothing
        }
    }



    public void clickedFinishedButton(View view)
    {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Recorded first, before any layout is set, so the tutorial counts as shown even if the
        // user leaves right away.
        RotationManager.markTutorialShown();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue));
        }

        setContentView(R.layout.activity_tutorial);

        pagerAdapter = new TutorialPagerAdapter(this, getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);

        activePageIndicator = (ImageView) findViewById(R.id.tutorial_page_active);
        page1Indicator = (ImageView) findViewById(R.id.tutorial_page1);
        page2Indicator = (ImageView) findViewById(R.id.tutorial_page2);
        page3Indicator = (ImageView) findViewById(R.id.tutorial_page3);
    }

    public void openMeerkatWebsite(View view)
    {
        openUrl("http://www.vendor.example");
    }

    public void purchaseRotationManagerPlus(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.rotationmanagerpremium"));
        startActivity(intent);
    }
}
