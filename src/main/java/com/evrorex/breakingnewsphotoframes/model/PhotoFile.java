/*
 * Immutable holder for the absolute path of one album image.
 */
package com.evrorex.breakingnewsphotoframes.model;

public class PhotoFile {

    private String path;

    public PhotoFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
