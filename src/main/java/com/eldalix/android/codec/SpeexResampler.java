/*
 * Holds one native Speex resampler handle for single-channel 16-bit samples. configure destroys
 * any current handle and creates a new one at quality 3 for the given rates. resample converts the
 * whole input array into the whole output array. configure must run before resample, because the
 * handle starts at 0.
 */
package com.eldalix.android.codec;

import com.eldalix.android.obvera3g.MyApp;

import nativeloader.NativeLibraryLoader;

public class SpeexResampler {

	public long resamplerHandle;

	static {
		NativeLibraryLoader.loadLibrary(MyApp.appContext, "speex");
	}

	public final void configure(int inRate,int outRate)
	{
		// Reconfiguring first frees the previous native state, so repeated configure calls keep
		// only one handle alive.
		if(resamplerHandle != 0)
		{
			resamplerDestroy(resamplerHandle);
			resamplerHandle = 0;
		}

		int mono = 1;
		int quality = 3;
		long old_state = 0;

		resamplerHandle = resamplerInit(mono, inRate, outRate, quality, old_state );
	}

	private static native long resamplerInit(int channels, int inRate,int outRate,int quality,long old_state);
	private static native void resamplerDestroy(long resamplerHandle);
	private static native int resamplerRun(
			long resamplerHandle,
			short[] input,
			int inoffset,
			int inlen,
			short[] output,
			int outoffset,
			int outlen);


	public final void resample(short[] inBuf, short[] outBuf)
	{
		resamplerRun(resamplerHandle,inBuf,0,inBuf.length,outBuf,0,outBuf.length);
	}
}
