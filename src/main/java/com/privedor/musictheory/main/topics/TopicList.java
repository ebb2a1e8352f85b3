/*
 * Keeps the ordered subset of repository topics that the list shows, either one category or every
 * favorite, and answers per-index questions for TopicsAdapter. Read and favorite flags are not
 * kept on the topics but in Prefs under "Read" or "Favorite" plus the uniqueId, the keys the topic
 * screen and listeners also use. Each load replaces the previous subset, so indexes hold only
 * until the next load.
 */
package com.privedor.musictheory.main.topics;

import com.pixplicity.easyprefs.library.Prefs;
import com.privedor.musictheory.database.TopicFirebaseDb;
import com.privedor.musictheory.database.TopicRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the list of topics shown for the selected category or the favorites.
 */
public class TopicList {

    private List<TopicFirebaseDb> topics = new ArrayList<>();
    private boolean favoritesOnly;

    public TopicList() {
        loadCategory("Beginner");
    }

    /**
     * @param level Category to load.
     */
    public void loadCategory(String level) {
        // Sorts the repository's shared list in place by priority before filtering, so the
        // category subset comes out in priority order.
        Collections.sort(TopicRepository.getInstance().topics, TopicFirebaseDb.ComparatorPriority);

        topics.clear();
        favoritesOnly = false;

        for (TopicFirebaseDb topic : TopicRepository.getInstance().topics) {
            if (topic.category.equals(level)) {
                topics.add(topic);
            }
        }
    }

    public int getCount() {
        return topics.size();
    }

    public boolean isFavoritesOnly() {
        return favoritesOnly;
    }

    /**
     * Returns the topic's image string from the repository, which TopicsAdapter Base64-decodes for
     * the thumbnail.
     */
    public String getTopicContent(int index) {
        return TopicRepository.getInstance().getImageById(getTopic(index).uniqueId);
    }

    public boolean isRead(int index) {
        return Prefs.getBoolean("Read" + getTopic(index).uniqueId, false);
    }

    public boolean isFavorite(int index) {

        return Prefs.getBoolean("Favorite" + getTopic(index).uniqueId, false);
    }

    public void loadFavorites() {
        topics.clear();
        favoritesOnly = true;
        for (TopicFirebaseDb topic : TopicRepository.getInstance().topics) {
            if (Prefs.getBoolean("Favorite" + topic.uniqueId, false)) {
                topics.add(topic);
            }
        }
        // The favorites subset is built in repository order, so it is sorted by priority
        // afterwards.
        Collections.sort(topics, TopicFirebaseDb.ComparatorPriority);
    }

    public void setFavorite(int index, boolean favorite) {
        Prefs.putBoolean("Favorite" + getTopic(index).uniqueId, favorite);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getCount() minus 1.
     */
    public TopicFirebaseDb getTopic(int index) {
        return topics.get(index);
    }
}
