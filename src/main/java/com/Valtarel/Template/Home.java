/*
 * Runs the home screen, which starts a camera capture or a gallery pick and hands the resulting
 * image path and Uri to Editor, opens a privacy link and a store search, and drives the WAMS start
 * interstitial, exit interstitial and native ad. Camera and gallery requests first pass a runtime
 * permission check; when a permission is missing, onRequestPermissionsResult continues the same
 * flow once the user answers. The camera path is written to _SelectedImagePath before the capture
 * starts and is read back in onActivityResult, so onSaveInstanceState and onCreate carry it across
 * recreation. The static flags adDisplayed, loadingHidden and timeUp are reset in onCreate and
 * onStop. Together with paused, failedAds and the stored provider manager, they decide in onResume
 * whether the loading overlay and the start interstitial are replayed.
 */
package com.Valtarel.Template;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.io.File;
import java.util.ArrayList;

/**
 * A single onClick serves all four buttons by switching on the view id, so any new button needs
 * both a listener in setClickListeners and a case there.
 */
public class Home extends WAMSActivity implements View.OnClickListener {

    private ImageView _CameraButton;
    private ImageView _GalleryButton;
    private ImageView _MoreAppsButton;

    /**
     * Set only by a gallery result. For a camera result it still holds the last gallery pick, or
     * null if no pick was made.
     */
    private Uri _ChosenImageUri;
    /**
     * Holds either the absolute path of the file the camera writes to, set before capture starts,
     * or the path resolved by getPath for a gallery pick. Editor receives it under the
     * "selectedImagePath" key.
     */
    private String _SelectedImagePath;
    private Animation _AnimationPopLogo;
    private Animation _AnimationPopLogo1;
    private RelativeLayout BannerLayout;


    /**
     * Set only by onBackPressed. onInterstitialClose finishes the activity on the Exit
     * interstitial only when this is true.
     */
    boolean cmsShouldExit = false ;
    /**
     * True from onPause until the end of the next onResume. onResume uses it to tell a return from
     * a first start, and the start timer in onAppStartLoaded will not show the interstitial while
     * it is set.
     */
    boolean paused=false;
    /**
     * These statics outlive the activity instance, which is why onCreate and onStop reset them.
     * adDisplayed turns true only when the Start interstitial shows, and from then on onResume
     * skips the loading replay.
     */
    public static boolean loadingHidden=false;
    public static boolean adDisplayed=false;
    /**
     * Set when every start provider has failed. onResume then stops rebuilding the loading overlay
     * on later returns.
     */
    boolean failedAds=false;
    private Animation _AnimationPop1;
    private Animation _AnimationPop2;
    private Animation _AnimationPop3;
    /**
     * Cleared in onCreate, in onStop and after each start timer finishes. While true,
     * onAppStartLoaded's timer skips the interstitial, and onResume picks its branch from it.
     */
    public static boolean timeUp=false;

    LoadingHelper mLoadingHelper;
     /**
      * Holds the ProviderManager last passed to onAppStartLoaded, so onResume can show the start
      * interstitial again after a pause. It is set to null once that interstitial shows.
      */
     ProviderManager pm;
    boolean appStart= true;

    ProgressDialog pd;

    ImageLoader imageLoader;
    RelativeLayout nativeAdHolder;
    /**
     * Set by the native ad's click listener. onPause then hides the ad holder, and onResume
     * fetches a fresh native ad.
     */
    boolean nativeClicked =false;

    Button privacy;

