/*
 * Shows one topic full screen. onCreate looks the topic up by the uniqueId extra, logs open_topic,
 * builds the dialogs and calls setupViews, which wires the read button, the header image and
 * scroll tracking. TopicLoadRunnable renders the markdown text one second later while the loading
 * dialog covers the screen. Read status lives in the Prefs key "Read" plus the uniqueId, shared
 * with ReadToggleListener and TopicList. TopicScrollListener feeds contentHeight and
 * scrolledBottom, which onPause compares to mark the topic read once its end was reached.
 */
package com.privedor.musictheory.main.topics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.util.TypefaceHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pixplicity.easyprefs.library.Prefs;
import com.privedor.musictheory.R;
import com.privedor.musictheory.database.TopicFirebaseDb;
import com.privedor.musictheory.database.TopicRepository;
import com.privedor.musictheory.dialogs.DialogFactory;
import com.privedor.musictheory.dialogs.FancyDialog;

import ru.noties.markwon.Markwon;
import ru.noties.markwon.SpannableConfiguration;
import ru.noties.markwon.il.AsyncDrawableLoader;
import ru.noties.markwon.il.DataUriSchemeHandler;
import ru.noties.markwon.il.ImageMediaDecoder;

public class TopicActivity extends AppCompatActivity {

    private Context context;
    private FloatingActionButton fab;
    private String topicId;
    private FancyDialog donateDialog;
    FancyDialog loadingDialog;

    /**
     * Resolved in onCreate before setupViews; every read-status method dereferences it, so it must
     * be set before any of them runs.
     */
    TopicFirebaseDb topic;

    /**
     * TopicScrollListener writes both on each scroll: the visible height plus scrollY, and the
     * scroll child's full height. The starting values 0 and -1 never match, so a topic is not
     * auto-marked read before the first scroll event.
     */
    int scrolledBottom = 0;
    int contentHeight = -1;

    private void trackTopicOpen(String itemId) {
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TopicActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        firebaseAnalytics.logEvent("open_topic", bundle);
    }

    /**
     * Set the F. A. B. icon according to the read status of the currently open topic.
     */
    public void updateReadIcon() {
        // A topic with no stored key counts as unread and gets the crossed-out icon.
        fab.setImageResource(Prefs.getBoolean("Read" + topic.uniqueId, false) ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
    }

    /**
     * Setup views according to the topic that is retrieved.
     * (Read status icon update, text loading, image loading, F.A.B. click listener)
     */
    public void setupViews() {
        // The Handler uses the calling thread's looper, so the text rendering runs there about
        // 1000 ms later, after the dialog shown below is already up.
        final Handler handler = new Handler();
        final int delay = 1000; //milliseconds
        handler.postDelayed(new TopicLoadRunnable(this), delay);
        loadingDialog.show();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        updateReadIcon();
        fab.setOnClickListener(new ReadToggleListener(this));

        // An empty image string means no header image. Otherwise the string is Base64-decoded to
        // bytes, which Glide decodes, center-crops and cross-fades into the header view.
        String topicImageSrc = TopicRepository.getInstance().getImageById(topic.uniqueId);
        if (!topicImageSrc.isEmpty()) {
            byte[] decodedString = Base64.decode(topicImageSrc, Base64.DEFAULT);
            RequestBuilder<Drawable> request = Glide.with(this).load(decodedString);
            request.apply(RequestOptions.centerCropTransform());
            request.transition(DrawableTransitionOptions.withCrossFade());
            request.into((ImageView) findViewById(R.id.square_drawable_view));
        }

        NestedScrollView nestedScroll = (NestedScrollView) findViewById(R.id.content_topic);
        nestedScroll.setOnScrollChangeListener(new TopicScrollListener(this));
    }

    /**
     * Show the topic text.
     */
    public void showTopicText() {
        AppCompatTextView textView = (AppCompatTextView) findViewById(R.id.text_view);

        // Markwon renders the repository's markdown text; the async drawable loader with a data
        // URI scheme handler lets inline images given as data URIs be decoded and shown.
        SpannableConfiguration.Builder builder = SpannableConfiguration.builder(context);
        AsyncDrawableLoader.Builder loader = AsyncDrawableLoader.builder();
        loader.resources(getResources());
        loader.addMediaDecoder(ImageMediaDecoder.create(getResources()));
        loader.addSchemeHandler(DataUriSchemeHandler.create());
        builder.asyncDrawableLoader(loader.build());

        Markwon.setMarkdown(textView, builder.build(), TopicRepository.getInstance().getTextById(topic.uniqueId));
    }

    /**
     * Display toast saying if the topic is marked as read or unread.
     */
    public void showReadToast() {
        if (Prefs.getBoolean("Read" + topic.uniqueId, false)) {
            Toast.makeText(this, R.string.topic_marked_read, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.topic_marked_unread, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout toolBarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        Typeface face = TypefaceHelper.get(this, "maven_pro.ttf");
        toolBarLayout.setCollapsedTitleTypeface(face);
        toolBarLayout.setExpandedTitleTypeface(face);

        // Expects the uniqueId extra that TopicClickListener puts in the launching intent;
        // setupViews and the read-status methods all rely on the topic found here.
        topicId = getIntent().getExtras().getString("uniqueId");
        topic = TopicRepository.getInstance().getTopicById(topicId);
        getSupportActionBar().setTitle(topic.title);

        final String itemId = TopicRepository.getInstance().keysByUniqueId.get(topicId);
        trackTopicOpen(itemId);

        // Both dialogs must exist before setupViews, which shows loadingDialog at once.
        loadingDialog = DialogFactory.createLoadingDialog(this);
        donateDialog = DialogFactory.createDonateDialog(this);

        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        // The close_topic event reports the read flag as it was before this pause, since the
        // auto-marking below runs after the logging.
        boolean read = Prefs.getBoolean("Read" + topic.uniqueId, false);

        final String itemId = TopicRepository.getInstance().keysByUniqueId.get(topicId);
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TopicActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putBoolean("read", read);
        firebaseAnalytics.logEvent("close_topic", bundle);
        // Marks the topic read only when the last scroll ended exactly at the bottom. For example,
        // content 2400 px tall, a 1000 px viewport and scrollY 1400 give scrolledBottom 2400,
        // which equals contentHeight. This never sets a read topic back to unread.
        if ((!read) && (contentHeight == scrolledBottom)) {
            Prefs.putBoolean("Read" + topic.uniqueId, true);
        }

        super.onPause();
    }

    public void onRateButtonClick(View view) {
        // Opens the store page through the market URI scheme.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=com.example.app"
        ));
        startActivity(marketIntent);
    }
}
