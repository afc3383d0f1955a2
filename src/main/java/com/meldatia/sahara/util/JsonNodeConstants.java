/*
 * Declares string keys for JSON nodes: day-of-week keys from Sunday to Thursday, and per-session
 * fields for title, speaker details, location and time. As interface fields they are implicitly
 * public static final.
 */
package com.meldatia.sahara.util;

public interface JsonNodeConstants {

    //DAY OF WEEK JSON KEYS
    String SUNDAY = "Sunday";
    String MONDAY = "Monday";
    String TUESDAY = "Tuesday";
    String WEDNESDAY = "Wednesday";
    String THURSDAY = "Thursday";

    //SESSION INFORMATION JSON KEYS
    String EVENT_TITLE = "event_title";
    String SPEAKER_TITLE = "speaker_title";
    String SPEAKER_NAME = "speaker_name";
    String SPEAKER_PHOTO = "speaker_photo";
    String EVENT_LOCATION = "event_location";
    String EVENT_TIME = "event_time";
    String EVENT_TIME_CLEAN = "event_time_clean";
}
