/*
 * Stand-in for the store's in-app billing service (not served here): the way PaidDialog asks
 * for a purchase. BillingService is the only implementation in the app, and it answers every
 * purchase unpaid.
 */
package billing;

public interface BillingClient {

    /**
     * Gets the answer for one purchase request: paid is true only for a completed purchase.
     */
    interface Callback {
        void onResult(String productId, boolean paid);
    }

    void purchase(String productId, Callback callback);
}
