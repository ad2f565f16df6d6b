// Stand-in for Google Analytics v4 (play-services-analytics-impl, not served by the registry): the
// builders of screen-view and event hits. Their fields are accepted and dropped: a hit is built as
// an empty map, which the stand-in Tracker drops too.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class EventBuilder {

        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }

        public EventBuilder setValue(long value) {
            return this;
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            return this;
        }

        public EventBuilder setCustomMetric(int index, float metric) {
            return this;
        }

        public EventBuilder setProductAction(ProductAction action) {
            return this;
        }

        public EventBuilder addProduct(Product product) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
