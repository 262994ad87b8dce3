/*
 * Lists DemoDevice entries for ManageDevicesFragment, one row per device with an icon, its name
 * and when it last connected. setDevices replaces the list and fills each device's lastConnected
 * from the "lastConnections" shared preferences. getView then renders rows, reusing convert views
 * and the DeviceRowHolder stored in their tag.
 */
package app.ui;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.callbacks.DemoDevice;
import app.prefs.PrefKeys;

import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;
import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

public final class DeviceListAdapter extends BaseAdapter {
	public final ManageDevicesFragment fragment;
	public ArrayList<DemoDevice> devices = new ArrayList<>();

	public DeviceListAdapter(ManageDevicesFragment fragment) {
		this.fragment = fragment;
	}

	public final void setDevices(ArrayList<DemoDevice> devices) {
		// While the fragment is not added, the call is ignored entirely, including the notify,
		// since the preferences are read through its activity.
		if (this.fragment.isAdded()) {
			if (devices == null) {
				this.devices.clear();
			} else {
				// The caller's list becomes the adapter's list itself; a null argument empties the
				// current list instead.
				this.devices = devices;
				for (DemoDevice demoDevice : devices) {
					// A device with no stored time gets -1, which getView shows as never
					// connected.
					demoDevice.lastConnected = this.fragment.getActivity()
							.getSharedPreferences("lastConnections", 0)
							.getLong(PrefKeys.keyFor(demoDevice.deviceInfo.toString()), -1);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return this.devices.size();
	}

	@Override
	public final Object getItem(int i) {
		return this.devices.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View convertView, ViewGroup parent) {
		View inflate;
		if (convertView == null) {
			inflate = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_manage_devices_list_row, parent, false);
		} else {
			inflate = convertView;
		}
		DeviceRowHolder rowHolder = (DeviceRowHolder) inflate.getTag();
		if (rowHolder == null) {
			rowHolder = new DeviceRowHolder(inflate);
			inflate.setTag(rowHolder);
		}
		DemoDevice item = (DemoDevice) getItem(i);
		CharSequence modelCode = item.deviceInfo.getLocalpartOrNull();
		int iconRes;
		// The icon depends on the character fifth from the end of the local part: '4' gives the
		// computer icon, '3' or '6' the tablet icon, anything else the phone icon.
		switch(modelCode.charAt(modelCode.length() - 5)) {
			case '4':
				iconRes = R.drawable.bs_settings_icon_computer;
				break;
			case '3':
			case '6':
				iconRes = R.drawable.bs_settings_icon_tablet;
				break;
			default:
				iconRes = R.drawable.bs_settings_icon_phone;
		}
		rowHolder.iconView.setImageResource(iconRes);
		rowHolder.nameView.setText(item.name);
		long lastConnected = item.lastConnected;
		TextView infoView = rowHolder.infoView;
		if (lastConnected > 0L) {
			// Angle bracket characters are stripped from the relative time text before it is
			// appended to the label.
			String connectedStr = DateUtils.getRelativeTimeSpanString(lastConnected).toString().replaceAll("[><]", "");
			infoView.setText(this.fragment.getString(R.string.manage_device_last_connected) + " " + connectedStr);
		} else {
			infoView.setText(this.fragment.getString(R.string.manage_device_never_connected_yet));
		}
		return inflate;
	}
}
