/*
 * Binds the current TopicList to rows showing the title, a thumbnail decoded from the topic's
 * Base64 image, a label, a favorite button and a lock icon. Clicks go to TopicClickListener and
 * FavoriteChangeListener, which find their row through the TopicsVH set as the view tag and the
 * position saved at bind time. After TopicsFragment reloads the TopicList, refresh compares the
 * new count with the count cached at the last refresh to send insert, remove and change
 * notifications.
 */
package com.privedor.musictheory.main.topics;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.privedor.musictheory.R;
import com.privedor.musictheory.main.MainActivity;

/**
 * Topics RecyclerAdapter.
 */
public class TopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    MainActivity activity;
    TopicList topicList;

    /**
     * Count as of construction or the last refresh; refresh needs this old value because
     * getItemCount already reports the reloaded list.
     */
    private int itemCount;

    public TopicsAdapter(MainActivity activity, TopicList topicList) {
        this.activity = activity;
        this.topicList = topicList;
        this.itemCount = getItemCount();
    }

    public TopicList getTopicList() {
        return topicList;
    }

    /**
     * Notify dataset to update by category change or new topic content.
     */
    public void refresh() {
        int prevCount = itemCount;
        int newCount = getItemCount();
        // Growing from 5 to 8 rows changes rows 0 to 4 and inserts 3 at index 5. Shrinking from 8
        // to 3 removes 5 from index 3 and changes rows 0 to 2. An equal count just changes every
        // row.
        if (newCount > prevCount) {
            notifyItemRangeChanged(0, prevCount);
            notifyItemRangeInserted(prevCount, newCount - prevCount);
        }
        else if (newCount < prevCount) {
            notifyItemRangeRemoved(newCount, prevCount - newCount);
            notifyItemRangeChanged(0, newCount);
        }
        else {
            notifyItemRangeChanged(0, newCount);
        }

        itemCount = getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_list, parent, false);
        return new TopicsVH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        TopicsVH holder = (TopicsVH) rawHolder;
        // Saved so the click and favorite listeners, which only receive the view, can look up this
        // row's topic.
        holder.position = position;

        // The favorites view mixes categories, so its label shows the topic's category; a category
        // view shows the read status.
        if (topicList.isFavoritesOnly()) {
            holder.levelText.setText(topicList.getTopic(position).category);
        }
        else {
            boolean read = topicList.isRead(position);
            holder.levelText.setText(read ? activity.getString(R.string.topic_read) : activity.getString(R.string.topic_unread));
        }
        holder.titleText.setText(topicList.getTopic(position).title);

        byte[] decodedString = Base64.decode(topicList.getTopicContent(position), Base64.DEFAULT);
        Glide.with(activity).load(decodedString).into(holder.imageView);

        holder.itemLayout.setOnClickListener(new TopicClickListener(this));

        boolean isFavorite = topicList.isFavorite(position);
        // The listener is detached while the stored state is applied, so setting the button from
        // Prefs cannot reach FavoriteChangeListener, which would flip the stored flag; a fresh
        // listener is attached afterwards.
        holder.favoriteButton.setOnFavoriteChangeListener(null);
        holder.favoriteButton.setFavorite(isFavorite);
        holder.favoriteButton.setOnFavoriteChangeListener(new FavoriteChangeListener(this));

        // Setup locking for not purchased users
        if (topicList.getTopic(position).free || (activity.getPresenter().isPurchased())) {
            // Same rule TopicClickListener uses to allow opening: the lock is hidden for free
            // topics or purchased users.
            holder.lockImage.setVisibility(View.GONE);
        }
        else {
            holder.lockImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return topicList.getCount();
    }

    /**
     * Topic ViewHolder.
     */
    public class TopicsVH extends RecyclerView.ViewHolder {
        int position;
        FrameLayout itemLayout;
        TextView levelText;
        TextView titleText;
        ImageView imageView;
        MaterialFavoriteButton favoriteButton;
        ImageView lockImage;

        TopicsVH(View itemView) {
            super(itemView);
            levelText = (TextView) itemView.findViewById(R.id.topic_level_text);
            titleText = (TextView) itemView.findViewById(R.id.topic_title_text);
            imageView = (ImageView) itemView.findViewById(R.id.square_drawable_view);
            lockImage = (ImageView) itemView.findViewById(R.id.lock_image);
            itemLayout = (FrameLayout) itemView.findViewById(R.id.topic_list_item);
            // Tagging both clickable views with the holder is how the listeners recover the row.
            itemLayout.setTag(this);
            favoriteButton = (MaterialFavoriteButton) itemView.findViewById(R.id.favorite_button);
            favoriteButton.setTag(this);
        }
    }
}
