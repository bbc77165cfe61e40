/*
 * Receives gdx-pay store callbacks and routes them to its PurchaseHelper. Install loads prices,
 * purchases and restores go through applyPurchase, and errors become messages through the helper's
 * `ui`. Install errors and cancellations are ignored.
 */
package com.pelvira.repton.b;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.pelvira.repton.GameConfig;

class PurchaseListener implements PurchaseObserver {

    final PurchaseHelper helper;

    PurchaseListener(PurchaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleInstall() {
        helper.loadLocalPricing();
    }

    @Override
    public void handleInstallError(Throwable throwable) {
        // Something went wrong
    }

    @Override
    public void handleRestore(Transaction []transactions) {
        Gdx.app.log(GameConfig.logTag, "Restoring IAP : " + transactions.length);

        // Restored items are applied with showMessage false, so the user sees one toast before the
        // loop and one summary message after it instead of one message per item.
        helper.ui.showToast("Restoring In App-Purchases...");

        for(int i=0; i<transactions.length; i++) {
            Gdx.app.log(GameConfig.logTag, "Restoring IAP : " + transactions[i].getIdentifier() + "  " + transactions[i].getPurchaseText());
            helper.applyPurchase(transactions[i].getIdentifier(), false);
        }

        // Runs even when the store returns no transactions, so a progress display opened for the
        // restore is always closed.
        helper.ui.dismissProgress();

        helper.ui.showMessage("Purchase Status", "Finished restoring In-App purchases");

    }

    @Override
    public void handleRestoreError(Throwable throwable) {
        // Something went wrong
        helper.ui.showMessage("Repton Error", "Restore Error: " + throwable.getMessage());
    }

    @Override
    public void handlePurchase(Transaction transaction) {

        // Deliver the product
        helper.applyPurchase(transaction.getIdentifier(), true);

    }

    @Override
    public void handlePurchaseError(Throwable throwable) {

        // The exact connection message is checked first, then any message containing "Already
        // Owned". Anything else gets the generic text with the store message appended.
        if (throwable.getMessage().equals("There has been a Problem with your Internet connection. Please try again later")) {
            helper.ui.showMessage("Repton Error", "There has been a Problem with your Internet connection. Please try again later");
        } else if (throwable.getMessage().indexOf("Already Owned") != -1) {
            helper.ui.showMessage("Repton Message", "You have already purchased this item.");
        } else {
            helper.ui.showMessage("Repton Error", "There has been a problem with your purchase." + throwable.getMessage());
        }


    }

    @Override
    public void handlePurchaseCanceled() {
        // Handle a canceled purchase
    }

}
