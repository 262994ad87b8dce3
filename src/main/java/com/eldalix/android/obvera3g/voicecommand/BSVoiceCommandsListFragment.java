/*
 * Shows the stored voice commands in a list, with an empty-state layout and an add button.
 * onCreateView inflates and binds the views, builds a VoiceCommandListAdapter, decides which of
 * the empty layout, the list and the optional card container are visible, and attaches
 * swipeCallback to the list. The add button and BusEvents$VoiceCommandListChange events with an id
 * both lead to showAddCommandDialog. An event with commandId -1 instead calls adapter.i() and
 * recomputes the same visibility split. onResume and onPause hand this fragment to the bus, and
 * onPause also stops any playback the adapter started.
 */
package com.eldalix.android.obvera3g.voicecommand;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import b.i.m.d_2;
import b.i.m.p;
import b.u.b_2;
import b.u.c_2;
import b.u.e.n;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents$VoiceCommandListChange;
import com.eldalix.android.obvera3g.trial.R;

import ext.lib.app.core.BusProvider;
import ext.lib.app.core.ui.SwipeDecoration;
import ext.lib.app.core.util.ViewSetup;
import ext.lib.app.core.voicecommand.VoiceCommandListAdapter;

public class BSVoiceCommandsListFragment extends Fragment {

    @BindView(R.id.voiceCommandsScrollView)
    public RecyclerView recyclerView;
    @BindView(R.id.layout_empty)
    public LinearLayout layoutEmpty;
    @BindView(R.id.addVoiceCommand)
    public FloatingActionButton addVoiceCommand;

    public VoiceCommandListAdapter adapter;
    public View commandContainer;
    /**
     * Set in onCreateView only when the layout contains bsCommandContainerCardview; every later
     * visibility change checks it, so a layout without that card skips it instead of dereferencing
     * null.
     */
    public boolean hasCommandContainer = false;

