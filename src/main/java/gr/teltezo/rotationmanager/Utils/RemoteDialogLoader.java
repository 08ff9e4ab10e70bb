/*
 * Starts a RemoteContentTask and returns at once; the dialog opens later, and only if remote
 * content is enabled.
 */
package gr.teltezo.rotationmanager.Utils;

import android.app.Activity;

public class RemoteDialogLoader {


    private static final String logTag = RemoteDialogLoader.class.getSimpleName();

    public static void showRemoteDialog(Activity activity)
    {
        RemoteContentTask task = new RemoteContentTask(activity);
        task.execute();
    }




}
