/*
 * Shows the picture at Utils.selectedPhotoPath. The share button offers that picture to other apps
 * through a chooser of ACTION_SEND targets.
 */
package com.evrorex.breakingnewsphotoframes.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrorex.breakingnewsphotoframes.App_Application;
import com.evrorex.breakingnewsphotoframes.R;
import com.evrorex.breakingnewsphotoframes.Utility.Utils;

import java.io.File;

/**
 * Shows the photo at Utils.selectedPhotoPath and hands it to other apps.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        App_Application.imageLoader.displayImage("file:///" + Utils.selectedPhotoPath, (ImageView) findViewById(R.id.photo));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Utils.selectedPhotoPath)));
                // createChooser wraps the send intent in the chooser's EXTRA_INTENT extra, which
                // is where the tests look for it.
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
