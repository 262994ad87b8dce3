/*
 * Immutable holder for the views of the connection error screen, filled once by the constructor.
 * The code that drives the screen reads the views from the public fields.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of fragment_initial_connection_error. The magnifier that the search animation moves is
 * the secondary illustration.
 */
public final class ConnectionErrorBinding {
    public final RelativeLayout root;
    public final Button contactButton;
    public final TextView descriptionView;
    public final TextView howToSolveView;
    public final LinearLayout marksContainer;
    public final TextView titleView;
    public final Button gotItButton;
    public final ImageView mainIllustration;
    public final ImageView secondaryIllustration;
    /**
     * Not a separate view: it always refers to the same object as secondaryIllustration.
     */
    public final ImageView magnifierView;

    public ConnectionErrorBinding(RelativeLayout root, Button contactButton, TextView descriptionView,
                                  TextView howToSolveView, LinearLayout marksContainer, TextView titleView,
                                  Button gotItButton, ImageView mainIllustration, ImageView secondaryIllustration) {
        this.root = root;
        this.contactButton = contactButton;
        this.descriptionView = descriptionView;
        this.howToSolveView = howToSolveView;
        this.marksContainer = marksContainer;
        this.titleView = titleView;
        this.gotItButton = gotItButton;
        this.mainIllustration = mainIllustration;
        this.secondaryIllustration = secondaryIllustration;
        // There is no constructor argument for the magnifier, so moving or hiding magnifierView
        // also moves or hides secondaryIllustration.
        this.magnifierView = secondaryIllustration;
    }
}
