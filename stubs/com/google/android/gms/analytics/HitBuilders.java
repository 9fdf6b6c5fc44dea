/*
 * Stand-in for Google Analytics' hit builders.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/**
 * setProductAction copies the action's keys into the hit at once, so a second call leaves behind
 * any keys of the first that the second does not set, whereas the library's builder keeps a single
 * action and the last one set wins.
 */
public class HitBuilders {
    /*
     * Stand-in for Google Analytics' event hit builder.
     */
    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            params.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    /*
     * Stand-in for Google Analytics' screen view hit builder; the products and the product action
     * it is given go into the hit.
     */
    public static class ScreenViewBuilder {
        private final Map<String, String> params = new HashMap<>();
        private int products = 0;

        public ScreenViewBuilder() {
            params.put("&t", "screenview");
        }

        public ScreenViewBuilder addProduct(Product product) {
            if (product != null) {
                params.putAll(product.toParams("&pr" + (++products)));
            }
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            params.putAll(action.params);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
