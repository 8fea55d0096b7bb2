// Stand-in for the app's short name of Glide's entry point: every call is handed on to Glide 3.7.0.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

public final class e_2 {

    private final RequestManager manager;
    private DrawableRequestBuilder<String> request;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.with */
    public static e_2 b(Context context) {
        return new e_2(Glide.with(context));
    }

    /** load */
    public e_2 a(String url) {
        request = manager.load(url);
        return this;
    }

    /** placeholder */
    public e_2 a(int resId) {
        request = request.placeholder(resId);
        return this;
    }

    /** error */
    public e_2 b(int resId) {
        request = request.error(resId);
        return this;
    }

    /** into */
    public void a(ImageView view) {
        request.into(view);
    }
}
