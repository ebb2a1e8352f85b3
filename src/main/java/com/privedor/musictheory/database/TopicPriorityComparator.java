/*
 * Orders topics by ascending priority: priorities 2 and 5 compare as 2 - 5 = -3, so 2 comes first.
 */
package com.privedor.musictheory.database;

import java.util.Comparator;

final class TopicPriorityComparator implements Comparator<TopicFirebaseDb> {

    @Override
    public int compare(final TopicFirebaseDb topic1, final TopicFirebaseDb topic2) {
        return topic1.priority - topic2.priority;
    }
}
