package com.Valtarel.Template;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The screen Home hands the photo to: shows the image at the selectedImagePath it is given.
 */
public class Editor extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        String selectedImagePath = getIntent().getStringExtra("selectedImagePath");
        ImageView image = findViewById(R.id.editor_image);
        image.setImageBitmap(BitmapFactory.decodeFile(selectedImagePath));
    }
}
