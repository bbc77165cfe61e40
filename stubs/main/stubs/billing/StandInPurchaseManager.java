// STAND-IN for the app store's billing service: nothing is bought. A purchase fails as unpaid
// unless a test's own call has made the item owned; restore returns the owned items (none unless a
// test added one). Store prices are those a test set, otherwise none.
package stubs.billing;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInPurchaseManager implements PurchaseManager {
    private final Set<String> owned = new LinkedHashSet<>();
    private final Map<String, String> prices = new HashMap<>();
    private PurchaseObserver observer;
    private PurchaseManagerConfig config;

    /** Tests only: makes an item owned, as if it had been paid for. */
    public void markOwnedForTest(String identifier) {
        owned.add(identifier);
    }

    /** Tests only: the price the store shows for an item. */
    public void setPriceForTest(String identifier, String localPricing) {
        prices.put(identifier, localPricing);
    }

    @Override
    public String storeName() {
        return "StandIn";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        // The observer hears handleInstall at once, inside this call, and autoFetchInformation is
        // ignored. No product information is fetched from any store.
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (config.getOffer(identifier) == null) {
            observer.handlePurchaseError(new GdxPayException("Unknown product: " + identifier));
        } else if (owned.contains(identifier)) {
            observer.handlePurchase(transaction(identifier));
        } else {
            observer.handlePurchaseError(new GdxPayException("Payment not completed: " + identifier));
        }
    }

    @Override
    public void purchaseRestore() {
        List<Transaction> transactions = new ArrayList<>();
        for (String identifier : owned) {
            transactions.add(transaction(identifier));
        }
        observer.handleRestore(transactions.toArray(new Transaction[0]));
    }

    @Override
    public Information getInformation(String identifier) {
        String price = prices.get(identifier);
        return price == null ? Information.UNAVAILABLE : new Information(identifier, null, price);
    }

    private Transaction transaction(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        transaction.setPurchaseText("Purchased: " + identifier);
        return transaction;
    }
}
