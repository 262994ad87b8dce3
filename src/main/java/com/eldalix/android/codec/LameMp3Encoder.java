/*
 * Gives static MP3 encoding backed by LameNative. init sets a 16000 Hz mono input and output at
 * bitrate 128 and quality 5, encode and flush fill buffers the caller supplies, and close ends the
 * session. Each public method goes through a private native-named wrapper. The four tag strings
 * and the debug string handed to nativeInit are dropped there, because only the five numbers reach
 * LameNative.init.
 */
package com.eldalix.android.codec;

public class LameMp3Encoder {

	static {
        
        // If mp3lame fails to load, the Throwable is swallowed, so class initialization still
        // succeeds and later calls still reach LameNative.
        try	{
            System.loadLibrary("mp3lame");
        } catch (Throwable e) {
        }
	}

	public static void init()
	{
		int sampleRate = 16000;
		int inChannels = 1;
		int outSampleRate = 16000;
		int bitrate = 128;
		int quality = 5;
		String manufacturer = "";
		String model = "";
		String comment = "";
		String year = "";
		String debug = "";
		
		nativeInit(sampleRate, inChannels, outSampleRate, bitrate, quality, manufacturer, model, year, debug, comment);
	}
	
	// The native library is replaced by LameNative (stubs/).
	private static void nativeInit(int inSampleRate,int inChannels, int outSampleRate, int bitrate, int quality,
								String manufacturer, String model, String year, String debug, String comment) {
		LameNative.init(inSampleRate, inChannels, outSampleRate, bitrate, quality);
	}
	
	static public void close()
	{
		nativeClose();
	}
	
	private static void nativeClose() {
		LameNative.close();
	}
	
	static public int encode(short[] audioLeft, short[] audioRight, int length, byte[] buf)
	{
		int retVal = nativeEncode(audioLeft, audioRight, length, buf);
		return retVal;
	}
	
	private static int nativeEncode(short[] audioLeft, short[] audioRight, int length, byte[] buf) {
		return LameNative.encode(audioLeft, audioRight, length, buf);
	}

	public static int flush(byte[] mp3buf) {
		return nativeFlush(mp3buf);
	}
	
	private static int nativeFlush(byte[] mp3buf) {
		return LameNative.flush(mp3buf);
	}
}
