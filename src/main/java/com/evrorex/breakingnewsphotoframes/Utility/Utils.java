/*
 * Holds static state that the screens pass to each other, plus a connectivity check. The fields
 * last as long as the process and are shared by every screen.
 */
package com.evrorex.breakingnewsphotoframes.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrorex.breakingnewsphotoframes.model.AppItem;

import java.util.ArrayList;

/**
 * State shared between the screens, and small helpers.
 */
public class Utils {

    /**
     * Written by a save in PhotoChooseActivity or by a tap in the album grid, and read by
     * ShareActivity.
     */
    public static String selectedPhotoPath;
    public static int selectedFramePosition;
    public static int selectedFrameType;

    public static ArrayList<AppItem> pf1Apps = new ArrayList<>();
    public static ArrayList<AppItem> moreApps = new ArrayList<>();
    public static ArrayList<AppItem> updateApps = new ArrayList<>();
    /**
     * Package names of the installed apps, filled when MainActivity is created.
     */
    public static ArrayList<String> installedApps = new ArrayList<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and that counts as
        // offline.
        return info != null && info.isConnected();
    }
}
