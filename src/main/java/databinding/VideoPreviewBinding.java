/*
 * An immutable holder for the video preview's views, filled once by its constructor and only read
 * after that. Plain views sit beside bindings of included layouts (lightControls, bottomBar,
 * awake, sleeping, error), each of which carries its own view fields. The binding types repeat:
 * lightControls and awake are both FiveViewBinding. Swapping those two arguments therefore
 * compiles and binds the wrong layout.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SixViewBinding;
import androidx.appcompat.widget.FiveViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.SessionManager;

import app.binding.BottomBarBinding;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;
import com.eldalix.android.obvera3g.view.PSButtonBarView;
import com.eldalix.android.obvera3g.view.PSInfoBarView;
import com.eldalix.android.obvera3g.view.VideoErrorView;

/**
 * Views of the video preview (layout fragment_ps_preview_video), bound by VideoPreviewFragment.
 */
public final class VideoPreviewBinding {
    /** mainVideoLayout, the root. */
    public final ConstraintLayout root;
    public final ZoomCameraPreview cameraPreview;
    /** The flashing camera icon (flashingIcon), shown and hidden by VisibilityAction. */
    public final ImageView overlay;
    public final VideoErrorView videoError;
    /**
     * The fake bars are plain Views with no behaviour here: one toolbar, one unsuffixed navigation
     * bar and one navigation bar for each side.
     */
    public final View fakeToolbar;
    public final View fakeNavigationBar;
    public final View fakeNavigationBarOnSideLeft;
    public final View fakeNavigationBarOnSideRight;
    public final PSInfoBarView infobar;
    public final PSButtonBarView buttonBar;
    /** Light slider: b = the seek bar, d_3 = its layout. */
    public final FiveViewBinding lightControls;
    /** Screenshot shutter. */
    public final BottomBarBinding bottomBar;
    /**
     * awake and sleeping are bound from different binding types; error is held under the type
     * SessionManager.
     */
    public final FiveViewBinding awake;
    public final SixViewBinding sleeping;
    public final SessionManager error;

    /**
     * Fifteen arguments are assigned one-to-one in this order. The caller must pass them in the
     * same order, because the type checker only separates arguments whose types differ.
     */
    public VideoPreviewBinding(ConstraintLayout root, ZoomCameraPreview cameraPreview, ImageView overlay,
                               VideoErrorView videoError, View fakeToolbar, View fakeNavigationBar,
                               View fakeNavigationBarOnSideLeft, View fakeNavigationBarOnSideRight,
                               PSInfoBarView infobar, PSButtonBarView buttonBar, FiveViewBinding lightControls,
                               BottomBarBinding bottomBar, FiveViewBinding awake, SixViewBinding sleeping,
                               SessionManager error) {
        this.root = root;
        this.cameraPreview = cameraPreview;
        this.overlay = overlay;
        this.videoError = videoError;
        this.fakeToolbar = fakeToolbar;
        this.fakeNavigationBar = fakeNavigationBar;
        this.fakeNavigationBarOnSideLeft = fakeNavigationBarOnSideLeft;
        this.fakeNavigationBarOnSideRight = fakeNavigationBarOnSideRight;
        this.infobar = infobar;
        this.buttonBar = buttonBar;
        this.lightControls = lightControls;
        this.bottomBar = bottomBar;
        this.awake = awake;
        this.sleeping = sleeping;
        this.error = error;
    }
}
