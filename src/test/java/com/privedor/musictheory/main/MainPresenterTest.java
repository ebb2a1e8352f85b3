/*
 * Tests MainPresenter against a View built with java.lang.reflect.Proxy. The proxy records every
 * call it gets, and each test then checks that record along with the flags kept in Prefs. JUnit
 * makes a new instance for each test, so each test starts with an empty list and a new presenter.
 */
package com.privedor.musictheory.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Presenter branches the activity test does not reach, on a recording View. */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {
    /**
     * Each entry is the method name followed by the toString of Arrays.asList(args), for example
     * "showTopics[Beginner]". A call with no arguments records only the bare name.
     */
    private final List<String> calls = new ArrayList<>();
    private final MainPresenter presenter = new MainPresenter((MainContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{MainContract.View.class}, (proxy, method, args) -> {
                calls.add(method.getName() + (args == null ? "" : asList(args)));
                // Every View call gets false back. Boolean queries therefore read as false, and
                // void methods ignore the value.
                return false;
            }));

    /** Only the very first run schedules reminders; a restored run keeps the switch and the reminders. */
    @Test
    public void initSchedulesRemindersOnlyOnVeryFirstRun() {
        presenter.init(true);
        assertTrue(calls.contains("enableNotifications"));
        // The stored switch is turned off before the second init. This shows that a restored run
        // reports the stored value, here setNotificationsSwitch[false], and neither schedules nor
        // cancels reminders.
        Prefs.putBoolean("KEY_NOTIFICATIONS_ENABLED", false);
        calls.clear();
        presenter.init(false);
        assertTrue(calls.contains("setNotificationsSwitch[false]") && !calls.contains("enableNotifications")
                && !calls.contains("disableNotifications"));
    }

    /** Other skus leave it unpaid; a coupon purchase unlocks and thanks. */
    @Test
    public void onlyUnlockingSkusUnlock() {
        presenter.onPurchasesLoaded(asList("other"));
        presenter.onPurchasesRestored(asList("other"));
        assertFalse(presenter.isPurchased());
        presenter.onPurchasesRestored(asList("other", "upgrade_pro_coupon"));
        // The list is compared exactly, so order counts. The "other" sku calls added nothing, and
        // the coupon sku alone produced these four calls in this order.
        assertEquals(asList("disableNotifications", "showProActivated", "showTopics[Beginner]", "showUpgradeDialog"), calls);
        assertTrue(presenter.isPurchased());
    }

    /** Unknown or no action type does nothing. */
    @Test
    public void unknownOrMissingActionDoesNothing() {
        presenter.handleAction(null);
        presenter.handleAction("update");
        // Neither a null type nor an unknown one reaches the View, and neither sets a promo code.
        assertTrue(calls.isEmpty() && presenter.getPromoCode().isEmpty());
    }

    /** The welcome shows only before the first load. */
    @Test
    public void welcomeShowsOnlyOnFirstLaunch() {
        presenter.showWelcomeIfFirstLaunch();
        // Once the init-load flag is set, the second call records nothing, so only one
        // showThankYou remains.
        Prefs.putBoolean("KEY_TOPICS_INIT_LOAD", true);
        presenter.showWelcomeIfFirstLaunch();
        assertEquals(asList("showThankYou"), calls);
    }
}
