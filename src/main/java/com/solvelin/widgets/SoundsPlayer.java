/*
 * Wraps one MediaPlayer built from a raw sound resource looked up by name, and drives its playback
 * from volume alone. setVolume multiplies the local and global volumes, clamps the result to 0..1
 * and passes it to _setSoundState. That method plays when the volume is above zero and otherwise
 * pauses and rewinds. recycle releases the player.
 */
package com.solvelin.widgets;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundsPlayer {

	protected MediaPlayer player;
	protected String resName;
	protected float volume;
	protected float localVolume;


	public SoundsPlayer(Context context, String resName, String resPackage) {
		int soundID = context.getResources().getIdentifier(resName, "raw", resPackage);
		if(soundID == 0) {
			throw new Error("resource not found: raw/" + resName);
		}
		player = MediaPlayer.create(context, soundID);

		this.resName = resName;
	}



	public void setVolume(float localVolume, float globalVolume) {
		this.localVolume = localVolume;
		// Example: a local volume of 0.5 and a global volume of 3 give 1.5, which is clamped to 1;
		// a product of 0 or less pauses.
		float newVolume = localVolume * globalVolume;
		newVolume = Math.max(0f, Math.min(newVolume, 1f));
		_setSoundState(newVolume > 0.f, newVolume);
	}



	public float getLocalVolume() {
		return localVolume;
	}
	
	
	
	public int getPosition() {
		return player.getCurrentPosition();
	}

	
	
	public int getDuration() {
		return player.getDuration();
	}


	/**
	 * Allows identification of this player based on resource name
	 */
	public boolean hasResName(String resName) {
		return this.resName.equals(resName);
	}

	/**
	 * Releases the underlying MediaPlayer
	 */
	public void recycle() {
		if(player != null)
			player.release();
	}




	////////////////
	// PROTECTED
	////////////////



	protected void _setSoundState(boolean play, float newVolume) {
		if(player != null) {
			if(play) {
				if(!player.isPlaying()) {
					player.start();
				}

				// volume starts at 0 and this branch only runs above 0, so the first start always
				// applies its volume.
				if(newVolume != volume) {
					player.setVolume(newVolume, newVolume);
					volume = newVolume;
				}
			} else {
				if(player.isPlaying()) {
					player.pause();
				}
				player.seekTo(0);
			}
		}
	}



}
