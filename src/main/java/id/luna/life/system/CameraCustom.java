/*
 * Takes one picture with the back camera and saves it as a JPEG at the path given in the "des"
 * extra. onResume opens the camera and onPause releases it. Once the preview surface exists,
 * surfaceCreated binds the camera to it and starts the preview. A tap on the preview takes the
 * picture, and its callback writes the bytes to des and finishes with RESULT_OK. The camera field
 * is shared by the lifecycle methods, the surface callback and the tap handler, so it holds an
 * open camera only between onResume and onPause.
 */
package id.luna.life.system;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The back camera with a full-screen preview (extras frtx "bck", go = the caller's photo slot,
 * des = the JPEG path): a tap takes the picture, writes it to des and closes; the caller reloads
 * des when it resumes.
 */
public class CameraCustom extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Opened afresh on each onResume and released on each onPause; Camera.open() with no argument
     * picks the first back-facing camera.
     */
    private Camera camera;
    /**
     * Path from the caller's "des" extra; the whole file at this path is overwritten with the JPEG
     * bytes of the picture.
     */
    private String des;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        des = getIntent().getStringExtra("des");

        SurfaceView preview = findViewById(R.id.preview);
        preview.getHolder().addCallback(this);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the JPEG callback is given; the shutter and raw callbacks are null, so
                // nothing runs until the compressed image is ready.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] jpeg, Camera c) {
                        try {
                            FileOutputStream fos = new FileOutputStream(des);
                            fos.write(jpeg);
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.release();
    }

    /**
     * The preview can start only once the surface exists; setPreviewDisplay must bind camera and
     * surface before startPreview is called.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
