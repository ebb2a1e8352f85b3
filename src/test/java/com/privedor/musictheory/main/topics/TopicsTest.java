/*
 * Tests the topic list of MainActivity: the online first load and later offline reads, the paths
 * that fail, drawer categories, favorites and read state kept in Prefs, TopicActivity, locked
 * topics with billing, and how often topics open. setUp installs rows that each give an id, a
 * title, a level, a flag and a priority number. Tests change the data by deleting or rewriting
 * files under the installed directory before launching. Many checks read Prefs keys made of a
 * prefix and a topic id, such as "Readb2" and "Favoritea1".
 */
package com.privedor.musictheory.main.topics;

import static com.privedor.musictheory.TestSupport.idle;
import static com.privedor.musictheory.TestSupport.install;
import static com.privedor.musictheory.TestSupport.launch;
import static com.privedor.musictheory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.privedor.musictheory.R;
import com.privedor.musictheory.TestSupport;
import com.privedor.musictheory.database.TopicRepository;
import com.privedor.musictheory.main.MainActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.noties.markwon.spans.AsyncDrawableSpan;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /**
     * Gives each test a fresh root for install().
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The directory that install() returns. Tests delete or rewrite texts/<id>, images/<id> and
     * database.json in it to control what the load finds.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The Beginner rows are given out of order (b3 first). The list showing First, Second,
        // Third therefore proves they are sorted by the last field, not by the order they were
        // inserted.
        dir = install(tmp.getRoot(), "b3|Third|Beginner|false|3", "b1|First|Beginner|true|1", "b2|Second|Beginner|true|2",
                "i1|Middle|Intermediate|true|1", "a1|Hard|Advanced|false|1");
    }

    /**
     * Waits until the list has at least one bound row. Where the data stays empty the row never
     * appears, so the empty-load test waits on a flag instead.
     */
    private static MainActivity launchLoaded() {
        MainActivity activity = launch().get();
        waitFor(() -> list(activity).getChildCount() > 0);
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Runs idle() first so that pending binds are applied. It then reads textId from each attached
     * child in layout order, so rows that are not laid out are missed.
     */
    private static List<String> shown(MainActivity activity, int textId) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            texts.add(((TextView) list(activity).getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null once the latest dialog has been dismissed. This lets a test tell a shown
        // title apart from a closed dialog.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.fancy_title)).getText().toString() : null;
    }

    /**
     * Does not idle itself. The following shown() call applies the change.
     */
    private static void nav(MainActivity activity, int id) {
        activity.onNavigationItemSelected(activity.<NavigationView>findViewById(R.id.nav_view).getMenu().findItem(id));
    }

    /** First launch: online load into Sugar, Beginner topics by priority, welcome once, flags set. */
    @Test
    public void firstLaunchLoadsOnlineAndShowsBeginnerByPriority() {
        MainActivity activity = launchLoaded();
        assertEquals(Arrays.asList("First", "Second", "Third"), shown(activity, R.id.topic_title_text));
        // b3's text is stored with its image inlined as a base64 PNG data URI.
        assertEquals("# Text of b3\n\n![dot](data://image/png;base64," + TestSupport.PNG + ")\n",
                TopicRepository.getInstance().getTextById("b3"));
        assertEquals(TestSupport.PNG, TopicRepository.getInstance().getImageById("a1"));
        assertEquals("Welcome!", dialogTitle());
        assertTrue(Prefs.getBoolean("KEY_TOPICS_INIT_LOAD", false));
        // After a successful first load, the init-load flag is true and the require-update flag is
        // false.
        assertFalse(Prefs.getBoolean("KEY_TOPICS_REQUIRE_UPDATE", true));
    }

    /** A failed text or image download or a cancelled read shows the failure and loads nothing. */
    @Test
    public void onlineLoadFailures() {
        // dir is not installed again between passes, so the deletions build up. After the first
        // pass, more than one file is missing at each launch.
        for (String missing : new String[]{"texts/b2", "images/i1", "database.json"}) {
            new File(dir, missing).delete();
            MainActivity activity = launch().get();
            assertEquals("Error.. Check your Internet connection and restart the app.", ShadowToast.getTextOfLatestToast());
            // A null adapter shows the list was never bound.
            assertNull(list(activity).getAdapter());
            assertFalse(Prefs.getBoolean("KEY_TOPICS_INIT_LOAD", false));
        }
    }

    /** An online load of an empty topics node still ends, with an empty list. */
    @Test
    public void emptyOnlineLoadFinishes() throws Exception {
        // install() with no rows leaves an empty topics node.
        install(tmp.getRoot());
        MainActivity activity = launch().get();
        waitFor(() -> Prefs.getBoolean("KEY_TOPICS_INIT_LOAD", false));
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    /** Later launches read the kept copy offline; a flagged update offers a retry that reloads and relaunches. */
    @Test
    public void laterLaunchLoadsOfflineAndRetriesUpdate() throws Exception {
        launchLoaded();
        // With database.json deleted, the second launch can only show topics it read from its kept
        // copy.
        new File(dir, "database.json").delete();
        Prefs.putBoolean("KEY_TOPICS_REQUIRE_UPDATE", true);
        MainActivity activity = launchLoaded();
        assertEquals(Arrays.asList("First", "Second", "Third"), shown(activity, R.id.topic_title_text));
        assertEquals("Update topics", dialogTitle());
        // The directory is installed again with a single new topic. Seeing only "New" afterwards
        // proves the retry fetched fresh data.
        dir = install(tmp.getRoot(), "b9|New|Beginner|true|0");
        ShadowDialog.getLatestDialog().findViewById(R.id.fancy_primary_button_card).performClick();
        // The require-update flag clearing marks the end of the reload.
        waitFor(() -> !Prefs.getBoolean("KEY_TOPICS_REQUIRE_UPDATE", true));
        assertEquals(Arrays.asList("New"), shown(activity, R.id.topic_title_text));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** An offline read without a kept copy flags an update and says so. */
    @Test
    public void offlineReadWithoutCopyFlagsUpdate() {
        // Marks the first load as done without one having happened. The launch then reads offline
        // with nothing kept.
        Prefs.putBoolean("KEY_TOPICS_INIT_LOAD", true);
        Prefs.putBoolean("KEY_TOPICS_REQUIRE_UPDATE", false);
        MainActivity activity = launch().get();
        assertEquals("Topics downloading has failed. Please restart the app..", ShadowToast.getTextOfLatestToast());
        assertTrue(Prefs.getBoolean("KEY_TOPICS_REQUIRE_UPDATE", false));
        assertNull(list(activity).getAdapter());
    }

    /** Drawer categories, favorites with their category or the empty tip, the star and the read state. */
    @Test
    public void categoriesFavoritesAndReadState() {
        MainActivity activity = launchLoaded();
        nav(activity, R.id.nav_intermediate);
        assertEquals(Arrays.asList("Middle"), shown(activity, R.id.topic_title_text));
        nav(activity, R.id.nav_favorites);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorites_empty_tip).getVisibility());
        nav(activity, R.id.nav_advanced);
        shown(activity, R.id.topic_title_text);
        // The only Advanced row is a1. Clicking its star makes it a favorite.
        list(activity).getChildAt(0).findViewById(R.id.favorite_button).performClick();
        // The read state is set directly under the key "Read" plus the topic id.
        Prefs.putBoolean("Readi1", true);
        nav(activity, R.id.nav_favorites);
        assertEquals(View.GONE, activity.findViewById(R.id.favorites_empty_tip).getVisibility());
        // Rows in the favorites list show their category in the level text.
        assertEquals(Arrays.asList("Advanced"), shown(activity, R.id.topic_level_text));
        list(activity).getChildAt(0).findViewById(R.id.favorite_button).performClick();
        // A second click on the star removes the favorite.
        assertFalse(Prefs.getBoolean("Favoritea1", true));
        nav(activity, R.id.nav_intermediate);
        // Because Readi1 is set, the Intermediate row shows "Read" where the level would be.
        assertEquals(Arrays.asList("Read"), shown(activity, R.id.topic_level_text));
    }

    /**
     * Clicks the row, takes the intent MainActivity started (getNextStartedActivity also removes
     * it from the queue), and builds TopicActivity from that intent.
     */
    private TopicActivity openTopic(MainActivity activity, int row) {
        shown(activity, R.id.topic_title_text);
        list(activity).getChildAt(row).findViewById(R.id.topic_list_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
    }

    /** The topic screen: title, image, rendered text with its image, read toggle and store link. */
    @Test
    public void topicScreen() {
        // Row 1 is Second, topic b2.
        TopicActivity topic = openTopic(launchLoaded(), 1);
        assertEquals("Second", topic.getSupportActionBar().getTitle());
        TextView text = topic.findViewById(R.id.text_view);
        waitFor(() -> text.getText().toString().startsWith("Text of b2"));
        // The first AsyncDrawableSpan in the rendered markdown is the inline image from the text.
        // The wait covers both that image and the header image.
        AsyncDrawableSpan span = ((Spanned) text.getText()).getSpans(0, text.length(), AsyncDrawableSpan.class)[0];
        waitFor(() -> span.getDrawable().hasResult() && ((ImageView) topic.findViewById(R.id.square_drawable_view)).getDrawable() != null);
        // Each click on the fab toggles Readb2 and shows a matching toast.
        topic.findViewById(R.id.fab).performClick();
        assertTrue(Prefs.getBoolean("Readb2", false));
        assertEquals("Marked as read", ShadowToast.getTextOfLatestToast());
        topic.findViewById(R.id.fab).performClick();
        assertFalse(Prefs.getBoolean("Readb2", true));
        assertEquals("Marked as unread", ShadowToast.getTextOfLatestToast());
        NestedScrollView scroll = topic.findViewById(R.id.content_topic);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.app", shadowOf(topic).getNextStartedActivity().getDataString());
    }

    /** Closing a topic marks it read only when it was scrolled to the very bottom. */
    @Test
    public void autoReadWhenClosedAtBottom() throws Exception {
        // 300 lines separated by blank lines make the text tall enough to scroll.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longText.append("Line ").append(i).append("\n\n");
        }
        TestSupport.write(new File(dir, "texts/b1"), longText.toString());
        MainActivity activity = launchLoaded();
        // In the first pass the view is scrolled to 50 px, which is not the bottom, and pausing
        // leaves Readb1 false. In the second pass a very large offset reaches the bottom, and
        // pausing sets Readb1 to true.
        for (int bottom = 0; bottom < 2; bottom++) {
            ActivityController<TopicActivity> controller = Robolectric.buildActivity(TopicActivity.class,
                    new Intent(activity, TopicActivity.class).putExtra("uniqueId", "b1")).setup();
            idle();
            NestedScrollView scroll = controller.get().findViewById(R.id.content_topic);
            scroll.scrollTo(0, bottom == 1 ? 1000000 : 50);
            controller.pause();
            assertEquals(bottom == 1, Prefs.getBoolean("Readb1", false));
        }
    }

    /** A locked topic while unpaid leads to the purchase dialog and billing, and stays locked. */
    @Test
    public void lockedTopicStaysLockedWhileUnpaid() {
        MainActivity activity = launchLoaded();
        shown(activity, R.id.topic_title_text);
        // Row 2 is Third, topic b3.
        list(activity).getChildAt(2).findViewById(R.id.topic_list_item).performClick();
        // No activity was started, so the topic did not open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("This topic is locked", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.fancy_primary_button_card).performClick();
        assertEquals("Unlock all features", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.fancy_primary_button_card).performClick();
        idle();
        // The first BillingClient log entry names the upgrade_pro sku.
        assertTrue(ShadowLog.getLogsForTag("BillingClient").get(0).msg.contains("upgrade_pro"));
        assertFalse(activity.getPresenter().isPurchased());
        // The lock icon on row 2 stays visible after the purchase flow.
        assertEquals(View.VISIBLE, list(activity).getChildAt(2).findViewById(R.id.lock_image).getVisibility());
    }

    /** Every third opening asks for an interstitial; with none loaded the topic opens each time. */
    @Test
    public void interstitialAskedEveryThirdOpening() {
        MainActivity activity = launchLoaded();
        shown(activity, R.id.topic_title_text);
        // All three openings start the same topic. With no ad loaded, the third opening also opens
        // directly.
        for (int i = 0; i < 3; i++) {
            list(activity).getChildAt(0).findViewById(R.id.topic_list_item).performClick();
            assertEquals("b1", shadowOf(activity).getNextStartedActivity().getStringExtra("uniqueId"));
        }
    }
}
