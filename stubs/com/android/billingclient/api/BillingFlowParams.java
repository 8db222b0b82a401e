// Stand-in for Google Play Billing (not served here): names the product to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    private final String productId;

    private BillingFlowParams(String productId) {
        this.productId = productId;
    }

    String getProductId() {
        return productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * In this stub, build accepts a missing product id without any check. Play Billing's
         * builder throws when no product details were given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productId);
        }
    }
}
