/*
 * Base for capability holders. It ties an Android context to a StationInfo and a ControlHolder,
 * both built with this object. At construction it fills the device name and device code from that
 * context.
 */
package app.station;

import android.content.Context;

import app.info.StationInfo;
import app.scan.ControlHolder;
import app.util.DeviceUtils;

public abstract class CapabilitySource {
    public final Context context;

    public final StationInfo stationInfo = new StationInfo(this);
    public final ControlHolder features = new ControlHolder(this);
    public int apiVersion;

    public CapabilitySource(Context context) {
        this.context = context;
        this.stationInfo.deviceName = DeviceUtils.getDeviceModel(context);
        this.stationInfo.deviceCode = DeviceUtils.getDeviceCode(context);
        this.stationInfo.deviceCodeString = String.valueOf(DeviceUtils.getDeviceCode(context));
    }
}
