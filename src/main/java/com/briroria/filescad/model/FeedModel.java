package com.briroria.filescad.model;

//! A post of the Firestore "feeds" collection; id is its upload time in epoch milliseconds
public class FeedModel {
    private String id, image_url, description;
    private boolean is_sponsored;

    /**
     * Empty constructor required by Firestore's mapping of a document onto this class.
     */
    public FeedModel() {
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isIs_sponsored() {
        return is_sponsored;
    }
}
