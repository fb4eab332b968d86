package com.briroria.filescad.model;

//! A downloaded file: its name and its full path
public class DownloadsModel {
    /**
     * title is the bare file name; path is absolute and rebuilds the File on a tap.
     */
    private String title, path;

    public DownloadsModel(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
