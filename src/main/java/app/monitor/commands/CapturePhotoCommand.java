/*
 * Answers a photo request by posting a capture task to the camera preview fragment's handler, then
 * waiting on lock for at most 6500 ms. The task receives this command, the flash flag from params
 * and a one-element supportsFlash array. Once the wait ends, photo decides the reply: Base64 data
 * under "reply_photoWithData", or empty data under "reply_photoNoAvail".
 */
package app.monitor.commands;

import android.util.Base64;

import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;
import com.eldalix.android.obvera3g.service.MonitorService;

import capture.CameraTaskParams;

import org.json.JSONException;
import org.json.JSONObject;

import app.camera.preview.CameraCallbackTask;
import app.scan.ControlHolder;

public final class CapturePhotoCommand extends MonitorCommand {
	public byte[] photo;
	public final Object lock = new Object();

	public CapturePhotoCommand(int type) {
		super("eventCapturePhoto");
	}

	public CapturePhotoCommand() {
		super("eventCapturePhoto");
	}

	@Override
	public ControlHolder execute() {
		// Cleared first, so a photo left over from an earlier run cannot be sent again.
		photo = null;
		// An array, so the posted task can write the flag back through it.
		boolean supportsFlash[] = new boolean[1];
		boolean isFlashOn = false;
		try {
			isFlashOn = params.getBoolean("flashParameter");
		}
		catch (JSONException ex) {
			// params are optional so nothing happens
		}
		BSCameraPreviewFragment frag = MonitorService.cameraPreviewFragment;
		// With no fragment, or one that is not resumed, nothing waits, and the reply is the
		// no-photo case with supportsFlash false.
		if (frag != null && frag.isResumed()) {
			CameraTaskParams ctp = new CameraTaskParams(this, supportsFlash, isFlashOn);
			frag.handler.post(new CameraCallbackTask(frag, isFlashOn, ctp, 0));
			synchronized (lock) {
				try {
					// The wait ends on notify, on timeout or on interrupt, which is swallowed;
					// each case continues to the photo check.
					lock.wait(6500);
				}
				catch (InterruptedException ex) {
				}
			}
		}
		JSONObject wrapper;
		wrapper = new JSONObject();
		try {
			if (photo == null) {
				JSONObject emptyReply = new JSONObject();
				emptyReply.put("data", "");
				emptyReply.put("supportsFlash", supportsFlash[0]);
				return new ControlHolder(emptyReply, "reply_photoNoAvail");
			}
			JSONObject photoParams = new JSONObject();
			byte bytes[] = photo;
			photoParams.put("data", Base64.encodeToString(bytes, 0, bytes.length, 0));
			photoParams.put("supportsFlash", supportsFlash[0]);
			wrapper.put("params", photoParams);
			return new ControlHolder(photoParams, "reply_photoWithData");
		}
		catch (JSONException ex) {
			return null;
		}

	}

}
