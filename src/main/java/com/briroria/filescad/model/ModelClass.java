/*
 * Carries one free design's data, created empty by the database mapper and read only through its
 * getters.
 */
package com.briroria.filescad.model;

//! A free design, as stored under files[_coreldraw]/<category>/<id>
public class ModelClass {
    private String id, name, category, imgUrl, desp;
    /**
     * The two counters use different types, so likes has an int range and downloads a long range.
     */
    private int likes;
    private long downloads;

    public ModelClass() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDesp() {
        return desp;
    }

    public int getLikes() {
        return likes;
    }

    public long getDownloads() {
        return downloads;
    }
}
