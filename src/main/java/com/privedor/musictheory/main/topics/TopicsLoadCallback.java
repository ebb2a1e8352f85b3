/*
 * Handles the end of an online topic load started by TopicsFragment.loadTopicsWithDialog. On
 * success it builds or updates the list, closes the loading dialog, lets the presenter show its
 * first-launch welcome and records that topics are loaded and current. On failure it only shows a
 * toast.
 */
package com.privedor.musictheory.main.topics;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pixplicity.easyprefs.library.Prefs;
import com.privedor.musictheory.database.TopicRepository;
import com.privedor.musictheory.main.MainActivity;

/**
 * Create callback that will initialize RecyclerView adapter.
 */
class TopicsLoadCallback implements TopicRepository.OnLoadListener {

    final TopicsFragment fragment;
    final View view;

    TopicsLoadCallback(TopicsFragment fragment, View view) {
        this.fragment  = fragment;
        this.view = view;
    }

    @Override
    public void onLoadFailed() {
        Toast.makeText(fragment.context, "Error.. Check your Internet connection and restart the app.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadSuccess() {
        fragment.setupRecycler(view);

        // Stop loading animation
        fragment.loadingDialog.dismiss();

        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        mainActivity.getPresenter().showWelcomeIfFirstLaunch();

        // These flags send later starts down the offline path without the update dialog. They are
        // written before the optional relaunch, so the relaunched fragment sees them.
        Prefs.putBoolean("KEY_TOPICS_INIT_LOAD", true);
        Prefs.putBoolean("KEY_TOPICS_REQUIRE_UPDATE", false);

        // After an update requested from the retry dialog, the app's launch intent is started with
        // FLAG_ACTIVITY_CLEAR_TOP, clearing activities above the launch activity in the task.
        if (fragment.restartAfterLoad) {
            Intent launchIntent = fragment.getActivity().getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(fragment.getActivity().getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            fragment.startActivity(launchIntent);
        }
    }
}
