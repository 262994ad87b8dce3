/*
 * Pairs a solution's display text with an optional settings intent. The one-argument constructor
 * leaves intent null, so that solution's link does nothing when tapped.
 */
package app.dialog;

import android.content.Intent;

public final class ErrorSolution {
    public Intent intent;
    public final String text;

    public ErrorSolution(String str) {
        this.text = str;
    }

    public ErrorSolution(String str, Intent intent2) {
        this.text = str;
        this.intent = intent2;
    }
}
