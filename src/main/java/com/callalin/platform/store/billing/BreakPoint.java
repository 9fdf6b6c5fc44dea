/*
 * Gates a step on an optional confirmation. When isProduction is true, the callback continues at
 * once with no error. Otherwise a ContinueDialogRunnable is posted to the main looper and decides
 * later, on the main thread.
 */
package com.callalin.platform.store.billing;

import android.os.Handler;
import android.os.Looper;

public class BreakPoint
{
    public static void checkContinue(String title, boolean isProduction, ActionCallback callback)
    {
        if (isProduction)
        {
            if (callback != null)
                callback.onContinued(null);
        }
        else
        {
            new Handler(Looper.getMainLooper())
                    .post(new ContinueDialogRunnable(title, callback));
        }
    }

    interface ActionCallback
    {
        void onContinued(Error error);
    }
}
