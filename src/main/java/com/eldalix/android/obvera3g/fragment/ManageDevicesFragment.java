/*
 * Lists paired devices in a ListFragment, with click, long-click and multi-choice handlers on the
 * ListView and an options menu whose add action opens the pairing wizard. The list is rebuilt by
 * refreshDeviceList on every resume. It is also rebuilt when an unsubscribed pairing presence
 * arrives from Analytics.tracker, which is registered in onStart and unregistered in onStop, so
 * events arrive only while the fragment is started. In demo mode the service's device list is
 * replaced by two fixed entries.
 */
package com.eldalix.android.obvera3g.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.ListFragment;

import com.eldalix.android.obvera3g.otto.busevent.BEParingPresence;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Presence;
import org.jxmpp.stringprep.XmppStringprepException;

import app.monitor2.Analytics;
import app.monitor2.FlagConstants;

import app.callbacks.DemoDevice;
import app.monitor.MonitorStatus;

import app.ui.DeviceListAdapter;
import app.ui.ManageDevicesItemClickListener;
import app.ui.ManageDevicesLongClickListener;
import app.ui.ManageDevicesMultiChoiceListener;

import app.util.DeviceUtils;

import app.wizard.WizardDialogFragment;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;

import app.callbacks.AppPrefs;
import app.monitor2.AppConfig;

/**
 * A list view of Baby Monitor devices that can be managed.
 */
public class ManageDevicesFragment extends ListFragment {

    public static final int NO_POSITION_KEY = 0;
    public DeviceListAdapter adapter;


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so the ListView already exists when these
        // listeners are attached.
        this.getListView().setOnItemLongClickListener(new ManageDevicesLongClickListener(this));
        this.getListView().setOnItemClickListener(new ManageDevicesItemClickListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter is created in onCreate, before any view exists, so the refreshDeviceList
        // call in onResume always has an adapter to fill.
        adapter = new DeviceListAdapter(this);
        this.setListAdapter(adapter);
        DeviceUtils.applyWindowFlags(this.getActivity().getWindow());
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.manage_device, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    public void onEventMainThread(BEParingPresence paringPresence) {
        // Only unsubscribed presences matter. If mutual contacts remain, the list is reloaded.
        // Otherwise the hosting activity is finished.
        if (paringPresence.type == Presence.Type.unsubscribed) {
            if (MonitorStatus.hasMutualContacts())
                refreshDeviceList();
            else
                this.getActivity().finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_add: {
                WizardDialogFragment wizardDialogFragment = new WizardDialogFragment();
                Bundle args = new Bundle();
                // The wizard is opened with this flag set to false when it is launched from this
                // screen.
                args.putBoolean("mIsWelcomeParingWizard", false);
                wizardDialogFragment.setArguments(args);

                wizardDialogFragment.show(this.getFragmentManager(), "WizardWindow");
                return false;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshDeviceList();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.tracker.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Analytics.tracker.unregister(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The multi-choice listener gets both the fragment and the ListView. The divider settings
        // are applied before super.onViewCreated runs.
        this.getListView().setMultiChoiceModeListener(new ManageDevicesMultiChoiceListener(this, this.getListView()));
        this.getListView().setDivider(new ColorDrawable(this.getResources().getColor(R.color.manage_device_list_divider)));
        // The divider is 1 dp converted to pixels for the current screen density.
        this.getListView().setDividerHeight(DeviceUtils.dpToPx(1.0f));
        super.onViewCreated(view, savedInstanceState);
    }

    public final void refreshDeviceList() {
        // The service list may be null. In that case the check below leaves the adapter showing
        // its previous devices.
        ArrayList<DemoDevice> devices = MonitorService.getDevices();
        if (FlagConstants.DEMO_MODE) {
            devices = new ArrayList<DemoDevice>();

            BareJid demoAddress = null;
            try {
                // The demo address is the stored login joined to AppConfig.apiHost with "@". If
                // parsing fails, the stack trace is printed and demoAddress stays null, yet both
                // demo devices are still added with that null address.
                demoAddress = JidCreate.bareFrom(AppPrefs.getInstance(getActivity()).getString("login") + "@" + AppConfig.apiHost);
            } catch (XmppStringprepException e) {
                e.printStackTrace();
            }

            devices.add(new DemoDevice(demoAddress, "Samsung Galaxy S6", "", 0));
            devices.add(new DemoDevice(demoAddress, "iPhone 6", "", 0));
        }

        // In demo mode devices is always a fresh list here, so the adapter is always updated.
        if (devices != null) {
            this.adapter.setDevices(devices);
        }
    }
}
