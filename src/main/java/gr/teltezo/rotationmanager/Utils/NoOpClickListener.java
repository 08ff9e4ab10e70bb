/*
 * Dialog button listener with an empty body; pressing the button is enough to close the alert
 * dialog.
 */
package gr.teltezo.rotationmanager.Utils;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
