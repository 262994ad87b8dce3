/*
 * Routes a chosen popup row to an activity launch. Only a default branch exists, so every kind is
 * handled as the Baby Station menu: owner is cast to BabyStationFragment, and rows are told apart
 * by comparing item.id with resource ids.
 */
package popup;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.eldalix.android.obvera3g.activity.BSSettingsActivity;
import com.eldalix.android.obvera3g.activity.BSVoiceCommandsActivity;
import com.eldalix.android.obvera3g.fragment.babystation.BabyStationFragment;
import com.eldalix.android.obvera3g.trial.R;

/**
 * Click handler of an overflow popup; kind picks the owner. Kind 21: the Baby Station menu
 * (settings, voice commands).
 */
public final class PopupItemClickHandler implements PopupMenuWindow.ItemListener {
    public final Object owner;
    public final int kind;

    public PopupItemClickHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(PopupItem item) {
        switch (this.kind) {
            default: {
                // The cast throws ClassCastException for any other owner.
                BabyStationFragment fragment = (BabyStationFragment) this.owner;
                FragmentActivity activity = fragment.getActivity();
                // A fragment without an activity returns null here, and the click is dropped.
                if (activity == null) {
                    return;
                }
                // Ids that match neither resource start nothing.
                if (item.id == R.id.action_settings) {
                    activity.startActivity(new Intent(activity, BSSettingsActivity.class));
                } else if (item.id == R.id.action_voice_commands) {
                    activity.startActivity(new Intent(activity, BSVoiceCommandsActivity.class));
                }
                return;
            }
        }
    }
}
