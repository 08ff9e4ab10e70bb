/*
 * Click handler for the remote dialog's close button; it finishes the activity stored in the
 * dialog's activity field.
 */
package gr.teltezo.rotationmanager.Utils;

import android.view.View;

final class RemoteDialogClickListener implements View.OnClickListener
{
    final RemoteDialog dialog;

    RemoteDialogClickListener(RemoteDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.activity.finish();
    }
}
