/*
 * Places a gallery photo under the frame chosen in the frames grid and saves the result. onCreate
 * reads Utils.selectedFrameType and Utils.selectedFramePosition, so both must be set before this
 * activity starts. The gallery result fills the photo view. Saving draws the whole box into a
 * JPEG, stores its path in Utils.selectedPhotoPath and opens ShareActivity, which reads that
 * static field rather than the intent.
 */
package com.evrorex.breakingnewsphotoframes.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrorex.breakingnewsphotoframes.App_Application;
import com.evrorex.breakingnewsphotoframes.R;
import com.evrorex.breakingnewsphotoframes.Utility.Utils;
import com.evrorex.breakingnewsphotoframes.fragment.AlbumFragment;
import com.evrorex.breakingnewsphotoframes.fragment.FramesFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Puts a photo from the gallery under the frame tapped in the frames grid, and saves the framed
 * picture into the album folder.
 */
public class PhotoChooseActivity extends Activity implements View.OnClickListener {

    /**
     * Ties the gallery result in onActivityResult to the pick started in onClick.
     */
    private static final int PICK_PHOTO = 1;

    private RelativeLayout box;
    private ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_choose);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        box = findViewById(R.id.frame_box);
        // The proportions of the frame's tile in the frames grid, at the full screen width.
        box.getLayoutParams().width = width;
        // Type 0 gives a 3:2 landscape box: a 1080-pixel-wide screen gets 1080 × 720, and the
        // multiply comes first, so 1000 gives 666. Type 1 gives the full screen height, and any
        // other value gives a square.
        switch (Utils.selectedFrameType) {
            case 0:
                box.getLayoutParams().height = width * 2 / 3;
                break;
            case 1:
                box.getLayoutParams().height = displaymetrics.heightPixels;
                break;
            default:
                box.getLayoutParams().height = width;
                break;
        }
        photo = findViewById(R.id.photo);
        int frame = FramesFragment.loadFrames().get(Utils.selectedFramePosition).getResId();
        App_Application.imageLoader.displayImage("drawable://" + frame, (ImageView) findViewById(R.id.frame));
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gallery) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, PICK_PHOTO);
        } else {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            App_Application.imageLoader.displayImage(data.getData().toString(), photo);
        }
    }

    /**
     * Draws the framed photo into a JPEG file of the album folder and opens ShareActivity on it.
     */
    private void save() {
        // The box must already be laid out, since Bitmap.createBitmap rejects a zero width or
        // height. Drawing the box renders the views it holds, so the file matches the screen.
        Bitmap bitmap = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(bitmap));
        File folder = AlbumFragment.albumFolder();
        folder.mkdirs();
        // The millisecond timestamp keeps saves from overwriting each other. If the folder could
        // not be made, the stream below throws and the catch ends the save.
        File file = new File(folder, "Frame_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write leaves Utils.selectedPhotoPath unchanged and opens no share screen.
            return;
        }
        Utils.selectedPhotoPath = file.getAbsolutePath();
        startActivity(new Intent(this, ShareActivity.class));
    }
}
