/*
 * onCreate wires the views and the page-finished listener, and onPostCreate then starts loading
 * the remote license text, so the listener is in place before loading begins.
 */
package gr.teltezo.rotationmanager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.meerkat.rotationmanager.R;

/**
 * Shows the license text by loading it into a WebView, with a progress bar made visible at start
 * and hidden once the page has finished loading or failed.
 */
public class LicenseActivity extends Activity {

    ProgressBar progressBar;
    WebView webView;
    private static final String TAG = LicenseActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.license_layout);

        progressBar = (ProgressBar) findViewById(R.id.license_progressBar);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.license_textView);
        // The bar shown above is hidden only from this client's onPageFinished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to the parent activity declared for this one.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        // Loading needs network access, and the WebView is made visible right after the load call,
        // before the page has arrived.
        webView.loadUrl("http://www.gnu.org/licenses/gpl-3.0.txt");

        webView.setVisibility(View.VISIBLE);

    }
}
