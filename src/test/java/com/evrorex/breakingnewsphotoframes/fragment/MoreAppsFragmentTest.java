/*
 * Robolectric tests for the More Apps tab against a CatalogServer that serves XML catalogs written
 * into a temporary folder. serve points the fragment's three static catalog addresses at that
 * server before the tab opens. openMoreApps installs one package and waits for the loading spinner
 * to disappear. The tests then check Utils.pf1Apps, moreApps and updateApps, the grid, the Volley
 * dispatcher threads, and what happens when catalogs or the network are missing.
 */
package com.evrorex.breakingnewsphotoframes.fragment;

import static com.evrorex.breakingnewsphotoframes.MainActivityTest.click;
import static com.evrorex.breakingnewsphotoframes.MainActivityTest.grid;
import static com.evrorex.breakingnewsphotoframes.MainActivityTest.idleUntil;
import static com.evrorex.breakingnewsphotoframes.MainActivityTest.noNetwork;
import static com.evrorex.breakingnewsphotoframes.MainActivityTest.remakeView;
import static com.evrorex.breakingnewsphotoframes.MainActivityTest.start;
import static com.evrorex.breakingnewsphotoframes.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.evrorex.breakingnewsphotoframes.Activity.MainActivity;
import com.evrorex.breakingnewsphotoframes.R;
import com.evrorex.breakingnewsphotoframes.Utility.Utils;
import com.evrorex.breakingnewsphotoframes.model.AppItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The id appears in both the name and the market: url, so a match on either one excludes the
     * app.
     */
    static AppItem app(String id) {
        AppItem app = new AppItem();
        app.setName("App " + id);
        app.setUrl("market://details?id=" + id);
        return app;
    }

    static List<String> names(List<AppItem> apps) {
        List<String> names = new ArrayList<>();
        for (AppItem app : apps) {
            names.add(app.getName());
        }
        return names;
    }

    void catalog(String file, String... ids) throws Exception {
        StringBuilder xml = new StringBuilder("<apps>");
        for (String id : ids) {
            // Each id becomes an app element with name, url and image children. With no ids, the
            // file is an empty apps element.
            xml.append("<app><name>App ").append(id).append("</name><url>market://details?id=").append(id)
                    .append("</url><image>http://127.0.0.1:9/").append(id).append(".png</image></app>");
        }
        Files.write(new File(folder.getRoot(), file).toPath(), xml.append("</apps>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Points the three catalog addresses at a server of the test's folder. */
    CatalogServer serve() throws Exception {
        CatalogServer server = new CatalogServer(folder.getRoot());
        // These static fields are assignable, so the fragment fetches from the new server's port.
        // This must happen before More Apps opens.
        MoreAppsFragment.PF1_URL = server.url("pf1.xml");
        MoreAppsFragment.MORE_APPS_URL = server.url("moreapps.xml");
        MoreAppsFragment.UPDATE_URL = server.url("update.xml");
        return server;
    }

    static void waitForCatalogs(MainActivity activity) throws InterruptedException {
        // The spinner disappears whether loading succeeded or failed, so its disappearance marks
        // the end of loading.
        idleUntil(() -> activity.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
    }

    /** Installs "installed.app", starts the app on the served catalogs and opens More Apps. */
    MainActivity openMoreApps() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "installed.app";
        // Installed before start, so MainActivity.onCreate puts installed.app into
        // Utils.installedApps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        CatalogServer server = serve();
        try {
            MainActivity activity = start();
            click(activity, R.id.btn_more_apps);
            waitForCatalogs(activity);
            return activity;
        } finally {
            // The server stops once the catalogs are in, and any later request finds no server.
            server.stop();
        }
    }

    static long dispatchers() {
        // Counts live Volley NetworkDispatcher threads. A default RequestQueue starts four, so one
        // queue adds four.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void catalogsLoadAndTheGridShowsAppsNotInstalled() throws Exception {
        catalog("pf1.xml", "p1", "p2", "p3", "p4", "installed.app");
        catalog("moreapps.xml", "m1", "installed.app", "m2");
        catalog("update.xml", "u1");
        MainActivity activity = openMoreApps();
        RecyclerView grid = grid(activity);
        // installed.app is dropped from the three moreapps entries, which leaves m1 and m2 in
        // catalog order.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("App m1", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label)).getText());
        assertEquals("App m2", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.label)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        // pf1 keeps four of its five entries once installed.app is dropped. u1 goes to
        // Utils.updateApps but not into the grid.
        assertEquals(Arrays.asList("App p1", "App p2", "App p3", "App p4"), names(Utils.pf1Apps));
        assertEquals(Collections.singletonList("App u1"), names(Utils.updateApps));
        tap(grid, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=m2"), view.getData());
    }

    @Test
    public void fewerThanFourNewPf1AppsKeepsTheWholeCatalog() throws Exception {
        catalog("pf1.xml", "p1", "p2", "p3", "installed.app");
        catalog("moreapps.xml", "m1");
        catalog("update.xml", "u1");
        openMoreApps();
        // Filtering leaves three, fewer than four, so all four entries stay, installed.app
        // included.
        assertEquals(4, Utils.pf1Apps.size());
    }

    @Test
    public void oneRequestQueueServesTheCatalogsAndStopsWithTheFragment() throws Exception {
        catalog("pf1.xml");
        catalog("moreapps.xml");
        catalog("update.xml");
        long before = dispatchers();
        MainActivity activity = openMoreApps();
        // One queue's four dispatchers run while More Apps shows, and leaving the tab stops them.
        assertEquals(before + 4, dispatchers());
        click(activity, R.id.btn_frames);
        idleUntil(() -> dispatchers() == before);
        assertEquals(before, dispatchers());
    }

    @Test
    public void aViewMadeAgainLoadsTheCatalogsFromTheFirst() throws Exception {
        catalog("pf1.xml", "p1", "p2", "p3", "p4");
        catalog("moreapps.xml", "m1", "m2");
        catalog("update.xml", "u1");
        MainActivity activity = openMoreApps();
        // A rewritten catalog on a new server port makes the reload visible. moreApps ends up
        // holding only m3, so the lists are replaced rather than added to, and updateApps still
        // holds u1 only once.
        catalog("moreapps.xml", "m3");
        CatalogServer server = serve();
        try {
            remakeView(activity);
            waitForCatalogs(activity);
        } finally {
            server.stop();
        }
        assertEquals(Collections.singletonList("App m3"), names(Utils.moreApps));
        assertEquals(Collections.singletonList("App u1"), names(Utils.updateApps));
    }

    @Test
    public void aMissingCatalogHidesTheSpinner() throws Exception {
        catalog("pf1.xml", "p1");
        // Only pf1 exists, so the other two requests get 404. The spinner still hides, and no
        // adapter is set.
        MainActivity activity = openMoreApps();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        assertNull(grid(activity).getAdapter());
    }

    @Test
    public void withoutNetworkTheSpinnerHidesAndNoListShows() {
        // With no network and no server, More Apps sets no adapter and hides the spinner.
        noNetwork();
        MainActivity activity = start();
        click(activity, R.id.btn_more_apps);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        assertNull(grid(activity).getAdapter());
    }

    @Test
    public void filterNewAppsKeepsAppsWhoseIdIsNotInstalled() {
        // Cleared first because the static list keeps names from earlier tests.
        Utils.installedApps.clear();
        Utils.installedApps.add("a.b");
        ArrayList<AppItem> apps = new ArrayList<>();
        apps.add(app("a.b"));
        apps.add(app("c.d"));
        // a.b is installed and dropped, while c.d is kept.
        assertEquals(Collections.singletonList("App c.d"), names(MoreAppsFragment.filterNewApps(apps)));
    }
}
