/*
 * Drives the back camera through camera2 for a SurfaceTexture preview, autofocus and JPEG stills.
 * Callers set the texture, and its buffer size, before startPreview, because the preview Surface
 * is made from it. autoFocus and takePicture use the session, so they need onConfigured to have
 * run first. The released flag is shared by the open and session callbacks, so that work finishing
 * after stopPreviewAndReleaseCamera is closed or dropped. focusListener is one-shot: focusWatcher
 * clears it at the first locked AF state.
 */
package com.solvelin.wallpaper.camera.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.solvelin.appsupport.graphics.Size;
import com.zalvotec.debug.D;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * CameraSupport on camera2 for the back camera. The device opens asynchronously, so a preview
 * asked for before it is open starts in onOpened. The preview session also holds a JPEG
 * ImageReader at the largest JPEG size, for takePicture. All callbacks run on the main thread.
 */
public class Android21CameraSupport extends CameraSupport {

	/**
	 * Passed to each camera2 call here that takes a handler.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	final StreamConfigurationMap configMap;
	CameraDevice camera;
	CameraCaptureSession session;
	SurfaceTexture texture;
	Surface previewSurface;
	ImageReader imageReader;
	int displayOrientation;
	/**
	 * previewWanted records a startPreview made before the device opened; onOpened and
	 * onConfigured check released, so late callbacks start no work.
	 */
	boolean previewWanted, released;
	OnAutoFocusListener focusListener;

	/** Watches the AF state after an autoFocus trigger and reports the first locked state. */
	final CameraCaptureSession.CaptureCallback focusWatcher = new CameraCaptureSession.CaptureCallback() {
		@Override
		public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result) {
			Integer af = result.get(CaptureResult.CONTROL_AF_STATE);
			// Only the two locked states end a focus run; while no listener is pending, the
			// repeating preview results are ignored.
			if(focusListener != null && af != null && (af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || af == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
				// The listener is cleared before it is called, so it fires once even though later
				// preview frames keep reporting a locked state.
				OnAutoFocusListener listener = focusListener;
				focusListener = null;
				listener.onAutoFocus(af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
			}
		}
	};


	public Android21CameraSupport(Context context) {
		CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		try {
			String backId = null;
			// If there are several back cameras, the last one in the id list wins.
			for(String id : manager.getCameraIdList())
				if(Integer.valueOf(CameraCharacteristics.LENS_FACING_BACK).equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)))
					backId = id;
			// configMap is final, so a device without a back-facing lens fails here, at
			// construction.
			if(backId == null) throw new RuntimeException("No back camera");
			configMap = manager.getCameraCharacteristics(backId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

			manager.openCamera(backId, new CameraDevice.StateCallback() {
				@Override
				public void onOpened(CameraDevice device) {
					D.w("camera=" + device.getId());
					camera = device;
					// released before it opened: close it at once
					if(released) device.close();
					else if(previewWanted) startPreview();
				}

				@Override
				public void onDisconnected(CameraDevice device) {
					D.w("camera=" + device.getId());
					device.close();
				}

				@Override
				public void onError(CameraDevice device, int error) {
					D.e("camera=" + device.getId() + ", error=" + error);
					device.close();
				}
			}, handler);
		} catch(CameraAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<Size> getSupportedPreviewSizes() {
		ArrayList<Size> out = new ArrayList<>();
		// The sizes the camera can stream into a SurfaceTexture, in the map's order.
		for(android.util.Size s : configMap.getOutputSizes(SurfaceTexture.class))
			out.add(new Size(s.getWidth(), s.getHeight()));
		return out;
	}

	@Override
	public void setPreviewTexture(SurfaceTexture surfaceTexture) {
		texture = surfaceTexture;
	}

	@Override
	public void setPreviewSize(int width, int height) {
		D.w("set cam preview size: w=" + width + ", h=" + height);
		// texture must already be set; camera2 takes the stream size from the texture's default
		// buffer size.
		texture.setDefaultBufferSize(width, height);
	}

	/** camera2 has no display orientation; the value rotates the JPEGs of takePicture. */
	@Override
	public void setDisplayOrientation(int degrees) {
		// It is read only in takePicture, so it can change after the session is made.
		displayOrientation = degrees;
	}

	@Override
	public void startPreview() {
		// This is set before the null check, so onOpened can start the preview once the device
		// arrives.
		previewWanted = true;
		if(camera == null) return;

		// Each call makes a new Surface and ImageReader; the session lists both as outputs, since
		// a request may only target configured surfaces.
		previewSurface = new Surface(texture);
		// Sizes are compared by pixel area, e.g. 4032x3024 (12,192,768) beats 4000x3000
		// (12,000,000); among ties, the first found is kept.
		android.util.Size jpegSize = Collections.max(Arrays.asList(configMap.getOutputSizes(ImageFormat.JPEG)),
				(a, b) -> a.getWidth() * a.getHeight() - b.getWidth() * b.getHeight());
		// maxImages 1: the reader holds one JPEG at a time, so each image is closed before the
		// next can arrive.
		imageReader = ImageReader.newInstance(jpegSize.getWidth(), jpegSize.getHeight(), ImageFormat.JPEG, 1);
		try {
			camera.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
				@Override
				public void onConfigured(CameraCaptureSession s) {
					// A session configured after release is not kept, and no request starts.
					if(released) return;
					session = s;
					try {
						// The repeating preview also reports to focusWatcher, which is how the AF
						// state after a trigger is seen on later frames.
						session.setRepeatingRequest(previewRequest().build(), focusWatcher, handler);
					} catch(CameraAccessException e) {
						D.e(e.getMessage());
					}
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession s) {
					D.e("preview session not configured");
				}
			}, handler);
		} catch(CameraAccessException e) {
			throw new RuntimeException(e);
		}
	}

