/*
 * Implements the camera abstraction on the original android.hardware.Camera API, opening a camera
 * as soon as the instance is constructed. Preview setup calls pass straight to that camera,
 * preview sizes are copied into the app's own Size type, and camera callbacks are adapted to the
 * abstraction's listeners. A small state field makes takePicture alternate between capturing a
 * still, which leaves the preview frozen, and restarting the preview. After
 * stopPreviewAndReleaseCamera the instance must not be used again, because the underlying camera
 * is released.
 */
package com.solvelin.wallpaper.camera.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.solvelin.appsupport.graphics.Size;
import com.zalvotec.debug.D;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Android1CameraSupport extends CameraSupport {
    final int K_STATE_FROZEN = 1;
    final int K_STATE_PREVIEW = 2;
    final int K_STATE_BUSY = 3;

    /**
     * Starts at 0, which matches no state constant, so the first takePicture captures.
     */
    int mPreviewState = 0;
    Camera mCamera;

    public Android1CameraSupport() {
        super();

        // Camera.open() with no argument opens the first back-facing camera, returns null when the
        // device has none, and throws when the camera cannot be opened, for example while another
        // process holds it.
        mCamera = Camera.open();
    }

    @Override
    public void takePicture(final OnPictureTakenListener listener) {
        // FROZEN, after a capture completed, restarts the preview; BUSY, while one is in
        // progress, does nothing; every other state starts a new capture.
        switch (mPreviewState) {
            case K_STATE_FROZEN:
                mCamera.startPreview();
                mPreviewState = K_STATE_PREVIEW;
                break;

            case K_STATE_BUSY:
                break;

            default:
                mPreviewState = K_STATE_BUSY;
                mCamera.takePicture(null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // Set before calling the listener, so a takePicture made from inside the
                        // listener sees FROZEN and restarts the preview.
                        mPreviewState = K_STATE_FROZEN;
                        listener.onPictureTaken(data);
                    }
                }, null);
        }
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // Reads the current parameters, changes only the preview size and writes them back, so the
        // other camera settings are kept.
        Camera.Parameters parameters = mCamera.getParameters();
        D.w("set cam preview size: w=" + width + ", h=" + height);
        parameters.setPreviewSize(width, height);
        mCamera.setParameters(parameters);
    }

    @Override
    public void startPreview() {
        mCamera.startPreview();
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException {
        mCamera.setPreviewTexture(surfaceTexture);
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        mCamera.setDisplayOrientation(degrees);
    }

    @Override
    public List<Size> getSupportedPreviewSizes() {
        ArrayList<Size> out = new ArrayList<>();
        List<Camera.Size> l = mCamera.getParameters().getSupportedPreviewSizes();
        for (Camera.Size s : l) {
            out.add(new Size(s.width, s.height));
        }
        return out;
    }

    @Override
    public void autoFocus(final OnAutoFocusListener listener) {
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                listener.onAutoFocus(success);
            }
        });
    }

    @Override
    public void stopPreviewAndReleaseCamera() {
        D.printCallers();
        // The preview is stopped before release; the camera object cannot be used afterwards.
        mCamera.stopPreview();
        mCamera.release();
    }
}
