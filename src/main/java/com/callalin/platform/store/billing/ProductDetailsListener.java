/*
 * Adapts the vendor's SKU detail result to RequestProductsCallback, wrapping each SkuDetails in a
 * Product in list order.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.BillingVendorManager;
import com.callalin.platform.store.billing.vendor.google.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

final class ProductDetailsListener implements BillingVendorManager.IABProductDetailsCallback
{
    final Billing.RequestProductsCallback callback;

    ProductDetailsListener(Billing.RequestProductsCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResult(List<SkuDetails> itemDetailList, Constants.ErrorCode errorCode)
    {
        List<Product> productList = new ArrayList<>();
        Error error = null;

        // Any error code takes precedence: the product list stays empty and the vendor's item list
        // is never read.
        if (errorCode != null)
        {
            error = Error.createError(errorCode);
        }
        else
        {
            for (SkuDetails skuDetails : itemDetailList)
                productList.add(new Product(skuDetails));
        }

        if (callback != null)
            callback.onRequestProductsCompleted(productList, error);
    }
}
