/*
 * Robolectric tests that drive MainActivity through its tabs, the photo-choose screen and the
 * share screen. MoreAppsFragmentTest reuses the static helpers. start and click idle the main
 * looper after their action, so queued fragment transactions and posted loader results take
 * effect. shown, grid and tap reach into whatever fragment the container holds. The album tests
 * need the album folder to be absent when each test starts.
 */
package com.evrorex.breakingnewsphotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.evrorex.breakingnewsphotoframes.Activity.MainActivity;
import com.evrorex.breakingnewsphotoframes.Activity.PhotoChooseActivity;
import com.evrorex.breakingnewsphotoframes.Activity.ShareActivity;
import com.evrorex.breakingnewsphotoframes.Utility.Utils;
import com.evrorex.breakingnewsphotoframes.fragment.AlbumFragment;
import com.evrorex.breakingnewsphotoframes.fragment.FramesFragment;
import com.evrorex.breakingnewsphotoframes.fragment.MoreAppsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The folder the tests expect the album to use. framedPhotoIsSavedIntoTheAlbumAndShared checks
     * that a save lands there.
     */
    static File album() {
        return new File(Environment.getExternalStorageDirectory(), "Breaking News Photo Frames");
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // setupActivity brings the activity up to visible, but the fragment commit it queued runs
        // only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The click itself is synchronous, but the fragment replace it triggers is committed
        // later, hence the idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(FragmentActivity activity) {
        // Null until a fragment has been committed into the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static RecyclerView grid(FragmentActivity activity) {
        // Needs the shown fragment to have a view holding R.id.recycler_view. getView is null
        // while the fragment is detached.
        return shown(activity).getView().findViewById(R.id.recycler_view);
    }

    /** Takes the network away, so that More Apps reaches no catalog host. */
    public static void noNetwork() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Detaches and attaches the shown fragment, so that the same instance makes its view again. */
    public static void remakeView(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = shown(activity);
        // commitNow runs each step at once. Detaching destroys the view but keeps the instance,
        // and attaching runs onCreateView again on the same fields.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
    }

    public static void tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // tile must be on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void startShowsFramesAndButtonsSwitchFragments() {
        // With no network, opening More Apps makes no requests.
        noNetwork();
        MainActivity activity = start();
        assertEquals(30, grid(activity).getAdapter().getItemCount());
        click(activity, R.id.btn_album);
        assertTrue(shown(activity) instanceof AlbumFragment);
        click(activity, R.id.btn_more_apps);
        assertTrue(shown(activity) instanceof MoreAppsFragment);
        click(activity, R.id.btn_frames);
        assertTrue(shown(activity) instanceof FramesFragment);
    }

    @Test
    public void gridsKeepTheirTilesWhenTheirViewIsMadeAgain() {
        noNetwork();
        MainActivity activity = start();
        remakeView(activity);
        assertEquals(30, grid(activity).getAdapter().getItemCount());
        click(activity, R.id.btn_album);
        remakeView(activity);
        // The album folder is absent in this test, so its grid is still empty after the remake.
        assertEquals(0, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void frameTapStoresPositionAndTypeAndOpensPhotoChoose() {
        MainActivity activity = start();
        // Tile 1 is expected to carry frame type 1, the full-height box in PhotoChooseActivity.
        tap(grid(activity), 1);
        assertEquals(1, Utils.selectedFramePosition);
        assertEquals(1, Utils.selectedFrameType);
        assertEquals(PhotoChooseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper, for at most five seconds, until the work of other threads is done. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make the five seconds. On timeout the loop returns without failing,
        // and the next assertion fails instead. The sleep lets loader threads finish, and the idle
        // delivers what they posted.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void framedPhotoIsSavedIntoTheAlbumAndShared() throws Exception {
        MainActivity main = start();
        tap(grid(main), 1);
        // Built from the intent the tap started, so the tap's selection is already in Utils.
        PhotoChooseActivity choose = Robolectric.buildActivity(PhotoChooseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        // A 30 × 20 picture. Its width is checked after loading to prove the photo view got this
        // file.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        click(choose, R.id.btn_gallery);
        Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView photo = choose.findViewById(R.id.photo);
        ImageView frame = choose.findViewById(R.id.frame);
        idleUntil(() -> photo.getDrawable() != null && frame.getDrawable() != null);
        assertEquals(30, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        Bitmap thumb = BitmapFactory.decodeResource(choose.getResources(), R.drawable.thumb21);
        // sameAs compares pixels, so frame position 1 must show R.drawable.thumb21.
        assertTrue(thumb.sameAs(((BitmapDrawable) frame.getDrawable()).getBitmap()));
        click(choose, R.id.btn_save);
        Intent share = shadowOf(choose).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(Utils.selectedPhotoPath);
        assertEquals(album(), saved.getParentFile());
        byte[] head = new byte[2];
        new FileInputStream(saved).read(head);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file was written as JPEG.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
        click(main, R.id.btn_album);
        // The new album tab reads the folder again and finds the one saved file.
        assertEquals(1, grid(main).getAdapter().getItemCount());
    }

    @Test
    public void albumListsFolderAndTapSharesThePhoto() throws Exception {
        File album = album();
        // mkdirs returns true only when it makes the folder, which proves the album was absent
        // when the test started.
        assertTrue(album.mkdirs());
        assertTrue(new File(album, "a.jpg").createNewFile());
        assertTrue(new File(album, "b.jpg").createNewFile());
        MainActivity activity = start();
        click(activity, R.id.btn_album);
        RecyclerView grid = grid(activity);
        // Both files are empty, yet each gets a tile.
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(grid, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(Utils.selectedPhotoPath.startsWith(album.getPath() + File.separator));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        // The started activity is the chooser, and the send intent sits in its EXTRA_INTENT extra.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(Utils.selectedPhotoPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingAlbumFolderIsCreatedAndShowsNoTiles() {
        MainActivity activity = start();
        click(activity, R.id.btn_album);
        assertTrue(album().isDirectory());
        assertEquals(0, grid(activity).getAdapter().getItemCount());
    }
}
