package app.monitor.ui;

/**
 * Implemented by the activity that hosts ConnectedDeviceFragment pages. The fragment checks it in
 * onAttach; DeviceClickListener then starts monitoring on the host (PSSelectDeviceActivity).
 */
public interface OnDeviceClickListener {
}
