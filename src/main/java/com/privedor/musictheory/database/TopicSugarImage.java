package com.privedor.musictheory.database;

/**
 * One stored image per topic, looked up by unique_id in TopicRepository.
 */
public class TopicSugarImage extends c.c.e_2 {

    @c.c.a.f_2
    String uniqueId;
    String base64Image;

}
