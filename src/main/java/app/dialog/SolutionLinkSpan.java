/*
 * Clickable span for the bracketed part of a connection-error solution. It keeps the whole list
 * and an index, and reads the ErrorSolution only when clicked. On click it logs an analytics event
 * with the intent's action, then starts the intent from the fragment. updateDrawState colors and
 * underlines the span.
 */
package app.dialog;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.dispatch.Analytics;
import androidx.core.content.ContextCompat;

import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

public final class SolutionLinkSpan extends ClickableSpan {
    public final ConnectionErrorFragment fragment;
    public final int index;
    public final ArrayList solutions;

    public SolutionLinkSpan(ConnectionErrorFragment connectionErrorFragment, ArrayList arrayList, int i2) {
        this.fragment = connectionErrorFragment;
        this.solutions = arrayList;
        this.index = i2;
    }

    @Override
    public final void onClick(View view) {
        // Solutions built without an intent still render as links but do nothing on click.
        if (((ErrorSolution) this.solutions.get(this.index)).intent != null) {
            ((ErrorSolution) this.solutions.get(this.index)).intent.getAction();
            Analytics.logEvent("init_connection_error", "button_press", ((ErrorSolution) this.solutions.get(this.index)).intent.getAction());
            Intent intent = ((ErrorSolution) this.solutions.get(this.index)).intent;
            this.fragment.startActivity(intent);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // The color comes from the fragment's context, so drawing needs the fragment to be
        // attached; requireContext throws otherwise.
        textPaint.setColor(ContextCompat.getColor(this.fragment.requireContext(), R.color.initial_connection_buttons));
        textPaint.setUnderlineText(true);
    }
}
