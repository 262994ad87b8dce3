package app.voicecommands;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.i5_2;
import androidx.cardview.widget.CardView;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.trial.R;

import app.bindings.BindingViews;
import app.helpers.ActivityViewHelper;
import app.monitor2.EventBusProvider;
import app.scan2.ControlHolder;
import app.soundlist.SoundListAdapter;

import java.util.ArrayList;

public class VoiceCommandsFragment extends Fragment {

    public i5_2 binding;
    public SoundListAdapter adapter;

    public final VoiceCommandTouchCallback callbacks = new VoiceCommandTouchCallback(this);

    /**
     * Opens the add/edit dialog, reusing any instance already registered under the tag. The id
     * travels through a static field, not arguments, so it must be set before show() is called. -1
     * opens an empty dialog.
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
        // Only the add button, the empty layout and the list are required. The container card may
        // be absent, which is why every later use of it is null-checked.
        View view = inflater.inflate(R.layout.fragment_bs_voice_commands_list, container, false);
        // Holds the id of the view being looked up, so the exception below names whichever
        // required view was not found.
        int missingId = R.id.addVoiceCommand;
        FloatingActionButton addButton = (FloatingActionButton) BindingViews.findChild(R.id.addVoiceCommand, view);
        if (addButton != null) {
            RelativeLayout root = (RelativeLayout) view;
            CardView containerCard = (CardView) BindingViews.findChild(R.id.bsCommandContainerCardview, view);
            missingId = R.id.layout_empty;
            View emptyView = BindingViews.findChild(R.id.layout_empty, view);
            if (emptyView != null) {
                ImageView emptyImage = (ImageView) BindingViews.findChild(R.id.imageView2, emptyView);
                ControlHolder emptyBinding = new ControlHolder((LinearLayout) emptyView, emptyImage, 5);
                LinearLayout addLayout = (LinearLayout) BindingViews.findChild(R.id.llAddVoiceCommand, view);
                missingId = R.id.voiceCommandsScrollView;
                RecyclerView commandsView = (RecyclerView) BindingViews.findChild(R.id.voiceCommandsScrollView, view);
                if (commandsView != null) {
                    // The root layout is passed twice, in two separate argument positions.
                    binding = new i5_2(root, addButton, root, containerCard, emptyBinding, addLayout, commandsView);

                    ActivityViewHelper.setup(getActivity(), binding.a());

                    adapter = new SoundListAdapter(getActivity(), 1);
                    // Exactly one of the empty layout and the list (plus the card, if present) is
                    // visible. The same rule is repeated in onEventMainThread.
                    if (adapter.getItemCount() < 1) {
                        ((ControlHolder) binding.f).getRoot().setVisibility(View.VISIBLE);
                        ((RecyclerView) binding.h).setVisibility(View.GONE);
                        if (((CardView) binding.e) != null) {
                            ((CardView) binding.e).setVisibility(View.GONE);
                        }
                    } else {
                        ((ControlHolder) binding.f).getRoot().setVisibility(View.GONE);
                        if (((CardView) binding.e) != null) {
                            ((CardView) binding.e).setVisibility(View.VISIBLE);
                        }
                        ((RecyclerView) binding.h).setVisibility(View.VISIBLE);
                    }

                    ((RecyclerView) binding.h).setAdapter(adapter);

                    ((FloatingActionButton) binding.c).setOnClickListener((clicked) -> {
                        // -1 asks for a new command rather than editing an existing one.
                        showAddCommandDialog(-1L);
                    });

                    // The helper is created fresh for every view inflation, so it is attached to
                    // each new list instead of being carried over.
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callbacks);
                    RecyclerView commandList = (RecyclerView) binding.h;
                    RecyclerView attachedList = itemTouchHelper.mRecyclerView;
                    // Attach the touch helper to the command list, detaching it from a previous list first
                    if (attachedList != commandList) {
                        RecyclerView.OnItemTouchListener touchListener = itemTouchHelper.mOnItemTouchListener;
                        if (attachedList != null) {
                            attachedList.removeItemDecoration(itemTouchHelper);
                            itemTouchHelper.mRecyclerView.removeOnItemTouchListener(touchListener);
                            itemTouchHelper.mRecyclerView.removeOnChildAttachStateChangeListener(itemTouchHelper);
                            ArrayList recoverAnimations = itemTouchHelper.mRecoverAnimations;
                            for (int index = recoverAnimations.size() - 1; index >= 0; index--) {
                                ItemTouchHelper.RecoverAnimation animation = (ItemTouchHelper.RecoverAnimation) recoverAnimations.get(0);
                                animation.mValueAnimator.cancel();
                                RecyclerView.ViewHolder viewHolder = animation.mViewHolder;
                                itemTouchHelper.mCallback.a(viewHolder);
                            }
                            recoverAnimations.clear();
                            itemTouchHelper.mSelected = null;
                            itemTouchHelper.mActivePointerId = -1;
                            VelocityTracker velocityTracker = itemTouchHelper.mVelocityTracker;
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                itemTouchHelper.mVelocityTracker = null;
                            }
                            ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.mItemTouchHelperGestureListener;
                            if (gestureListener != null) {
                                gestureListener.mShouldReactToLongPress = false;
                                itemTouchHelper.mItemTouchHelperGestureListener = null;
                            }
                            if (itemTouchHelper.mGestureDetector != null) {
                                itemTouchHelper.mGestureDetector = null;
                            }
                        }
                        // The swipe velocity limits come from the RecyclerView library's own
                        // dimensions, and the slop comes from the device's touch configuration.
                        // All of them must be read before the listeners below start receiving
                        // touches.
                        itemTouchHelper.mRecyclerView = commandList;
                        if (commandList != null) {
                            Resources resources = commandList.getResources();
                            itemTouchHelper.mSwipeEscapeVelocity = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_velocity);
                            itemTouchHelper.mMaxSwipeVelocity = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_max_velocity);
                            itemTouchHelper.mSlop = ViewConfiguration.get(itemTouchHelper.mRecyclerView.getContext()).getScaledTouchSlop();
                            itemTouchHelper.mRecyclerView.addItemDecoration(itemTouchHelper);
                            itemTouchHelper.mRecyclerView.addOnItemTouchListener(touchListener);
                            itemTouchHelper.mRecyclerView.addOnChildAttachStateChangeListener(itemTouchHelper);
                            // The gesture detector supplies long-press events to the helper's
                            // gesture listener.
                            itemTouchHelper.mItemTouchHelperGestureListener = itemTouchHelper.new ItemTouchHelperGestureListener();
                            itemTouchHelper.mGestureDetector = new GestureDetectorCompat(itemTouchHelper.mRecyclerView.getContext(), itemTouchHelper.mItemTouchHelperGestureListener);
                        }
                    }
                    return binding.a();
                }
            }
        }

        // This is reached only when one of the three required views is missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views after they are destroyed. Events arrive only
        // between onResume and onPause, so none touch the null binding.
        binding = null;
    }

    /**
     * Any id other than -1 means "edit this command". -1 means the list changed, so it is reloaded
     * and the empty/list visibility is recomputed.
     */
    public void onEventMainThread(BusEvents.VoiceCommandListChange change) {
        long commandId = change.commandId;
        if (commandId != -1L) {
            showAddCommandDialog(commandId);
        } else {
            adapter.reloadCommands();
            if (adapter.getItemCount() < 1) {
                ((ControlHolder) binding.f).getRoot().setVisibility(View.VISIBLE);
                if (((CardView) binding.e) != null) {
                    ((CardView) binding.e).setVisibility(View.GONE);
                }

                ((RecyclerView) binding.h).setVisibility(View.GONE);
            } else {
                ((ControlHolder) binding.f).getRoot().setVisibility(View.GONE);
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
        // Stops any sample that is still playing when the screen leaves the foreground.
        // Unregistering here pairs with the register in onResume.
        adapter.stopPlayback();
        EventBusProvider.bus.unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBusProvider.bus.register(this, false);
    }
}
