/*
 * Wraps a Speex preprocessor whose calls go to SpeexNative. preprocessorInit stores the frame
 * size, initializes the state, turns automatic gain and denoise on and turns dereverb off.
 * preprocessorRun then handles one frame per call. preprocessorInit has to come first: until then
 * mFrameSize is 0, so only an empty frame passes the length check. preprocessorClose calls
 * preprocessStateDestroy, whose body is empty here.
 */
package com.eldalix.android.codec;

import com.eldalix.android.obvera3g.MyApp;

import nativeloader.NativeLibraryLoader;

public class SpeexPreprocessor {
	
	private static final String TAG = "Speex";
	
	static {
        
        NativeLibraryLoader.loadLibrary(MyApp.appContext, "speex");
	}
	
	private long address;
	/**
	 * Sample count each frame must have; preprocessorInit sets it and preprocessorRun checks it.
	 */
	private int mFrameSize;
	
	// The native library is replaced by SpeexNative (stubs/).
	public void preprocessInit(int frame_size, int sampling_rate) { SpeexNative.init(frame_size, sampling_rate); }
	public void preprocessStateDestroy() { }
	public int preprocessRun(short[] audio_frame) { return SpeexNative.run(audio_frame); }
	
	public void preprocessCtlInt(int request, int value) { SpeexNative.control(request, value); }
	public void preprocessCtlFloat(int request, float value) { SpeexNative.control(request, value); }
	
	/**
	 * Request codes that preprocessorInit sends through preprocessCtlInt and preprocessCtlFloat;
	 * SPEEX_TRUE and SPEEX_FALSE below are the matching switch values.
	 */
	private final int SPEEX_PREPROCESS_SET_DENOISE = 0;
	private final int SPEEX_PREPROCESS_SET_DEREVERB = 8;
	private final int SPEEX_PREPROCESS_SET_AGC = 2;
	private final int SPEEX_PREPROCESS_SET_AGC_LEVEL = 6; ///< Set max gain allowed in dB
	private final int SPEEX_PREPROCESS_SET_AGC_INCREMENT = 26; ///< Set max gain increase in dB/second
	private final int SPEEX_PREPROCESS_SET_AGC_TARGET = 46; ///< Set new AGC target
	
	private final int SPEEX_TRUE = 1;
	private final int SPEEX_FALSE = 0;
	
	public SpeexPreprocessor() {
	}
	
	public void preprocessorInit(int frame_size, int sampling_rate) {
		   	
		mFrameSize = frame_size;
		
		preprocessInit(frame_size, sampling_rate);
		
		// The same int variable is reused for each integer control, so every assignment must stay
		// directly before its own call.
		int i=SPEEX_TRUE;
        preprocessCtlInt(SPEEX_PREPROCESS_SET_AGC, i);
        
        float f=18000f; // max gain
        preprocessCtlFloat(SPEEX_PREPROCESS_SET_AGC_LEVEL, f);
        
        i=3; // max gain incremented in dB/second
        preprocessCtlInt(SPEEX_PREPROCESS_SET_AGC_INCREMENT, i);

        i=SPEEX_TRUE;
        preprocessCtlInt(SPEEX_PREPROCESS_SET_DENOISE, i);

        i=SPEEX_FALSE;
        preprocessCtlInt(SPEEX_PREPROCESS_SET_DEREVERB, i);
	}
	
	public void preprocessorClose() {
	
		preprocessStateDestroy();
	}
	
	public int preprocessorRun(short[] audio_frame) {
		
		// Either check failing returns -1 without calling SpeexNative. For example, after init
		// with 160, a 320-sample frame returns -1, and a 160-sample frame is passed on.
		if ( audio_frame == null ) {
			return -1;
		}
		
		if ( audio_frame.length != mFrameSize ) {
			return -1;
		}
		
		int retVal = preprocessRun(audio_frame);
		
		return retVal;
	}
}
