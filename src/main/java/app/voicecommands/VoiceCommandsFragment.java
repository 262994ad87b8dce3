/*
 * Shows the user's recorded voice commands in a list, with an add button, an empty-state layout
 * and drag support. onCreateView inflates the layout, binds the views by id and throws if a
 * required one is missing. It then chooses between the empty layout and the list from the
 * adapter's item count. The fragment registers itself with Analytics.tracker on resume and
 * unregisters on pause. onEventMainThread handles list-change events: an id opens the add or edit
 * dialog for that command, and -1 reloads the list and reapplies the empty-or-list choice.
 */
package app.voicecommands;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SixViewBinding;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.trial.R;

import app.ui.ActivityViewHelper;
import app.monitor2.Analytics;
import app.scan.ControlHolder;
import app.soundlist.SoundListAdapter;


public class VoiceCommandsFragment extends Fragment {

    public SixViewBinding binding;
    public SoundListAdapter adapter;

    /**
     * Drag callbacks handed to the ItemTouchHelper built in onCreateView.
     */
    public final CommandDragCallback callbacks = new CommandDragCallback(this);

    /**
     * Shows a single add or edit dialog, reusing the one under its tag, with -1 passed for a new
     * command. The id is stored in a static field of the dialog class before show. If the dialog
     * is already attached, neither the id nor the dialog is touched.
     */
    public final void showAddCommandDialog(long id) {
        FragmentManager manager = getParentFragmentManager();
        VoiceCommandAddFragment fragment = (VoiceCommandAddFragment) manager.findFragmentByTag("voice_command_add_new_fragment");
        if (fragment == null) {
            fragment = new VoiceCommandAddFragment();
            VoiceCommandAddFragment.voiceCommandId = id;
        }

        if (!fragment.isAdded()) {
            VoiceCommandAddFragment.voiceCommandId = id;
            fragment.show(manager, "voice_command_add_new_fragment");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bs_voice_commands_list, container, false);
        // missingId tracks the last id looked up, so the exception below names the first required
        // view that was not found. The card, the add layout and the empty image are not checked.
        int missingId = R.id.addVoiceCommand;
        FloatingActionButton addButton = (FloatingActionButton) view.findViewById(R.id.addVoiceCommand);
        if (addButton != null) {
            RelativeLayout root = (RelativeLayout) view;
            CardView containerCard = (CardView) view.findViewById(R.id.bsCommandContainerCardview);
            missingId = R.id.layout_empty;
            View emptyView = view.findViewById(R.id.layout_empty);
            if (emptyView != null) {
                ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.imageView2);
                ControlHolder emptyBinding = new ControlHolder((LinearLayout) emptyView, emptyImage, 5);
                LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.llAddVoiceCommand);
                missingId = R.id.voiceCommandsScrollView;
                RecyclerView commandsView = (RecyclerView) view.findViewById(R.id.voiceCommandsScrollView);
                if (commandsView != null) {
                    binding = new SixViewBinding(root, addButton, root, containerCard, emptyBinding, addLayout, commandsView);

                    ActivityViewHelper.apply(getActivity(), binding.a());

                    adapter = new SoundListAdapter(getActivity(), 1);
                    // With no items, the empty layout shows and both the list and the card are
                    // hidden; otherwise the reverse. The card may be null because its lookup is
                    // not checked.
                    if (adapter.getItemCount() < 1) {
                        ((ControlHolder) binding.f).getLayout().setVisibility(View.VISIBLE);
                        ((RecyclerView) binding.h).setVisibility(View.GONE);
                        if (((CardView) binding.e) != null) {
                            ((CardView) binding.e).setVisibility(View.GONE);
                        }
                    } else {
                        ((ControlHolder) binding.f).getLayout().setVisibility(View.GONE);
                        if (((CardView) binding.e) != null) {
                            ((CardView) binding.e).setVisibility(View.VISIBLE);
                        }
                        ((RecyclerView) binding.h).setVisibility(View.VISIBLE);
                    }

                    ((RecyclerView) binding.h).setAdapter(adapter);

                    ((FloatingActionButton) binding.c).setOnClickListener((clicked) -> {
                        showAddCommandDialog(-1L);
                    });

                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callbacks);
                    RecyclerView commandList = (RecyclerView) binding.h;
                    // Attach the touch helper to the command list, detaching it from a previous list first
                    itemTouchHelper.attachToRecyclerView(commandList);
                    return binding.a();
                }
            }
        }

        // Reached only when a required view is missing; getResourceName turns the numeric id into
        // its resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the binding so the destroyed view tree is no longer held by the fragment.
        binding = null;
    }

    /**
     * An id other than -1 opens the dialog for that command. -1 reloads the adapter and repeats
     * the empty-or-list visibility choice made in onCreateView, hiding the card only when it was
     * found.
     */
    public void onEventMainThread(BusEvents.VoiceCommandListChange change) {
        long commandId = change.id;
        if (commandId != -1L) {
            showAddCommandDialog(commandId);
        } else {
            adapter.reloadItems();
            if (adapter.getItemCount() < 1) {
                ((ControlHolder) binding.f).getLayout().setVisibility(View.VISIBLE);
                if (((CardView) binding.e) != null) {
                    ((CardView) binding.e).setVisibility(View.GONE);
                }

                ((RecyclerView) binding.h).setVisibility(View.GONE);
            } else {
                ((ControlHolder) binding.f).getLayout().setVisibility(View.GONE);
                if (((CardView) binding.e) != null) {
                    ((CardView) binding.e).setVisibility(View.VISIBLE);
                }

                ((RecyclerView) binding.h).setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing clears the adapter's selection and unregisters from Analytics.tracker, matching
        // the registration made in onResume.
        adapter.clearSelection();
        Analytics.tracker.unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.tracker.register(this);
    }
}
