/*
 * Fetches three XML app catalogues one after another and shows the second as a two-column grid of
 * icons and names, each opening its link. When the network is available, onViewCreated resets the
 * stage to 0 and starts the chain; otherwise it only hides the spinner. Each success handler
 * parses the app elements into AppItem objects and drops apps whose ids are in
 * Utils.installedApps. It then stores the result in the static Utils list picked by the stage
 * field and requests the next address. The grid is built only after the third response, from
 * Utils.moreApps.
 */
package com.evrorex.breakingnewsphotoframes.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrorex.breakingnewsphotoframes.R;
import com.evrorex.breakingnewsphotoframes.Utility.Utils;
import com.evrorex.breakingnewsphotoframes.model.AppItem;
import com.bumptech.glide.Glide;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MoreAppsFragment extends Fragment {

    /**
     * Screen size in pixels from the latest onViewCreated, shared by all instances.
     */
    public static int screenWidth;
    public static int screenHeight;

    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Catalogue addresses; they are requested in the order PF1, more apps, update.
     */
    static String PF1_URL = "https://catalog.example/pf1.xml";
    static String UPDATE_URL = "https://catalog.example/update.xml";
    static String MORE_APPS_URL = "https://catalog.example/moreapps.xml";
    private ProgressBar progressBar;
    /**
     * Request stage: 0 is the PF1 catalog, 1 is more apps, 2 is update. Each new view starts again
     * at 0, and each parsed response advances it by one and starts the next request. After 2, a
     * further response only reaches the default case.
     */
    int stage;
    /**
     * One queue serves all the requests of this fragment. It is stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.moreappsfragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        progressBar = view.findViewById(R.id.progress_loading);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // With no connection, no request is made, the grid gets no adapter and only the spinner is
        // hidden.
        if (Utils.isNetworkAvailable(getActivity())) {
            stage = 0;
            loadApps(PF1_URL);
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Each request starts the next one from its success handler. An error or a parse exception
     * ends the chain at that stage and hides the spinner, and the later lists are not refreshed.
     */
    public void loadApps(String url) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Entity references are kept as nodes rather than expanded, and the setting is
                    // made before newDocumentBuilder so that it applies to this builder.
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder db = factory.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(response));
                    Document doc = db.parse(is);
                    // Every element named app anywhere in the document becomes one AppItem, in
                    // document order.
                    NodeList nodes = doc.getElementsByTagName("app");
                    ArrayList<AppItem> apps = new ArrayList<>();
                    apps.clear();
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element element = (Element) nodes.item(i);
                        AppItem app = new AppItem();
                        app.setName(getTagValue("name", element));
                        app.setUrl(getTagValue("url", element));
                        app.setImage(getTagValue("image", element));
                        apps.add(app);
                    }
                    // The stage is read after parsing and picks which Utils list the parsed apps
                    // replace.
                    switch (stage){
                        case 0:
                            Utils.pf1Apps.clear();
                            ArrayList<AppItem> tempApps= filterNewApps(apps);
                            // The first catalogue uses the filtered list only if at least 4 apps
                            // are left. If only 3 remain, all the parsed apps, installed ones
                            // included, are stored instead.
                            if (tempApps.size()>=4) {
                                Utils.pf1Apps.addAll(tempApps);
                            }else{
                                Utils.pf1Apps.addAll(apps);
                            }
                            // The stage advances before the next request is queued, so that
                            // response lands in the next case.
                            stage= stage + 1;
                            loadApps(MORE_APPS_URL);
                            break;
                        case 1:
                            Utils.moreApps.clear();
                            Utils.moreApps.addAll(filterNewApps(apps));
                            stage= stage + 1;
                            loadApps(UPDATE_URL);
                            break;
                        case 2:
                            Utils.updateApps.clear();
                            Utils.updateApps.addAll(filterNewApps(apps));
                            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);
                            // The adapter holds the Utils.moreApps list itself, not a copy.
                            AppAdapter appAdapter = new AppAdapter(getActivity(), Utils.moreApps, screenWidth, screenHeight);
                            recyclerView.setAdapter(appAdapter);
                            progressBar.setVisibility(View.GONE);
                            break;
                        default:
                            break;

                    }


                } catch (Exception e) {
                    // Any exception while parsing or handling a stage ends the chain here and
                    // hides the spinner. A Utils list cleared earlier in the failing stage stays
                    // empty.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }

            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and lost connections are logged. Every error stops the stage
                // chain and hides the spinner.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e("Error", " Volley Paersing Error " + error.getMessage());
                }
                progressBar.setVisibility(View.GONE);
            }
        };


        // Volley delivers both listeners on the main thread, so they can change views directly.
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
        if (requestQueue == null) {
            // The queue is made on the first request and reused by each later stage.
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(request);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestQueue stays null if no request was ever made, for example when the network was
        // unavailable.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Returns the value of the first child node of the first tag element inside element, such as
     * "Photo" for <name>Photo</name>. An app element without that tag, or a tag with no children,
     * throws, and the caller's catch then ends the chain.
     */
    private static String getTagValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {

        private List<AppItem> apps;
        private Context context;
        private int width;
        private int height;

        public AppAdapter(Context context, List<AppItem> apps, int width, int height) {
            this.apps = apps;
            this.context = context;
            this.width = width;
            this.height = height;
        }


        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public void onBindViewHolder(AppHolder holder, final int position) {

            holder.label.setText(apps.get(position).getName());
            // The icon URL is read from Utils.moreApps at the same position, the list this adapter
            // is given, and Glide shows the launcher icon while loading and on failure.
            Glide.with(context).load(Utils.moreApps.get(position).getImage()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.image);
        }


        @Override
        public AppHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View convertView;
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment2item_view, null);
            return new AppHolder(convertView);
        }


        public class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RelativeLayout mainLayout, imageLayout, titleLayout;
            public TextView label;
            CardView card;
            public ImageView image;

            public AppHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                mainLayout = view.findViewById(R.id.main_lay);
                // Each card is a square half the screen width on each side, and its image area is
                // smaller by a sixth of the width; on a 1080-wide screen that is 540 x 540 with a
                // 360 x 360 image area.
                mainLayout.getLayoutParams().width = (width) / 2;
                mainLayout.getLayoutParams().height = (width) / 2;
                card = view.findViewById(R.id.content_card);
                card.getLayoutParams().width = (width) / 2;
                card.getLayoutParams().height = (width) / 2;
                imageLayout = view.findViewById(R.id.image_lay);
                imageLayout.getLayoutParams().width = (width) / 2 - (width) / 6;
                imageLayout.getLayoutParams().height = (width) / 2 - (width) / 6;
                titleLayout = view.findViewById(R.id.title_lay);
                label = view.findViewById(R.id.label);
                image = view.findViewById(R.id.image);
            }

            @Override
            public void onClick(View v) {
                String appUrl = apps.get(getPosition()).getUrl();
                Log.e("url", "" + appUrl);
                // The url is opened with ACTION_VIEW, so whichever activity handles that URI
                // receives it.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                startActivity(myIntent);
            }
        }
    }

    /**
     * Keeps, in order, the apps whose id is not in Utils.installedApps; an empty input gives an
     * empty list. The id is the text after the first '=' of the url, up to any next '=', so
     * details?id=com.sample.app gives com.sample.app. A url with no '=' throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<AppItem> filterNewApps(ArrayList<AppItem> apps) {
        ArrayList<AppItem> filteredApps;
        filteredApps = new ArrayList<>();
        if (apps.size() > 0) {
            for (int i = 0; i < apps.size(); i++) {
                String appId = (apps.get(i).getUrl().split("="))[1];
                Log.e("info ", "URl==>" + appId);
                if (!Utils.installedApps.contains(appId)) {
                    filteredApps.add(apps.get(i));
                }

            }
        }
        return filteredApps;
    }


}
