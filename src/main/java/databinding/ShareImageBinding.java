/*
 * Holds the share screen's views as final fields, set once by the constructor and never changed.
 * Each argument fills the field of the same name. The one extra field, stickerButton, points to
 * the same view as btnSticker.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaopo.flying.sticker.StickerView;

/**
 * Views of fragment_share_image (the snapshot share screen), in the order ShareImageFragment
 * passes them.
 */
public final class ShareImageBinding {
    public final RelativeLayout rootView;
    public final LinearLayout bottomBar;
    public final ImageView btnExitCross;
    public final TextView btnSaveImage;
    public final TextView btnShare;
    public final ImageView btnSticker;
    /** The same view as btnSticker (the name the click listener uses). */
    public final ImageView stickerButton;
    public final ImageView imageView;
    public final View shareScreenAnimationBottom;
    public final LinearLayout shareScreenAnimationLayout;
    public final View shareScreenAnimationTop;
    public final StickerView stickerView;

    /**
     * After rootView the parameters run alphabetically by name. Several share a type (two
     * TextViews, three ImageViews), so a swapped argument still compiles but binds the wrong view.
     */
    public ShareImageBinding(RelativeLayout rootView, LinearLayout bottomBar, ImageView btnExitCross,
                             TextView btnSaveImage, TextView btnShare, ImageView btnSticker, ImageView imageView,
                             View shareScreenAnimationBottom, LinearLayout shareScreenAnimationLayout,
                             View shareScreenAnimationTop, StickerView stickerView) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.btnExitCross = btnExitCross;
        this.btnSaveImage = btnSaveImage;
        this.btnShare = btnShare;
        this.btnSticker = btnSticker;
        this.stickerButton = btnSticker;
        this.imageView = imageView;
        this.shareScreenAnimationBottom = shareScreenAnimationBottom;
        this.shareScreenAnimationLayout = shareScreenAnimationLayout;
        this.shareScreenAnimationTop = shareScreenAnimationTop;
        this.stickerView = stickerView;
    }
}