    /**
     * The id reaches BSVoiceCommandAddNewFragment through its static voiceCommandId rather than
     * arguments, so it must be set before show. When fm.I returns an instance that is already
     * added, nothing is shown and the static id stays unchanged, so a second dialog is never
     * stacked on the first.
     */
    public final void showAddCommandDialog(long commandId) {
        FragmentManager fm = getFragmentManager();
        BSVoiceCommandAddNewFragment addNewFragment = (BSVoiceCommandAddNewFragment) fm.I("voice_command_add_new_fragment");

        if (addNewFragment == null) {
            addNewFragment = new BSVoiceCommandAddNewFragment();
            BSVoiceCommandAddNewFragment.voiceCommandId = commandId;
        }

        if(!addNewFragment.isAdded()) {
            BSVoiceCommandAddNewFragment.voiceCommandId = commandId;
            addNewFragment.show(fm, "voice_command_add_new_fragment");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bs_voice_commands_list, container, false);

        ViewSetup.apply(getActivity(), v);
        // inject views
        ButterKnife.bind(this, v);

        this.commandContainer = v.findViewById(R.id.bsCommandContainerCardview);
        if(commandContainer != null) {
            this.hasCommandContainer = true;
        }

        this.adapter = new VoiceCommandListAdapter(getActivity());

        // When adapter.a() is below 1 (for example 0), only the empty layout stays visible;
        // otherwise the list and, if present, the card are shown. onEventMainThread repeats this
        // split after a refresh, so both branches must be changed together.
        if(adapter.a() < 1) {
            layoutEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if(hasCommandContainer) {
                commandContainer.setVisibility(View.GONE);
            }
        } else {
            layoutEmpty.setVisibility(View.GONE);
            if(hasCommandContainer) {
                commandContainer.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }

        recyclerView.setAdapter(adapter);

        // The click stops any playback the adapter started before the dialog opens. The -1 it
        // passes is the same value onEventMainThread treats as not naming a command.
        addVoiceCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.stopPlayback();
                showAddCommandDialog(-1);
            }
        });

        // Attach the drag and swipe handling to the list
        n itemTouchHelper = new n(swipeCallback);
        // The steps below detach from any previously attached list and then attach to
        // this.recyclerView; if both are the same list, nothing changes.
        RecyclerView recyclerView = this.recyclerView;
        RecyclerView attachedRecyclerView = itemTouchHelper.r;
        if (attachedRecyclerView != recyclerView) {
            // Tear-down removes the decoration and both listeners, hands the pending p_2 entries
            // to m.a and clears them, and resets x to null and y to -1. It also recycles and drops
            // the velocity tracker and disables the old e_2, so no state tied to the old list
            // carries over.
            if (attachedRecyclerView != null) {
                attachedRecyclerView.removeItemDecoration(itemTouchHelper);
                itemTouchHelper.r.removeOnItemTouchListener(itemTouchHelper.B);
                itemTouchHelper.r.removeOnChildAttachStateChangeListener(itemTouchHelper);
                for (int i = itemTouchHelper.p_2.size() - 1; i >= 0; i--) {
                    n.f_2 recoverAnimation = itemTouchHelper.p_2.get(0);
                    itemTouchHelper.m.a(itemTouchHelper.r, recoverAnimation.g);
                }
                itemTouchHelper.p_2.clear();
                itemTouchHelper.x = null;
                itemTouchHelper.y = -1;
                VelocityTracker velocityTracker = itemTouchHelper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    itemTouchHelper.t = null;
                }
                n.e_2 gestureCallback = itemTouchHelper.A;
                if (gestureCallback != null) {
                    gestureCallback.a = false;
                    itemTouchHelper.A = null;
                }
                if (itemTouchHelper.z != null) {
                    itemTouchHelper.z = null;
                }
            }
            itemTouchHelper.r = recyclerView;
            // Attaching reads the two escape-velocity dimensions and the scaled touch slop from
            // the list's resources and context. It then registers as decoration, touch listener
            // and child attach listener, and builds a fresh e_2 and d_2 on that context.
            if (recyclerView != null) {
                Resources resources = recyclerView.getResources();
                itemTouchHelper.f = resources.getDimension(b_2.item_touch_helper_swipe_escape_velocity);
                itemTouchHelper.g = resources.getDimension(b_2.item_touch_helper_swipe_escape_max_velocity);
                itemTouchHelper.q = ViewConfiguration.get(itemTouchHelper.r.getContext()).getScaledTouchSlop();
                itemTouchHelper.r.addItemDecoration(itemTouchHelper);
                itemTouchHelper.r.addOnItemTouchListener(itemTouchHelper.B);
                itemTouchHelper.r.addOnChildAttachStateChangeListener(itemTouchHelper);
                itemTouchHelper.A = itemTouchHelper.new e_2();
                itemTouchHelper.z = new d_2(itemTouchHelper.r.getContext(), itemTouchHelper.A);
            }
        }

        return v;
    }

    // Drag up/down (3), swipe left/right (12)
    public n.g_2 swipeCallback = new n.g_2(3, 12) {

        public SwipeDecoration deleteIcon;
        public SwipeDecoration swipeBackground;

        // Puts a row back to rest after a gesture. On API 21 and above, the Float saved under
        // item_touch_helper_previous_elevation is passed to p.H and the tag is cleared, so a later
        // gesture does not pick up a stale value. Both translations return to 0, playback stops
        // and adapter.i() runs.
        @Override
        public void a(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
            final View view = viewHolder.itemView;
            if (Build.VERSION.SDK_INT >= 21) {
                final Object originalElevation = view.getTag(c_2.item_touch_helper_previous_elevation);
                if (originalElevation != null && originalElevation instanceof Float) {
                    p.H(view, (Float) originalElevation);
                }
                view.setTag(c_2.item_touch_helper_previous_elevation, null);
            }

            view.setTranslationX(0f);
            view.setTranslationY(0f);
            adapter.stopPlayback();
            adapter.i();
        }
    };

    /**
     * A commandId other than -1 opens the add dialog for that id; for example, 5 shows it with
     * voiceCommandId 5. An id of -1 calls adapter.i() and redoes the empty-or-list visibility from
     * onCreateView.
     */
    public void onEventMainThread(BusEvents$VoiceCommandListChange event) {
        if (event.commandId != -1) {
            showAddCommandDialog(event.commandId);
        } else {
            adapter.i();
            if (adapter.a() < 1) {
                layoutEmpty.setVisibility(View.VISIBLE);
                if(hasCommandContainer) {
                    commandContainer.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.GONE);
            } else {
                layoutEmpty.setVisibility(View.GONE);
                if(hasCommandContainer) {
                    commandContainer.setVisibility(View.VISIBLE);
                }
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped before the fragment is handed to bus.n, so nothing the adapter
        // started keeps playing while paused.
        adapter.stopPlayback();
        BusProvider.bus.n(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment is passed to bus.k here and to bus.n in onPause, keeping the two calls
        // paired across each resume and pause.
        BusProvider.bus.k(this, false, 0);

    }
}
