package com.solvelin.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.solvelin.appsupport.helper.AH;
import com.solvelin.wallpaper.R;
import com.solvelin.wallpaper.gl.VideoTextureSurfaceRenderer;
import com.zalvotec.analytics.A;
import com.zalvotec.debug.D;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * MediaPlayer that plays a raw video resource, either on a surface or through a VideoTextureSurfaceRenderer,
 * and tracks its own playback state.
 */
public class VideoMediaPlayer extends MediaPlayer {

	/**
	 * Must be an Activity for the API < 16 prepare fallback to show its message.
	 */
	public Context context;

	protected VideoTextureSurfaceRenderer renderer;

	/**
	 * The surface made on the renderer's SurfaceTexture, released with it.
	 */
	protected Surface rendererSurface;

	public int videoResId;

	/**
	 * Mirrors the MediaPlayer lifecycle, since MediaPlayer does not expose its current state.
	 */
	public enum State {
		Idle,
		Initialized,
		Preparing,
		Prepared,
		Started,
		Paused,
		Stopped,
		PlaybackCompleted,
		End,
		Error
	}

	public State state = State.Idle;


	/**
	 * Number of completed plays while looping is done manually (API < 16).
	 */
	protected int manualFullPlays = 0;





	public VideoMediaPlayer(Context context, SurfaceHolder holder) {
		this.context = context;
		setSurface(holder.getSurface());
	}

	public VideoMediaPlayer(Context context, VideoTextureSurfaceRenderer renderer) {
		this.context = context;
		setRenderer(renderer);
	}



	public VideoTextureSurfaceRenderer getRenderer() {
		return renderer;
	}


	public void setRenderer(VideoTextureSurfaceRenderer renderer) {
		if(this.renderer != null) {
			// Detach the old renderer's surface before stopping it, so no frame goes to a stopped
			// renderer.
			super.setSurface(null);
			rendererSurface.release();
			this.renderer.stop(true);
		}
		this.renderer = renderer;
		if(renderer != null) {
			super.setSurface(rendererSurface = new Surface(renderer.getSurfaceTexture()));
			setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					// Callbacks with zero size mean the size is unknown yet and are ignored.
					if(VideoMediaPlayer.this.renderer != null && mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
						VideoMediaPlayer.this.renderer.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
					}
				}
			});
		} else {
			setOnVideoSizeChangedListener(null);
		}
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
		super.setDataSource(fd, offset, length);
		// Only this overload moves the state to Initialized; _initVideoSource uses it.
		state = State.Initialized;
	}



	public void setVideo(int videoResId) {
		// Same id does nothing; a new id resets to Idle, so the next start() loads it.
		if(videoResId != this.videoResId) {
			this.videoResId = videoResId;
			reset();
		}
	}



	@Override
	public void setDisplay(SurfaceHolder sh) {
		// Dropping the renderer first keeps its SurfaceTexture from being replaced while still in
		// use.
		setRenderer(null);
		try {
			super.setDisplay(sh);
		} catch(UnsupportedOperationException e) {
			// Some holders reject setDisplay; their surface is attached directly instead.
			super.setSurface(sh.getSurface());
		}
	}

	@Override
	public void setSurface(Surface surface) {
		setRenderer(null);
		super.setSurface(surface);
	}



	@Override
	public void prepare() throws IllegalStateException {
		if(state == State.Idle) {	// only in Idle state, it might be parent too
			_initVideoSource();
		}

		try {
			super.prepare();
		} catch(IOException ioe) {
			// Any IOException is rethrown unless running below API 16 from an Activity, where the
			// activity closes instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || !(context instanceof Activity)) {
				throw new RuntimeException(ioe);
			}
			// On older APIs opened from an Activity, ask the user to use the app's own settings instead
			AH.msg(context, "Press Back and open " + context.getString(R.string.app_title) + " app for Settings");
			((Activity) context).finish();
		}
		state = State.Prepared;
	}



	@Override
	public void start() throws IllegalStateException {

		if(state == State.Idle) {	// only in Idle state, it might be parent too
			_initVideoSource();
		}
		// Lets callers go straight from reset() or setVideo() to start() without calling
		// prepare().
		if(state == State.Initialized) {
			prepare();
		}
		super.start();
		state = State.Started;
	}


	@Override
	public void pause() throws IllegalStateException {

		if(state != State.Idle) {	// parent might call this from its own pause(), as we don't block it
			super.pause();
			state = State.Paused;
		}
	}


	@Override
	public void stop() throws IllegalStateException {

		if(state != State.Idle) {	// parent might call this from its own stop(), as we don't block it
			super.stop();
			state = State.Stopped;
		}
	}



	@Override
	public void reset() {
		super.reset();
		state = State.Idle;
	}



	public void revive() {
		// Read before reset(), which discards the position.
		int pos = getCurrentPosition();
		reset();
		start();
		// Restore the previous position unless it was at the start or the end
		if(pos > 0 && pos < getDuration() - 0.5) {
			seekTo(pos);
		}
	}



	@Override
	public void release() {
		if(renderer != null) {
			// Renderer is stopped before the player it draws from is released.
			renderer.stop(false);
		}
		super.release();
		if(renderer != null)
			rendererSurface.release();
		state = State.End;
	}



	////////////////////
	// INTERNAL METHODS
	////////////////////


	protected void _initVideoSource() {
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(videoResId);
			setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

			// On API < 16 looping is done manually through the completion listener
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setLooping(true);
			} else {
				setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							// Every fifth completion resets and reloads the source instead of
							// simply restarting.
							manualFullPlays++;
							// Restart the player with a clean data source after a few repeats
							if(manualFullPlays >= 5) {
								reset();
								start();
								manualFullPlays = 0;
							} else {
								start();
							}
						} catch(IllegalStateException ise) {
							A.sendDebugEvent("VideoMediaPlayer._initVideoSource().onCompletion() IllegalStateException", "ise=" + D.getExceptionInfo(ise), 0, 0.1f);
						}
					}
				});
			}

			// Closed only after setDataSource has taken the descriptor.
			afd.close();
		} catch(Throwable throwable) {
			// Any failure, including a missing resource, surfaces as an unchecked exception.
			throw new RuntimeException(throwable);
		}
	}


}
