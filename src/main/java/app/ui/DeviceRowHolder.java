/*
 * Holds the icon, name and info views of one device row, looked up once so DeviceListAdapter can
 * reuse them through the row's tag.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalix.android.obvera3g.trial.R;

public final class DeviceRowHolder {
	public ImageView iconView = null;
	public TextView nameView = null;
	public TextView infoView = null;

	public DeviceRowHolder(View view) {
		this.iconView = (ImageView) view.findViewById(R.id.deviceIcon);
		this.nameView = (TextView) view.findViewById(R.id.deviceName);
		this.infoView = (TextView) view.findViewById(R.id.deviceInfo);
	}
}
