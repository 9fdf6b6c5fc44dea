package com.callalin.platform.store.billing;

/**
 * onContinued(null) means go on; a non-null error means stop.
 */
interface BreakPoint$ActionCallback
{
    void onContinued(Error error);
}
