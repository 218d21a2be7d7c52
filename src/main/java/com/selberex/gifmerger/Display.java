package com.selberex.gifmerger;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the merged GIF that MainActivity hands over in the extra "path", under the extra "name".
 */
public class Display extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        TextView name = (TextView) findViewById(R.id.name);
        ImageView gif = (ImageView) findViewById(R.id.gif);
        name.setText(getIntent().getStringExtra("name"));
        gif.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
