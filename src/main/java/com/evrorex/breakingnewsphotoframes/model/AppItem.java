/*
 * Holds one catalogue entry: its display name, the url opened on tap, from which filterNewApps
 * takes the app id, and its icon address.
 */
package com.evrorex.breakingnewsphotoframes.model;

public class AppItem {

    private String name;
    private String url;
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
