/*
 * Offers a fixed catalogue of frame thumbnails in a two-column staggered grid and opens
 * PhotoChooseActivity for the frame tapped. onViewCreated stores the screen size in static fields,
 * takes the list from loadFrames and passes both to FrameAdapter. Each FrameItem pairs a drawable
 * id with a type, and that type becomes the view type and so the cell height at bind time. A tap
 * records the list position and type in static Utils fields before starting the activity, so the
 * order of the list decides which position each frame is known by.
 */
package com.evrorex.breakingnewsphotoframes.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrorex.breakingnewsphotoframes.Activity.PhotoChooseActivity;
import com.evrorex.breakingnewsphotoframes.App_Application;
import com.evrorex.breakingnewsphotoframes.R;
import com.evrorex.breakingnewsphotoframes.Utility.Utils;
import com.evrorex.breakingnewsphotoframes.model.FrameItem;

import java.util.ArrayList;
import java.util.List;

public class FramesFragment extends Fragment {

    /**
     * Screen size in pixels, updated on every onViewCreated and shared by all instances.
     */
    public static int screenWidth;
    public static int screenHeight;

    private StaggeredGridLayoutManager layoutManager;
    List<FrameItem> frames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.framesfragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Frames are built only once per fragment instance, while frames is null, and each new
        // view gets an adapter on them.
        if (frames == null) {
            frames = loadFrames();
        }
        FrameAdapter frameAdapter = new FrameAdapter(getActivity(), frames, screenWidth, screenHeight);
        recyclerView.setAdapter(frameAdapter);
    }

    /**
     * Returns a new list on each call, 30 entries in a fixed display order that is not the numeric
     * order of the thumbnail names. Ten entries have type 1, which FrameAdapter gives tall cells,
     * and the other 20 have type 0, which gets the shorter cells. Clicks report the index into
     * this list. Inserting or moving an entry therefore changes the position stored in
     * Utils.selectedFramePosition for every frame after it.
     */
    public static List<FrameItem> loadFrames() {
        List<FrameItem> frames = new ArrayList<>();
        FrameItem frameItem = new FrameItem(R.drawable.thumb1, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb21, 1);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb2, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb22, 1);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb23, 1);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb3, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb24, 1);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb4, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb5, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb25, 1);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb26, 1);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb6, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb27, 1);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb7, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb28, 1);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb8, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb29, 1);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb9, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb30, 1);
        frames.add(frameItem);
        // From here to the end every entry is type 0; all ten type 1 entries come earlier.
        frameItem = new FrameItem(R.drawable.thumb10, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb11, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb20, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb19, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb12, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb18, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb13, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb14, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb17, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb15, 0);
        frames.add(frameItem);
        frameItem = new FrameItem(R.drawable.thumb16, 0);
        frames.add(frameItem);
        return frames;
    }

    /**
     * View types come from each item's type, so the RecyclerView reuses a holder only for items of
     * the same type.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

        private List<FrameItem> frames;
        private Context context;
        private int width;
        private int height;

        public FrameAdapter(Context context, List<FrameItem> frames, int width, int height) {
            this.frames = frames;
            this.context = context;
            this.width = width;
            this.height = height;
        }


        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, final int position) {
            // Sizes are set at bind time because holders are reused, and each bind overwrites the
            // cell's width and height for the item being shown.
            switch (holder.getItemViewType()) {
                case 0:
                    // Type 0 is half the width by a third of the width; on a 1080-wide screen that
                    // is 540 x 360.
                    holder.layout.getLayoutParams().width = (width) / 2;
                    holder.layout.getLayoutParams().height = (width) / 3;
                    App_Application.imageLoader.displayImage("drawable://" + frames.get(position).getResId(), holder.photo);
                    break;
                case 1:
                    // Type 1 is half the screen width by half the screen height; on 1080x1920 that
                    // is 540 x 960.
                    holder.layout.getLayoutParams().width = (width) / 2;
                    holder.layout.getLayoutParams().height = (height) / 2;
                    App_Application.imageLoader.displayImage("drawable://" + frames.get(position).getResId(), holder.photo);
                    break;
                case 2:
                    // Type 2 is a square whose sides are half the width; loadFrames creates no
                    // entry of this type.
                    holder.layout.getLayoutParams().width = (width) / 2;
                    holder.layout.getLayoutParams().height = (width) / 2;
                    App_Application.imageLoader.displayImage("drawable://" + frames.get(position).getResId(), holder.photo);
                default:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type stored in the item is passed on unchanged as the view type.
            return frames.get(position).getType();
        }

        @Override
        public FrameHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View convertView;
            // Every branch inflates the same item layout, so the view types differ only in the
            // sizes set at bind time.
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);
                    return new FrameHolder(convertView);
                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);
                    return new FrameHolder(convertView);
                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);
                    return new FrameHolder(convertView);
                default:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment1item_view, null);
                    return new FrameHolder(convertView);
            }
        }


        public class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RelativeLayout layout;
            public ImageView photo;

            public FrameHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                layout = view.findViewById(R.id.inner_lay);
                photo = view.findViewById(R.id.country_photo);
            }

            @Override
            public void onClick(View v) {
                // Position and type reach PhotoChooseActivity through static Utils fields rather
                // than the intent, and both are set before startActivity.
                Utils.selectedFramePosition = getPosition();
                Utils.selectedFrameType=frames.get(getPosition()).getType();
                Intent mIntent = new Intent(getActivity(), PhotoChooseActivity.class);
                startActivity(mIntent);
            }
        }
    }


}
