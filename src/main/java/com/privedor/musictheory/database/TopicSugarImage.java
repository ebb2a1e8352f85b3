/*
 * Sugar table row holding one topic's image string, unique per uniqueId.
 */
package com.privedor.musictheory.database;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class TopicSugarImage extends SugarRecord {

    @Unique
    String uniqueId;
    String base64Image;

}
