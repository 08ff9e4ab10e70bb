/*
 * Downloads a remote text document on a background thread. When its first line enables it, opens
 * RemoteDialog with the rest of the document as HTML. doInBackground returns that text, or an
 * empty string for a disabled flag or any error. onPostExecute, on the UI thread, starts the
 * dialog only for non-empty text.
 */
package gr.teltezo.rotationmanager.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

final class RemoteContentTask extends AsyncTask<Void, Void, String>
{
    final Activity activity;

    RemoteContentTask(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        return fetchRemoteContent();
    }

    private static String fetchRemoteContent()
    {
        final String url = "https://dl.dropboxusercontent.com/u/1000000/rotation_manager_remote_dialog?dl=1";

        String data_html = "";
        BufferedReader in = null;

        try
        {
            URL remoteUrl = new URL(url);
            in = new BufferedReader(new InputStreamReader(remoteUrl.openStream()));

            String inputLine;

            // The first line tells whether the dialog should be shown at all
            String firstLine = in.readLine();

            // Both words must appear somewhere in the first line, e.g. "show=true" passes but
            // "true" alone does not. A missing first line throws NullPointerException here, which
            // the catch turns into an empty result.
            if (firstLine.contains("show") && firstLine.contains("true"))
            {
                while ((inputLine = in.readLine()) != null)
                {
                    // Lines are joined without separators, so "<p>a" followed by "b</p>" becomes
                    // "<p>ab</p>".
                    data_html = data_html.concat(inputLine);
                }
            }
            else
            {
                data_html = "";
            }

            in.close();


        } catch (Exception e)
        {
            data_html = "";
            e.printStackTrace();
        } finally
        {
            // Also closes the stream when reading failed before the close above.
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException ignored)
                {
                }
            }
        }

        return data_html;
    }

    @Override
    protected void onPostExecute(String data_html)
    {
        super.onPostExecute(data_html);

        if (!data_html.isEmpty())
        {
            final Intent dialogIntent = new Intent(activity, RemoteDialog.class);
            dialogIntent.putExtra("remote_content", data_html);
            activity.startActivity(dialogIntent);
        }



    }



}
