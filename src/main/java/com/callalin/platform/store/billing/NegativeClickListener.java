/*
 * Handles NO in the continue dialog by reporting a BillingInvalidTransactionStateError to the
 * waiting callback. For verify, this means the server request is never sent.
 */
package com.callalin.platform.store.billing;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener
{
    final ContinueDialogRunnable owner;

    NegativeClickListener(ContinueDialogRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (owner.callback != null)
        {
            Error error = Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError);
            owner.callback.onContinued(error);
        }
    }
}
