package com.briroria.filescad.model;

//! A design of a homepage section: free when price is absent; type is "autocad" or "coreldraw"
public class MixModel {
    /**
     * Every field is a string, prices included; price stays null for a free design.
     */
    private String id, name, category, imgUrl, price, strikethrough_price, message, type;

    /**
     * Empty constructor required by the database's object mapping.
     */
    public MixModel() {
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

    public String getPrice() {
        return price;
    }

    public String getStrikethrough_price() {
        return strikethrough_price;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
