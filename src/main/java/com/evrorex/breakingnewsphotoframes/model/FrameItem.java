/*
 * Immutable pair of a drawable resource id and a type that sets the grid cell size.
 */
package com.evrorex.breakingnewsphotoframes.model;

public class FrameItem {

    private int resId;
    private int type;

    public FrameItem(int resId, int type) {
        this.resId = resId;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public int getType() {
        return type;
    }
}
