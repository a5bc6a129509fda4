/*
 * Abstract camera interface that the wallpaper engine programs against, with a factory that picks
 * an implementation by platform version. Asynchronous results, focus success and captured picture
 * bytes, come back through the two listener interfaces.
 */
package com.solvelin.wallpaper.camera.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;

import com.solvelin.appsupport.graphics.Size;

import java.io.IOException;
import java.util.List;

public abstract class CameraSupport {
    /**
     * Picks the Context-taking implementation on API level 21 (Lollipop) and later, and the
     * original Camera API implementation below it; each call creates a new instance.
     */
    public static CameraSupport getNewCamera(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? new Android21CameraSupport(context)
                : new Android1CameraSupport();
    }

    public interface OnAutoFocusListener {
        void onAutoFocus(boolean success);
    }

    public interface OnPictureTakenListener {
        void onPictureTaken(byte[] data);
    }


    public abstract void takePicture(OnPictureTakenListener listener);

    public abstract void setPreviewSize(int width, int height);

    public abstract void startPreview();

    public abstract void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException;

    public abstract void setDisplayOrientation(int degrees);

    public abstract void stopPreviewAndReleaseCamera();

    public abstract void autoFocus(OnAutoFocusListener listener);

    public abstract List<Size> getSupportedPreviewSizes();

}
