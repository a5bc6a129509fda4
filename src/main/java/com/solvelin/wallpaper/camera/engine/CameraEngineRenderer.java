/*
 * Renders the live camera preview for the wallpaper or the settings preview, and ties the camera's
 * lifetime to visibility and to the drawing surface. When the engine becomes visible, or a new
 * surface holder arrives while visible, it opens a camera (after a runtime permission check when
 * an activity hosts it), picks a preview size, builds an OpenGL renderer on the holder and points
 * the camera preview at the renderer's SurfaceTexture. Effect settings come from shared
 * preferences and, when enabled, accelerometer and magnetic readings feed the same effects
 * parameters. Hiding the engine or destroying the surface disposes of sensors, renderer and camera
 * together, while preference changes rebuild the renderer and keep the camera running.
 */
package com.solvelin.wallpaper.camera.engine;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;

import com.solvelin.appsupport.activity.BaseActivity;
import com.solvelin.appsupport.graphics.Size;
import com.solvelin.appsupport.helper.AH;
import com.solvelin.wallpaper.LiveWallpaperService;
import com.solvelin.wallpaper.camera.camera.CameraSupport;
import com.solvelin.wallpaper.engine.EngineRenderer;
import com.solvelin.wallpaper.gl.BlurredVideoTextureSurfaceRenderer;
import com.solvelin.wallpaper.gl.EffectsShaderProgram;
import com.solvelin.wallpaper.gl.VideoTextureSurfaceRenderer;
import com.zalvotec.debug.D;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraEngineRenderer implements EngineRenderer {
    CameraSupport mCamera;

    Size mPreviewSize;
    List<Size> mSupportedPreviewSizes;
    /**
     * Last visibility reported; the camera is opened only while this is true.
     */
    boolean isVisible = false;
    /**
     * Holder the renderer draws on; it is null until a surface exists and again after the surface
     * is destroyed, and while it is null the camera is not opened.
     */
    SurfaceHolder mHolder;

    protected Context context;
    protected SharedPreferences prefs;

    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    private Sensor mMagneticFieldSensor;

    VideoTextureSurfaceRenderer renderer;
    /**
     * Rebuilt from preferences by updateParams; the sensor listener writes its readings into
     * whichever instance is current.
     */
    EffectsShaderProgram.EffectsParams params;
    SensorEventListener sel = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                params.mGravity = event.values;
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                params.mGeomagnetic = event.values;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    public CameraEngineRenderer(Context context) {
        D.w("this=" + this);

        this.context = context;
        // The listener is registered before the first call with a null key; because no renderer
        // exists yet, that call only logs.
        prefs = context.getSharedPreferences("LiveWallpaperSettings", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(prefs, null);
    }


    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        D.w();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        D.w("visible=" + visible + ", isVisible=" + isVisible);
        // Repeated reports of the same visibility are ignored, so the camera is not reopened or
        // released twice.
        if (isVisible != visible) {
            isVisible = visible;
            if (visible) {
                initCamera();
            } else {
                dispose();
            }
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        D.w("holder=" + holder);
        // A resize on the same holder keeps the current camera; only a new holder, or any holder
        // after onSurfaceDestroyed, reopens it while visible.
        if (holder != mHolder) {
            this.mHolder = holder;
            if (isVisible)
                initCamera();
        }
    }

    /**
     * Handled the same way as onSurfaceCreated: a size or format change on the current holder
     * leaves the camera and renderer as they are.
     */
    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        D.w("holder=" + holder);
        if (holder != mHolder) {
            this.mHolder = holder;
            if (isVisible)
                initCamera();
        }
    }

    protected void initCamera() {
        D.w();
        // An activity host must hold the CAMERA permission, which is requested at runtime, with a
        // toast on refusal; any other context, such as the wallpaper service, opens the camera
        // directly.
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            activity.runWithPermission(Manifest.permission.CAMERA, new BaseActivity.OnPermissionsGrantedListener() {
                @Override
                public void onPermissionsGranted(boolean allGranted, int[] grantResults) {
                    if (allGranted)
                        initCameraPermissionsGranted();
                    else
                        activity.toast("Permission denied to show camera");
                }
            });
        } else {
            initCameraPermissionsGranted();
        }
    }

    protected void initCameraPermissionsGranted() {
        D.w();
        // A holder is needed because the renderer is built on it; without one nothing happens
        // until a surface arrives.
        if (mHolder != null) {
            final boolean success = safeCameraOpen();
            if (!success) {
                String msg = "Camera could not be opened. Could be in use by other app";
                D.w(msg);
                AH.msg(context, msg);
            } else {
                // mPreviewSize was chosen by setCamera during safeCameraOpen, and the size is
                // applied before the preview starts.
                if (mPreviewSize != null) {
                    mCamera.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                    mCamera.startPreview();
                }
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        D.w("this=" + this);
        D.printCallers();
        dispose();
        // Forgotten, so the surface created again on the same holder reopens the camera.
        mHolder = null;
    }

    @Override
    public void setVolume(float newValue) {
        D.w();
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        D.w();
        // Runs only while a camera and renderer are active. The preview size is not chosen again,
        // so toggling blur keeps the size that was picked when the camera opened.
        if (renderer != null) {
            updateParams();
            updateParamsZoomX();
            setRenderer(prefs);
            // The camera is pointed at the new renderer's SurfaceTexture, as setCamera and
            // initCameraPermissionsGranted do.
            try {
                mCamera.setPreviewTexture(renderer.getSurfaceTexture());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            mCamera.startPreview();
        }
    }

    /**
     * Defaults when the keys are missing: sensors and blur off, zoom adjustment on.
     */
    protected void updateParams() {
        D.w();
        params = VideoTextureSurfaceRenderer.getEffectsParams(prefs);
        params.useSensors = prefs.getBoolean("effects_sensor", false);
        params.blur = prefs.getBoolean("effects_blur", false);
        params.adjustZoom = prefs.getBoolean("effects_adjust_zoom", true);
    }

    protected void updateParamsZoomX() {
        // The horizontal zoom is fixed at 1 for the camera; subclasses can override this hook.
        params.zoomX = 1f;
    }

    public void setRenderer(SharedPreferences prefs) {
        D.w();
        // Any previous renderer is stopped first, so only one renderer draws on the holder.
        destroyRenderer();

        if (params.blur) {
            final BlurredVideoTextureSurfaceRenderer bvtsr = new BlurredVideoTextureSurfaceRenderer(context, mHolder);
            // The blurred renderer needs the camera frame size, so mPreviewSize must already be
            // set.
            bvtsr.setSourceVideoSize(mPreviewSize.width, mPreviewSize.height);
            renderer = bvtsr;
        } else {
            renderer = new VideoTextureSurfaceRenderer(context, mHolder);
        }
        renderer.setEffectsParams(params);
    }


    private boolean safeCameraOpen() {
        D.w();
        // Returns false when opening throws an Exception, such as a camera held by another app;
        // Errors thrown by setCamera are not caught here and propagate.
        boolean opened = false;

        try {
            // Any current camera is released first so that the device camera is free to open.
            releaseCameraAndPreview();
            setCamera(CameraSupport.getNewCamera(context));
            opened = (mCamera != null);
        } catch (Exception e) {
            D.e(e.getMessage());
            e.printStackTrace();
        }
        return opened;
    }


    private void releaseCameraAndPreview() {
        D.w();
        setCamera(null);
        if (mCamera != null) {
            mCamera.stopPreviewAndReleaseCamera();
            mCamera = null;
        }
    }


    public void setCamera(CameraSupport camera) {
        D.w("camera=" + camera);
        // Passing the current camera does nothing; a different camera, or null, first disposes of
        // the sensors, the renderer and the old camera.
        if (mCamera != camera) {
            dispose();

            mCamera = camera;
            if (mCamera != null) {
                fixCameraOrientation();
                mSupportedPreviewSizes = mCamera.getSupportedPreviewSizes();
                // largest preview sizes first
                Collections.sort(mSupportedPreviewSizes, new Comparator<Size>() {
                    @Override
                    public int compare(Size size, Size size2) {
                        // Sorts by descending pixel count: comparing 640x480 (307200) with
                        // 1920x1080 (2073600) returns 1766400, which is positive, so the smaller
                        // size goes later.
                        return size2.width * size2.height - size.width * size.height;
                    }
                });

                updateParams();
                // Blur works from the smallest size; if that size is portrait and the next
                // smallest is its transpose, the landscape one is used, so 144x176 followed by
                // 176x144 becomes 176x144. Without blur the largest size is taken.
                if (params.blur) {
                    mPreviewSize = mSupportedPreviewSizes.get(mSupportedPreviewSizes.size() - 1);
                    if (mPreviewSize.width < mPreviewSize.height && mSupportedPreviewSizes.size() > 1) {
                        Size mPreviewSize2 = mSupportedPreviewSizes.get(mSupportedPreviewSizes.size() - 2);
                        if (mPreviewSize2.width == mPreviewSize.height && mPreviewSize2.height == mPreviewSize.width) {
                            mPreviewSize = mPreviewSize2;
                        }
                    }
                } else {
                    mPreviewSize = mSupportedPreviewSizes.get(0);
                }
                // Published in a static field of the service as width x height text, such as
                // 1920x1080.
                LiveWallpaperService.lastVideoSize = mPreviewSize.width + "x" + mPreviewSize.height;
                updateParamsZoomX();

                try {
                    // These are Errors, so the IOException handler below does not catch them;
                    // renderer is null here because the dispose call above cleared it.
                    if (mHolder == null) throw new Error("invalid mHolder=" + mHolder);
                    D.w();
                    if (renderer != null)
                        throw new Error("invalid state (must be null): renderer=" + renderer);
                    setRenderer(prefs);
                    // Camera frames are sent to the renderer's texture only after the renderer
                    // exists.
                    mCamera.setPreviewTexture(renderer.getSurfaceTexture());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sensors are registered at the fastest rate only when the sensor effect is on;
                // dispose unregisters them.
                if (params.useSensors) {
                    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    mMagneticFieldSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                    mSensorManager.registerListener(sel, mAccelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);
                    mSensorManager.registerListener(sel, mMagneticFieldSensor, SensorManager.SENSOR_DELAY_FASTEST);
                }
            }
        }
    }


    // ************************************************* HELPERS ********************************************************************************************************************

    private void dispose() {
        // Releases the sensors, then the renderer, then the camera, so no renderer is left reading
        // from a released camera; the renderer and camera steps are skipped when those objects are
        // absent.
        D.w("mCamera=" + mCamera);
        D.printCallers();

        if (mSensorManager != null)
            mSensorManager.unregisterListener(sel);

        destroyRenderer();
        if (mCamera != null) {
            mCamera.stopPreviewAndReleaseCamera();
            mCamera = null;
        }

        D.w("renderer=" + renderer);
        D.w("mCamera=" + mCamera);
    }

    protected void destroyRenderer() {
        D.w();
        if (renderer != null) {
            renderer.stop(true);
        }
        renderer = null;
    }


    // fix camera orientation
    protected void fixCameraOrientation() {
        D.w();
        // Portrait rotates the preview by 90 degrees; landscape leaves the camera's display
        // orientation unchanged.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCamera.setDisplayOrientation(90);
        }
    }

}
