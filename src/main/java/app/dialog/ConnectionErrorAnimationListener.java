/*
 * Drives the waiting phase and the reveal of the connection-error dialog. Each time the secondary
 * illustration's animation ends, the listener restarts it with a 400 ms start offset. It keeps
 * doing so until the fragment has a result (retryEnabled) and at least three restarts have run.
 * Then it stops the animation, shows the buttons and texts, and fills the marks container with one
 * row per ErrorSolution. A bracketed part of a solution's text becomes a clickable
 * SolutionLinkSpan.
 */
package app.dialog;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

public final class ConnectionErrorAnimationListener implements Animation.AnimationListener {
    public final Animation animation;
    public final ConnectionErrorFragment fragment;

    public ConnectionErrorAnimationListener(ConnectionErrorFragment connectionErrorFragment, Animation animation) {
        this.fragment = connectionErrorFragment;
        this.animation = animation;
    }

    @Override
    public final void onAnimationEnd(Animation animation2) {
        // A result that arrives during the first run still waits: with elapsedTicks at 0, 1 and 2
        // the animation restarts, and at 3 the reveal happens.
        if (!this.fragment.retryEnabled || this.fragment.elapsedTicks < 3) {
            this.animation.setStartOffset(400);
            this.fragment.binding.secondaryIllustration.startAnimation(this.animation);
            this.fragment.elapsedTicks++;
            return;
        }
        this.fragment.binding.secondaryIllustration.clearAnimation();
        this.animation.cancel();
        // Detaching the listener keeps further end callbacks of this animation from reaching the
        // reveal code.
        this.animation.setAnimationListener(null);
        this.fragment.binding.gotItButton.setVisibility(View.VISIBLE);
        this.fragment.binding.contactButton.setVisibility(View.VISIBLE);
        this.fragment.binding.howToSolveView.setVisibility(View.VISIBLE);
        // The heading wording follows the solution count: zero or one solution gets the singular
        // title, two or more the plural one.
        if (this.fragment.solutions == null || this.fragment.solutions.size() <= 1) {
            this.fragment.binding.howToSolveView.setText(this.fragment.getString(R.string.init_connection_error_solution_title));
        } else {
            this.fragment.binding.howToSolveView.setText(this.fragment.getString(R.string.init_connection_error_solutions_title));
        }
        this.fragment.binding.secondaryIllustration.setVisibility(View.GONE);
        this.fragment.binding.titleView.setText(this.fragment.title);
        this.fragment.binding.descriptionView.setText(this.fragment.description);
        this.fragment.binding.mainIllustration.setImageResource(this.fragment.iconResource);
        ArrayList<ErrorSolution> arrayList = this.fragment.solutions;
        this.fragment.getClass();
        // With no solutions, the heading is hidden again and no rows are added.
        if (arrayList.size() < 1) {
            this.fragment.binding.howToSolveView.setVisibility(View.INVISIBLE);
            return;
        }
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            View inflate = View.inflate(this.fragment.getActivity(), R.layout.initial_connection_error_mark, null);
            TextView textView = (TextView) inflate.findViewById(R.id.markText);
            String trim = arrayList.get(i2).text.trim();
            SolutionLinkSpan solutionLinkSpan = new SolutionLinkSpan(this.fragment, arrayList, i2);
            if (trim != null && trim.length() >= 1) {
                if (!trim.contains("[") || !trim.contains("]")) {
                    textView.setText(trim);
                } else {
                    // The end index subtracts 1 because the '[' before it is removed. For example,
                    // "Open [Wi-Fi settings]" has '[' at 5 and ']' at 20, giving the range 5..19.
                    // That is exactly "Wi-Fi settings" in "Open Wi-Fi settings", which has length
                    // 19.
                    int indexOf = trim.indexOf("[");
                    int lastIndexOf = trim.lastIndexOf("]") - 1;
                    String replace = trim.replace("[", "").replace("]", "");
                    SpannableString spannableString = new SpannableString(replace);
                    // If the range check fails, the row keeps the text from its layout.
                    if (indexOf >= 0 && lastIndexOf > 0 && lastIndexOf <= spannableString.length()) {
                        spannableString.setSpan(solutionLinkSpan, indexOf, lastIndexOf, 18);
                        textView.setText(spannableString);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
            // Each row is added even when its solution text is empty.
            this.fragment.binding.marksContainer.addView(inflate);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation2) {
    }

    @Override
    public final void onAnimationStart(Animation animation2) {
    }
}
