package com.callalin.platform.store.billing;

import java.util.List;

public interface Billing$RestoreCallback
{
    void onRestored(List<Transaction> transactions);
}
