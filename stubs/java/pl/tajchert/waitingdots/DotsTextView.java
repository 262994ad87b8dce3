// Stand-in for the "waiting dots" library view (not served here): a TextView that shows ".",
// "..", "..." in turn while started.
package pl.tajchert.waitingdots;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Unlike the library's animated jumping dots, this stub just rewrites the text, cycling from empty
 * to three dots every 300 ms.
 */
public class DotsTextView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int step;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % 4;
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < step; i++) {
                dots.append('.');
            }
            setText(dots);
            if (playing) {
                handler.postDelayed(this, 300L);
            }
        }
    };

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (!playing) {
            playing = true;
            handler.post(tick);
        }
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(tick);
    }
}
