package com.Valtarel.Template;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class Helper {

    /**
     * Makes a new, uniquely named .jpg file in the public Pictures folder for the camera to write
     * to; returns null when the file can't be made.
     */
    public static File createImageFile() {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.isDirectory() && !storageDir.mkdirs())
            return null;
        try {
            return File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
