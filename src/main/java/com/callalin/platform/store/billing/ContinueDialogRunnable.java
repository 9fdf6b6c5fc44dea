/*
 * Runs on the main thread and asks, in a YES/NO dialog titled with the step name, whether a
 * billing step may go on. Both click listeners read its callback field.
 */
package com.callalin.platform.store.billing;

import android.app.AlertDialog;

import com.callalin.platform.store.NexonStore;

final class ContinueDialogRunnable implements Runnable
{
    final String title;

    final BreakPoint.ActionCallback callback;

    ContinueDialogRunnable(String title, BreakPoint.ActionCallback callback)
    {
        this.title = title;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Without debug mode, or without an activity to host the dialog, the step continues
        // immediately with no error.
        if (NexonStore.isDebugEnabled() && null != NexonStore.getActivityForDebug())
        {
            // The dialog is not cancelable, so it closes only through YES, which continues, or NO,
            // which reports an error.
            AlertDialog alert = new AlertDialog.Builder(NexonStore.getActivityForDebug())
                    .setTitle(title)
                    .setMessage("Continue?")
                    .setCancelable(false)
                    .setPositiveButton("YES", new PositiveClickListener(this))
                    .setNegativeButton("NO", new NegativeClickListener(this)).create();
            alert.show();
        }
        else
        {
            if (callback != null)
                callback.onContinued(null);
        }
    }
}
