/*
 * Drives the main screen through the View it is given. Every open method goes through openMenu,
 * which records the menu, shows its fragment and syncs the drawer item and title. The notification
 * choice lives in Prefs, owned skus are checked against UNLOCKING_SKUS to set purchased, and the
 * stored promo code decides which upgrade sku is bought.
 */
package com.privedor.musictheory.main;

import com.pixplicity.easyprefs.library.Prefs;
import com.privedor.musictheory.R;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the current menu, the purchase state and a coupon code, and turns drawer items, dialog
 * buttons, purchases and notification actions into calls on the View.
 */
public class MainPresenter implements MainContract.Presenter {

    static final String SKU_UPGRADE = "upgrade_pro";
    static final String SKU_UPGRADE_COUPON = "upgrade_pro_coupon";
    static final String SKU_DONATION = "donation";
    static final String PROMO_CODE = "THEORY50";
    static final String OTHER_APP_ID = "com.example.chordprogressions";
    static final String PRIVACY_POLICY_URL = "https://app.example/privacy";

    /**
     * Purchases of these skus unlock every topic.
     */
    private static final List<String> UNLOCKING_SKUS = Arrays.asList(SKU_UPGRADE, SKU_UPGRADE_COUPON, SKU_DONATION);

    /**
     * Nav item and title of each menu, by ordinal.
     */
    private static final int[] NAV_ITEMS = {R.id.nav_beginner, R.id.nav_intermediate, R.id.nav_advanced,
            R.id.nav_favorites, R.id.nav_intervals, R.id.nav_scales, R.id.nav_chords};
    /**
     * Both arrays must follow CurrentMenu's declaration order with one entry per constant, because
     * openMenu indexes them by ordinal.
     */
    private static final int[] TITLES = {R.string.nav_beginner, R.string.nav_intermediate, R.string.nav_advanced,
            R.string.nav_favorites, R.string.nav_intervals, R.string.nav_scales, R.string.nav_chords};

    private final MainContract.View view;
    private CurrentMenu currentMenu = CurrentMenu.Beginner;
    private boolean purchased = false;
    /**
     * Empty means no coupon; handleAction("promocode") fills it and onPromoCancelled empties it
     * again.
     */
    private String promoCode = "";

    public MainPresenter(MainContract.View view) {
        this.view = view;
    }

    @Override
    public void init(boolean firstRun) {
        // Shows the current menu first: the one set by an earlier selectMenu, otherwise Beginner.
        openMenu(currentMenu);
        view.setNotificationsSwitch(Prefs.getBoolean("KEY_NOTIFICATIONS_ENABLED", true));
        // No first launch time means the reminders were never scheduled.
        if (firstRun && Prefs.getLong("KEY_FIRST_LAUNCH_TIME", 0) == 0) {
            view.enableNotifications();
        } else if (firstRun) {
            // A later launch reschedules the reminders from this launch.
            view.disableNotifications();
        }
    }

    @Override
    public void selectMenu(int index) {
        // Only records the choice; nothing is shown until init or an open method runs. An index
        // outside 0..6 throws ArrayIndexOutOfBoundsException.
        currentMenu = CurrentMenu.values()[index];
    }

    @Override
    public int getMenuIndex() {
        return currentMenu.ordinal();
    }

    private void openMenu(CurrentMenu menu) {
        currentMenu = menu;
        // Intervals, Scales and Chords each have their own fragment; the other four share
        // TopicsFragment and tell it which list to show.
        switch (menu) {
            case Intervals:
                view.showFragment("IntervalsFragment");
                view.setCurrentMenu(menu);
                break;
            case Scales:
                view.showFragment("ScalesFragment");
                view.setCurrentMenu(menu);
                break;
            case Chords:
                view.showFragment("ChordsFragment");
                view.setCurrentMenu(menu);
                break;
            default:
                view.showFragment("TopicsFragment");
                view.showTopics(menu);
        }
        view.setCheckedNavItem(NAV_ITEMS[menu.ordinal()]);
        view.showMessageRes(TITLES[menu.ordinal()]);
        view.closeDrawer();
    }

    @Override
    public void openBeginner() {
        openMenu(CurrentMenu.Beginner);
    }

    @Override
    public void openIntermediate() {
        openMenu(CurrentMenu.Intermediate);
    }

