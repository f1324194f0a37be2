/*
 * Loads the image whose path arrives in the ORIGIN_IMAGE_PATH extra, rotated by its EXIF
 * orientation and bounded by the screen size, into a ClipImageLayout for cropping. Select disables
 * itself and asks the layout to clip, and the layout reports the cropped bitmap through
 * onClipComplete, which saves it with ClipSaveRunnable on a new thread. Cancel acts like the back
 * key.
 */
package com.beltazo.tourvids.self.activity;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.BitmapUtil;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.widget.ClipImageLayout;

import java.io.IOException;

public class ClipImageActivity extends FragmentActivity implements View.OnClickListener,ClipZoomImageView.ClipCompleteListener{

    ClipImageLayout clipImageLayout;
    /**
     * Created when the activity is constructed, so it is bound to the looper of the thread that
     * builds the activity.
     */
    final android.os.Handler handler = new android.os.Handler();

    private TextView cancelView;
    private TextView selectView;

    private void initViews(){
        clipImageLayout = (ClipImageLayout)findViewById(R.id.activityClipImage_clipImageLayout);
        cancelView =(TextView) findViewById(R.id.activityClipImage_cancel);
        selectView =(TextView) findViewById(R.id.activityClipImage_select);
        cancelView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        clipImageLayout.setClipCompleteListener(this);
    }

    private void loadImage(){
        // EXIF rotations of 90, 180 and 270 map to those degrees; any other value, including
        // undefined, or a failed read leaves 0, so the image loads unrotated.
        int degree = 0;
        String originImagePath = getIntent().getStringExtra("ORIGIN_IMAGE_PATH");
        try {
            ExifInterface exifInterface = new ExifInterface(originImagePath);

            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Logger.error("ClipImageActivity",e.getMessage());
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width and height serve as the decode bounds, and the degree found above is passed
        // so BitmapUtil can apply the rotation.
        Bitmap bitmap = BitmapUtil.loadBitmap(originImagePath,dm.widthPixels,dm.heightPixels,degree);
        if(bitmap == null){
            finish();
        }
        clipImageLayout.setZoomImageBitmap(bitmap);
    }

    @Override
    public void onClipComplete(Bitmap clipBitmap) {
        // The save runs off the main thread, and the runnable receives both the activity and the
        // cropped bitmap.
        Thread saveClipBitmap = new Thread(new ClipSaveRunnable(this,clipBitmap));
        saveClipBitmap.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activityClipImage_cancel:
                onBackPressed();
                break;
            case R.id.activityClipImage_select:
                // Disabled before clipping so a second tap cannot start another clip; nothing in
                // this class enables it again.
                selectView.setEnabled(false);
                clipImageLayout.clip();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        initViews();
        loadImage();
    }
}
