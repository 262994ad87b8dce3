/*
 * Names two device kinds, mobile and wearable.
 */
package camera;

public enum DeviceType {
    TYPE_MOBILE, TYPE_WEAR;

    private DeviceType() {
    }
}
