/*
 * Creates the shared Universal Image Loader once per process in Application.onCreate. That method
 * runs before any activity, so every screen can use imageLoader directly.
 */
package com.evrorex.breakingnewsphotoframes;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the Universal Image Loader that the grids and activities show their pictures through.
 */
public class App_Application extends Application {

    /**
     * Null until onCreate has run.
     */
    public static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton: it is set up once.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
