/*
 * Robolectric tests of the photo paths from Home to Editor: a gallery pick, a camera shot, a shot
 * answered after Home is recreated, the failures shown as a toast or dialog, and the dialogs after
 * a refused permission. Device supplies the storage, camera, permissions and the camera and
 * gallery apps that answer. The tests deliver permission results and activity results by hand,
 * then read the started intents in order. Each successful path ends in assertShowsPhoto, which
 * opens Editor with the intent Home built and checks the decoded bitmap's size.
 */
package com.Valtarel.Template;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;

import com.wamslib.WAMS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Two results each, passed as grantResults for the permissions a request asked for.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Before
    public void device() throws Exception {
        WAMS.getInstance().finish();
        // Mounting in every test puts the state back to mounted after a test that unmounts it,
        // while the folder itself is kept across tests.
        Device.mountStorage();
    }

    @Test
    public void galleryPickOpensEditorWithThePhoto() throws Exception {
        Home home = Device.launch().get();
        home.findViewById(R.id.button_gallery).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Home.REQUEST_EXTERNAL_STORAGE_CODE, asked.requestCode);
        // The shadow only records requestPermissions, so the test grants the permission and
        // delivers the result itself; the grant also makes later permission checks pass.
        Device.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, GRANTED);

        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = Device.jpeg(320, 200);
        // The gallery answers with a content URI, and Device's provider resolves that URI's DATA
        // column to the JPEG's path.
        Device.pickPhoto(home, pick, photo.getAbsolutePath());

        Intent editor = shadowOf(home).getNextStartedActivity();
        // A gallery pick carries requestCode 1 and the picked URI next to the file path; a camera
        // shot carries 0.
        assertEquals(1, editor.getIntExtra("requestCode", -1));
        assertEquals(Uri.parse("content://media/external/images/media/1"), editor.getParcelableExtra("imageUri"));
        assertShowsPhoto(editor, photo, 320, 200);
    }

    @Test
    public void cameraShotOpensEditorWithThePhoto() throws Exception {
        Device.addCamera();
        Home home = Device.launch().get();
        home.findViewById(R.id.button_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Home.REQUEST_CAMERA_CODE, asked.requestCode);
        Device.grant(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, GRANTED);

        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content URI under the app's own provider authority to write into,
        // not a file URI.
        assertEquals("content", output.getScheme());
        assertEquals(home.getString(R.string.app_id_string), output.getAuthority());
        Device.takePhoto(home, capture, Device.jpeg(320, 200));

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(0, editor.getIntExtra("requestCode", -1));
        File shot = new File(editor.getStringExtra("selectedImagePath"));
        // The first broadcast asks the media scanner to scan the saved shot, the same file that is
        // passed to Editor.
        Intent scan = shadowOf(home.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(shot), scan.getData());
        assertShowsPhoto(editor, shot, 320, 200);
    }

    @Test
    public void cameraShotReachesEditorWhenHomeIsRecreatedMeanwhile() throws Exception {
        Device.addCamera();
        // Granted before launch, so the click starts the camera at once without a permission
        // request.
        Device.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<Home> controller = Device.launch();
        controller.get().findViewById(R.id.button_camera).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();

        // Home is rebuilt between starting the camera and receiving its answer; the result goes to
        // the new instance and must still reach Editor with a readable file.
        Home recreated = controller.recreate().get();
        Device.takePhoto(recreated, capture, Device.jpeg(320, 200));
        Intent editor = shadowOf(recreated).getNextStartedActivity();
        assertShowsPhoto(editor, new File(editor.getStringExtra("selectedImagePath")), 320, 200);
    }

    @Test
    public void storageCameraAndWebPathsFailWithADialogOrToast() throws Exception {
        Home home = Device.launch().get();
        // No camera was added in this test, so the click gives the noCamera toast and starts
        // nothing.
        home.findViewById(R.id.button_camera).performClick();
        assertEquals(home.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Already granted, so the click starts the pick directly and the next started intent is
        // that pick.
        Device.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.button_gallery).performClick();
        // A web URL in the DATA column is not a readable file, so the expected result is a toast
        // and no Editor.
        Device.pickPhoto(home, shadowOf(home).getNextStartedActivity(), "http://example.com/photo.jpg");
        assertEquals(home.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // With storage unmounted, the dialog message ends with the state string, here
        // MEDIA_UNMOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        home.findViewById(R.id.button_gallery).performClick();
        assertEquals(home.getString(R.string.external_storage_message) + Environment.MEDIA_UNMOUNTED,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionOffersToAskAgainOrTheSettings() throws Exception {
        Device.addCamera();
        Home home = Device.launch().get();
        assertRefusalDialogs(home, R.id.button_gallery, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.permission_storage_gallery, R.string.permission_storage_gallery_settings);
        assertRefusalDialogs(home, R.id.button_camera, Manifest.permission.CAMERA,
                R.string.permission_camera, R.string.permission_camera_settings);
    }

    /**
     * Two refusals of one request. With a rationale to show, the rationale dialog must appear, and
     * its positive button asks again for this single permission under the same request code.
     * Without a rationale, the settings dialog must appear, and its positive button opens this
     * app's details screen.
     */
    private static void assertRefusalDialogs(Home home, int button, String permission, int rationale, int settings) {
        home.findViewById(button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(rationale), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons run their listeners through a message on the main looper, so the
        // looper is idled before reading what the click did.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(home).getLastRequestedPermission();
        // A new request must have been recorded, rather than the first one still being the last.
        assertNotSame(asked, askedAgain);
        assertEquals(asked.requestCode, askedAgain.requestCode);
        assertArrayEquals(new String[]{permission}, askedAgain.requestedPermissions);

        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, DENIED);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(settings), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.fromParts("package", home.getPackageName(), null), details.getData());
    }

    /**
     * Checks the path and the target class, then opens Editor with the same intent; Editor decodes
     * the file at selectedImagePath, so the bitmap must have the photo's size.
     */
    private static void assertShowsPhoto(Intent editor, File photo, int width, int height) {
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        Editor screen = Robolectric.buildActivity(Editor.class, editor).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.editor_image)).getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
    }
}
