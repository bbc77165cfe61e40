/*
 * Connects the game to the gdx-pay purchase system. The constructor registers the nine entitlement
 * offers and, when a platform manager exists, installs them with a PurchaseListener. That listener
 * calls back into loadLocalPricing after install and into applyPurchase for purchases and
 * restores. applyPurchase unlocks content by purchase id through ReptonUtils and reports the
 * result through the AddOnsListener set with setUi, which callers need to set before any purchase
 * callback can show a message.
 */
package com.pelvira.repton.b;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.pelvira.repton.AddOnsListener;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.ReptonUtils;

import java.util.HashMap;
import java.util.Map;

public class PurchaseHelper {

    private boolean installed;
    /**
     * Localized price text keyed by product id. It holds only the ids for which the store returned
     * pricing, so readers need to handle a missing key.
     */
    public Map<String, String> localPrices;

    /**
     * Holds a back-reference to this helper, so store callbacks reach applyPurchase and
     * loadLocalPricing here.
     */
    public PurchaseObserver observer;
    public PurchaseManagerConfig config;
    /**
     * Stays null when PurchaseSystem has no manager.
     */
    public PurchaseManager manager;

    /**
     * Dereferenced by applyPurchase when showMessage is true and by every listener path that shows
     * a message or toast.
     */
    AddOnsListener ui;

    // Is Singleton
    private static PurchaseHelper instance;

    /**
     * Creates the shared instance lazily on first call. The constructor is public, so each direct
     * `new` also runs configureOffers and install again.
     */
    public static PurchaseHelper getInstance() {
        if (instance == null) {
            instance = new PurchaseHelper();
        }
        return instance;
    }

    public PurchaseHelper() {
        this.installed = false;
        localPrices = new HashMap<>();
        observer = new PurchaseListener(this);

        config = new PurchaseManagerConfig();


        // Offers have to be in `config` before install, because install receives this config.
        configureOffers();

        // Create manager instance
        if (PurchaseSystem.hasManager()) {

            manager = PurchaseSystem.getManager();

            PurchaseSystem.install(observer, config);

        }
    }

    public void setUi(AddOnsListener ui) {
        this.ui = ui;
    }


    /**
     * Unlocks the content for one purchase id and always returns false. With showMessage false,
     * used for restores, the user sees nothing from this method.
     */
    public boolean applyPurchase(String purchaseId, boolean showMessage) {

        String message = "";

        // getFullFile is false only for the bundle id. So every single-scenario branch downloads
        // with true, while the bundle branch passes false for all scenarios except the starter
        // one.
        boolean getFullFile = true;
        if (purchaseId.equals(GameConfig.megaBundleProductId)) {
            getFullFile = false;
        }

        // Each branch is a separate if, not an else-if. It downloads its archive, then removes the
        // pending entry for its own id and for GameConfig.counter.
        if (purchaseId.equals(GameConfig.starterScenarioId)) {

            ReptonUtils.downloadScenario(GameConfig.starterZipName, true);
            ReptonUtils.removePurchase(GameConfig.starterScenarioId);
            ReptonUtils.removePurchase(GameConfig.counter);
            message = "Thank you for purchasing the Starter Level. Enjoy!";
        }

        if (purchaseId.equals(GameConfig.avalancheScenarioId)) {
            ReptonUtils.downloadScenario(GameConfig.avalancheZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.avalancheScenarioId);
            ReptonUtils.removePurchase(GameConfig.counter);

            message = "Thank you for purchasing the Avalanche Scenario. Enjoy!";
        }

        if (purchaseId.equals(GameConfig.cascadeScenarioId)) {
            ReptonUtils.downloadScenario(GameConfig.cascadeZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.cascadeScenarioId);
            ReptonUtils.removePurchase(GameConfig.counter);

            message = "Thank you for purchasing the Cascade Scenario. Enjoy!";
        }

        if (purchaseId.equals(GameConfig.challengeScenarioId)) {
            ReptonUtils.downloadScenario(GameConfig.challengeZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.challengeScenarioId);
            ReptonUtils.removePurchase(GameConfig.counter);

            message = "Thank you for purchasing the Challenge Scenario. Enjoy!";
        }

        if (purchaseId.equals(GameConfig.glacierScenarioId)) {
            ReptonUtils.downloadScenario(GameConfig.glacierZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.glacierScenarioId);
            ReptonUtils.removePurchase(GameConfig.counter);

            message = "Thank you for purchasing the Glacier Scenario. Enjoy!";
        }

        if (purchaseId.equals(GameConfig.juniorScenarioId)) {
            ReptonUtils.downloadScenario(GameConfig.juniorZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.juniorScenarioId);
            ReptonUtils.removePurchase(GameConfig.counter);

            message = "Thank you for purchasing the Junior Repton Scenario. Enjoy!";
        }

        if (purchaseId.equals(GameConfig.mysticScenarioId)) {
            ReptonUtils.downloadScenario(GameConfig.mysticZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.mysticScenarioId);
            ReptonUtils.removePurchase(GameConfig.counter);

            message = "Thank you for purchasing the Mystic Scenario. Enjoy!";
        }

        if (purchaseId.equals(GameConfig.youngScenarioId)) {
            ReptonUtils.downloadScenario(GameConfig.youngZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.youngScenarioId);
            ReptonUtils.removePurchase(GameConfig.counter);

            message = "Thank you for purchasing the Young Repton Scenario. Enjoy!";
        }


        // The bundle fetches all eight archives, with the starter one always at full size. It
        // clears each scenario's pending entry and then its own, but does not touch
        // GameConfig.counter.
        if (purchaseId.equals(GameConfig.megaBundleProductId)) {
            ReptonUtils.downloadScenario(GameConfig.starterZipName, true);
            ReptonUtils.removePurchase(GameConfig.starterScenarioId);

            ReptonUtils.downloadScenario(GameConfig.avalancheZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.avalancheScenarioId);

            ReptonUtils.downloadScenario(GameConfig.cascadeZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.cascadeScenarioId);

            ReptonUtils.downloadScenario(GameConfig.challengeZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.challengeScenarioId);

            ReptonUtils.downloadScenario(GameConfig.glacierZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.glacierScenarioId);

            ReptonUtils.downloadScenario(GameConfig.juniorZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.juniorScenarioId);

            ReptonUtils.downloadScenario(GameConfig.mysticZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.mysticScenarioId);

            ReptonUtils.downloadScenario(GameConfig.youngZipName, getFullFile);
            ReptonUtils.removePurchase(GameConfig.youngScenarioId);

            ReptonUtils.getPageUrl(5000);
            ReptonUtils.removePurchase(GameConfig.megaBundleProductId);

            message = "Thank you for purchasing the Mega Package. Enjoy!";
        }

        // An id that matches no branch downloads nothing and still shows a message here, with
        // empty text.
        if (showMessage) {
            ui.showMessage("Purchase Status", message);
        }


        return false;
    }