	protected CaptureRequest.Builder previewRequest() throws CameraAccessException {
		// Used for the repeating preview and for the AF trigger; it targets the preview surface
		// only.
		CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
		builder.addTarget(previewSurface);
		return builder;
	}

	@Override
	public void autoFocus(OnAutoFocusListener listener) {
		// This replaces any pending listener, and the earlier one is never called.
		focusListener = listener;
		try {
			CaptureRequest.Builder builder = previewRequest();
			// The trigger is sent once, on a single capture, while the repeating request stays
			// without it.
			builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
			session.capture(builder.build(), focusWatcher, handler);
		} catch(CameraAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void takePicture(final OnPictureTakenListener listener) {
		// The listener is set on each call, so the newest one gets the next image.
		imageReader.setOnImageAvailableListener(reader -> {
			Image image = reader.acquireLatestImage();
			// A JPEG is in plane 0; the bytes are copied out and the Image is closed before the
			// callback, freeing the reader's one slot.
			ByteBuffer buffer = image.getPlanes()[0].getBuffer();
			byte[] data = new byte[buffer.remaining()];
			buffer.get(data);
			image.close();
			listener.onPictureTaken(data);
		}, handler);
		try {
			CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
			builder.addTarget(imageReader.getSurface());
			// Degrees as given to setDisplayOrientation, or 0 if it was never called.
			builder.set(CaptureRequest.JPEG_ORIENTATION, displayOrientation);
			// There is no capture callback; the result is seen only through the reader.
			session.capture(builder.build(), null, handler);
		} catch(CameraAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void stopPreviewAndReleaseCamera() {
		D.printCallers();
		// This is set first, so callbacks still in flight see it.
		released = true;
		// Any of these may be null, e.g. after a release before the device opened; onOpened then
		// closes the device.
		if(session != null) session.close();
		if(camera != null) camera.close();
		if(imageReader != null) imageReader.close();
		if(previewSurface != null) previewSurface.release();
	}
}
