/*
 * Runs the main screen as the view side of a MainContract presenter. onCreate loads sounds, builds
 * the navigation drawer, restores or creates four content fragments, and sets up billing, an
 * interstitial ad and a set of dialogs before creating MainPresenter, so the presenter's init and
 * later callbacks find them ready. Drawer taps are forwarded to the presenter and logged to
 * Firebase Analytics. The presenter then calls back into the view methods here to swap fragments,
 * show dialogs, start purchases or open other apps. BillingClient results are reduced to lists of
 * SKU strings and handed to the presenter.
 */
package com.privedor.musictheory.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.privedor.musictheory.R;
import com.privedor.musictheory.corelib.SoundLibrary;
import com.privedor.musictheory.customview.MySwitch;
import com.privedor.musictheory.dialogs.DialogFactory;
import com.privedor.musictheory.dialogs.FancyDialog;
import com.privedor.musictheory.dialogs.FeedbackDialogs;
import com.privedor.musictheory.main.detail.TheoryFragment;
import com.privedor.musictheory.main.topics.TopicsFragment;
import com.privedor.musictheory.notifications.NotificationScheduler;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements MainContract.View, NavigationView.OnNavigationItemSelectedListener,
        BillingClientStateListener, PurchasesUpdatedListener {

    private Fragment topicsFragment;
    private Fragment intervalsFragment;
    private Fragment scalesFragment;
    private Fragment chordsFragment;
    private NavigationView navigationView;
    /**
     * Unlike the private dialogs, these fields and the presenter are package-private, so code in
     * this package that is given this activity can reach them.
     */
    FancyDialog donateDialog;
    FancyDialog promoCodeDialog;
    private FancyDialog welcomeDialog;
    private FancyDialog comebackDialog;
    private FancyDialog upgradeDialog;
    FancyDialog lockedDialog;
    FancyDialog privacyDialog;
    InterstitialAd interstitialAd;
    MainContract.Presenter presenter;
    private BillingClient billingClient;
    /**
     * Counts showInterstitialIfDue calls by unpurchased users; it is not written to the saved
     * state, so it starts again at 0 whenever the activity is recreated.
     */
    private int adCounter = 0;

    /**
     * Must run before the presenter is created and before the header lookup in onCreate, because
     * it assigns navigationView.
     */
    private void setupDrawer() {
        // Setup Drawer
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * This activity is both the purchase-update listener and the connection listener, so results
     * arrive in onPurchasesUpdated and onBillingSetupFinished.
     */
    private void setupBilling() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(this);
    }

    /**
     * The interstitial is requested once here, and the listener is attached after loading starts;
     * showInterstitialIfDue shows it only once isLoaded() is true.
     */
    private void setupAds() {
        MobileAds.initialize(this, "");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("");
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("").build());

        interstitialAd.setAdListener(new InterstitialAdListener(this));
    }

    /**
     * Each dialog is created once per activity instance, and the show methods below reuse these
     * same objects, so a change made to one persists for later shows.
     */
    private void setupDialogs(){
        donateDialog = DialogFactory.createDonateDialog(this);
        donateDialog.setPrimaryButtonListener(new SpecialOfferListener( this));
        donateDialog.setSecondaryButtonListener(new DonationListener(this));

        promoCodeDialog = DialogFactory.createPromoCodeDialog(this);
        promoCodeDialog.setPrimaryButtonListener(new RedeemPromoListener( this));
        promoCodeDialog.setSecondaryButtonListener(new SkipPromoListener( this));

        lockedDialog = DialogFactory.createLockedDialog(this);
        lockedDialog.setPrimaryButtonListener(new ConfirmListener( this));

        privacyDialog = DialogFactory.createPollDialog(this);
        privacyDialog.setPrimaryButtonListener(new OpenPollListener( this));

        // These three dialogs get no button listeners here.
        welcomeDialog = DialogFactory.createWelcomeDialog(this);
        comebackDialog = DialogFactory.createComebackDialog(this);
        upgradeDialog = DialogFactory.createPurchaseThanksDialog(this);
    }

    public void showLockedDialog() {
        lockedDialog.show();
    }

    public MainContract.Presenter getPresenter() {
        return presenter;
    }

    // Shows the interstitial on every third call unless the app is purchased
    public boolean showInterstitialIfDue() {
        if (presenter.isPurchased()) {
            return false;
        }
        // Calls 1 and 2 return false, and call 3 shows the ad if it has loaded; if it hasn't, the
        // counter keeps advancing and the next chance is call 6.
        adCounter += 1;
        if (adCounter % 3 == 0 && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void enableNotifications() {
        NotificationScheduler.onLaunch(this);
    }

    @Override
    public void showThankYou() {
        Toast thank = Toast.makeText(this, "", Toast.LENGTH_LONG);
        thank.show();
        welcomeDialog.show();
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void disableNotifications() {
        NotificationScheduler.rescheduleReminders(this);
    }

    @Override
    public void openDrawer() {
        // DrawerLayout throws IllegalArgumentException if no drawer view sits at the START edge.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
    }

    /**
     * Builds the same intent as EmailFeedbackClickListener, but starts it straight from the
     * activity without dismissing any dialog.
     */
    @Override
    public void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/email");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.leave_feedback_main));
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.leave_feedback_dear_devs));
        startActivity(Intent.createChooser(emailIntent,
                (getString(R.string.leave_feedback_topic))));
    }

    @Override
    public void showPurchaseDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("value", "purchase_dialog");
        FirebaseAnalytics.getInstance(this)
                .logEvent("show_dialog", bundle);

        // getPromoCode must not return null here. A non-empty code changes the button text and
        // body of the shared donate dialog, and nothing resets them, so the coupon wording stays
        // for the life of this activity.
        if (!presenter.getPromoCode().isEmpty()) {
            donateDialog.setPrimaryButtonText(getString(R.string.dialog_upgrade_donate_primary_with_coupon));
            donateDialog.setBody(getString(R.string.dialog_upgrade_donate_body)
                    + "<br> \u2022 Applied coupon: <b>50%-off</b>");
        }

        donateDialog.show();
    }

    @Override
    public void shareApp() {
        Intent sharingIntent = new Intent();
        sharingIntent.setType("text/plain");
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.share_text)));
        // Started without a chooser wrapper, unlike sendFeedbackEmail.
        startActivity(sharingIntent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so Back does nothing by itself; the activity
        // finishes only if the presenter's handling leads there.
        presenter.onPremiumCheck();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //try to load sound pool
        try {
            // A failure here shows a toast and onCreate carries on, so the screen still comes up
            // without sounds.
            SoundLibrary.getInstance().loadSounds(this);
        } catch (Exception e){
            Toast.makeText(this, "Can't load sounds. Contact support.", Toast.LENGTH_SHORT).show();
        }

        setupDrawer();

        // true only on a fresh launch; with a saved state bundle it becomes false and the saved
        // menu index is reapplied below.
        boolean firstRun = true;
        if (savedInstanceState != null) {
            //Restore all fragments
            topicsFragment = getSupportFragmentManager().findFragmentByTag("TopicsFragment");
            intervalsFragment = getSupportFragmentManager().findFragmentByTag("IntervalsFragment");
            scalesFragment = getSupportFragmentManager().findFragmentByTag("ScalesFragment");
            chordsFragment = getSupportFragmentManager().findFragmentByTag("ChordsFragment");
            firstRun = false;
        }

        // findFragmentByTag returns null for any fragment that was not added before the state was
        // saved, so each missing one is created anew; on a first run all four are created here.
        if (topicsFragment == null){
            topicsFragment = new TopicsFragment();
        }
        if (intervalsFragment == null){
            intervalsFragment = TheoryFragment.newInstance("IntervalsFragment");
        }
        if (scalesFragment == null){
            scalesFragment = TheoryFragment.newInstance("ScalesFragment");
        }
        if (chordsFragment == null){
            chordsFragment = TheoryFragment.newInstance("ChordsFragment");
        }

        // onBillingSetupFinished uses presenter, which is assigned a few lines below;
        // startConnection reports back asynchronously on the main thread, so the callback cannot
        // run until onCreate has returned.
        setupBilling();

        setupAds();

        setupDialogs();

        presenter = new MainPresenter(this);
        // On recreation the saved menu is selected before init(false), so init already sees the
        // restored choice; a missing key gives index 0.
        if (!firstRun) {
            presenter.selectMenu(savedInstanceState.getInt("CurrentMenu", 0));
        }
        presenter.init(firstRun);

        // Unlock features button
        View navHeader = navigationView.getHeaderView(0);
        navHeader.findViewById(R.id.nav_header_unlock_button_card)
                .setOnClickListener(new UnlockFeaturesListener( this));

        // The launching intent may carry an analytics event name under "event" and a presenter
        // action under "type". Any exception from reading, logging or handling them is caught, so
        // a malformed launch intent cannot stop onCreate.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                String event = extras.getString("event");
                String action = extras.getString("type");
                FirebaseAnalytics.getInstance(this)
                        .logEvent(event, new Bundle());
                presenter.handleAction(action);
            } catch (Exception e){
                //It's ok
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate reads back with getInt("CurrentMenu", 0).
        outState.putInt("CurrentMenu", presenter.getMenuIndex());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showProActivated() {
        // Recolors the unlock card in the drawer header and removes its click listener, so the
        // UnlockFeaturesListener set in onCreate no longer fires once pro is active.
        View navHeader = navigationView.getHeaderView(0);

        TextView unlockText = navHeader.findViewById(R.id.nav_header_unlock_button_text);
        unlockText.setTextColor(ContextCompat.getColor(this, R.color.colorUnlockAllFeatures));
        unlockText.setText(getResources().getString(R.string.nav_pro_version_activated));

        CardView unlockCard = navHeader.findViewById(R.id.nav_header_unlock_button_card);
        unlockCard.setCardBackgroundColor(Color.WHITE);
        unlockCard.setOnClickListener(null);
    }

    @Override
    public void showUpgradeDialog() {
        upgradeDialog.show();
    }

    @Override
    public void showExitDialog() {
        // A new MaterialDialog is built on every call; nothing here keeps a reference to it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.exit_dialog_title);
        builder.positiveText(R.string.exit_dialog_positive);
        builder.negativeText(R.string.dialog_cancel);
        builder.onNegative(new DismissDialogListener( this));
        builder.onPositive(new ExitAppListener( this));
        builder.positiveColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.negativeColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.typeface("", "maven_pro_regular.ttf");
        builder.build().show();
    }

    @Override
    public void showComebackDialog() {

        Bundle bundle = new Bundle();
        bundle.putString("value", "comeback_dialog");
        FirebaseAnalytics.getInstance(this)
                .logEvent("show_dialog", bundle);

        comebackDialog.show();

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // handle navigation item clicks here.
        int id = item.getItemId();

        // Each branch asks the presenter, or this view, to act and then logs an analytics event.
        // Event names don't always match the item ids: nav_share logs "nav_leave_share" and
        // nav_privacy logs "nav_privacy_policy".
        if (id == R.id.nav_beginner) {
            presenter.openBeginner();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_beginner", new Bundle());
        } else if (id == R.id.nav_intermediate) {
            presenter.openIntermediate();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_intermediate", new Bundle());
        } else if (id == R.id.nav_advanced) {
            presenter.openAdvanced();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_advanced", new Bundle());
        } else if (id == R.id.nav_favorites) {
            presenter.openFavorites();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_favorites", new Bundle());
        } else if (id == R.id.nav_switch_notifications) {
            presenter.toggleNotifications();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_switch_notifications", new Bundle());
        } else if (id == R.id.nav_intervals) {
            presenter.openIntervals();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_intervals", new Bundle());
        } else if (id == R.id.nav_scales) {
            presenter.openScales();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_scales", new Bundle());
        } else if (id == R.id.nav_chords) {
            presenter.openChords();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_chords", new Bundle());
        } else if (id == R.id.nav_chord_progressions) {
            presenter.openOtherApp();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_chord_progressions", new Bundle());
        } else if (id == R.id.nav_leave_feedback) {
            showFeedbackDialogs();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_leave_feedback", new Bundle());
        } else if (id == R.id.nav_share) {
            shareApp();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_leave_share", new Bundle());
        } else if (id == R.id.nav_privacy) {
            presenter.openPrivacyPolicy();
            FirebaseAnalytics.getInstance(this)
                    .logEvent("nav_privacy_policy", new Bundle());
        }

        // Returns true for every id, including ones matched by no branch, which tells
        // NavigationView to mark the tapped item as selected.
        return true;
    }

    /**
     * The cast holds because onCreate creates topicsFragment as a TopicsFragment and looks it up
     * again after recreation under the "TopicsFragment" tag.
     */
    @Override
    public void showTopics(MainPresenter.CurrentMenu currentMenu) {
        ((TopicsFragment)topicsFragment).showMenu(currentMenu);
    }

    @Override
    public void showPromoCodeDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("value", "promocode_dialog");
        FirebaseAnalytics.getInstance(this)
                .logEvent("show_dialog", bundle);

        // The body is set from the current promo code on every call, so the dialog reflects any
        // change made since the last show.
        promoCodeDialog.setBody("" + presenter.getPromoCode() + "");

        promoCodeDialog.show();
    }

    @Override
    public void showPrivacyDialog() {
        privacyDialog.show();
    }

    @Override
    public void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
    }

    @Override
    public void showFeedbackDialogs() {
        // A new FeedbackDialogs, with its three dialogs and their listeners, is built on each
        // call; this method keeps no reference to it.
        FeedbackDialogs dialogs = new FeedbackDialogs(this);
        dialogs.show();
    }

    @Override
    public void logEvent(String event) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(this)
                .logEvent(event, bundle);
    }

    @Override
    public void setCheckedNavItem(int id) {
        navigationView.setCheckedItem(id);
    }

    @Override
    public void showFragment(String tag) {
        // Adds any of the four fragments not yet added, hides all four, then shows only the one
        // whose tag matches. After the first call every fragment stays attached and only its
        // visibility changes, so each keeps its state between switches. A tag matching no case
        // leaves all four hidden.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (!intervalsFragment.isAdded()) {
            // These tags are the ones onCreate looks up after recreation, so restored fragments
            // are found again rather than added a second time.
            trans.add(R.id.fragment_container, intervalsFragment, "IntervalsFragment");
        }
        if (!scalesFragment.isAdded()) {
            trans.add(R.id.fragment_container, scalesFragment, "ScalesFragment");
        }
        if (!chordsFragment.isAdded()) {
            trans.add(R.id.fragment_container, chordsFragment, "ChordsFragment");
        }
        if (!topicsFragment.isAdded()) {
            trans.add(R.id.fragment_container, topicsFragment, "TopicsFragment");
        }
        trans.hide(intervalsFragment);
        trans.hide(scalesFragment);
        trans.hide(chordsFragment);
        trans.hide(topicsFragment);


        switch (tag) {
            case "IntervalsFragment":
                trans.show(intervalsFragment);
                break;
            case "ScalesFragment":
                trans.show(scalesFragment);
                break;
            case "ChordsFragment":
                trans.show(chordsFragment);
                break;
            case "TopicsFragment":
                trans.show(topicsFragment);
                break;
        }

        // commit() applies the transaction asynchronously and throws IllegalStateException if
        // called after onSaveInstanceState.
        trans.commit();
    }

    @Override
    public void launchPurchase(String skuId) {
        // Only in-app product SKUs are requested; the outcome arrives in onPurchasesUpdated.
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSku(skuId);
        builder.setType(BillingClient.SkuType.INAPP);
        BillingFlowParams params = builder.build();

        billingClient.launchBillingFlow(this, params);
    }

    @Override
    public boolean launchApp(String appId) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, so false tells the caller that nothing was started.
        Intent launchIntent = getPackageManager()
                .getLaunchIntentForPackage(appId);
        if (launchIntent != null) {
            startActivity(launchIntent);
            return true;
        } else return false;
    }

    @Override
    public void showMessageRes(int id) {
        // Sets the action bar title, while setMessage and setMessageRes below set the subtitle.
        getSupportActionBar().setTitle(id);
    }

    @Override
    public boolean isDrawerOpen() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        return drawer.isDrawerOpen(Gravity.START);
    }

    @Override
    public void setMessage(String message) {
        getSupportActionBar().setSubtitle(message);
    }

    @Override
    public void setMessageRes(int id) {
        getSupportActionBar().setSubtitle(id);
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Only an OK response leads to a synchronous query of the cached in-app purchases. Any
        // other code sends nothing to the presenter, and an empty purchase list is still passed on
        // as an empty SKU list.
        if (responseCode == BillingClient.BillingResponse.OK) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<String> ownedSkus = new ArrayList<>();
            for (int i = 0; i < result.getPurchasesList().size(); i++) {
                ownedSkus.add(result.getPurchasesList().get(i).getSku());
            }
            presenter.onPurchasesLoaded(ownedSkus);
        }
    }

    // Events
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Called after launchBillingFlow and for other purchase changes. Purchases may be null,
        // and non-OK results such as a cancelled flow are dropped. Unlike setup, results here go
        // to onPurchasesRestored.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            List<String> ownedSkus = new ArrayList<>();
            for (Purchase purchase : purchases) {
                ownedSkus.add(purchase.getSku());
            }
            presenter.onPurchasesRestored(ownedSkus);
        }
    }

    /**
     * Writes the fragment's field directly without calling showMenu, so unlike showTopics it does
     * not refresh what the fragment displays.
     */
    @Override
    public void setCurrentMenu(MainPresenter.CurrentMenu menu) {
        ((TopicsFragment)topicsFragment).currentMenu = menu;
    }

    @Override
    public void openUrl(String url) {
        // Only ActivityNotFoundException is caught: when no installed app can handle the URL, a
        // toast appears instead of a crash. The message text is the same whatever URL was passed.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException exc) {
            Log.e("Error", "Not Found Play Market");
            Toast.makeText(MainActivity.this,
                    "Play Market App Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setNotificationsSwitch(boolean value) {
        // Reaches the switch through the menu item's action view, so that nav menu item needs an
        // action layout containing drawer_switch_notifications, or this chain throws
        // NullPointerException.
        MySwitch drawerSwitchNotifications = navigationView.getMenu()
                .findItem(R.id.nav_switch_notifications)
                .getActionView().findViewById(R.id.drawer_switch_notifications);
        drawerSwitchNotifications.setChecked(value);
    }

}
