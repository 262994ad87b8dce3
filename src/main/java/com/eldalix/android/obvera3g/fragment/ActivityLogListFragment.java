/*
 * Shows the activity log as a vertical RecyclerView list filled from
 * TimeFormatter.loadActivityLog(), inside a fragment that requires its host activity to implement
 * ActivityLogCallbacks. onAttach stores the host as callbacks and onDetach clears it, so callbacks
 * is non-null only while the fragment is attached. onCreateView reads a single-pane flag from the
 * arguments and builds the adapter. The activated row position is carried across recreation by
 * onSaveInstanceState and onViewCreated.
 */
package com.eldalix.android.obvera3g.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.trial.R;

import app.ui.MonitoringListAdapter;
import app.ui.ActivityLogCallbacks;

import app.util.TimeFormatter;

public class ActivityLogListFragment extends Fragment {

    public static final int NO_POSITION_KEY = 0;
    public ActivityLogCallbacks callbacks;
    public MonitoringListAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * -1 equals ListView.INVALID_POSITION and means no row is activated; onSaveInstanceState
     * writes nothing in that case.
     */
    public int activatedPosition = -1;
    public boolean hasActivatedPosition = false;
    public boolean isSinglePane = false;


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Checking at attach time means a host without the interface fails here with a clear
        // message rather than at the first callback.
        if (!(context instanceof ActivityLogCallbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        callbacks = (ActivityLogCallbacks) context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_activity_log, viewGroup, false);
        // Arguments are optional; without them isSinglePane stays false and the two-pane
        // left-panel background is applied below.
        if (getArguments() != null)
            isSinglePane = getArguments().getBoolean("isSinglePaneVersion ");

        if (!isSinglePane)
            rootView.setBackgroundColor(getResources().getColor(R.color.activity_log_color_left_panel_background));
        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new MonitoringListAdapter(this, getActivity(), TimeFormatter.loadActivityLog());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key is written only when a row was activated, so a restored bundle may lack it;
        // hasActivatedPosition then stays false and activatedPosition keeps -1.
        if (savedInstanceState != null && savedInstanceState.containsKey("activatedPosition")) {
            activatedPosition = savedInstanceState.getInt("activatedPosition");
            hasActivatedPosition = true;
        }
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (activatedPosition != ListView.INVALID_POSITION)
            outState.putInt("activatedPosition", activatedPosition);
    }
}
