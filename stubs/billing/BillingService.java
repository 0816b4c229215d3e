/*
 * Stand-in for the store's in-app billing service (not served here). It answers every purchase
 * request unpaid, at once, on the caller's thread: no setting, system property, start or date makes
 * it answer paid. current holds the billing the app asks; it starts as this stand-in, and only
 * test code replaces it (with its own BillingClient).
 */
package billing;

public class BillingService implements BillingClient {

    public static BillingClient current = new BillingService();

    @Override
    public void purchase(String productId, Callback callback) {
        if (productId == null || productId.isEmpty())
            throw new IllegalArgumentException("no product id");
        callback.onResult(productId, false);
    }
}
