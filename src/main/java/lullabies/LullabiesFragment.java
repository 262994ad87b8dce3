package lullabies;

import app.soundlist.LullabyDialogFragment;

/**
 * The lullaby player as the Parent Station screen opens it (tag "lullabies"); the screen is
 * LullabyDialogFragment.
 */
public class LullabiesFragment extends LullabyDialogFragment {
}
