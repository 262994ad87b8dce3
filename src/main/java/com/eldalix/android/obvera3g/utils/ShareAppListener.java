/*
 * Carries share-sheet callbacks across a Parcel. A chosen target package goes to the ShareTracker
 * held in store, and a cancel sets the static MonitorScheduler.delayMillis to 5000. The tracker is
 * written and read as one Serializable, so writeToParcel and the Parcel constructor must stay in
 * step.
 */
package com.eldalix.android.obvera3g.utils;

import android.os.Parcel;
import android.os.Parcelable;

import app.monitor2.MonitorScheduler;
import share.ShareListener;
import tracking.ShareTracker;

public class ShareAppListener implements ShareListener, Parcelable {

    public final ShareTracker store;

    /**
     * Android uses this creator to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<ShareAppListener> CREATOR = new Creator<ShareAppListener>() {
        @Override
        public ShareAppListener createFromParcel(Parcel in) {
            return new ShareAppListener(in);
        }

        @Override
        public ShareAppListener[] newArray(int size) {
            return new ShareAppListener[size];
        }
    };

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
        MonitorScheduler.delayMillis = 5000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(store);
    }
}
