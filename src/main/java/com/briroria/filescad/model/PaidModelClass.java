/*
 * Carries one paid design's data; the prices are strings, which PaidAdapter shows with a rupee
 * sign in front and ".00" after.
 */
package com.briroria.filescad.model;

//! A paid design, as stored under paidfiles[_coreldraw]/<category>/<id>; prices are whole rupees
public class PaidModelClass {
    /**
     * message may be empty, and PaidAdapter hides the message view in that case.
     */
    private String id, name, category, imgUrl, desp, price, strikethrough_price, message;

    public PaidModelClass() {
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

    public String getPrice() {
        return price;
    }

    public String getStrikethrough_price() {
        return strikethrough_price;
    }

    public String getMessage() {
        return message;
    }
}
