package com.eldalix.android.obvera3g.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

import app.monitor2.MonitorScheduler;
import share.ShareListener;
import tracking.ShareTracker;

/**
 * Share callback that can travel in a Parcel. Only the tracker is carried, using Java
 * serialization, so the Parcel constructor must read exactly what writeToParcel writes.
 */
public class ShareAppListener implements ShareListener, Parcelable {

    public final ShareTracker store;

    public static final Creator<ShareAppListener> CREATOR = new a_2(16);

    public ShareAppListener() {
        store = new ShareTracker();
    }

    public ShareAppListener(Parcel in) {
        store = (ShareTracker) in.readSerializable();
    }

    @Override
    public void onTargetSelected(String targetPackage) {
        store.recordTarget(targetPackage);
    }

    @Override
    public void onCancel() {
        // Cancelling a share only sets the scheduler's static delay to 5000 ms. Nothing is
        // recorded in the tracker.
        MonitorScheduler.delayMillis = 5000;
    }

    @Override
    public int describeContents() {
        return hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(store);
    }
}
