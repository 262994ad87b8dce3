/*
 * Loads the native iLBC_codec library through NativeLibraryLoader with MyApp.appContext when the
 * class initializes, and declares native encoder and decoder setup plus encode and decode calls.
 */
package com.eldalix.android.codec;

import com.eldalix.android.obvera3g.MyApp;

import nativeloader.NativeLibraryLoader;

public class IlbcCodec {

	public static IlbcCodec instance;

	static {
		NativeLibraryLoader.loadLibrary(MyApp.appContext, "iLBC_codec");
	}

	public native int encode(short[] src, int inputLen, int context, byte[] dest);
	public native int decode(byte[] encoded, int length, int decoder, short[] decoded);

	public native int initEncoder();
	public native int initDecoder();
}
