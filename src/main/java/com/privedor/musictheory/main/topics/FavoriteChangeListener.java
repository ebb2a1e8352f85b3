/*
 * Flips a topic's stored favorite flag when its row button changes, then logs an add_to_favorite
 * analytics event. The row is found through the TopicsVH that TopicsAdapter sets as the button's
 * tag, together with the position saved at bind time. The new value is the negation of the stored
 * preference, not the callback's favorite argument.
 */
package com.privedor.musictheory.main.topics;

import android.os.Bundle;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.privedor.musictheory.database.TopicRepository;

/**
 * Toggles the favorite flag of a topic and tracks the change.
 */
class FavoriteChangeListener implements MaterialFavoriteButton.OnFavoriteChangeListener {

    final TopicsAdapter adapter;

    FavoriteChangeListener(TopicsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
        TopicsAdapter.TopicsVH holder = (TopicsAdapter.TopicsVH) buttonView.getTag();

        boolean nowFavorite = adapter.topicList.isFavorite(holder.position);
        adapter.topicList.setFavorite(holder.position, !nowFavorite);

        // The analytics item id is the repository key mapped from the topic's uniqueId, and the
        // event's value field carries the new flag.
        final String itemId = TopicRepository.getInstance().keysByUniqueId.get(adapter.topicList.getTopic(holder.position).uniqueId);
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(adapter.activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putBoolean("value", !nowFavorite);
        firebaseAnalytics.logEvent("add_to_favorite", bundle);
    }
}
