package com.Valtarel.Template;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, for the tests and the start: launching Home as the launcher does, mounted
 * storage, a camera, a network, granted permissions, and the camera and gallery apps that answer.
 */
final class Device {
    private static Path storage;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher's activity of this package, as the launcher starts it. */
    @SuppressWarnings("unchecked")
    static ActivityController<Home> launch() throws ClassNotFoundException {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<Home> launcherActivity = (Class<Home>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcherActivity, launch).setup();
    }

    /**
     * Mounted external storage whose public folders lie inside it, as on a device. It stays the
     * same folder from test to test, as FileProvider keeps the roots it has read.
     */
    static void mountStorage() throws IOException {
        if (storage == null)
            storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /** A camera, and a camera app that answers ACTION_IMAGE_CAPTURE. */
    static void addCamera() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Runs the main looper for the given time in steps, giving UIL's loading threads time beside it. */
    static void run(Duration time) throws InterruptedException {
        for (Duration step = Duration.ofMillis(100); !time.isNegative(); time = time.minus(step)) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idleFor(step);
        }
    }

    /** A real JPEG file of the given size. */
    static File jpeg(int width, int height) throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    /** The camera app's answer: the photo written to the capture's EXTRA_OUTPUT, then RESULT_OK. */
    static void takePhoto(Home home, Intent capture, File photo) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** The gallery's answer: a media store entry whose DATA column is the given path, then RESULT_OK. */
    static void pickPhoto(Home home, Intent pick, String path) {
        Uri picked = Uri.parse("content://media/external/images/media/1");
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor media = new MatrixCursor(projection);
                if (uri.equals(picked))
                    media.addRow(new Object[]{path});
                return media;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
