/*
 * Stand-in for a Google Analytics ecommerce product: the fields set on it go into the hit it is
 * added to.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Only name, id, category, price and quantity can be set here, whereas the library's Product also
 * sets brand, variant, position and coupon code.
 */
public class Product {
    private final Map<String, String> fields = new HashMap<>();

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("ca", category);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", Double.toString(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", Integer.toString(quantity));
        return this;
    }

    public Map<String, String> toParams(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            params.put(prefix + field.getKey(), field.getValue());
        }
        return params;
    }
}
