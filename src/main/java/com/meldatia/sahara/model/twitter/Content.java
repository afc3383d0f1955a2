package com.meldatia.sahara.model.twitter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One "content" entry of a Twitter feed group: the user names, search terms and lists
 * ("owner/lists/slug") whose tweets the rotator shows. Serializable because the feed list is
 * written to the base_model file.
 */
public class Content implements Serializable {

    private ArrayList<String> usernames;
    private ArrayList<String> searchTerms;
    private ArrayList<String> lists;

    public ArrayList<String> getUsernames() {
        return usernames;
    }

    public ArrayList<String> getSearchTerms() {
        return searchTerms;
    }

    public ArrayList<String> getLists() {
        return lists;
    }
}
