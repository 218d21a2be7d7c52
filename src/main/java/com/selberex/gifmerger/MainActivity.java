/*
 * Lets the user pick GIFs from the device's media store and join them into one GIF with FFmpeg.
 * LoadGifs queries the media store off the UI thread and fills a grid, and taps on grid cells
 * toggle file paths in the taps list. The "go" menu item runs Compile, which copies each picked
 * file into a folder named by n, asks FFmpeg to turn each copy into an MPEG-TS file, writes a
 * concat list with generateNoteOnSD and runs Merger to join them into gifjoin/a<n>.gif. On success
 * the result is scanned into the media store and either handed back to Messenger, when the
 * activity was opened with ACTION_PICK, or shown in Display.
 */
package com.selberex.gifmerger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selberex.gifmerger.Classes.CustomGrid;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    GridView gridView;
    String[] values;
    /**
     * arrPath, link and name are parallel arrays sized by the cursor count, so index i holds data
     * for the same media row in each.
     */
    String[] arrPath;
    String[] link;
    String[] name;
    ProgressDialog progressDialog;
    /**
     * Paths picked in the grid, in tap order; that order sets the image and video numbers used by
     * Compile and therefore the order of the frames in the merged GIF.
     */
    ArrayList<String> taps;
    RelativeLayout empty,spinner,tickers,holder;
    /**
     * Thumbnails of 200 by 200 pixels, one per cursor row, at the same index as the path arrays.
     */
    Bitmap[] photo;
    /**
     * tsPath and gifPath are the output and input of ConvertToMpegTs, set by Compile before each
     * call.
     */
    String tsPath;
    String gifPath;
    ArrayList<String> convertArgs;
    /**
     * gifs holds absolute paths of the copies in the work folder; fila collects the merge
     * command's arguments and is emptied in the merge's onFinish.
     */
    ArrayList<String> gifs, fila;
    /**
     * Work folder that holds input.txt; Merger deletes it with all its contents after a successful
     * merge.
     */
    File root;
    String value;
    File workDir;
    String txt,save;
    FFmpeg ffmpeg;
    Random generator;
    int n;
    /**
     * Set when the activity was started with ACTION_PICK; Merger uses it to choose between
     * replying to Messenger and opening Display.
     */
    private boolean mPicking;
    File inputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        gridView = (GridView) findViewById(R.id.grid);
        spinner = (RelativeLayout) findViewById(R.id.spinner);
        empty = (RelativeLayout) findViewById(R.id.empty);
        holder = (RelativeLayout) findViewById(R.id.holder);
        progressDialog = new ProgressDialog(this);
        taps = new ArrayList<String>();
        gifs = new ArrayList<String>();
        fila = new ArrayList<String>();
        generator = new Random();
        // n is a random value in [0, 500000000). It names both the working folder on external
        // storage and the output file "a" + n. Compile draws a new one for each merge, so each
        // merge gets its own paths.
        n = generator.nextInt(500000000);
        // loadBinary prepares the FFmpeg binary; on failure only a toast is shown and the activity
        // carries on.
        ffmpeg = FFmpeg.getInstance(this);

        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onFailure() {
                    Toast.makeText(getApplicationContext(),"FFmpeg could not be loaded",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess() {}

                @Override
                public void onFinish() {}
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            Toast.makeText(getApplicationContext(),"FFmpeg is not supported by this device",Toast.LENGTH_LONG).show();
        }

        Intent intent = getIntent();
        // Only a pick intent, such as one from Messenger, turns on picking mode; any other launch
        // keeps mPicking false.
        if (Intent.ACTION_PICK.equals(intent.getAction())) {
            mPicking = true;
            // Optionally, to display context ...
            MessengerThreadParams mThreadParams = MessengerUtils
                    .getMessengerThreadParamsForIntent(intent);
            String metadata = mThreadParams.metadata;
            List<String> participants = mThreadParams.participants;
        }
        // The media store query and thumbnail decoding run in the background; the grid is built in
        // onPostExecute on the UI thread.
        new LoadGifs().execute();

        AdView adView = (AdView) findViewById(R.id.adView);
        // Requests from the emulator and from the one listed device are marked as test requests.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the go item starts a merge; every selected item, handled or not, is reported as
        // consumed by returning true.
        switch(item.getItemId()){
            case R.id.go:
                Compile();
                break;
        }
        return true;
    }

    // Loads all GIF images from the media store and shows them in the grid.
    private class LoadGifs extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Selects rows whose MIME type equals the type mapped from the "gif" extension, newest
            // first by DATE_ADDED.
            final String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
            final String[] selectionArgs = new String[]{mimeType};
            final String[] projection = new String[]{
                    MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME};
            final String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
            final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selectionMimeType, selectionArgs, sortOrder);
            // count sizes all four arrays, and row i of the cursor fills index i of each.
            int count = cursor.getCount();

            arrPath = new String[count];
            name = new String[count];
            link = new String[count];
            photo = new Bitmap[count];


            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int columnName = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                arrPath[i]=cursor.getString(dataColumnIndex);
                name[i]=cursor.getString(columnName);
                link[i]=cursor.getString(dataColumnIndex);

                File imgFile = new  File(cursor.getString(dataColumnIndex));
                // Decodes the whole file, then scales and center-crops it to 200 by 200 for the
                // grid.
                photo[i] = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imgFile.getAbsolutePath()),200,200);

            }
            cursor.close();

            return "hello";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The adapter gets the display names and the path array twice; if it reports no items,
            // the empty view is shown instead of the grid.
            CustomGrid adapter = new CustomGrid(getApplicationContext(), name, link,link);
            if (!adapter.isEmpty()) {
                gridView.setAdapter(adapter);
                empty.setVisibility(View.GONE);
                holder.setVisibility(View.VISIBLE);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        tickers = (RelativeLayout) v.findViewById(R.id.tickers);
                        TextView text = (TextView) v.findViewById(R.id.grid_link);
                        String url = text.getText().toString();
                        if (!(checkDuplicate(url))) {
                            taps.add(url);
                            tickers.setVisibility(View.VISIBLE);
                            tickers.setClickable(false);
                        } else {
                            taps.remove(url);
                            tickers.setVisibility(View.GONE);
                        }
                    }
                });
                spinner.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
                holder.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause so the Facebook events logger sees when the
        // activity is in the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Returns true when any stored path contains pickName as a substring; an empty list gives
     * false.
     */
    boolean checkDuplicate(String pickName){
        if (!taps.isEmpty()){
            for (int i = 0;i<taps.size();i++){
                String value = taps.get(i);
                if (value.contains(pickName)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * The dialog cannot be dismissed by the user; it closes when a conversion fails or when the
     * merge command finishes.
     */
    public void Compile(){
        progressDialog.setTitle("Merging Gifs");
        progressDialog.setMessage("This might take some time");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Each merge starts over, with a new n and no copies left from the one before.
        n = generator.nextInt(500000000);
        gifs.clear();
        workDir = new File(Environment.getExternalStorageDirectory().toString()+"/"+n);
        if (!workDir.exists())
        {
            workDir.mkdirs();
        }

        // Copies are named image0.gif, image1.gif and so on by tap position. A copy that throws is
        // left out of gifs, so the later loop numbers only successful copies: with three taps and
        // the second failing, gifs holds image0 and image2, converted to video0.ts and video1.ts.
        for (int z=0;z<taps.size();z++){
            File url = new File(taps.get(z));


            File Destin = new File(workDir,"image"+z+".gif");
            try {
                copy(url,Destin);
                gifs.add(Destin.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Clearing the list here means the next selection starts from nothing.
        taps.clear();
        for (int j = 0;j < gifs.size();j++){
            // ConvertToMpegTs reads its input and output from the fields gifPath and tsPath, so
            // both must be set before each call.
            tsPath = Environment.getExternalStorageDirectory().toString()+"/"+n+"/video"+j+".ts";
            gifPath = gifs.get(j);
            ConvertToMpegTs();
        }
        // The concat list has one line per entry in gifs, matching the video numbers written just
        // above, and Merger reads it from the same folder.
        generateNoteOnSD();
        Merger();

    }
    /**
     * Streams src into dst in 1024-byte chunks until read returns zero or less; the input is
     * closed even if opening the output throws, and the output is closed only if it was opened.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Builds the command by joining the arguments with single spaces plus a trailing one, giving
     * "-i <gifPath> <tsPath> "; each path stays a single argument only if it holds no spaces.
     * FFmpeg picks the output format from the .ts extension.
     */
    public void ConvertToMpegTs(){
        convertArgs = new ArrayList<String>();
        convertArgs.add("-i");
        convertArgs.add(gifPath);
        convertArgs.add(tsPath);
        String cmd = "";
        for (int l =0; l<convertArgs.size();l++){
            cmd = cmd+convertArgs.get(l)+" ";
        }
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onProgress(String message) {}

                @Override
                public void onFailure(String message) {
                    Toast.makeText(getApplicationContext(),"failed her",Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();

                }

                @Override
                public void onSuccess(String message) {

                }



                @Override
                public void onFinish() {}

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }
    /**
     * Writes input.txt in FFmpeg's concat list format, one "file videoN.ts" line per GIF; with two
     * GIFs the file reads "file video0.ts" then "file video1.ts". The names are relative, and
     * FFmpeg's concat demuxer resolves them against the list file's own folder.
     */
    public void generateNoteOnSD()
    {
        try
        {
            String start = "file";
            String space = " ";
            root = new File(Environment.getExternalStorageDirectory().toString()+"/"+n);
            // Recreates the work folder if it is missing so the writer can open the file.
            if (!root.exists()) {
                root.mkdirs();
            }

            inputFile = new File(root, "input.txt");
            BufferedWriter outputWriter = new BufferedWriter(new FileWriter(inputFile));
            for (int z =0;z<gifs.size();z++){
                String r = String.valueOf(z);
                String nest = start+space+"video"+r+".ts";
                outputWriter.append(nest);
                outputWriter.newLine();
            }

            outputWriter.flush();
            outputWriter.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Runs "-f concat -i <txt> <save> " to join the TS files listed in input.txt into one GIF
     * named a<n>.gif in the gifjoin folder, which is created first if absent.
     */
    public void Merger(){

        save = Environment.getExternalStorageDirectory().toString()+"/gifjoin/a"+n+".gif";
        txt = Environment.getExternalStorageDirectory().toString()+"/"+n+"/input.txt";

        File gifjoinDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/gifjoin");
        if (!gifjoinDir.exists())
        {
            gifjoinDir.mkdirs();
        }
        // fila is only emptied in onFinish, so these arguments are appended to whatever the list
        // already holds.
        fila.add("-f");
        fila.add("concat");
        fila.add("-i");
        fila.add(txt);
        fila.add(save);
        String cmd = "";
        for (int k =0; k<fila.size();k++){
            cmd = cmd+fila.get(k)+" ";
        }
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onProgress(String message) {}

                @Override
                public void onFailure(String message) {
                    Toast.makeText(getApplicationContext(),"Why failed",Toast.LENGTH_LONG).show();

                }

                @Override
                public void onSuccess(String message) {
                    // Removes the work folder, taking the copied GIFs, the TS files and input.txt
                    // with it.
                    deleteDirectory(root);
                    File saved = new File(save);
                    Uri savedUri = Uri.fromFile(saved);
                    // Asks the media scanner to index the new GIF so gallery apps can find it.
                    Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
                    sendBroadcast(intent);
                    // In picking mode the GIF goes back to Messenger as image/gif; otherwise
                    // Display opens with the name "a" plus n and the full path.
                    if (mPicking) {
                        String mimeType = "image/gif";
                        File file = new File(save);
                        ShareToMessengerParams shareToMessengerParams =
                                ShareToMessengerParams.newBuilder(Uri.fromFile(file), mimeType)
                                        .build();
                        MessengerUtils.finishShareToMessenger(MainActivity.this, shareToMessengerParams);
                    } else
                    {
                        Intent intents = new Intent(getApplicationContext(),Display.class);
                        intents.putExtra("name", "a" + n);
                        intents.putExtra("path", save);
                        startActivity(intents);
                    }


                }



                @Override
                public void onFinish() {
                    // Runs after success or failure, so the argument list is reset and the dialog
                    // closed either way.
                    fila.clear();
                    progressDialog.dismiss();
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }
    /**
     * Deletes depth first: subfolders through recursion, files directly, then the folder itself,
     * returning whether that final delete worked. A path that does not exist returns false. If the
     * listing returns null, it returns true without deleting anything.
     */
    public static boolean deleteDirectory(File path) {
        if( path.exists() ) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return( path.delete() );
    }


}
