/*
 * Splits the main screen in two: the View draws, shows dialogs and starts purchases, apps and
 * links, while the Presenter holds the state and decides. Calls run both ways: the view forwards
 * clicks and billing results to Presenter methods, and the presenter answers through View methods.
 */
package com.privedor.musictheory.main;

import java.util.List;

/**
 * Contract between the main screen and its presenter. The presenter decides what the drawer,
 * dialogs and purchases lead to; the View only shows it and forwards the user's actions.
 */
public interface MainContract {

    /**
     * The methods that return values let the presenter branch: in MainPresenter a false from
     * launchApp falls back to openUrl, and isDrawerOpen decides between closing the drawer and the
     * exit dialog.
     */
    interface View {
        void enableNotifications();

        void disableNotifications();

        void setNotificationsSwitch(boolean value);

        void showThankYou();

        void showUpgradeDialog();

        void showProActivated();

        void showPurchaseDialog();

        void showPromoCodeDialog();

        void showComebackDialog();

        void showPrivacyDialog();

        void showFeedbackDialogs();

        void showExitDialog();

        void sendFeedbackEmail();

        void shareApp();

        void openDrawer();

        void closeDrawer();

        boolean isDrawerOpen();

        void setCheckedNavItem(int id);

        void showFragment(String tag);

        void showTopics(MainPresenter.CurrentMenu currentMenu);

        void setCurrentMenu(MainPresenter.CurrentMenu menu);

        void showMessageRes(int id);

        void setMessage(String message);

        void setMessageRes(int id);

        void logEvent(String event);

        void launchPurchase(String skuId);

        boolean launchApp(String appId);

        void openUrl(String url);
    }

    /**
     * selectMenu and getMenuIndex use the ordinal of MainPresenter.CurrentMenu, so an index taken
     * from one can be handed back to the other.
     */
    interface Presenter {
        void init(boolean firstRun);

        void selectMenu(int index);

        int getMenuIndex();

        void openBeginner();

        void openIntermediate();

        void openAdvanced();

        void openFavorites();

        void openIntervals();

        void openScales();

        void openChords();

        void toggleNotifications();

        void openOtherApp();

        void openPrivacyPolicy();

        void handleAction(String action);

        String getPromoCode();

        void onPromoCancelled();

        void onUpgradeClicked();

        void onDonateClicked();

        boolean isPurchased();

        void onPurchasesLoaded(List<String> ownedSkus);

        void onPurchasesRestored(List<String> ownedSkus);

        void showWelcomeIfFirstLaunch();

        void onPremiumCheck();
    }
}
