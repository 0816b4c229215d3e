/*
 * Plays short effects through one SoundPool and a looping background track through a MediaPlayer,
 * both gated by one music-enabled flag. The constructor makes itself the shared instance and
 * preloads seven effects into array_sound. load avoids loading a resource twice by looking it up
 * in mSounds, a FixedSizeArray ordered by resource. Looping streams started by the play methods
 * are kept in fixed slots so stopAll and pauseAll can reach them. Many methods act on the object
 * from getInstance rather than on this, so it is the shared instance's player and flag that
 * change.
 */
package org.welletra.brainland.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;

public class SoundSystem {
	
	/**
	 * Values for the priority argument of the play methods, which pass it to SoundPool.play
	 * unchanged.
	 */
	public static final int PRIORITY_LOW = 0;
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_HIGH = 2;
	public static final int PRIORITY_MUSIC = 3;
	
	private static final int MAX_SOUNDS = 32;
	/**
	 * Serves both as the SoundPool's stream limit and as the number of looping-stream slots.
	 */
	private static final int MAX_STREAMS = 8;
	
	
	/**
	 * Keys into array_sound for the int play and playMusic overloads.
	 */
	public static final int SOUNDSYTEM_SOUND_CLICK = 0;
	public static final int SOUNDSYTEM_SOUND_WOOD = 1;
	public static final int SOUNDSYTEM_SOUND_WIN = 2;
	public static final int SOUNDSYTEM_SOUND_ERROR = 3;
	public static final int SOUNDSYTEM_SOUND_TIP = 4;
	public static final int SOUNDSYTEM_SOUND_STAR = 5;
	public static final int SOUNDSYTEM_SOUND_PUBLISH = 6;
	
	
	private SoundPool mSoundPool;
	/**
	 * Every Sound created by load, kept sorted by resource so findSound can locate an existing
	 * entry.
	 */
	private FixedSizeArray<Sound> mSounds;
	
	/**
	 * Reused search key: findSound writes the wanted resource into it instead of allocating a
	 * Sound per lookup.
	 */
	private Sound mSearchDummy;
	
	
	private boolean mMusicEnabled;
	/**
	 * Stream ids of looping plays, with -1 marking a free slot.
	 */
	private int[] mLoopingStreams;
	
	private static final SoundComparator sSoundComparator = new SoundComparator();
	
	private static SoundSystem instance = null;
	private Context context;
	

	
	private HashMap<Integer, Sound> array_sound = new HashMap<Integer, Sound>();
	
	private MediaPlayer background = null;
	/**
	 * Resource id of the background track, -1 for none; kept while the player is released so
	 * resume and setMusicEnabled can recreate it.
	 */
	private int background_id = -1;

	
	/**
	 * Drops every loaded effect and looping slot and re-enables music; the background MediaPlayer
	 * is left as it is.
	 */
	public void reset() {
		
		mSoundPool.release();
		mSounds.clear();
		mMusicEnabled = true;
		for(int x=0; x < mLoopingStreams.length; x++) {
			mLoopingStreams[x] = -1;
		}
		// A released pool plays nothing, so a new one takes the effects again.
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		// mSounds was cleared above, so each load goes into the new pool and the map entry
		// receives the new sound id.
		for (Map.Entry<Integer, Sound> entry : array_sound.entrySet()) {
			if (entry.getValue() != null)
				entry.setValue(load(entry.getValue().resource));
		}
		
	}
	
	public SoundSystem(Context context) {
		
		// Assigning first makes this object the one later getInstance calls return, even if
		// another instance existed.
		instance = this;
		
		this.context = context;
		
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		mSounds = new FixedSizeArray<Sound>(MAX_SOUNDS, sSoundComparator);
		
		mSearchDummy = new Sound();
		
		mMusicEnabled = true;
		
		mLoopingStreams = new int[MAX_STREAMS];
		for(int x=0; x < mLoopingStreams.length; x++) {
			mLoopingStreams[x] = -1;
		}
		
		// A failed load stores null here, which the int play overloads treat as nothing to play
		// and answer with -1.
		array_sound.put(SOUNDSYTEM_SOUND_CLICK, load(R.raw.sound_main_click));
		array_sound.put(SOUNDSYTEM_SOUND_WOOD, load(R.raw.sound_main_wood));
		array_sound.put(SOUNDSYTEM_SOUND_WIN, load(R.raw.sound_main_win));
		array_sound.put(SOUNDSYTEM_SOUND_ERROR, load(R.raw.sound_main_error));
		array_sound.put(SOUNDSYTEM_SOUND_TIP, load(R.raw.sound_game_tip));
		array_sound.put(SOUNDSYTEM_SOUND_STAR, load(R.raw.sound_main_star));
		array_sound.put(SOUNDSYTEM_SOUND_PUBLISH, load(R.raw.sound_main_publish));
	}
	
