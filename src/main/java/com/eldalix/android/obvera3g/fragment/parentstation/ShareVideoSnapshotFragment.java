/*
 * Shows a frameless full-screen dialog holding a still frame from the video, lets the user
 * optionally drop one sticker on it, and shares or saves a JPEG of the composed picture. The
 * caller fills the static snapshot and fitCenter before showing the dialog. onCreateView binds the
 * views, wires the buttons and posts a short delayed task that puts the snapshot into the image
 * view. Share and save both go through composeBitmap, which draws the sticker layer and a logo
 * watermark onto a copy of the snapshot. Dismissing restores unspecified orientation and tells the
 * parent video fragment to leave full screen.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.core.shared.monitor.fragment.BaseDialogFragment;
import app.core.shared.monitor.fragment.listener.ShareAnimationLayoutListener;
import app.core.shared.monitor.fragment.listener.SnapshotScanListener;
import app.core.shared.monitor.fragment.listener.SnapshotStickerListener;

import b.i.f.a_2;
import b.w.y;
import b.x.a.a.h_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldalix.android.obvera3g.trial.R;
import com.xiaopo.flying.sticker.StickerView;

import e.n.a.a.b_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareVideoSnapshotFragment extends BaseDialogFragment {

    @BindView(com.facebook.share.R.id.image)
    public ImageView mImage;
    @BindView(R.id.btnSticker)
    public ImageView mBtnSticker;
    @BindView(R.id.btnShare)
    public TextView mBtnShare;
    @BindView(R.id.btnSaveImage)
    public TextView mBtnSave;
    @BindView(R.id.shareScreenAnimationLayout)
    public LinearLayout shareScreenAnimationLayout;
    @BindView(R.id.shareScreenAnimationTop)
    public View shareScreenAnimationTop;
    @BindView(R.id.shareScreenAnimationBottom)
    public View shareScreenAnimationBottom;
    @BindView(R.id.btnExitCross)
    public ImageView btnExitCross;
    @BindView(R.id.bottomBar)
    public LinearLayout bottomBar;

    @BindView(R.id.sticker_view)
    public StickerView mStickerView;

    /**
     * Set once by the sticker button and never reset in this class; it blocks a second sticker and
     * tells composeBitmap to draw the sticker layer.
     */
    public boolean stickerAdded;

    /**
     * Static, so it is shared by every instance; it must be non-null before share or save is
     * pressed, because composeBitmap copies it without a check.
     */
    public static Bitmap snapshot;

    /**
     * Picks FIT_CENTER when true and CENTER_CROP when false for showing the snapshot.
     */
    public static boolean fitCenter;

    /**
     * Draws on a mutable copy so the static snapshot shown in mImage stays untouched across
     * repeated shares or saves.
     */
    public final Bitmap composeBitmap() {
        Bitmap copiedSnapshot = snapshot.copy(snapshot.getConfig(), true);
        final Canvas canvas = new Canvas(copiedSnapshot);

        if (stickerAdded) {
            // Passing true makes the exit cross and bottom bar invisible while the sticker view is
            // rendered; false right after shows them again.
            setControlsVisible(true);
            // Render the sticker layer into its own bitmap
            mStickerView.s = null;
            // The sticker layer is rasterized at the sticker view's own size in ARGB_8888, so
            // areas without a sticker stay transparent when laid over the photo.
            Bitmap faceSticker = Bitmap.createBitmap(mStickerView.getWidth(), mStickerView.getHeight(), Bitmap.Config.ARGB_8888);
            mStickerView.draw(new Canvas(faceSticker));
            setControlsVisible(false);

            faceSticker.setDensity((int) (faceSticker.getDensity() * 1.0f));

            // The sticker view's left/top position inside its parent is used directly as pixel
            // coordinates in the snapshot.
            canvas.drawBitmap(faceSticker, mStickerView.getLeft(), mStickerView.getTop(), null);
        }

        // Despite its name this is the longer side of the image, for example 1920 for a 1920x1080
        // snapshot.
        final float maxWidth = canvas.getWidth() > canvas.getHeight() ? canvas.getWidth() : canvas.getHeight();

        float watermarkAppLogoScale = 0.00460f;
        float watermarkMargin = 0.016f;
        // Both sizes scale with the longer side in dp; with maxWidth 1920 and density 3, the logo
        // scale is 1920/3*0.0046 ≈ 2.94 and the margin 1920/3*0.016 ≈ 10.2 px.
        float watermarkAppLogoWidth = maxWidth / getContext().getResources().getDisplayMetrics().density * watermarkAppLogoScale;
        float watermarkTimeMarginLeft = maxWidth / getContext().getResources().getDisplayMetrics().density * watermarkMargin;


        Drawable watermarkAppLogo = a_2.c(getContext(), R.drawable.fragment_share_image_watermark);

        // Both branches rasterize the drawable the same way; any other drawable type, such as a
        // bitmap resource, makes composeBitmap throw, so the watermark resource must stay a
        // vector.
        if (watermarkAppLogo instanceof h_2) {
            // Intrinsic size times the scale, truncated to int; a 100x40 logo at scale 2.94
            // becomes 294x117 px, and a result of 0 would make createBitmap throw.
            Bitmap watermarkAppLogoBitmap = Bitmap.createBitmap((int) ((float) watermarkAppLogo.getIntrinsicWidth() * watermarkAppLogoWidth), (int) ((float) watermarkAppLogo.getIntrinsicHeight() * watermarkAppLogoWidth), Bitmap.Config.ARGB_8888);
            final Canvas watermarkAppLogoCanvas = new Canvas(watermarkAppLogoBitmap);
            watermarkAppLogo.setBounds(0, 0, watermarkAppLogoCanvas.getWidth(), watermarkAppLogoCanvas.getHeight());
            watermarkAppLogo.draw(watermarkAppLogoCanvas);
            // Places the logo one margin in from the left edge and one margin up from the bottom
            // edge.
            canvas.drawBitmap(watermarkAppLogoBitmap, watermarkTimeMarginLeft, (float) (canvas.getHeight() - watermarkAppLogoBitmap.getHeight()) - watermarkTimeMarginLeft, null);

        } else if (Build.VERSION.SDK_INT >= 21 && watermarkAppLogo instanceof VectorDrawable) {

            Bitmap watermarkAppLogoBitmap = Bitmap.createBitmap((int) ((float) watermarkAppLogo.getIntrinsicWidth() * watermarkAppLogoWidth), (int) ((float) watermarkAppLogo.getIntrinsicHeight() * watermarkAppLogoWidth), Bitmap.Config.ARGB_8888);
            final Canvas watermarkAppLogoCanvas = new Canvas(watermarkAppLogoBitmap);
            watermarkAppLogo.setBounds(0, 0, watermarkAppLogoCanvas.getWidth(), watermarkAppLogoCanvas.getHeight());
            watermarkAppLogo.draw(watermarkAppLogoCanvas);
            canvas.drawBitmap(watermarkAppLogoBitmap, watermarkTimeMarginLeft, (float) (canvas.getHeight() - watermarkAppLogoBitmap.getHeight()) - watermarkTimeMarginLeft, null);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }

        return copiedSnapshot;
    }

    /**
     * Both controls are toggled together and stay in the layout, since INVISIBLE keeps their
     * space.
     */
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            btnExitCross.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        } else {
            btnExitCross.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        y.u0(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 2 = no frame dialog style
        setStyle(2, R.style.Theme_Mainactivitytheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it; the dialog framework attaches it later.
        View inflate = inflater.inflate(R.layout.fragment_share_image, container, false);
        // Must run before the listeners below are set, because it fills every @BindView field they
        // use.
        ButterKnife.bind(this, inflate);

        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                y.g("button_press", "parentStation_shareScreenshotFromVideoShared");
                final Bitmap saveImg = composeBitmap();

                /* Share image via Email or other apps */
                File sharePath = new File(getContext().getCacheDir(), "photos");
                // Fixed file name, so each share overwrites the previous cached image.
                File shareImage = new File(sharePath, "photo.jpg");
                try {
                    if (!sharePath.exists()) {
                        sharePath.mkdirs();
                    }
                    // createNewFile just returns false when the file already exists; the
                    // FileOutputStream below truncates it anyway.
                    shareImage.createNewFile();
                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(shareImage));
                    saveImg.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Uri photoURI = null;
                try {
                    // The authority is the package name plus ".photoprovider"; FileProvider throws
                    // when no provider with that authority covers the cache photos path.
                    photoURI = FileProvider.getUriForFile(getContext(),
                            getContext().getPackageName() + ".photoprovider", shareImage);
                } catch (Exception exc) {
                    // On any failure to build the URI, sharing is abandoned without telling the
                    // user.
                    shareImage.toString();
                    return;
                }

                // Share only when we are attached to the fragment, otherwise just ignore
                if (!isAdded()) {
                    return;
                }

                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.share_email_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.share_email_body));
                shareIntent.setType("image/jpeg");


                // The chooser's final choice is unknown beforehand, so read access to the file URI
                // is granted to every activity that can handle this send intent.
                List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities
                        (shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                startActivity(Intent.createChooser(shareIntent, getString(R.string.ps_video_snapshot_share_image)));
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                y.g("button_press", "parentStation_shareScreenshotFromVideoSaved");
                final Bitmap saveImg = composeBitmap();

                /* Save image to the gallery */
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                final Context context = getContext();

                final List<File> externalFilesDirs = new ArrayList<>();

                // getExternalMediaDirs needs API 21, which is why the save button is disabled
                // below that level; entries can be null when a storage volume is unavailable, so
                // they are filtered out.
                for (final File dir : context.getExternalMediaDirs()) {
                    if (dir != null && dir.getPath() != null) {
                        externalFilesDirs.add(dir);
                    }
                }

                // With no usable media directory, the image falls back to app-private internal
                // storage.
                if (externalFilesDirs.size() < 1) {
                    externalFilesDirs.add(context.getFilesDir());
                }

                File pictureFile = null;
                // Only the first usable directory is ever written to.
                final File baseDir = externalFilesDirs.get(0);
                pictureFile = new File(baseDir, getString(R.string.app_name) + "_photo_" + timeStamp + ".jpg");

                try {
                    if (!baseDir.exists()) {
                        baseDir.mkdirs();
                    }
                    pictureFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    saveImg.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();

                    // The file is indexed both through a scanner connection, whose listener gets
                    // this fragment, and through the scan-file broadcast below.
                    MediaScannerConnection.scanFile(getActivity(),
                            new String[] {pictureFile.getPath()},
                            new String[] {"image/jpeg"},
                            new SnapshotScanListener(ShareVideoSnapshotFragment.this));

                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));

                    // The toast appears as soon as the file is written, without waiting for the
                    // scan to finish.
                    Toast.makeText(getContext(), getString(R.string.ps_video_snapshot_done), Toast.LENGTH_LONG).show();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        btnExitCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // When this check fails the sticker button is removed from the layout and no sticker can
        // be added.
        if (y.n0()) {
            mBtnSticker.setVisibility(View.VISIBLE);
            mBtnSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allows exactly one sticker per dialog.
                    if (stickerAdded) {
                        return;
                    }

                    stickerAdded = true;
                    mBtnSticker.setVisibility(View.INVISIBLE);

                    // Unlocks the sticker view so the sticker can be moved, scaled and deleted by
                    // touch.
                    mStickerView.setLocked(false);

                    // Zoom and delete icons share one radius from resources; the flip icon gets
                    // radius 0 and a blank-holder drawable.
                    e.n.a.a.a_2 zoomIcon = new e.n.a.a.a_2(a_2.c(getContext(), R.drawable.ic_share_video_image_rotate_scale_button));
                    zoomIcon.f = getResources().getDimension(R.dimen.sticker_control_radius);
                    mStickerView.setZoomIcon(zoomIcon);

                    e.n.a.a.a_2 deleteIcon = new e.n.a.a.a_2(a_2.c(getContext(), R.drawable.ic_share_video_image_delete_button));
                    deleteIcon.f = getResources().getDimension(R.dimen.sticker_control_radius);
                    mStickerView.setDeleteIcon(deleteIcon);

                    e.n.a.a.a_2 flipIcon = new e.n.a.a.a_2(a_2.c(getContext(), R.drawable.ic_close_mic_blank_holder));
                    flipIcon.f = 0f;
                    mStickerView.setFlipIcon(flipIcon);

                    b_2 santaHeadSticker = new b_2(a_2.c(getContext(), R.drawable.share_video_santa_head));

                    // Center the sticker and scale it to half of the shorter view side
                    float offsetX = (mStickerView.getWidth() - santaHeadSticker.f()) / 2;
                    float offsetY = (mStickerView.getHeight() - santaHeadSticker.c()) / 2;
                    santaHeadSticker.a.postTranslate(offsetX, offsetY);

                    float viewSize;
                    int drawableSize;
                    if (mStickerView.getWidth() < mStickerView.getHeight()) {
                        viewSize = mStickerView.getWidth();
                        drawableSize = santaHeadSticker.h().getIntrinsicWidth();
                    } else {
                        viewSize = mStickerView.getHeight();
                        drawableSize = santaHeadSticker.h().getIntrinsicHeight();
                    }
                    // Scales the sticker to half the shorter view side; in a 1080x1920 view with a
                    // 500 px wide drawable, scale is 1080/500/2 = 1.08, giving a 540 px sticker.
                    float scale = viewSize / drawableSize / 2.0f;
                    // Scaling about the view centre keeps the already-centred sticker centred.
                    santaHeadSticker.a.postScale(scale, scale, mStickerView.getWidth() / 2, mStickerView.getHeight() / 2);

                    mStickerView.s = santaHeadSticker;
                    mStickerView.r.add(santaHeadSticker);
                    // Forces a redraw so the new sticker shows at once.
                    mStickerView.invalidate();

                    mStickerView.setOnStickerOperationListener(new SnapshotStickerListener(ShareVideoSnapshotFragment.this));
                }
            });
        } else {
            // GONE, unlike INVISIBLE, also frees the button's space in the layout.
            mBtnSticker.setVisibility(View.GONE);
        }

        // The image is set 10 ms later on the calling thread's looper; with a null snapshot the
        // image view is left empty.
        if (snapshot != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The scale type is read when the task runs, so a fitCenter change made in the
                    // meantime still takes effect.
                    if (fitCenter) {
                        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    mImage.setImageBitmap(snapshot);
                }
            }, 10);
        }

        // Hide the save button below API 21
        if (Build.VERSION.SDK_INT < 21) {
            // Disabled and hidden below API 21, where the save handler's getExternalMediaDirs call
            // is unavailable.
            mBtnSave.setVisibility(View.INVISIBLE);
            mBtnSave.setClickable(false);
        }

        // Wait for the views to be laid out
        shareScreenAnimationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ShareAnimationLayoutListener(this));


        // All listeners are set and the sticker visibility decided before the view is handed back.
        return inflate;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The cast requires this dialog to be shown as a child of a PSPreviewVideoFragment; any
        // other parent makes this cast fail.
        if (getActivity() != null) {
            // Set back orientation for activity
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            ((PSPreviewVideoFragment) getParentFragment()).exitFullScreen(false);
        }
    }

    @Override
    public void onResume() {
        // Only defers to the superclass.
        super.onResume();
    }

}
