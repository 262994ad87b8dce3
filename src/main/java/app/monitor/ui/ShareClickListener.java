/*
 * Handles the buttons of the share-image screen, chosen by kind. Kind 0 writes the composed bitmap
 * to a fixed cache file, exposes it through a FileProvider URI and opens a send chooser. Kind 1
 * saves a timestamped JPEG into the first available external media directory, has the media
 * scanner index it and shows a toast. Kind 2 dismisses the fragment. Every other kind adds the
 * sticker and its controls on the first tap only. Both image paths take their pixels from the
 * fragment's createShareBitmap, and logging goes through Analytics for kinds 0 and 1.
 */
package app.monitor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.callbacks.DispatchCallback;
import app.dispatch.Analytics;
import app.image.MatrixDrawable;
import app.image.ZoomableDrawable;

import com.eldalix.android.obvera3g.trial.R;
import com.xiaopo.flying.sticker.StickerView;

import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ShareClickListener implements View.OnClickListener {

    public final int kind;
    public final ShareImageFragment fragment;

    public ShareClickListener(ShareImageFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int state = this.kind;
        ShareImageFragment fragment = this.fragment;
        switch (state) {
            case 0: {
                Bitmap lastSnapshot = ShareImageFragment.sharedBitmap;
                fragment.getClass();
                Analytics.logEvent("button_press", "parentStation_shareScreenshotFromVideoShared");

                // The image is always written to photos/photo.jpg in the cache directory, so each
                // share overwrites the previous file.
                Bitmap bmp = fragment.createShareBitmap();

                Context ctx = fragment.requireContext();
                File dir = new File(ctx.getCacheDir(), "photos");
                File file = new File(dir, "photo.jpg");
                try {
                    // mkdirs creates the photos directory on first use; createNewFile does nothing
                    // if the file exists, and FileOutputStream truncates it anyway.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    // JPEG quality is 90 on the 0 to 100 scale.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    // A write failure is only logged; the code still goes on to build a URI and
                    // share whatever the file holds.
                    e.printStackTrace();
                }

                Uri uri;
                try {
                    Context ctx2 = fragment.requireContext();
                    // FileProvider resolves the URI only if a provider is declared with exactly
                    // this authority, the package name plus ".photoprovider".
                    String authority = ctx2.getPackageName() + ".photoprovider";
                    uri = FileProvider.getUriForFile(ctx2, authority, file);
                } catch (Exception e) {
                    file.toString();
                    return;
                }

                // Sharing is skipped if the fragment was detached while the file was written.
                if (fragment.isAdded()) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    String subj = fragment.getString(R.string.share_email_subject);
                    intent.putExtra("android.intent.extra.SUBJECT", subj);
                    String body = fragment.getString(R.string.share_email_body);
                    intent.putExtra("android.intent.extra.TEXT", body);
                    intent.setType("image/jpeg");
                    Context ctx3 = fragment.requireContext();
                    PackageManager pm = ctx3.getPackageManager();
                    // 65536 is PackageManager.MATCH_DEFAULT_ONLY. Each app that can receive the
                    // send intent is granted flag 1, FLAG_GRANT_READ_URI_PERMISSION, on the URI so
                    // it can read the cache file.
                    List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 65536);
                    for (ResolveInfo info : resInfo) {
                        String packageName = info.activityInfo.packageName;
                        fragment.requireContext().grantUriPermission(packageName, uri, 1);
                    }

                    String title = fragment.getString(R.string.ps_video_snapshot_share_image);
                    Intent chooser = Intent.createChooser(intent, title);
                    fragment.startActivity(chooser);
                }

                return;
            }
            case 1: {
                Bitmap lastSnapshot = ShareImageFragment.sharedBitmap;
                fragment.getClass();
                Analytics.logEvent("button_press", "parentStation_shareScreenshotFromVideoSaved");
                Bitmap bitmap = fragment.createShareBitmap();

                // The name has second resolution, so two saves within the same second produce the
                // same path and the second overwrites the first.
                DateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
                Date date = new Date();
                String ts = fmt.format(date);

                Context context = fragment.requireContext();

                ArrayList<File> arrayList = new ArrayList<>();
                // getExternalMediaDirs may hold null entries for unavailable volumes. Only
                // non-null entries are kept, the first is used, and internal files storage is the
                // fallback when none remain.
                Iterator it = Arrays.asList(context.getExternalMediaDirs()).iterator();

                while (it.hasNext()) {
                    File entry = (File) it.next();
                    if (entry != null && entry.getPath() != null) {
                        arrayList.add(entry);
                    }
                }

                if (arrayList.size() < 1) {
                    arrayList.add(context.getFilesDir());
                }

                File dir = arrayList.get(0);

                String baseName = fragment.getString(R.string.app_name);

                File file = new File(dir, baseName + "_photo_" + ts + ".jpg");

                try {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();

                    String[] paths = new String[]{file.getPath()};
                    String[] mimeTypes = new String[]{"image/jpeg"};
                    // The file is announced twice, through MediaScannerConnection.scanFile with a
                    // MediaScanListener callback and through the MEDIA_SCANNER_SCAN_FILE
                    // broadcast, so the media store indexes it.
                    MediaScannerConnection.scanFile(fragment.getActivity(), paths, mimeTypes, new MediaScanListener());

                    Context ctx = fragment.requireContext();
                    Uri data = Uri.fromFile(file);
                    Intent mediaScan = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", data);
                    ctx.sendBroadcast(mediaScan);

                    Context ctx2 = fragment.getContext();
                    String msg = fragment.getString(R.string.ps_video_snapshot_done);
                    // The toast only appears if writing succeeded, since
                    // an IOException skips straight to the catch.
                    Toast.makeText(ctx2, msg, Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            case 2: {
                Bitmap lastSnapshot = ShareImageFragment.sharedBitmap;
                // Closes the share dialog without saving or sharing.
                fragment.dismiss();
                return;
            }
            default: {
                // withStickers ensures the controls and the sticker are added only on the first
                // tap. The button is then hidden as INVISIBLE.
                if (!fragment.withStickers) {
                    fragment.withStickers = true;
                    fragment.binding.stickerButton.setVisibility(View.INVISIBLE);

                    // Unlocking the sticker view lets it respond to touches on the sticker.
                    fragment.binding.stickerView.setLocked(false);

                    Context ctx3 = fragment.requireContext();
                    int resId = R.drawable.ic_share_video_image_rotate_scale_button;
                    Drawable rotateDrawable = ContextCompat.getDrawable(ctx3, resId);
                    ZoomableDrawable rotateIcon = new ZoomableDrawable(rotateDrawable);
                    // The rotate/scale and delete icons take the sticker_control_radius dimension
                    // as maxScale, while the flip slot gets a blank holder drawable with maxScale
                    // 0.
                    rotateIcon.maxScale = fragment.getResources().getDimension(R.dimen.sticker_control_radius);
                    fragment.binding.stickerView.setZoomIcon(rotateIcon);

                    Drawable deleteDrawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_share_video_image_delete_button);
                    ZoomableDrawable deleteIcon = new ZoomableDrawable(deleteDrawable);
                    deleteIcon.maxScale = fragment.getResources().getDimension(R.dimen.sticker_control_radius);
                    fragment.binding.stickerView.setDeleteIcon(deleteIcon);

                    Drawable flipDrawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_close_mic_blank_holder);
                    ZoomableDrawable flipIcon = new ZoomableDrawable(flipDrawable);
                    flipIcon.maxScale = 0.0f;
                    fragment.binding.stickerView.setFlipIcon(flipIcon);

                    Drawable stickerDrawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.share_video_santa_head);
                    StickerView stickerView = fragment.binding.stickerView;
                    MatrixDrawable matrixDrawable = new MatrixDrawable(stickerDrawable);

                    // centre the sticker in the view
                    float tx = (float) ((stickerView.getWidth() - matrixDrawable.getWidth()) / 2);
                    // Both offsets use integer division before the cast, so an odd difference such
                    // as (1081 - 512) / 2 gives 284, not 284.5.
                    float ty = (float) ((stickerView.getHeight() - matrixDrawable.getHeight()) / 2);
                    matrixDrawable.matrix.postTranslate(tx, ty);

                    float fitWidth;
                    int intrinicDim;
                    // The fit uses the shorter side of the view and the matching intrinsic
                    // dimension of the drawable: for a 1080x1920 view and a 512 px wide drawable,
                    // scaleFactor is 1080 / 512 = 2.109.
                    if (stickerView.getWidth() < stickerView.getHeight()) {
                        fitWidth = stickerView.getWidth();
                        intrinicDim = matrixDrawable.drawable.getIntrinsicWidth();
                    } else {
                        fitWidth = stickerView.getHeight();
                        intrinicDim = matrixDrawable.drawable.getIntrinsicHeight();
                    }
                    // scale to half of the view's shorter side
                    float scaleFactor = fitWidth / ((float) intrinicDim);
                    // Continuing the example, half is 1.055, so the sticker becomes about 540 px
                    // wide, half the view's width.
                    float half = scaleFactor / 2.0f;

                    // Scaling about the view's centre keeps the sticker, already translated to the
                    // centre, centred.
                    matrixDrawable.matrix.postScale(half, half, (float) (stickerView.getWidth() / 2), (float) (stickerView.getHeight() / 2));

                    stickerView.addSticker(matrixDrawable);

                    // StickerListener is attached only here, so sticker operations are reported
                    // only after the first tap has added the sticker.
                    fragment.binding.stickerView.setOnStickerOperationListener(new StickerListener(fragment));

                }
                return;
            }
        }
    }
}