	public static SoundSystem getInstance() {
		// The constructor stores itself in instance, so only the first call with no instance
		// builds an object.
		return instance==null?new SoundSystem(MainActivity.getInstance()):instance;
	}
	
	public int getBackground() {
		SoundSystem mm = getInstance();
		return mm.background_id;
	}
	
	/**
	 * Releases any current player and always stores res_id; a new looping player starts only when
	 * music is enabled and res_id is 0 or more, so -1 just stops the music. Any exception is
	 * swallowed.
	 */
	public void setBackground(int res_id) {
		
		try {
			
			SoundSystem mm = getInstance();
			
			if (mm.background!=null) {
				mm.background.release();
				mm.background = null;
			}
			mm.background_id = res_id;
			if (mm.mMusicEnabled && mm.background_id>=0) {
				
				mm.background = MediaPlayer.create(context, mm.background_id);
				setVolume(1.0f);
				mm.background.setLooping(true);
				mm.background.start();
				
			}
			
		} catch (Exception e) {}
		
	}
	
	/**
	 * Sets both channels of the background player; if that throws, it retries at full volume 1.0
	 * and ignores a second failure.
	 */
	public void setVolume(float value) {
		
		try {
			
			SoundSystem mm = getInstance();
			
			if (mm.background!=null) {
				mm.background.setVolume(value, value);
			}
			
		} catch (Exception e) {
			
			try {
				
				SoundSystem mm = getInstance();
				
				if (mm.background!=null) {
					mm.background.setVolume(1.0f, 1.0f);
				}
				
			} catch (Exception e2) {}
			
		}
		
		
	}
	
	/**
	 * Returns null for a resource of 0 or less, a missing context or a failed pool load; a
	 * resource already in mSounds returns its existing Sound.
	 */
	public Sound load(int resource) {
		Sound result = null;
		
		if(resource > 0 && context != null) {
			
			int index = this.findSound(resource);
			
			if(index < 0) {
				result = new Sound();
				result.resource = resource;
				
				try {
					result.soundId = mSoundPool.load(context, resource, 1);	
				} catch (Exception e) {
					return null;
				}
				
				
				mSounds.add(result);
				// Sorting after each add keeps mSounds ordered for the next findSound.
				mSounds.sort(false);
			} else {
				result = mSounds.get(index);
			}
		}
		
		return result;
	}
	
	/**
	 * Plays at full volume and rate 1; loop passes -1 so SoundPool repeats until stopped, and the
	 * stream is recorded for stopAll.
	 */
	public final synchronized int play(Sound sound, boolean loop, int priority) {
		int stream = -1;
		
		if(sound != null && this.mSoundPool != null) {
			if(mMusicEnabled) {
				stream = mSoundPool.play(sound.soundId, 1.0f, 1.0f, priority, loop?-1:0, 1f);
				if(loop) {
					this.addLoopingStream(stream);
				}
			}
		}
		
		return stream;
	}
	
	public final synchronized int playMusic(Sound sound, boolean loop, int priority) {
		int stream = -1;
		
		if(sound != null && this.mSoundPool != null) {
			if(mMusicEnabled) {
				stream = mSoundPool.play(sound.soundId, 1.0f, 1.0f, priority, loop?-1:0, 1);
				if(loop) {
					this.addLoopingStream(stream);
				}
			}
		}
		
		return stream;
	}
	
	
	/**
	 * An id with no entry in array_sound gives null and so -1; volume is applied to both channels.
	 */
	public final synchronized int play(int sound_id, boolean loop, int priority, float volume, float rate) {
		int stream = -1;
		
		Sound sound = array_sound.get(sound_id);
		
		if(sound != null && this.mSoundPool != null) {
			if(mMusicEnabled) {
				stream = mSoundPool.play(sound.soundId, volume, volume, priority, loop?-1:0, rate);
				if(loop) {
					this.addLoopingStream(stream);
				}
			}
		}
		
		return stream;
	}
	
	public final synchronized int playMusic(int sound_id, boolean loop, int priority, float volume, float rate) {
		int stream = -1;
		
		Sound sound = array_sound.get(sound_id);
		
		if(sound != null && this.mSoundPool != null) {
			if(mMusicEnabled) {
				stream = mSoundPool.play(sound.soundId, volume, volume, priority, loop?-1:0, rate);
				if(loop) {
					this.addLoopingStream(stream);
				}
			}
		}
		
		return stream;
	}
	