    /**
     * Adds the Google Play key and nine entitlement offers to `config`. Calling this after install
     * does not affect the offers already installed.
     */
    public void configureOffers() {

        config.addStoreParam("GooglePlay", GameConfig.publicLicenseKey);

        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(GameConfig.avalancheScenarioId));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(GameConfig.cascadeScenarioId));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(GameConfig.challengeScenarioId));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(GameConfig.glacierScenarioId));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(GameConfig.starterScenarioId));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(GameConfig.megaBundleProductId));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(GameConfig.mysticScenarioId));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(GameConfig.juniorScenarioId));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(GameConfig.youngScenarioId));
    }

    // Loads the localized pricing info for products' ids into the
    // `localPrices` map to be read later.
    public void loadLocalPricing() {


        // Before install nothing is queried, and the map keeps whatever it held.
        if (PurchaseSystem.installed()) {

            // Each id follows the same pattern: an id with no information or no local pricing is
            // skipped and keeps any earlier entry.
            Information i = PurchaseSystem.getInformation(GameConfig.megaBundleProductId);
            if (i != null && i.getLocalPricing() != null) {
                localPrices.put(GameConfig.megaBundleProductId, i.getLocalPricing());
            }

            i = PurchaseSystem.getInformation(GameConfig.avalancheScenarioId);
            if (i != null && i.getLocalPricing() != null) {
                localPrices.put(GameConfig.avalancheScenarioId, i.getLocalPricing());
            }

            i = PurchaseSystem.getInformation(GameConfig.cascadeScenarioId);
            if (i != null && i.getLocalPricing() != null) {
                localPrices.put(GameConfig.cascadeScenarioId, i.getLocalPricing());
            }

            i = PurchaseSystem.getInformation(GameConfig.challengeScenarioId);
            if (i != null && i.getLocalPricing() != null) {
                localPrices.put(GameConfig.challengeScenarioId, i.getLocalPricing());
            }

            i = PurchaseSystem.getInformation(GameConfig.glacierScenarioId);
            if (i != null && i.getLocalPricing() != null) {
                localPrices.put(GameConfig.glacierScenarioId, i.getLocalPricing());
            }

            i = PurchaseSystem.getInformation(GameConfig.juniorScenarioId);
            if (i != null && i.getLocalPricing() != null) {
                localPrices.put(GameConfig.juniorScenarioId, i.getLocalPricing());
            }

            i = PurchaseSystem.getInformation(GameConfig.mysticScenarioId);
            if (i != null && i.getLocalPricing() != null) {
                localPrices.put(GameConfig.mysticScenarioId, i.getLocalPricing());
            }

            i = PurchaseSystem.getInformation(GameConfig.starterScenarioId);
            if (i != null && i.getLocalPricing() != null) {
                localPrices.put(GameConfig.starterScenarioId, i.getLocalPricing());
            }

            i = PurchaseSystem.getInformation(GameConfig.youngScenarioId);
            if (i != null && i.getLocalPricing() != null) {
                localPrices.put(GameConfig.youngScenarioId, i.getLocalPricing());
            }


        }

    }

}