    @Override
    public void openAdvanced() {
        openMenu(CurrentMenu.Advanced);
    }

    @Override
    public void openFavorites() {
        openMenu(CurrentMenu.Favorites);
    }

    @Override
    public void openIntervals() {
        openMenu(CurrentMenu.Intervals);
    }

    @Override
    public void openScales() {
        openMenu(CurrentMenu.Scales);
    }

    @Override
    public void openChords() {
        openMenu(CurrentMenu.Chords);
    }

    @Override
    public void toggleNotifications() {
        // A missing pref counts as enabled, so the first toggle stores false and disables the
        // reminders.
        boolean enabled = !Prefs.getBoolean("KEY_NOTIFICATIONS_ENABLED", true);
        Prefs.putBoolean("KEY_NOTIFICATIONS_ENABLED", enabled);
        view.setNotificationsSwitch(enabled);
        if (enabled) {
            view.enableNotifications();
        } else {
            view.disableNotifications();
        }
    }

    @Override
    public void openOtherApp() {
        // launchApp reports whether the app could be started; the store page opens only when it
        // returns false.
        if (!view.launchApp(OTHER_APP_ID)) {
            view.openUrl("market://details?id=" + OTHER_APP_ID);
        }
    }

    @Override
    public void openPrivacyPolicy() {
        view.showPrivacyDialog();
    }

    @Override
    public void handleAction(String action) {
        // With the constant first, a null action just falls through; unknown actions are ignored.
        if ("promocode".equals(action)) {
            promoCode = PROMO_CODE;
            view.showPromoCodeDialog();
        } else if ("comeback".equals(action)) {
            view.showComebackDialog();
        }
    }

    @Override
    public String getPromoCode() {
        return promoCode;
    }

    @Override
    public void onPromoCancelled() {
        promoCode = "";
    }

    @Override
    public void onUpgradeClicked() {
        // Example: after a promocode action the coupon sku is launched; after onPromoCancelled, or
        // with no such action, the plain upgrade sku.
        view.launchPurchase(promoCode.isEmpty() ? SKU_UPGRADE : SKU_UPGRADE_COUPON);
    }

    @Override
    public void onDonateClicked() {
        view.launchPurchase(SKU_DONATION);
    }

    @Override
    public boolean isPurchased() {
        return purchased;
    }

    @Override
    public void onPurchasesLoaded(List<String> ownedSkus) {
        unlockIfOwned(ownedSkus);
    }

    @Override
    public void onPurchasesRestored(List<String> ownedSkus) {
        // Same unlock as onPurchasesLoaded, plus the upgrade dialog when an unlocking sku was
        // found; an empty list changes nothing.
        if (unlockIfOwned(ownedSkus)) {
            view.showUpgradeDialog();
        }
    }

    private boolean unlockIfOwned(List<String> ownedSkus) {
        // Stops at the first unlocking sku, so several or repeated ones run the steps once.
        // purchased is only ever set to true, so a list without one leaves an earlier unlock in
        // place.
        for (String sku : ownedSkus) {
            if (UNLOCKING_SKUS.contains(sku)) {
                purchased = true;
                Prefs.putBoolean("KEY_DEACTIVATE_PROMOTIONS", true);
                view.disableNotifications();
                view.showProActivated();
                // Rebinds the list, so the lock icons go.
                view.showTopics(currentMenu);
                return true;
            }
        }
        return false;
    }

    @Override
    public void showWelcomeIfFirstLaunch() {
        // The first online load sets this key right after this call.
        if (!Prefs.getBoolean("KEY_TOPICS_INIT_LOAD", false)) {
            view.showThankYou();
        }
    }

    @Override
    public void onPremiumCheck() {
        // An open drawer is closed first; only with the drawer closed does the exit dialog appear.
        if (view.isDrawerOpen()) {
            view.closeDrawer();
        } else {
            view.showExitDialog();
        }
    }

    /**
     * Declaration order is the menu index for selectMenu, getMenuIndex, NAV_ITEMS and TITLES, so
     * reordering affects all four.
     */
    public enum CurrentMenu {
        Beginner,
        Intermediate,
        Advanced,
        Favorites,
        Intervals,
        Scales,
        Chords
    }
}
