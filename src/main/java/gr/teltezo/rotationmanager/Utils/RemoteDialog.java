/*
 * Activity that shows the HTML passed in the "remote_content" extra inside a WebView, with a
 * button that closes it through RemoteDialogClickListener.
 */
package gr.teltezo.rotationmanager.Utils;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.meerkat.rotationmanager.R;

public class RemoteDialog extends Activity {

    Activity activity;

    private WebView webView;
    private Button closeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set before the click listener is created, since that listener finishes the activity
        // through this field.
        activity = this;

        setContentView(R.layout.remote_dialog);

        webView = (WebView) findViewById(R.id.remote_dialog_webview);
        closeButton = (Button) findViewById(R.id.remote_dialog_button);
        closeButton.setOnClickListener(new RemoteDialogClickListener(this));

        String remoteContent = this.getIntent().getExtras().getString("remote_content");
        // With a null base URL the string is rendered directly as an HTML document decoded as
        // UTF-8.
        webView.loadDataWithBaseURL(null, remoteContent, "text/html", "UTF-8", null);


    }
}
