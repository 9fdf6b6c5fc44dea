package com.callalin.platform.store.billing;

import java.util.List;

/**
 * The list is never null: on error it is empty and the error is set.
 */
public interface Billing$RequestProductsCallback
{
    void onRequestProductsCompleted(List<Product> products, Error error);
}
