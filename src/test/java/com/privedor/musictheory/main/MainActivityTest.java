/*
 * Drives MainActivity through Robolectric as a user would: drawer sections, the notifications
 * switch, feedback, share and privacy, back handling, purchases and notification launches. Each
 * test starts from a fresh two-topic tree in which b2 is not free. The launch helper can add the
 * event and type extras that a notification would carry. Dialogs are found by title among those
 * ShadowDialog has seen, and buttons are clicked by view id. Results are read from started
 * intents, views, prefs and log lines.
 */
package com.privedor.musictheory.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.pixplicity.easyprefs.library.Prefs;
import com.privedor.musictheory.R;
import com.privedor.musictheory.TestSupport;
import com.privedor.musictheory.main.topics.TopicActivity;
import com.privedor.musictheory.main.topics.TopicsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;

/** The main screen's jobs as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the primary and secondary buttons of the fancy dialogs. What each answer means
     * depends on the dialog: on the upgrade dialog, for example, NO picks the donation sku.
     */
    private static final int YES = R.id.fancy_primary_button_card, NO = R.id.fancy_secondary_button_card;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.install(tmp.getRoot(), "b1|Notes|Beginner|true|1", "b2|Rhythm|Beginner|false|2");
    }

    @After
    public void tearDown() {
        // Called with no skus after every test so that skus owned in one test are not owned in the
        // next.
        BillingClient.ownSkusForTest();
    }

    private void launch(String event, String type) {
        // A null intent gives a plain launcher start. Otherwise the extras mimic opening the app
        // from a notification.
        Intent intent = event == null ? null : new Intent().putExtra("event", event).putExtra("type", type);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private NavigationView nav() {
        return activity.findViewById(R.id.nav_view);
    }

    private void select(int item) {
        // Calls the listener directly instead of tapping the drawer row, then idles so fragment
        // changes and drawer closing run.
        activity.onNavigationItemSelected(nav().getMenu().findItem(item));
        TestSupport.idle();
    }

    private boolean drawerOpen() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        TestSupport.idle();
        // Idling before and after lets the drawer's slide start and then settle.
        drawer.computeScroll(); // as drawing would
        TestSupport.idle();
        return drawer.isDrawerOpen(Gravity.START);
    }

    private Dialog dialog(int title) {
        // Dismissed dialogs stay in the list, so only showing ones count. reduce keeps the last
        // match, which is the newest dialog with that title, and null means none matched.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && activity.getString(title).equals(text(d.findViewById(R.id.fancy_title)))).reduce((a, b) -> b).orElse(null);
    }

    private Dialog click(int title, int button) {
        Dialog dialog = dialog(title);
        // A missing dialog makes this throw NullPointerException, failing the test at the step
        // that expected it.
        dialog.findViewById(button).performClick();
        TestSupport.idle();
        return dialog;
    }

    private Dialog feedback(int enjoy, int title, int button) {
        select(R.id.nav_leave_feedback);
        click(R.string.dialog_feedback_question, enjoy);
        return click(title, button);
    }

    private String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    private Intent started() {
        // Each call removes and returns the next started intent, or null if there is none.
        // Assertions therefore consume intents in order, and assertNull means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private View lockedTopic() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list fills asynchronously. Index 1 is the second topic, the one installed as b2 with
        // free false.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        return list.getChildAt(1);
    }

    private boolean notificationsOn() {
        View item = nav().getMenu().findItem(R.id.nav_switch_notifications).getActionView();
        return ((Switch) item.findViewById(R.id.drawer_switch_notifications)).isChecked();
    }

    /** Sections: screen, title, checked item, drawer closed; kept on recreation. */
    @Test
    public void sectionsOpenAndSurviveRecreation() {
        launch(null, null);
        // i runs from 1 to 7, so i % 7 visits menu items 1 to 6 and then item 0 last. Items 4 to 6
        // show their own fragment tagged by title, and the rest show TopicsFragment.
        // TopicsFragment's currentMenu ordinal must always match the item index.
        for (int i = 1; i <= 7; i++) {
            MenuItem item = nav().getMenu().getItem(i % 7);
            String title = item.getTitle().toString();
            // Opening the drawer first lets each selection also check that choosing a section
            // closes it.
            activity.openDrawer();
            select(item.getItemId());
            assertEquals(title, activity.getSupportActionBar().getTitle().toString());
            assertEquals(item, nav().getCheckedItem());
            assertFalse(activity.getSupportFragmentManager().findFragmentByTag((i > 3 && i < 7 ? title : "Topics") + "Fragment").isHidden());
            assertEquals(i % 7, ((TopicsFragment) activity.getSupportFragmentManager().findFragmentByTag("TopicsFragment")).currentMenu.ordinal());
            assertFalse(drawerOpen());
        }
        select(R.id.nav_scales);
        activity = controller.recreate().get();
        assertEquals("Scales", activity.getSupportActionBar().getTitle().toString());
    }

    /** The notifications item turns reminders off and on and keeps it. */
    @Test
    public void notificationsSwitchTurnsRemindersOffAndOn() {
        launch(null, null);
        select(R.id.nav_switch_notifications);
        assertFalse(notificationsOn());
        // A fresh launch reads the stored choice, so the switch stays off in a new activity
        // instance.
        launch(null, null);
        assertFalse(notificationsOn());
        select(R.id.nav_switch_notifications);
        assertTrue(notificationsOn());
    }

    /** Enjoy? yes: rate now (store) or later; no: e-mail or dismiss. */
    @Test
    public void feedbackLeadsToRatingOrEmail() {
        launch(null, null);
        int rate = R.string.dialog_feedback_positive_question, tell = R.string.dialog_feedback_negative_question;
        feedback(YES, rate, YES);
        assertEquals("market://details?id=com.example.app", started().getDataString());
        // feedback returns the last dialog clicked. The later answer only closes it, so no intent
        // is queued.
        assertFalse(feedback(YES, rate, NO).isShowing());
        feedback(NO, tell, YES);
        // The e-mail goes through a chooser, so the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(feedback(NO, tell, NO).isShowing());
    }

    /** Share sends the text; other app launches or opens its store; privacy opens its page. */
    @Test
    public void shareOtherAppAndPrivacy() {
        launch(null, null);
        select(R.id.nav_share);
        assertEquals(activity.getString(R.string.share_text), started().getStringExtra(Intent.EXTRA_TEXT));
        String other = "com.example.chordprogressions";
        select(R.id.nav_chord_progressions);
        assertEquals("market://details?id=" + other, started().getDataString());
        // Registering a launcher entry for the other package makes the same menu item start that
        // package instead of its store page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other), ShadowResolveInfo.newResolveInfo(other, other, other));
        select(R.id.nav_chord_progressions);
        assertEquals(other, started().getPackage());
        select(R.id.nav_privacy);
        // Privacy first shows a dialog, and its primary button opens the page.
        click(R.string.dialog_poll_title, YES);
        assertEquals("https://app.example/privacy", started().getDataString());
    }

    /** Back closes the drawer, else asks to exit: cancel or exit. */
    @Test
    public void backClosesDrawerElseAsksToExit() {
        launch(null, null);
        activity.openDrawer();
        assertTrue(drawerOpen());
        activity.onBackPressed();
        assertFalse(drawerOpen());
        // The first back only closes the drawer, so no exit dialog appears yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        activity.onBackPressed();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        exit.getActionButton(DialogAction.NEGATIVE).performClick();
        // Cancel dismisses the dialog without finishing; the positive button of a second exit
        // dialog then finishes the activity.
        assertFalse(exit.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Header unlock → purchase dialog → donation billing; unpaid, topics stay locked. */
    @Test
    public void purchaseDialogLaunchesBillingUnpaid() {
        launch(null, null);
        nav().getHeaderView(0).findViewById(R.id.nav_header_unlock_button_card).performClick();
        // The secondary button picks the donation sku. The billing flow shows up only in the log
        // and no activity intent is started, so the second topic keeps its lock.
        click(R.string.dialog_upgrade_donate, NO);
        assertTrue(logged("launchBillingFlow donation (inapp)"));
        assertNull(started());
        assertEquals(View.VISIBLE, lockedTopic().findViewById(R.id.lock_image).getVisibility());
    }

    /** An owned sku: pro activated, no promotions, all unlocked; a purchase thanks. */
    @Test
    public void ownedSkuUnlocksAndPurchaseThanks() {
        // Set before launch so the check made while the activity starts already finds upgrade_pro.
        BillingClient.ownSkusForTest("upgrade_pro");
        launch(null, null);
        assertEquals(activity.getString(R.string.nav_pro_version_activated), text(nav().getHeaderView(0).findViewById(R.id.nav_header_unlock_button_text)));
        assertTrue(Prefs.getBoolean("KEY_DEACTIVATE_PROMOTIONS", false));
        assertEquals(View.GONE, lockedTopic().findViewById(R.id.lock_image).getVisibility());
        lockedTopic().performClick();
        assertEquals(TopicActivity.class.getName(), started().getComponent().getClassName());
        // Owning a sku at startup shows no thank-you dialog. It appears only after a purchase
        // update with response code 0 carrying the donation sku.
        assertNull(dialog(R.string.dialog_thank_you_for_purchase_title));
        BillingClient.ownSkusForTest("donation");
        activity.onPurchasesUpdated(0, BillingClient.newBuilder(activity).setListener(activity).build().queryPurchases("inapp").getPurchasesList());
        assertNotNull(dialog(R.string.dialog_thank_you_for_purchase_title));
    }

    /** Notification launch: event logged; promo redeem or skip; comeback. */
    @Test
    public void notificationLaunchActsOnType() {
        launch("open_notification_promocode_day_5", "promocode");
        // The day-5 promocode launch shows the code. Accepting it makes the upgrade dialog offer
        // the discount and bill the coupon sku.
        assertEquals("THEORY50", text(dialog(R.string.dialog_promocode_congrats).findViewById(R.id.fancy_body)));
        click(R.string.dialog_promocode_congrats, YES);
        assertTrue(text(dialog(R.string.dialog_upgrade_donate).findViewById(R.id.fancy_body)).contains("50%-off"));
        click(R.string.dialog_upgrade_donate, YES);
        assertTrue(logged("launchBillingFlow upgrade_pro_coupon (inapp)"));
        launch("open_notification_promocode_day_10", "promocode");
        // Declining the day-10 code means the next upgrade bills the regular upgrade_pro sku.
        click(R.string.dialog_promocode_congrats, NO);
        nav().getHeaderView(0).findViewById(R.id.nav_header_unlock_button_card).performClick();
        click(R.string.dialog_upgrade_donate, YES);
        assertTrue(logged("launchBillingFlow upgrade_pro (inapp)"));
        launch("open_notification_day_1", "comeback");
        assertNotNull(dialog(R.string.dialog_comeback_title));
        // The first launch's event extra was logged through logEvent with empty parameters, and
        // that line is still in the log.
        assertTrue(logged("logEvent open_notification_promocode_day_5 {}"));
    }
}
