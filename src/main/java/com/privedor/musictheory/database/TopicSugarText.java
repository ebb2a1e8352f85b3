package com.privedor.musictheory.database;

/**
 * One stored text per topic, looked up by unique_id in TopicRepository.
 */
public class TopicSugarText extends c.c.e_2 {

    @c.c.a.f_2
    String uniqueId;
    String textWithBase64Images;

}
