/*
 * Plain data class that Firebase fills from one topics child by field name; keys in the data with
 * no matching field are ignored.
 */
package com.privedor.musictheory.database;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Comparator;

@IgnoreExtraProperties
public class TopicFirebaseDb {

    public String uniqueId;
    public String title;
    public String category;
    public String imagePath;
    public String textPath;
    public boolean free;
    public int priority;

    /**
     * Sorts topics by ascending priority.
     */
    public static Comparator<TopicFirebaseDb> ComparatorPriority = new TopicPriorityComparator();

    public TopicFirebaseDb() {
        // No-argument constructor used by DataSnapshot.getValue(TopicFirebaseDb.class)
    }
}
