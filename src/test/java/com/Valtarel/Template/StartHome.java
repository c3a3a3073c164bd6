/*
 * Builds a full run of the app from system properties and prints what it shows. start sets up the
 * device and registers the ads that -Dads names on the reset WAMS instance. It then launches Home
 * with the log sent to System.out and runs it past its loading screen. Each name in -Dclick is
 * clicked in turn, and a camera or gallery intent it starts is answered with the photo while Home
 * is stopped. Whatever is started afterwards, any toast and any showing dialog are printed before
 * the next click.
 */
package com.Valtarel.Template;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.wamslib.WAMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (it asserts nothing): Home launched under Robolectric as the
 * launcher launches it, on a device with mounted storage, a camera and a network, kept running
 * through its loading screen; it prints what the screen shows, then clicks what -Dclick names.
 * -Dads=Start,Exit,Native plays the ad network, -Dphoto=FILE.jpg is the photo that the camera
 * and the gallery give, -Doffline=true takes the network away.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

    @Test
    public void start() throws Exception {
        Device.mountStorage();
        Device.addCamera();
        Device.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Boolean.getBoolean("offline"))
            Device.offline();
        // Without -Dphoto, a 640x480 JPEG is made instead.
        File photo = System.getProperty("photo") != null ? new File(System.getProperty("photo")) : Device.jpeg(640, 480);
        WAMS.getInstance().finish();
        // Splitting an empty property gives one empty string, which the isEmpty check skips;
        // "Native" gets a native ad with a 48x48 icon, and any other name gets an interstitial
        // labelled with its own id.
        for (String actionID : System.getProperty("ads", "").split(",")) {
            if (actionID.equals("Native")) {
                File icon = Device.jpeg(48, 48);
                WAMS.getInstance().setAd(actionID, new NativeAd("A native ad's title, 30 chars",
                        "Its call to action: 30 chars.", "file://" + icon.getAbsolutePath()));
            } else if (!actionID.isEmpty())
                WAMS.getInstance().setAd(actionID, actionID + " interstitial");
        }

        ShadowLog.stream = System.out;
        ActivityController<Home> controller = Device.launch();
        Home home = controller.get();
        show("Home opens", home);
        // Device.run steps 100 ms at a time down to and including 0 remaining, so 11 s is 111
        // steps: 11.1 s of looper time and about 0.55 s of real sleep.
        Device.run(Duration.ofSeconds(11));
        show("after the loading screen's 10 s", home);

        for (String click : System.getProperty("click", "").split(",")) {
            if (click.isEmpty())
                continue;
            if (click.equals("back"))
                home.onBackPressed();
            else
                home.findViewById(home.getResources().getIdentifier(click, "id", home.getPackageName())).performClick();
            Device.run(Duration.ofSeconds(1));
            System.out.println("== " + click);
            Intent started = shadowOf(home).getNextStartedActivity();
            boolean camera = started != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction());
            if (camera || started != null && Intent.ACTION_PICK.equals(started.getAction())) {
                System.out.println("started " + started + (camera ? " output " + started.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : ""));
                // Home is stopped while the other app answers, as it would be behind the camera or
                // gallery, and is brought back before the next started intent is read.
                controller.pause().stop();
                if (camera)
                    Device.takePhoto(home, started, photo);
                else
                    Device.pickPhoto(home, started, photo.getAbsolutePath());
                controller.restart().resume();
                Device.run(Duration.ofSeconds(2));
                // The activity started by the answer, if any, replaces the camera or gallery
                // intent, so the report below shows where the photo went.
                started = shadowOf(home).getNextStartedActivity();
            }
            if (started != null) {
                System.out.println("started " + started + " " + started.getExtras());
                if (started.getComponent() != null && started.getComponent().getClassName().equals(Editor.class.getName()))
                    show("Editor", Robolectric.buildActivity(Editor.class, started).setup().get());
            }
            if (ShadowToast.getLatestToast() != null)
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Reset after printing, so the next click reports only its own toast.
            ShadowToast.reset();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getMessage());
                // Dismissed so that the same dialog is not reported again after the next click.
                dialog.dismiss();
            }
            if (home.isFinishing())
                System.out.println("Home finished");
        }
    }

    private static void show(String when, android.app.Activity activity) {
        System.out.println("== " + when + ":");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    /**
     * Views that are INVISIBLE or GONE are skipped along with their whole subtree. Each printed
     * line holds the class name, and also the id entry name, text and bitmap size where present,
     * indented two spaces per level.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID)
            line += " " + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView)
            line += " \"" + ((TextView) view).getText() + "\"";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            android.graphics.Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            line += " image " + bitmap.getWidth() + "x" + bitmap.getHeight();
        }
        System.out.println(line);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
