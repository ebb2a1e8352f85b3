package com.privedor.musictheory.main.topics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launch a {@link TopicActivity} when item is clicked. Also check for eligibility depending on the
 * license and show a dialog if necessary.
 */
class TopicClickListener implements View.OnClickListener {

    final TopicsAdapter adapter;

    TopicClickListener(TopicsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag is the TopicsVH set in its constructor, and holder.position is the index it was
        // last bound to.
        TopicsAdapter.TopicsVH holder = (TopicsAdapter.TopicsVH) view.getTag();

        // Purchased users may open any topic. Others may open only free ones and otherwise get the
        // locked dialog.
        if (adapter.activity.getPresenter().isPurchased() || adapter.topicList.getTopic(holder.position).free) {

            // When an interstitial is shown instead, this click does not open the topic.
            if (!adapter.activity.showInterstitialIfDue()) {
                Intent intent = new Intent(adapter.activity, TopicActivity.class);
                Bundle b = new Bundle();
                b.putString("uniqueId", adapter.topicList.getTopic(holder.position).uniqueId);
                intent.putExtras(b);
                adapter.activity.startActivity(intent);
            }
        }
        else {
            adapter.activity.showLockedDialog();
        }
    }
}
