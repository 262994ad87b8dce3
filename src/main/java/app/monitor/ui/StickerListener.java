/*
 * Resets the fragment's sticker state when its sticker is deleted; sticker clicks are ignored.
 */
package app.monitor.ui;

import android.view.View;

import app.image.MatrixDrawable;

import com.xiaopo.flying.sticker.StickerView;

/**
 * Sticker events of the share screen: when the one sticker is deleted, the sticker button comes
 * back so a new one can be added.
 */
public final class StickerListener implements StickerView.OnStickerOperationListener {
    public final ShareImageFragment fragment;

    public StickerListener(ShareImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickerClicked(MatrixDrawable sticker) {
    }

    @Override
    public void onStickerDeleted(MatrixDrawable sticker) {
        // withStickers is cleared even after the view is gone; the button is shown again only
        // while the binding exists.
        fragment.withStickers = false;
        if (fragment.binding != null) {
            fragment.binding.btnSticker.setVisibility(View.VISIBLE);
        }
    }
}
