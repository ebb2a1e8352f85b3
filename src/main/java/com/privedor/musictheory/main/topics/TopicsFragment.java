/*
 * Hosts the topic list and drives its loading. On first run, view creation loads topics online
 * behind a loading dialog and TopicsLoadCallback builds the list. Later runs load the offline copy
 * through TopicsRefreshCallback and, while KEY_TOPICS_REQUIRE_UPDATE is set, offer the update
 * dialog, whose button reloads online and asks for an app restart. setupRecycler creates the
 * adapter once, and showMenu fills the TopicList for a category or the favorites. A menu chosen
 * before the adapter exists waits in currentMenu until setupRecycler applies it.
 */
package com.privedor.musictheory.main.topics;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.privedor.musictheory.R;
import com.privedor.musictheory.database.TopicRepository;
import com.privedor.musictheory.dialogs.DialogFactory;
import com.privedor.musictheory.dialogs.FancyDialog;
import com.privedor.musictheory.main.MainActivity;
import com.privedor.musictheory.main.MainPresenter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * Topics list fragment.
 */
public class TopicsFragment extends Fragment {

    public MainPresenter.CurrentMenu currentMenu;

    private TopicsAdapter adapter;
    private TextView emptyTipView;

    FancyDialog loadingDialog;
    FancyDialog retryDialog;

    Context context;
    /**
     * Set by RetryClickListener; when it is true, TopicsLoadCallback relaunches the app after a
     * successful load.
     */
    boolean restartAfterLoad = false;

    /**
     * Lifecycle callback: refreshes the list so read and favorite flags are up to date.
     */
    @Override
    public void onResume() {
        super.onResume();

        // adapter stays null until a load callback calls setupRecycler, so refresh can throw here;
        // the exception is ignored and setupRecycler fills the list later.
        try {
            adapter.refresh();
        }
        catch (Exception ignored) {

        }
    }

    private void loadTopics(View view) {
        TopicRepository.getInstance().loadTopicsOffline(new TopicsRefreshCallback(this, view));
    }

    /**
     * Get the {@link RecyclerView} and list divider ready.
     *
     * @param view Root view holding the list.
     */
    void setupRecycler(View view) {
        // A repeated load success keeps the existing adapter and RecyclerView setup and only
        // reapplies the current menu.
        if (adapter != null) {
            showMenu(currentMenu);
            return;
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // The new TopicList starts on the Beginner category until showMenu below loads the current
        // menu.
        adapter = new TopicsAdapter((MainActivity) getActivity(), new TopicList());

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(view.getContext())
                .size(2)
                .marginResId(R.dimen.activity_horizontal_margin)
                .build());

        emptyTipView = (TextView) view.findViewById(R.id.favorites_empty_tip);

        recyclerView.setNestedScrollingEnabled(true);

        showMenu(currentMenu);
    }

    /**
     * Load the topics and set up the list when loading is complete.
     * Will show a loading dialog.
     *
     * @param view Root view holding the list.
     */
    void loadTopicsWithDialog(View view) {
        loadingDialog.setTitle(getString(R.string.dialog_loading_updating));
        loadingDialog.show();
        TopicRepository.getInstance().loadTopicsOnline(new TopicsLoadCallback(this, view));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = view.getContext();

        loadingDialog = DialogFactory.createLoadingDialog(view.getContext());
        retryDialog = DialogFactory.createUpdateProposalDialog(view.getContext());
        retryDialog.setPrimaryButtonListener(new RetryClickListener(this, view));

        // KEY_TOPICS_INIT_LOAD becomes true only after an online load succeeds, so every start
        // loads online until then. REQUIRE_UPDATE defaults to true, so the update dialog also
        // shows when that key was never written.
        if (!Prefs.getBoolean("KEY_TOPICS_INIT_LOAD", false)) {
            loadTopicsWithDialog(view);
        }
        else {
            loadTopics(view);

            if (Prefs.getBoolean("KEY_TOPICS_REQUIRE_UPDATE", true)) {
                retryDialog.show();
            }
        }
    }

    /**
     * Set {@link TopicList} category/content depending on the menu chosen.
     *
     * @param menu Menu to show.
     */
    public void showMenu(MainPresenter.CurrentMenu menu) {
        // Stored before the null check so a menu picked before the list exists is applied later by
        // setupRecycler.
        currentMenu = menu;
        if (adapter == null) {
            return;
        }
        switch (menu) {
            case Beginner:
                adapter.getTopicList().loadCategory("Beginner");
                break;
            case Intermediate:
                adapter.getTopicList().loadCategory("Intermediate");
                break;
            case Advanced:
                adapter.getTopicList().loadCategory("Advanced");
                break;
            case Favorites:
                adapter.getTopicList().loadFavorites();
                break;
        }

        // Refresh dataset
        adapter.refresh();

        // The empty tip shows whenever the chosen list has no rows, such as the favorites view
        // with nothing marked.
        if (adapter.getItemCount() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
        }
        else {
            emptyTipView.setVisibility(View.GONE);
        }
    }
}