	public final void stop(int stream) {
		this.mSoundPool.stop(stream);
		// Frees the stream's looping slot, if it had one, for reuse.
		this.removeLoopingStream(stream);
	}
	
	/**
	 * Pause and resume leave the looping slots untouched, so a paused loop is still reached by
	 * stopAll.
	 */
	public final void pause(int stream) {
		this.mSoundPool.pause(stream);
	}
	
	public final void resume(int stream) {
		this.mSoundPool.resume(stream);
	}
	
	public final void stopAll() {
		int count = mLoopingStreams.length;
		for(int x=count-1; x >= 0; x--) {
			if(mLoopingStreams[x] >= 0) {
				this.stop(mLoopingStreams[x]);
			}
		}
	}
	
	/**
	 * Only recorded looping streams are paused; one-shot effects keep playing.
	 */
	public void pauseAll() {
		
		int count = mLoopingStreams.length;
		for(int x=0; x < count; x++) {
			if(mLoopingStreams[x] >= 0) {
				this.pause(mLoopingStreams[x]);
			}
		}
	}
	
	/**
	 * Takes the first free slot; with all MAX_STREAMS slots used, the stream plays but is not
	 * recorded, so stopAll and pauseAll never reach it.
	 */
	private void addLoopingStream(int stream) {
		int count = mLoopingStreams.length;
		for(int x=0; x < count; x++) {
			if(mLoopingStreams[x] < 0) {
				mLoopingStreams[x] = stream;
				break;
			}
		}
	}
	
	private void removeLoopingStream(int stream) {
		int count = mLoopingStreams.length;
		for(int x=0; x < count; x++) {
			if(mLoopingStreams[x] == stream) {
				mLoopingStreams[x] = -1;
				break;
			}
		}
	}
	
	/**
	 * load treats a negative result as not yet loaded.
	 */
	private final int findSound(int resource) {
		this.mSearchDummy.resource = resource;
		return this.mSounds.find(this.mSearchDummy, false);
	}
	
	
	/**
	 * Acts only on a change, then reapplies the stored background id, which stops the track when
	 * disabling and restarts it when enabling; playing effects continue.
	 */
	public final synchronized void setMusicEnabled(boolean musicEnabled) {
		
		SoundSystem mm = getInstance();
		
		if(mm.mMusicEnabled != musicEnabled) {
			mm.mMusicEnabled = musicEnabled;
			setBackground(mm.background_id);
		}
	}
	
	public final boolean getMusicEnabled() {
		return mMusicEnabled;
	}
	
	
	
	@SuppressWarnings("unused")
	private static final class SoundComparator implements Comparator<Sound> {
		/**
		 * Orders by ascending resource, with null entries after all others; for resources 5 and 9
		 * the result is -4, so 5 comes first.
		 */
		@Override
		public int compare(Sound object1, Sound object2) {
			int result = 0;
			
			if(object1 == null && object2 != null) {
				result = 1;
			} else if(object1 != null && object2 == null) {
				result = -1;
			} else if(object1 != null && object2 != null) {
				result = object1.resource - object2.resource;
			}
			
			return result;
		}
	}
	
	
	/**
	 * Pairs a resource id with the id SoundPool.load returned for it, which the play methods use.
	 */
	public class Sound {
		public int resource;
		public int soundId;
	}
	
	
	/**
	 * Recreates the background track from the stored id; nothing starts when music is disabled or
	 * the id is -1.
	 */
	public void resume() {
		
		try {
			
			SoundSystem mm = getInstance();
			setBackground(mm.background_id);
			
		} catch (Exception e) {}
		
	}

	
	/**
	 * Releases the background player but keeps background_id, so resume can restart the same
	 * track.
	 */
	public void pause() {
		
		try {
			
			SoundSystem mm = getInstance();
			
			if (mm.background!=null) {
				mm.background.release();
				mm.background = null;
			}
			
		} catch (Exception e) {}
		
	}
	
	/**
	 * Frees the background player and the effect pool, then clears instance so the next
	 * getInstance builds a fresh SoundSystem.
	 */
	public void release() {
		
		try {
			
			SoundSystem mm = getInstance();
			
			if (mm.background!=null) {
				mm.background.release();
			}
			mm.mSoundPool.release();
			
			instance = null;
			
		} catch (Exception e) {}
		
	}
	
}
