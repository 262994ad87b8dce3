/*
 * Full-screen dialog that shows a captured frame with optional stickers and builds a shareable
 * image from it. The frame comes from the static sharedBitmap, which must be set before the dialog
 * opens. onCreateView binds the views by hand and wires the share, save, exit and sticker clicks
 * to ShareClickListener codes 0 to 3. createShareBitmap copies the frame, overlays the sticker
 * layer when withStickers is set, and draws a watermark scaled to the image in the bottom-left
 * corner. Orientation is locked while the dialog shows; dismissing releases it and makes the
 * parent VideoPreviewFragment leave full screen.
 */
package app.monitor.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.BaseDialogFragment;
import databinding.ShareImageBinding;
import app.util.DeviceUtils;

import com.eldalix.android.obvera3g.trial.R;
import com.xiaopo.flying.sticker.StickerView;

public class ShareImageFragment extends BaseDialogFragment {

    /**
     * When set, createShareBitmap composites the sticker layer, which needs a live binding.
     */
    public boolean withStickers;
    /**
     * Static and shared by every instance; createShareBitmap copies it, so it must be non-null by
     * then.
     */
    public static Bitmap sharedBitmap;
    public ShareImageBinding binding;
    public static boolean sharingEnabled = false;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 14 is ActivityInfo.SCREEN_ORIENTATION_LOCKED, which keeps the current orientation while
        // the dialog is up.
        getActivity().setRequestedOrientation(14);
    }

    public final Bitmap createShareBitmap() {
        // Copy bitmap
        Bitmap shared = sharedBitmap;
        // A mutable copy, so drawing stickers and the watermark leaves sharedBitmap untouched.
        Bitmap bitmap = shared.copy(shared.getConfig(), true);
        // Draw stickers to bitmap

        Canvas canvas = new Canvas(bitmap);
        if (withStickers) {
            // Controls are hidden only while the sticker view draws itself, so they stay out of
            // the capture, and are shown again right after.
            setControlsHidden(true);
            StickerView stickerView = binding.stickerView;
            stickerView.handlingSticker = null;
            // Sized to the sticker view and drawn at its left and top offsets, so stickers keep
            // their on-screen position relative to the view.
            Bitmap stickerBmp = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
            stickerView.draw(new Canvas(stickerBmp));
            stickerBmp.setDensity((int) (stickerBmp.getDensity() * 1.0F));
            setControlsHidden(false);
            canvas.drawBitmap(stickerBmp, binding.stickerView.getLeft(), binding.stickerView.getTop(), null);
        }

        // Draw watermark to bitmap
        float max = (float) Math.max(canvas.getWidth(), canvas.getHeight());
        // Scale and margin grow with the larger bitmap side in dp. Example: a 1920x1080 bitmap at
        // density 2 gives 960 dp, a scale of 4.416 and a margin of 15.36 px, so a 40x20 intrinsic
        // watermark becomes 176x88 after int truncation.
        final float mWidth = 0.0046F * (max / requireContext().getResources().getDisplayMetrics().density);
        float margin = max / requireContext().getResources().getDisplayMetrics().density * 0.016F;

        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.fragment_share_image_watermark);
        // Load bitmap (custom drawable)
        Bitmap source;
        // Both vector types are rasterized the same way at the scaled size; any other drawable
        // type throws IllegalArgumentException.
        if (drawable instanceof androidx.vectordrawable.graphics.drawable.VectorDrawableCompat) {
            Bitmap scaledBitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * mWidth), (int) (drawable.getIntrinsicHeight() * mWidth), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(scaledBitmap);
            drawable.setBounds(0, 0, canvas1.getWidth(), canvas1.getHeight());
            drawable.draw(canvas1);
            source = scaledBitmap;

        } else if (drawable instanceof VectorDrawable) {
            // Load bitmap (vector drawable)
            Bitmap scaledBitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * mWidth), (int) (drawable.getIntrinsicHeight() * mWidth), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(scaledBitmap);
            drawable.setBounds(0, 0, canvas1.getWidth(), canvas1.getHeight());
            drawable.draw(canvas1);
            source = scaledBitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }

        // Placed bottom-left; in the example above, y is 1080 - 88 - 15.36 = 976.64.
        canvas.drawBitmap(source, margin, canvas.getHeight() - source.getHeight() - margin, null);

        return bitmap;
    }

    /**
     * INVISIBLE, not GONE, so the controls keep their layout space and the sticker view does
     * not shift during capture.
     */
    public final void setControlsHidden(boolean flag) {
        if (flag) {
            binding.btnExitCross.setVisibility(View.INVISIBLE);
            binding.bottomBar.setVisibility(View.INVISIBLE);
            return;
        }
        binding.btnExitCross.setVisibility(View.VISIBLE);
        binding.bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 2 is DialogFragment.STYLE_NO_FRAME, applied with the app's main theme.
        setStyle(2, R.style.Theme_Mainactivitytheme);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropped along with the views; code that uses binding must run while the view exists.
        binding = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (getActivity() == null) {
            return;
        }
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which releases the lock from onActivityCreated.
        // The parent must be a VideoPreviewFragment; requireParentFragment throws when there is
        // none.
        getActivity().setRequestedOrientation(-1);
        ((VideoPreviewFragment) requireParentFragment()).exitFullScreen(false);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_share_image, viewGroup, false);
        // id always holds the view being looked up, so the exception below names the first one
        // missing; for example, if btnShare is absent, id is R.id.btnShare.
        int id = R.id.bottomBar;
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.bottomBar);
        if (linearLayout != null) {
            id = R.id.btnExitCross;
            ImageView imageView = (ImageView) inflate.findViewById(R.id.btnExitCross);
            if (imageView != null) {
                id = R.id.btnSaveImage;
                TextView textView = (TextView) inflate.findViewById(R.id.btnSaveImage);
                if (textView != null) {
                    id = R.id.btnShare;
                    TextView textView2 = (TextView) inflate.findViewById(R.id.btnShare);
                    if (textView2 != null) {
                        id = R.id.btnSticker;
                        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.btnSticker);
                        if (imageView2 != null) {
                            id = com.google.android.material.R.id.image;
                            ImageView imageView3 = (ImageView) inflate.findViewById(com.google.android.material.R.id.image);
                            if (imageView3 != null) {
                                id = R.id.shareScreenAnimationBottom;
                                View view = inflate.findViewById(R.id.shareScreenAnimationBottom);
                                if (view != null) {
                                    id = R.id.shareScreenAnimationLayout;
                                    LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.shareScreenAnimationLayout);
                                    if (linearLayout2 != null) {
                                        id = R.id.shareScreenAnimationTop;
                                        View view2 = inflate.findViewById(R.id.shareScreenAnimationTop);
                                        if (view2 != null) {
                                            id = R.id.sticker_view;
                                            StickerView stickerView = (StickerView) inflate.findViewById(R.id.sticker_view);
                                            if (stickerView != null) {
                                                // Reached only when every required view was found;
                                                // the root is cast to RelativeLayout.
                                                binding = new ShareImageBinding((RelativeLayout) inflate, linearLayout, imageView, textView, textView2, imageView2, imageView3, view, linearLayout2, view2, stickerView);
                                                textView2.setOnClickListener(new ShareClickListener(this, 0));
                                                binding.btnSaveImage.setOnClickListener(new ShareClickListener(this, 1));
                                                binding.btnExitCross.setOnClickListener(new ShareClickListener(this, 2));
                                                // The sticker button is shown and given code 3 only
                                                // when DeviceUtils allows stickers; otherwise it is
                                                // removed from the layout.
                                                if (DeviceUtils.supportsStickers()) {
                                                    binding.btnSticker.setVisibility(View.VISIBLE);
                                                    binding.btnSticker.setOnClickListener(new ShareClickListener(this, 3));
                                                } else {
                                                    binding.btnSticker.setVisibility(View.GONE);
                                                }
                                                // Only with a frame present, a task runs on this
                                                // thread's looper after a 10 ms delay.
                                                if (sharedBitmap != null) {
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new androidx.activity.b_2(this, 28), 10L);
                                                }


                                                // The listener is called on every global layout pass
                                                // of the animation layout.
                                                binding.shareScreenAnimationLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                                                        new ShareAnimationLayoutListener(this)
                                                );
                                                return binding.rootView;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }


        String resourceName;
        // Reached only when a lookup returned null.
        resourceName = inflate.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
