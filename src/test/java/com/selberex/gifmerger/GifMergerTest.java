/*
 * Drives MainActivity and Display under Robolectric over GIF and PNG files that the ffmpeg
 * command-line tool renders into external storage and registers in an in-memory media store. setUp
 * installs that store and makes async tasks run inline, so a test can add files, launch, tap grid
 * items and fire the toolbar's merge action, then check results at once. Helpers shell out to
 * ffmpeg and ffprobe, which must be on the PATH; durations are read back with ffprobe, and colours
 * are compared with the low bits of each channel masked off.
 */
package com.selberex.gifmerger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

/** Runs each job from its start, as the phone does, over real GIF files that ffmpeg makes. */
@RunWith(RobolectricTestRunner.class)
public class GifMergerTest {
    /**
     * Used both to get the launcher intent and to aim the ACTION_PICK intent at this app.
     */
    private static final String PACKAGE = "com.selberex.gifmerger";

    /** The phone's media store: a provider for the "media" authority over one SQLite table. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * create(null) opens a database with no file behind it, so a provider set up before each
         * test starts with an empty table.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Column names are the MediaStore ones, so the app's queries and the inserts in
            // addToMediaStore both map onto this one table.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI is ignored, so every media URI reads the same table; filtering by mime type
            // and ordering come entirely from the caller's selection and sort arguments.
            return db.query("files", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("files", null, values);
            // Returns the URI it was given, not a row URI; addToMediaStore ignores the result.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Rows are never removed or changed; delete and update report zero rows affected.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registers the provider under the media store's authority, so EXTERNAL_CONTENT_URI and
        // the app's queries resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Runs AsyncTask background work on the calling thread, so loading and merging finish
        // before launch or merge returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Makes a one-colour picture of the given size and seconds with ffmpeg, in the media store. */
    private static String addToMediaStore(String name, String color, String size, int seconds, long dateAdded)
            throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // The lavfi colour source draws one solid colour at 10 frames a second; a GIF gets seconds
        // × 10 frames, e.g. 2 s gives 20 frames and a 2.0 s duration, while a PNG gets the single
        // frame it can hold.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=" + color + ":s=" + size + ":d=" + seconds + ":r=10",
                "-frames:v", name.endsWith(".png") ? "1" : "" + seconds * 10, file.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, file.getPath());
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name);
        // Only the mime type tells GIFs from other pictures, which is what leaves photo.png out of
        // the grid in the browse tests.
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, name.endsWith(".png") ? "image/png" : "image/gif");
        // date_added sets grid order, highest first: dates 300, 200, 100 land at positions 0, 1,
        // 2.
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // This path is what the app records for a tap, so tests compare it with activity.taps.
        return file.getPath();
    }

    private static String run(String... command) throws Exception {
        // Merging stderr into stdout lets error text reach the same reader.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Only the first line is kept, which is all ffprobe prints here, e.g. 3.000000.
        String output = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // A non-zero exit fails the test, with the whole command as the message.
        assertEquals(Arrays.toString(command), 0, process.waitFor());
        return output;
    }

    private static double seconds(File gif) throws Exception {
        // csv=p=0 prints the bare duration with no key, so it parses as a double.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                gif.getPath()));
    }

    private static MainActivity start(Intent intent) {
        // Checks that the manifest routes this intent to MainActivity before building it, so a
        // missing intent filter fails here instead of being bypassed.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // setup() runs create, start and resume, so checks see a resumed activity.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity launch() {
        // The launcher intent is what the home screen sends, so the app starts as a user would
        // start it.
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE));
    }

    private static View tap(MainActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Lays out the adapter's items as child views; without this, getChildAt has no child at
        // the position and returns null.
        shadowOf(grid).populateItems();
        View item = grid.getChildAt(position);
        // Passes position as the id too, matching CustomGrid.getItemId.
        grid.performItemClick(item, position, position);
        // Returns the item's tick view, so a test can check it again after later taps toggle it.
        return item.findViewById(R.id.tickers);
    }

    private static void merge(MainActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.go, 0);
    }

    private static File merged(MainActivity activity) {
        // Reads activity.n when called, so after a second merge it names the newer output; call it
        // only after merge.
        return new File(Environment.getExternalStorageDirectory(), "gifjoin/a" + activity.n + ".gif");
    }

    @Test
    public void browseShowsEveryGifNewestFirstWithNameAndPicture() throws Exception {
        addToMediaStore("old.gif", "red", "32x24", 1, 100);
        addToMediaStore("new.gif", "blue", "40x30", 1, 300);
        // The PNG has the newest date, yet must not appear.
        addToMediaStore("photo.png", "white", "32x24", 1, 400);
        addToMediaStore("mid.gif", "lime", "48x36", 1, 200);
        MainActivity activity = launch();

        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Three GIFs; the PNG is left out.
        assertEquals(3, grid.getAdapter().getCount());
        String[] names = {"new.gif", "mid.gif", "old.gif"};
        int[] widths = {40, 48, 32};
        int[] colors = {Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < 3; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.grid_text)).getText().toString());
            Bitmap picture = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.grid_image)).getDrawable()).getBitmap();
            assertEquals(widths[i], picture.getWidth());
            // The mask keeps the top two bits of each channel, so small palette errors pass: lime
            // 0xff00ff00 masks to 0xff00c000, as would a decoded 0xff03fc02.
            assertEquals(colors[i] & 0xffc0c0c0, picture.getPixel(1, 1) & 0xffc0c0c0);
        }
        // With items present, the grid holder shows while the empty view and the loading spinner
        // are hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.holder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void browseWithNoGifsShowsTheEmptyView() throws Exception {
        addToMediaStore("photo.png", "white", "32x24", 1, 400);
        MainActivity activity = launch();

        // A PNG alone leaves no GIFs, so the empty view shows instead of the grid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.holder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void tappingTogglesTheTickAndKeepsTheTapOrder() throws Exception {
        // Dates 300, 200, 100 put first, second and third at positions 0, 1 and 2.
        String first = addToMediaStore("first.gif", "red", "32x24", 1, 300);
        String second = addToMediaStore("second.gif", "blue", "32x24", 1, 200);
        String third = addToMediaStore("third.gif", "lime", "32x24", 1, 100);
        MainActivity activity = launch();

        View thirdTick = tap(activity, 2);
        tap(activity, 0);
        View secondTick = tap(activity, 1);
        // Taps are kept in tap order, not grid order.
        assertEquals(Arrays.asList(third, first, second), activity.taps);
        assertEquals(View.VISIBLE, thirdTick.getVisibility());

        // A second tap on the same item removes it and hides its tick, leaving the rest in order.
        tap(activity, 2);
        assertEquals(Arrays.asList(first, second), activity.taps);
        assertEquals(View.GONE, thirdTick.getVisibility());
        assertEquals(View.VISIBLE, secondTick.getVisibility());
    }

    @Test
    public void mergeJoinsTheTappedGifsInTapOrderAndOpensDisplay() throws Exception {
        addToMediaStore("one.gif", "red", "32x24", 1, 300);
        addToMediaStore("two.gif", "blue", "32x24", 2, 200);
        MainActivity activity = launch();
        // Position 1 is two.gif (older, blue, 2 s), so it goes first in the join.
        tap(activity, 1);
        tap(activity, 0);
        merge(activity);

        File out = merged(activity);
        // 2 s + 1 s = 3 s; the tolerance allows for GIF frame timing.
        assertEquals(3.0, seconds(out), 0.2);
        // The first frame is blue, so tap order, not grid order, set the sequence.
        assertEquals(Color.BLUE & 0xffc0c0c0, BitmapFactory.decodeFile(out.getPath()).getPixel(1, 1) & 0xffc0c0c0);
        // No file named by activity.n alone may be left at the storage root after the merge.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "" + activity.n).exists());
        // The merge asks the media scanner to index the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(out), scan.getData());
        Intent display = shadowOf(activity).getNextStartedActivity();
        assertEquals(Display.class.getName(), display.getComponent().getClassName());
        assertEquals("a" + activity.n, display.getStringExtra("name"));
        assertEquals(out.getPath(), display.getStringExtra("path"));
        // The progress dialog must be closed after a successful merge.
        assertFalse(activity.progressDialog.isShowing());

        // A second merge in the same activity joins only what is tapped next, into a new file.
        tap(activity, 0);
        merge(activity);
        // A new path, since activity.n has changed.
        assertFalse(merged(activity).equals(out));
        // Only one.gif, so 1 s.
        assertEquals(1.0, seconds(merged(activity)), 0.2);
        // The first output keeps its 3 s.
        assertEquals(3.0, seconds(out), 0.2);
    }

    @Test
    public void mergeWithNothingSelectedFailsAndClosesTheDialog() throws Exception {
        addToMediaStore("one.gif", "red", "32x24", 1, 300);
        MainActivity activity = launch();
        merge(activity);

        // Merging with no taps shows this toast text.
        assertEquals("Why failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        // No output file is written and Display is not started.
        assertFalse(merged(activity).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void displayShowsTheGifUnderItsName() throws Exception {
        String path = addToMediaStore("a7.gif", "blue", "40x30", 1, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Display.class)
                .putExtra("name", "a7").putExtra("path", path);
        // Started directly with the two extras that MainActivity sends.
        Display display = Robolectric.buildActivity(Display.class, intent).setup().get();

        assertEquals("a7", ((TextView) display.findViewById(R.id.name)).getText().toString());
        Bitmap picture = ((BitmapDrawable) ((ImageView) display.findViewById(R.id.gif)).getDrawable()).getBitmap();
        // Decoding the GIF gives its first frame at the full 40x30 size.
        assertEquals(40, picture.getWidth());
        assertEquals(30, picture.getHeight());
        assertEquals(Color.BLUE & 0xffc0c0c0, picture.getPixel(1, 1) & 0xffc0c0c0);
    }

    @Test
    public void pickedFromMessengerTheMergedGifGoesBackAsTheResult() throws Exception {
        addToMediaStore("one.gif", "red", "32x24", 1, 300);
        addToMediaStore("two.gif", "blue", "32x24", 2, 200);
        // ACTION_PICK restricted to this package is how a picking app starts it; start() checks
        // that it resolves to MainActivity.
        MainActivity activity = start(new Intent(Intent.ACTION_PICK).setPackage(PACKAGE));
        tap(activity, 0);
        tap(activity, 1);
        merge(activity);

        // In pick mode the merge ends the activity with the GIF as its result instead of opening
        // Display.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Uri.fromFile(merged(activity)), result.getData());
        assertEquals("image/gif", result.getType());
        // Taps 0 then 1 join one.gif then two.gif, again 3 s.
        assertEquals(3.0, seconds(merged(activity)), 0.2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
