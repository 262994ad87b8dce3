/*
 * Exercises photo and live video between a baby and a parent station, one side run as the app
 * under Robolectric and the other as a PeerStation on the local servers. PhotoCamera and
 * ShownSurface give the baby side a camera that returns a real JPEG and a preview surface that
 * appears on attach. rpc() and whileLoading() let the test wait on replies while driving the main
 * looper. Each test starts the local servers, makes fresh account names from a base-36 suffix and
 * closes its PeerStation in try-with-resources; endProcess() then resets the statics and
 * FileProvider's path cache.
 */
package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.SeekBar;
import app.callbacks.AppPrefs;
import app.ui.PhotoDialogFragment;
import android.hardware.Camera;
import app.monitor.commands.CapturePhotoCommand;
import app.scan.ControlHolder;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import monitoring.MonitoringController;
import org.webrtc.DataChannel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;
import static com.eldalix.android.obvera3g.TestKit.waitFor;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.Jid;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.lang.reflect.Field;
import androidx.core.content.FileProvider;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** D3 live video with snapshot share, D4 remote photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoAndPhotoTest {

    /** The camera shadow, but a picture is a real 1280x720 JPEG, orange. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter and raw callbacks are never called; the JPEG callback gets its bytes
            // synchronously, inside takePicture, with a null camera.
            jpeg.onPictureTaken(jpeg(1280, 720, Color.rgb(255, 128, 0)), null);
        }
    }

    /** A real JPEG picture of one colour. */
    static byte[] jpeg(int width, int height, int color) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 is lossy, which is why most colour checks on decoded pictures use
        // margins such as above 240 and below 16.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A surface view gets its surface once it is in a window, as on a device. */
    @Implements(SurfaceView.class)
    public static class ShownSurface extends ShadowSurfaceView {
        @Implementation
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Each registered callback gets surfaceCreated with the fake holder, so code that
            // waits for the surface can go on.
            for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        }
    }

    /** Each test is a fresh app process: the service ends; the settings, the session and the provider's paths go. */
    @After
    public void endProcess() throws Exception {
        AppProcess.end();
        // parentState is a static of MonitorService and is cleared with the rest of the process
        // state.
        MonitorService.parentState = null;
        // FileProvider keeps parsed path settings in the static map sCache; clearing it by
        // reflection keeps the next test's provider from reusing entries built for this test's
        // application.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Sends an RPC from the parent on another thread, idling the app meanwhile; returns the reply. */
    static JSONObject rpc(PeerStation parent, Jid to, String method, JSONObject params) throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        // parent.rpc blocks until the reply, and the app only answers while its main looper runs,
        // so the call gets its own thread and waitFor keeps idling the looper.
        new Thread(() -> {
            try {
                reply.set(parent.rpc(to, method, params));
            } catch (Exception e) {
                // An exception is stored in place of the reply and rethrown on the test thread
                // below, so a failed call fails the test with its own cause.
                reply.set(e);
            }
        }).start();
        // 15 s is 300 polls of 50 ms; the wait ends once the reference holds either a reply or an
        // exception.
        assertTrue(method + " answered", waitFor(15, () -> reply.get() != null));
        if (reply.get() instanceof Exception) throw (Exception) reply.get();
        return (JSONObject) reply.get();
    }

    /** D4, baby side: the parent's eventCapturePhoto is answered with the camera's picture, 700x700. */
    @Test
    @Config(shadows = {PhotoCamera.class, ShownSurface.class}) // also its own sandbox: one app login per JVM sandbox
    public void remotePhotoRequestReturnsPicture() throws Exception {
        // A back-facing camera at id 0 gives the baby station a camera to open through
        // PhotoCamera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        LocalServers.start();
        // Base-36 nanoTime keeps account names unique across tests that share the servers.
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            BabyStationTest.startStation(parent, baby);
            JSONObject reply = rpc(parent, parent.fullJidOf(baby), "eventCapturePhoto", new JSONObject());
            assertEquals("reply_photoWithData", reply.getString("command"));
            // The picture comes Base64 encoded in params.data; the MIME decoder also accepts line
            // breaks within it.
            byte[] jpeg = Base64.getMimeDecoder().decode(reply.getJSONObject("params").getString("data"));
            Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertEquals(700, photo.getWidth());
            assertEquals(700, photo.getHeight());
            assertEquals(255, Color.red(photo.getPixel(350, 350)));
        }
    }

    /**
     * D4, baby side without a camera: the preview never registers (no camera), so the request is
     * answered at once with the "not available" reply and no picture.
     */
    @Test
    public void remotePhotoWithoutCameraIsNotAvailable() {
        // With no preview fragment the command has no camera to wait for.
        MonitorService.cameraPreviewFragment = null;
        CapturePhotoCommand command = new CapturePhotoCommand(0);
        long start = System.nanoTime();
        ControlHolder reply = command.execute();
        assertTrue("no wait for a camera", System.nanoTime() - start < 1000_000_000L);
        assertEquals("reply_photoNoAvail", reply.primary);
        // optString with a null default makes a missing field fail the check instead of matching
        // the empty string.
        assertEquals("", ((JSONObject) reply.secondary).optString("data", null));
    }

    /**
     * D3, parent side: the video preview asks the baby for live video at the quality set for Wi-Fi, shows
     * the H.264 frames it sends, sends the light slider's level, and stops the baby's video when left.
     */
    @Test
    public void liveVideoPreviewShowsTheBabysFrames() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            ParentStationActivity screen = ParentStationTest.monitor(baby, parent);
            baby.offerSession(baby.fullJidOf(parent));
            // The session is up once MonitoringController's current station reports a connected
            // client; waitFor idles the looper for up to 10 s meanwhile.
            assertTrue("session", waitFor(10, () -> MonitoringController.currentStation.client.isConnected()));
            ParentStationFragment station = (ParentStationFragment) screen.getSupportFragmentManager().getFragments().get(0);
            // commit() writes synchronously, so the quality is stored before showVideoPreview
            // reads it.
            AppPrefs.getInstance(screen).preferences.edit().putString("video_quality_wifi", "80").commit();
            station.showVideoPreview();
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject[] request = new JSONObject[1];
            // poll() removes each message, so any sent before the request are skipped and dropped
            // until eventStartLiveVideo arrives; request[0] keeps that match for the check below.
            assertTrue("live video asked for", waitFor(5, () ->
                    (request[0] = baby.received.poll()) != null && request[0].getString("command").equals("eventStartLiveVideo")));
            assertEquals(80, request[0].getJSONObject("params").getJSONObject("videoSettings").getInt("wifiq"));

            ByteBuffer h264 = TestKit.h264(320, 240, 29, 255, 107); // blue
            // A 9-byte little-endian header, two ints and one byte, comes before the Annex B data;
            // a 1000-byte H.264 buffer gives a 1009-byte frame.
            ByteBuffer frame = ByteBuffer.allocate(9 + h264.remaining()).order(ByteOrder.LITTLE_ENDIAN).putInt(998).putInt(1).put((byte) 1).put(h264);
            // flip() sets the limit to what was written and the position to 0, so send() reads the
            // whole frame.
            frame.flip();
            baby.channels.get(1).send(new DataChannel.Buffer(frame, true));
            ZoomCameraPreview preview = screen.findViewById(R.id.videoPreview);
            assertTrue("frame shown", waitFor(5, () -> preview.frame != null));
            assertEquals(320, preview.frame.getWidth());
            int pixel = preview.frame.getPixel(160, 120);
            assertTrue("the baby's blue picture", Color.blue(pixel) > 240 && Color.red(pixel) < 16);

            // Snapshot share: the shutter opens the share screen, whose Share sends the picture
            // through the photo provider.
            station.videoPreview.takeScreenshot();
            // Half a second of looper time lets the share dialog be added before it is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            DialogFragment share = (DialogFragment) station.videoPreview.getChildFragmentManager().findFragmentByTag("shareFragment");
            share.getDialog().findViewById(R.id.btnShare).performClick();
            // The share goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND of the
            // JPEG.
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://com.eldalix.android.obvera3g.trial.photoprovider/photos/photo.jpg", uri.toString());
            // Reading through the content resolver checks that the provider serves the saved
            // snapshot, not just that the URI is right.
            Bitmap shared = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(uri));
            assertTrue(Color.blue(shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2)) > 240);

            // The light slider's level (progress + 1) goes to the baby; leaving the video stops it there.
            SeekBar light = screen.findViewById(R.id.lightIntensitySeekbar);
            // Calling the listener directly plays the user dragging the bar; progress 6 is sent as
            // level 7.
            shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 6, true);
            assertEquals(7, baby.await("#999", 5).getJSONObject("params").getInt("p"));
            station.showBabyPreview();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("stop", baby.await("eventStopLiveVideo", 5));
        }
    }

    /** Polls cond up to 10 s while the reload button turns: idle() would run its frames without end. */
    static boolean whileLoading(Callable<Boolean> cond) throws Exception {
        // 400 steps move the looper clock 6 s in all (15 ms each) and sleep 4 s of real time; a
        // true cond ends the loop at once.
        for (int i = 0; i < 400; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
            if (cond.call()) return true;
        }
        return false;
    }

    /**
     * D4, parent side: a long press on the photo button asks the baby for a photo, which is shown, cached as
     * photos/photo.jpg and shared through the photo provider; a "not available" reload shows the error.
     */
    @Test
    public void photoButtonShowsTheBabysPhotoOrNotAvailable() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            // The baby's reply is set before the parent screen opens, under the command the photo
            // button sends.
            baby.replies.put("eventCapturePhoto", PeerStation.record("reply_photoWithData",
                    new JSONObject().put("data", Base64.getMimeEncoder().encodeToString(jpeg(640, 480, Color.GREEN)))));
            ParentStationActivity screen = ParentStationTest.monitor(baby, parent);
            // The turning reload button would move the clock a frame at a time, past the 10 s reply timeout.
            ShadowChoreographer.setPaused(true);
            baby.replyMillis = 300; // a camera's time: the answer comes after the dialog shows, as on a device
            screen.findViewById(R.id.buttonPhoto).performLongClick(); // a plain press starts live video
            // 100 ms of looper time adds the photo dialog while the 300 ms reply is still pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            PhotoDialogFragment dialog = (PhotoDialogFragment) screen.getSupportFragmentManager().getFragments().get(0)
                    .getChildFragmentManager().findFragmentByTag("photoDialog");
            assertTrue("photo shown", whileLoading(() -> dialog.photoView.getDrawable() != null));
            // 320, 240 is the centre of the 640x480 picture.
            int pixel = ((BitmapDrawable) dialog.photoView.getDrawable()).getBitmap().getPixel(320, 240);
            assertTrue("the baby's green photo", Color.green(pixel) > 240 && Color.red(pixel) < 16);
            assertEquals(View.VISIBLE, dialog.shareView.getVisibility());
            Uri uri = dialog.shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://com.eldalix.android.obvera3g.trial.photoprovider/photos/photo.jpg", uri.toString());
            Bitmap shared = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(uri));
            assertEquals(640, shared.getWidth());

            // Swapping the reply makes the next request come back not available, with empty data.
            baby.replies.put("eventCapturePhoto", PeerStation.record("reply_photoNoAvail", new JSONObject().put("data", "")));
            dialog.reloadButton.performClick();
            // Once the reply arrives the switcher moves from photoView to the error view.
            assertTrue("not available", whileLoading(() -> dialog.viewSwitcher.getCurrentView() != dialog.photoView));
            assertEquals(screen.getString(R.string.ps_error_unable_to_retrieve_photo), dialog.errorText.getText().toString());
            assertEquals(View.INVISIBLE, dialog.shareView.getVisibility());
        }
    }
}
