/*
 * Holds a liked design's id and category, created empty and filled by the database mapper.
 */
package com.briroria.filescad.model;

//! An entry of users/<uid>/liked[_coreldraw]
public class LikesModel {
    private String id, category;

    public LikesModel() {
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }
}