    /**
     * Permission request codes. They are kept apart from the activity result codes, 0 for camera
     * and 1 for gallery, which onActivityResult switches on.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102 ;
    static final int REQUEST_CAMERA_CODE = 103 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved path is restored right after setContentView because the activity may be
        // recreated while the camera app is in front. Without it, onActivityResult case 0 would
        // have no file to open.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if(savedInstanceState!=null)
            _SelectedImagePath=savedInstanceState.getString("selectedImagePath");
        // Resetting the shared statics here makes a fresh instance start with no start ad shown
        // and no timeout, whatever an earlier instance left behind.
        adDisplayed=false;
        loadingHidden=false;
        timeUp=false;
        // The ImageLoader singleton must be configured before onWAMSNativeReady calls
        // displayImage, so this runs before WAMS is started.
        initImageLoader();

        /*
        WAMS config and start
         */
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");
        // Starts WAMS with this activity. Its results arrive through the WAMS callbacks overridden
        // further down.
        WAMS.getInstance().init(this,this,this);
        WAMS.getInstance().setShowLog(true);
        BannerLayout = findViewById(R.id.adsdkContent);

        // Must run before setClickListeners and setAnimations, because both dereference the views
        // looked up in init.
        init();


        setClickListeners();
        setAnimations(100);
    }

    private void initImageLoader() {
        // Uses a disc cache, stretches each image to exactly fill its view, and decodes to
        // RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888. A weak memory cache
        // lets the garbage collector reclaim cached bitmaps under memory pressure.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void init() {

        _CameraButton=findViewById(R.id.button_camera);

        _GalleryButton=findViewById(R.id.button_gallery);
        _MoreAppsButton=findViewById(R.id.button_more_apps);
         nativeAdHolder= findViewById(R.id.native_holder);

        privacy = findViewById(R.id.privacy);

        // LoadingHelper wraps the loading container and its progress bar. onResume rebuilds it the
        // same way when it replays the loading state.
        mLoadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR),
                findViewById(R.id.progressBarLoading));


    }
    private void setClickListeners()
    {
        _CameraButton.setOnClickListener(this);
        _GalleryButton.setOnClickListener(this);
        _MoreAppsButton.setOnClickListener(this);
        privacy.setOnClickListener(this);
    }




    /**
     * Each button gets its own Animation instance because a start offset belongs to the Animation
     * object. The staggered offsets make gallery pop at 250 ms, camera at 375 ms and more apps at
     * 438 ms.
     */
    private void setAnimations(int f) {
        _AnimationPop1=AnimationUtils.loadAnimation(Home.this, R.anim.animation_pop);
        _AnimationPop2=AnimationUtils.loadAnimation(Home.this, R.anim.animation_pop);
        _AnimationPop3=AnimationUtils.loadAnimation(Home.this, R.anim.animation_pop);
        _AnimationPopLogo=AnimationUtils.loadAnimation(Home.this, R.anim.animation_pop_logo);
        _AnimationPopLogo1=AnimationUtils.loadAnimation(Home.this, R.anim.animation_pop_logo);
        _AnimationPop1.setStartOffset(250);
        _GalleryButton.startAnimation(_AnimationPop1);
        _AnimationPopLogo1.setStartOffset(200);
        _AnimationPop2.setStartOffset(375);
        _CameraButton.startAnimation(_AnimationPop2);
        _AnimationPop3.setStartOffset(438);
        _MoreAppsButton.startAnimation(_AnimationPop3);
    }

    @Override
    public void onClick(View v) {
        // The click animation replaces _AnimationPop1 on every click and is shared by whichever
        // button was tapped. The storage state read next is used only by the gallery case.
        _AnimationPop1= AnimationUtils.loadAnimation(Home.this, R.anim.animation_click_pop);
        Intent intent;
        String state = Environment.getExternalStorageState();
        switch (v.getId()) {


            case R.id.privacy:
                // The browser is opened only when isOnline reports a connected network; otherwise
                // a no-network toast is shown.
                if(isOnline(this)){
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.privacy_link)));
                    startActivity(intent);
                }else
                    Toast.makeText(this,getResources().getString(R.string.noNetwork),Toast.LENGTH_SHORT).show();
                break;

            case R.id.button_gallery:
                _GalleryButton.startAnimation(_AnimationPop1);

                // The gallery needs external storage mounted. Otherwise the dialog appends the raw
                // state string, for example "unmounted", to the message.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    checkPermissionAndRun();
                }
                else {
                    AlertDialog alertDialog = new AlertDialog.Builder(Home.this).setMessage(getString(R.string.external_storage_message) + state)
                            .setCancelable(true).create();
                    alertDialog.show();
                }
                break;
            case R.id.button_camera:
            {
                _CameraButton.startAnimation(_AnimationPop1);
                // The hardware check comes before the permission check, so a device without a
                // camera never sees a permission prompt.
                if (hasCamera(this))
                    checkCameraAndRun();
                else Toast.makeText(Home.this, getString(R.string.noCamera),Toast.LENGTH_SHORT).show();
            }break;

            case R.id.button_more_apps:
            {
                _MoreAppsButton.startAnimation(_AnimationPop1);
                if(isOnline(this)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://search?q=pub:" + getString(R.string.moreAppsNalog)));
                    startActivity(i);
                }
                else
                    Toast.makeText(this,getResources().getString(R.string.noNetwork),Toast.LENGTH_SHORT).show();
            }
        }



    }

    public void checkPermissionAndRun()
    {
        // When the permission is missing, the request is asynchronous and the gallery is opened
        // later from onRequestPermissionsResult with code 102. When it is already granted, the
        // gallery opens at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        }
        else{
            openGallery(this);
        }
    }
    public void checkCameraAndRun()
    {
        // Only CAMERA is checked, but both CAMERA and WRITE_EXTERNAL_STORAGE are requested.
        // onRequestPermissionsResult then decides on grantResults[0], which is the CAMERA answer
        // because CAMERA is first in the array.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String []{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA_CODE);
        }
        else{
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = Helper.createImageFile();
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority comes from R.string.app_id_string and must match a
                        // FileProvider declared in the manifest, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(this,
                                getString(R.string.app_id_string),
                                photoFile);
                        // The path is stored before launch because a capture with EXTRA_OUTPUT
                        // writes into this file. onActivityResult case 0 reads the image back only
                        // through this field.
                        _SelectedImagePath=photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 0);
                    }
                }
            }else {
                Intent CameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                File f = Helper.createImageFile();

                _SelectedImagePath = f.getAbsolutePath();
                CameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

                startActivityForResult(CameraIntent, 0);
            }
        }
    }
    /**
     * grantResults is empty when the request was interrupted, and then nothing happens. Otherwise
     * only the first entry is read: WRITE_EXTERNAL_STORAGE for code 102 and CAMERA for code 103.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(grantResults.length>0){
            if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                if(requestCode==REQUEST_EXTERNAL_STORAGE_CODE){

                    openGallery(this);
                }
                else if (requestCode==REQUEST_CAMERA_CODE){


                    // Repeats the granted branch of checkCameraAndRun, since the capture can start
                    // only after the permission arrives here.
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = Helper.createImageFile();
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Uri photoURI = FileProvider.getUriForFile(this,
                                        getString(R.string.app_id_string),
                                        photoFile);
                                _SelectedImagePath=photoFile.getAbsolutePath();
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, 0);
                            }
                        }
                    }else{
                        Intent CameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                        File f = Helper.createImageFile();

                        _SelectedImagePath = f.getAbsolutePath();
                        CameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

                        startActivityForResult(CameraIntent, 0);
                    }
                }
            }else if (grantResults[0]==PackageManager.PERMISSION_DENIED){
                if(requestCode==REQUEST_EXTERNAL_STORAGE_CODE){
                    // shouldShowRequestPermissionRationale is true after a plain denial and false
                    // once the user has chosen not to be asked again. The first case offers a new
                    // request; the second sends the user to the app settings.
                    if (ActivityCompat
                            .shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        // Explain why the permission is needed and offer to request it again

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle(getString(R.string.permission_denied));

                        builder.setMessage(getString(R.string.permission_storage_gallery));

                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A new request returns through this same method with code 102, so
                                // accepting here resumes the gallery flow.
                                ActivityCompat.requestPermissions(Home.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });

                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        });

                        builder.show();

                    } else {

                        // Permission permanently denied: offer to open the app settings

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle(getString(R.string.permission_denied));

                        builder.setMessage(getString(R.string.permission_storage_gallery_settings));

                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the system details page for this package, where the user
                                // can grant the permission by hand. onActivityResult's switch acts
                                // only on codes 0 and 1.
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });

                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        });

                        builder.show();
                    }
                }else if(requestCode==REQUEST_CAMERA_CODE){


                    if (ActivityCompat
                            .shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.CAMERA)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle(getString(R.string.permission_denied));

                        builder.setMessage(getString(R.string.permission_camera));

                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // This new request asks for CAMERA alone and comes back here with
                                // code 103.
                                ActivityCompat.requestPermissions(Home.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                            }
                        });

                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        });

                        builder.show();


                    }else {

                        // Permission permanently denied: offer to open the app settings

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle(getString(R.string.permission_denied));

                        builder.setMessage(getString(R.string.permission_camera_settings));

                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });

                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        });

                        builder.show();
                    }
                }
            }
        }
    }


    public static boolean isOnline(Context con) {
        // Returns true only when a network is active and reports itself connected;
        // getActiveNetworkInfo returns null when no network is active. The call needs the
        // ACCESS_NETWORK_STATE permission.
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key "selectedImagePath" must match the one onCreate reads back.
        super.onSaveInstanceState(outState);
        // The camera's photo path must outlive the activity being recreated while the camera is
        // in front.
        outState.putString("selectedImagePath", _SelectedImagePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_home, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    public void openGallery(Context con)
    {
        // ACTION_PICK on the external images collection lets the user choose one image. The result
        // comes back as a content Uri with request code 1.
        Intent in = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
        in.setType("image/*");
        startActivityForResult(in, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK is handled. A cancelled capture or pick just leaves the user on the home
        // screen.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 0:
                {
                    // The media scanner broadcast adds the new photo to the device's media store,
                    // so it also shows up in gallery apps.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(_SelectedImagePath);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);

                    Intent i = new Intent(Home.this, Editor.class);

                    i.putExtra("selectedImagePath", _SelectedImagePath);
                    i.putExtra("imageUri",_ChosenImageUri);
                    // Editor receives the request code, 0 here and 1 for a gallery pick, alongside
                    // the path and Uri, so it can tell where the image came from.
                    i.putExtra("requestCode", requestCode);
                    startActivity(i);
                    break;
                }
                case 1:
                    _ChosenImageUri = data.getData();
                    try {
                        // getPath turns the content Uri into a filesystem path through the media
                        // store's DATA column.
                        _SelectedImagePath = getPath(_ChosenImageUri);


                        // Any path containing the substring "http" is turned away with the failure
                        // toast instead of opening Editor.
                        if (checkIfImageIsURL(_SelectedImagePath ))
                        {
                            Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Intent i = new Intent(Home.this, Editor.class);

                            i.putExtra("selectedImagePath", _SelectedImagePath);
                            i.putExtra("requestCode",requestCode);
                            i.putExtra("imageUri",_ChosenImageUri);
                            startActivity(i);

                        }
                    }
                    catch (Exception e)
                    {
                        // Catches any failure from getPath, such as getColumnIndexOrThrow throwing
                        // IllegalArgumentException when the column is absent. The user sees the
                        // same toast as for a rejected path.
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }





    }

    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to the activity lifecycle, so it is not closed here. The
        // value comes from the first row's DATA column.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    protected boolean checkIfImageIsURL(String selectedImagePath) {
        return selectedImagePath.contains("http");
    }
    /*
    Code to check if the phone has a camera
     */
    public static boolean hasCamera(Context context)
    {
        // FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera
        // takes the no-camera toast path.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onBackPressed() {
        // The flag is set before the exit interstitial is requested. If showInterstitial returns
        // false, the activity finishes at once; otherwise onInterstitialClose finishes it when the
        // ad closes.
        cmsShouldExit =true;
        if(!WAMS.getInstance().showInterstitial(Home.this,getString(R.string.Exit),this))
        {   WAMS.getInstance().finish();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a native ad click, onPause hid the holder, so the return loads and shows a fresh
        // native ad.
        if(nativeClicked)
            onWAMSNativeReady("7");
        if (!adDisplayed) {
            // The replay runs only when returning from a pause, while no start ad has shown, and
            // while not every provider has failed. Each CountDownTimer acts only in onFinish; its
            // 50 ms ticks do nothing.
            if(paused && !failedAds) {
                Log.v("Loading", "Restart Loading");
                if (timeUp) {

                    mLoadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR),
                            findViewById(R.id.progressBarLoading));

                    // With no stored provider, the overlay is hidden after 1 s. With one, after 1
                    // s the overlay switches to its ad state and onAppStartLoaded waits another
                    // 500 ms, so the ad appears about 1.5 s after the return.
                    if (pm == null) {
                        new CountDownTimer(1000, 50){

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                mLoadingHelper.hideLoading();
                            }
                        }.start();
                    } else {
                        new CountDownTimer(1000, 50){

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                mLoadingHelper.hideForAd();
                                onAppStartLoaded(2, pm);
                            }
                        }.start();

                    }
                }else{
                    mLoadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR),
                            findViewById(R.id.progressBarLoading));

                    // When timeUp is false and no provider is stored, the new overlay is built but
                    // no timer is started here to hide it.
                    if(pm!=null)
                {

                    new CountDownTimer(1000, 50){

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            mLoadingHelper.hideForAd();
                            onAppStartLoaded(2, pm);
                        }
                    }.start();

                }
                }
            }
        }
        // Cleared last, so every check above still sees the paused value set by onPause.
        paused=false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused=true;
        // Hides a clicked native ad while the user is away; onResume replaces it.
        if(nativeClicked)
            nativeAdHolder.setVisibility(View.INVISIBLE);
    }

    /*WAMS*/

    @Override
    public void onWAMSReady(boolean isReady) {
    }

    @Override
    public void onAppStartReady(boolean b) {
        // The start interstitial is loaded only when WAMS reports it ready.
        if(b)
            WAMS.getInstance().loadInterstitialAtStart(this,this);
    }

    @Override
    public void onWAMSBannerReady(String s) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // These resets, together with pm being cleared once the Start ad shows, make a return
        // after onStop replay the loading state without a stored provider.
        adDisplayed=false;
        loadingHidden=false;
        timeUp=false;
    }

    @Override
    public void onInterstitialShow(String actionID) {
        super.onInterstitialShow(actionID);
        // Action ids are compared case-insensitively against string resources. Only the Start
        // interstitial marks adDisplayed and drops pm.
        if(actionID.equalsIgnoreCase(getString(R.string.Start))) {
            adDisplayed=true;
            // The stored provider is let go once its interstitial shows: onStop clears adDisplayed,
            // so onResume would otherwise show it again on every return.
            pm=null;
        }
    }

    @Override
    public void onInterstitialClose(String actionId) {
        // The Exit interstitial closes the app only after a back press set cmsShouldExit. Closing
        // the Start interstitial removes the loading overlay.
        if (actionId.equalsIgnoreCase(getString(R.string.Exit)) && cmsShouldExit){
            WAMS.getInstance().finish();
            finish();
        }
        if(actionId.equalsIgnoreCase(getString(R.string.Start))){
            {
                    mLoadingHelper.hideLoading();

            }
        }


    }

    /*WAMS*/

    @Override
    public void onWAMSNativeReady(String actionID) {
        // actionID is not read, which lets onResume call this method directly. When WAMS has no
        // native ad for R.string.Native, only a log line is written.
        NativeAd mNativeAd = WAMS.getInstance().getNativeAd(Home.this, getString(R.string.Native));

        if(mNativeAd!=null) {
            nativeClicked =false;
            Log.v("NATIVE_TEST","object received");

            LayoutInflater inflater = (LayoutInflater) Home.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the layout and get the root.
            RelativeLayout nativeContainer = (RelativeLayout) inflater.inflate(R.layout.native_ad_view,null);
            ImageView nativeIcon = nativeContainer.findViewById(R.id.native_ad_icon);
            try {
                // Icon failures, including a missing icon object, are caught, so title, button and
                // click handling still get set up.
                imageLoader.displayImage(mNativeAd.getAdIcon().getUrl(), nativeIcon);
            }catch (Exception e){
                Log.e("NATIVE_TEST","Can not load ad icon for error: "+e.toString());
            }

            TextView nativeText = nativeContainer.findViewById(R.id.native_ad_text);
            String title = mNativeAd.getAdTitle();
            // A title over 20 characters keeps its first 20 plus "...". For example, a
            // 30-character title becomes 23 characters.
            if(title.length()>20) title = title.substring(0,20)+"...";
            nativeText.setText(title);

            TextView nativeButton = nativeContainer.findViewById(R.id.native_ad_button);
            String buttonText = mNativeAd.getAdCallToAction();
            // A call to action over 25 characters keeps 22 plus "...". For example, a 40-character
            // text becomes exactly 25 characters, so the button text never grows past 25.
            if(buttonText.length()>25) buttonText = buttonText.substring(0,22)+"...";
            nativeButton.setText(buttonText);

            // Taps on the call-to-action holder, the icon and the title all count as ad clicks.
            // The click button layout is passed as the ad's container view.
            ArrayList<View> forRegistering = new ArrayList<>();
            forRegistering.add(nativeContainer.findViewById(R.id.main_native_cta_holder));
            forRegistering.add(nativeContainer.findViewById(R.id.native_ad_icon));
            forRegistering.add(nativeContainer.findViewById(R.id.native_ad_text));
            RelativeLayout adButton = nativeContainer.findViewById(R.id.native_ad_click_button);
            mNativeAd.registerViewForInteraction(adButton ,forRegistering);

            View adChoicesView = new AdChoicesView(Home.this, mNativeAd, true);
            RelativeLayout adChoicesHolder = nativeContainer.findViewById(R.id.native_ad_choise_view);
            if (adChoicesView != null) {
                // Clearing the holder first keeps repeated loads from stacking choice icons.
                adChoicesHolder.removeAllViews();
                adChoicesHolder.addView(adChoicesView);
            }

            // Clearing before adding means a reload from onResume replaces the old ad instead of
            // adding a second one.
            nativeAdHolder.removeAllViews();
            nativeAdHolder.setVisibility(View.VISIBLE);
            nativeAdHolder.addView(nativeContainer);

            // A click only sets nativeClicked. The hide happens in onPause and the reload in
            // onResume.
            mNativeAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                    nativeClicked =true;
                }
            });

        }else {
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }

    @Override
    public void onAppStartLoaded(int i, final ProviderManager providerManager) {

        // The provider manager is stored before anything else so onResume can call this method
        // again with it if the activity pauses before the ad shows.
        pm=providerManager;
        mLoadingHelper.hideForAd();
        // The helper's own loading timer is cancelled so it cannot act on the overlay while the
        // 500 ms wait below runs.
        mLoadingHelper.loadingTimer.cancel();
        new CountDownTimer(500, 100){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The interstitial shows only if the activity is in front and timeUp is false. If
                // paused, it is skipped and pm stays set, so the next onResume replays it. timeUp
                // is cleared either way.
                if(!timeUp && !paused)
                    WAMS.getInstance().showInterstitialAtStart(Home.this,Home.this,providerManager);
                timeUp=false;
            }
        }.start();




    }

    @Override
    public void onAppStartAllFailed() {
        Log.v("WAMSLib", "All start failed");
        // With no provider left, the overlay is removed at once, and failedAds stops onResume from
        // replaying the loading state.
        mLoadingHelper.hideLoading();
        failedAds=true;


    }
}
