/*
 * Shows a frameless dialog with a toolbar and an image holding a QR code for a URL taken from the
 * fragment arguments. onCreate reads the url and the theme, onCreateView inflates the layout,
 * onViewCreated encodes the url into a 512 by 512 bit matrix and paints it into a bitmap, and
 * onStart sets the window animation.
 */
package share;

import com.eldalix.android.obvera3g.trial.R;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeDialogFragment extends DialogFragment{
    /**
     * Filled only in onCreate from the "url" argument; it stays null without arguments, which
     * makes onViewCreated skip encoding.
     */
    public String url;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int styleResId = R.style.Theme_AppCompat_Light;
        Bundle args = getArguments();
        if(args != null) {
            url = args.getString("url");
            // Bundle.getInt yields 0 when "style_res" is absent, so arguments lacking that key
            // replace the default theme with 0.
            styleResId = args.getInt("style_res");
        }
        setStyle(STYLE_NO_FRAME, styleResId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_code, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, once the dialog exists; requireDialog throws if this fragment has
        // no dialog.
        requireDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 6));

        final ImageView ivQrCode = view.findViewById(R.id.ivQrCode);
        final QRCodeWriter writer = new QRCodeWriter();
        // Only WriterException is caught. In that case, or when there is no url, no bitmap is
        // set and the view keeps whatever image the layout gave it.
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            final BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, 512, 512);
            // Sizes are read back from the matrix rather than assumed to be 512.
            final int width = bitMatrix.getWidth();
            final int height = bitMatrix.getHeight();
            // Row-major buffer: pixel (x, y) sits at y * width + x, so (3, 2) in a 512-wide matrix
            // lands at index 1027.
            final int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                final int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the buffer rows are packed with no padding between
            // them.
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
            ivQrCode.setImageBitmap(bmp);
        } catch (WriterException ignored) {}
    }
}
