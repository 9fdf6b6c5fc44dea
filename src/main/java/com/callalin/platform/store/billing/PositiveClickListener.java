/*
 * Handles YES in the continue dialog by resuming the waiting step with a null error, if a callback
 * is set.
 */
package com.callalin.platform.store.billing;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener
{
    final ContinueDialogRunnable owner;

    PositiveClickListener(ContinueDialogRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (owner.callback != null)
            owner.callback.onContinued(null);
    }
}
