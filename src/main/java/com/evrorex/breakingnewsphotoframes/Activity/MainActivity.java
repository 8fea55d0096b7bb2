/*
 * Hosts the app's three tabs. On creation it records the package name of every installed app in
 * Utils.installedApps, points the three buttons at its own onClick, and puts a frames grid in
 * R.id.container. Each button press builds a new fragment that replaces whatever the container
 * holds, so a tab starts afresh each time it is chosen.
 */
package com.evrorex.breakingnewsphotoframes.Activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrorex.breakingnewsphotoframes.R;
import com.evrorex.breakingnewsphotoframes.Utility.Utils;
import com.evrorex.breakingnewsphotoframes.fragment.AlbumFragment;
import com.evrorex.breakingnewsphotoframes.fragment.FramesFragment;
import com.evrorex.breakingnewsphotoframes.fragment.MoreAppsFragment;

/**
 * The start: three buttons over a container that holds the frames grid, the album grid or the
 * more-apps list. Opens on the frames grid.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The more-apps catalogs leave out the apps installed here.
        Utils.installedApps.clear();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            Utils.installedApps.add(info.packageName);
        }
        findViewById(R.id.btn_frames).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_more_apps).setOnClickListener(this);
        // After a re-creation, the fragment manager restores the fragment that was shown. Adding a
        // new frames grid here as well would replace it.
        if (savedInstanceState == null) {
            showFragment(new FramesFragment());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_frames:
                showFragment(new FramesFragment());
                break;
            case R.id.btn_album:
                showFragment(new AlbumFragment());
                break;
            case R.id.btn_more_apps:
                showFragment(new MoreAppsFragment());
                break;
            default:
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // commit() only queues the transaction, which runs on a later turn of the main looper.
        // Right after this call the new fragment is not yet in the container. replace removes the
        // fragment that is in the container now.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
