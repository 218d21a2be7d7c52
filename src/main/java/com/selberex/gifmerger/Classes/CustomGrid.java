/*
 * Feeds a grid view from three parallel arrays that share an index: getCount follows names,
 * getItem returns the link, and getView fills a reused or newly inflated grid_single view with the
 * name, the link and a picture decoded from the image path.
 */
package com.selberex.gifmerger.Classes;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberex.gifmerger.R;

/**
 * Grid adapter: one item a GIF, with its picture, its name in R.id.grid_text and its path in the
 * hidden R.id.grid_link, which MainActivity reads back on a tap.
 */
public class CustomGrid extends BaseAdapter {
    private final Context mContext;
    private final String[] names;
    private final String[] links;
    private final String[] images;

    /**
     * The arrays are stored as given, not copied; links and images need at least names.length
     * entries or getItem and getView throw.
     */
    public CustomGrid(Context c, String[] names, String[] links, String[] images) {
        mContext = c;
        this.names = names;
        this.links = links;
        this.images = images;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return links[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        if (grid == null) {
            // Inflated only when the grid offers no view to reuse; a reused view keeps old
            // contents, so all three children are set again below.
            grid = LayoutInflater.from(mContext).inflate(R.layout.grid_single, parent, false);
        }
        ((TextView) grid.findViewById(R.id.grid_text)).setText(names[position]);
        ((TextView) grid.findViewById(R.id.grid_link)).setText(links[position]);
        ((ImageView) grid.findViewById(R.id.grid_image)).setImageBitmap(BitmapFactory.decodeFile(images[position]));
        return grid;
    }
}
