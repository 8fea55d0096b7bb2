/*
 * Shows the image files of the album folder as a two-column staggered grid and opens ShareActivity
 * for the one tapped. onViewCreated stores the screen size in static fields, takes its list from
 * loadAlbums and passes the list and the size to AlbumAdapter, whose holders size each cell from
 * that width and height. A tap hands the chosen file's path to the next screen through the static
 * Utils.selectedPhotoPath, which is set before the intent starts.
 */
package com.evrorex.breakingnewsphotoframes.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrorex.breakingnewsphotoframes.Activity.ShareActivity;
import com.evrorex.breakingnewsphotoframes.App_Application;
import com.evrorex.breakingnewsphotoframes.R;
import com.evrorex.breakingnewsphotoframes.Utility.Utils;
import com.evrorex.breakingnewsphotoframes.model.PhotoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends Fragment {


    /**
     * Screen size in pixels, rewritten on each onViewCreated; being static, every instance sees
     * the latest values.
     */
    public static int screenWidth;
    public static int screenHeight;

    private StaggeredGridLayoutManager layoutManager;
    List<PhotoFile> albums;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.albumfragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The metrics come from the activity's default display, not from the fragment's own view.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The folder is listed only while albums is still null, so once per fragment instance, and
        // each new view gets an adapter on that list.
        if (albums == null) {
            albums = loadAlbums();
        }
        // The adapter keeps a reference to the fragment's list rather than a copy, so both see the
        // same entries.
        AlbumAdapter albumAdapter = new AlbumAdapter(getActivity(), albums, screenWidth, screenHeight);
        recyclerView.setAdapter(albumAdapter);
    }

    /**
     * Builds one PhotoFile per name in the album folder, with the full path made from the folder's
     * absolute path. A missing folder is created and yields an empty list. A null or empty listing
     * also yields an empty list. Names are not filtered, so every entry the folder lists becomes
     * an item.
     */
    private List<PhotoFile> loadAlbums() {
        File folder = albumFolder();
        List<PhotoFile> albums = new ArrayList<>();
        if (folder.exists()) {
            String[] filesNames = folder.list();
            if (filesNames != null) {
                if (filesNames.length != 0) {
                    // Walking from the last index down reverses the listing: names a, b, c become
                    // items c, b, a.
                    for (int a = filesNames.length - 1; a >= 0; a--) {
                        PhotoFile photoFile = new PhotoFile(folder.getAbsolutePath() + File.separator + filesNames[a]);
                        albums.add(photoFile);
                    }
                }
            }
        } else {
            // The folder is created for later saves, and this pass still returns the empty list.
            folder.mkdir();
        }

        return albums;
    }

    /**
     * The album folder on external storage, which PhotoChooseActivity saves into.
     */
    public static File albumFolder() {
        File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        return new File(sdcard, "Breaking News Photo Frames");
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

        private List<PhotoFile> albums;
        private Context context;
        private int width;
        private int height;

        public AlbumAdapter(Context context, List<PhotoFile> albums, int width, int height) {
            this.albums = albums;
            this.context = context;
            this.width = width;
            this.height = height;
        }


        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, final int position) {
            App_Application.imageLoader.displayImage("file:///" + albums.get(position).getPath(), holder.photo);
        }


        @Override
        public AlbumHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View convertView;
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);
            return new AlbumHolder(convertView);
        }


        public class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RelativeLayout layout;
            public ImageView photo;

            public AlbumHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                layout = view.findViewById(R.id.inner_lay);
                // Each cell is half the screen width and a third plus an eighth of the screen
                // height, using integer division; on a 1080x1920 screen that is 540 wide and 640 +
                // 240 = 880 tall.
                layout.getLayoutParams().width = (width) / 2;
                layout.getLayoutParams().height = (height) / 3 + (height) / 8;
                photo = view.findViewById(R.id.country_photo);
            }

            @Override
            public void onClick(View v) {
                // The path reaches ShareActivity through a static field rather than the intent, so
                // it has to be set before startActivity.
                Utils.selectedPhotoPath = albums.get(getPosition()).getPath();
                Intent mIntent = new Intent(getActivity(), ShareActivity.class);
                startActivity(mIntent);
            }
        }
    }

}
