/*
 * Sugar table row holding one topic's text string, unique per uniqueId.
 */
package com.privedor.musictheory.database;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class TopicSugarText extends SugarRecord {

    @Unique
    String uniqueId;
    String textWithBase64Images;

}
