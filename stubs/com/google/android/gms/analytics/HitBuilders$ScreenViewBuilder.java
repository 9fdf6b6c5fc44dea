/*
 * Stand-in for Google Analytics' screen view hit builder (named as the project imports it); the
 * products and the product action it is given go into the hit.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders$ScreenViewBuilder {
    private final Map<String, String> params = new HashMap<>();
    private int products = 0;

    public HitBuilders$ScreenViewBuilder() {
        params.put("&t", "screenview");
    }

    public HitBuilders$ScreenViewBuilder addProduct(Product product) {
        if (product != null) {
            params.putAll(product.toParams("&pr" + (++products)));
        }
        return this;
    }

    public HitBuilders$ScreenViewBuilder setProductAction(ProductAction action) {
        params.putAll(action.params);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
