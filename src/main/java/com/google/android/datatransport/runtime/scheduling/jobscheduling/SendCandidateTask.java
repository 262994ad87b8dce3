/*
 * Packs one ICE candidate into a station message and hands it to the shared dispatcher for the
 * given station. The three fields map to JSON keys: the m-line index becomes label, the media id
 * becomes id and the SDP line becomes candidate. If the dispatcher is not set when the task runs,
 * the candidate is dropped and not retried.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.eldalix.android.obvera3g.service.MonitorService;

import org.json.JSONException;
import org.json.JSONObject;

import app.station.StationConnection;
import app.station.message.AppStationMessage;

/**
 * App Runnable that R8 parked in this package: sends one local ICE candidate to the station as a
 * "WebRTC_SendCandidate" message (label, id, candidate: the keys AppStationMessage reads), through
 * the command sender (MonitorService.dispatcher), i.e. over XMPP while WebRTC is not up yet.
 */
public final class SendCandidateTask implements Runnable {
    public final int sdpMLineIndex;
    public final String sdpMid;
    public final String sdp;
    public final StationConnection station;

    public SendCandidateTask(int sdpMLineIndex, String sdpMid, String sdp, StationConnection station) {
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdpMid = sdpMid;
        this.sdp = sdp;
        this.station = station;
    }

    @Override
    public void run() {
        AppStationMessage message = new AppStationMessage(AppStationMessage.TYPE_WEBRTC_SEND_CANDIDATE);
        JSONObject json = new JSONObject();
        try {
            // The keys are non-null literals, so only unusual values could make put throw.
            json.put("label", sdpMLineIndex);
            json.put("id", sdpMid);
            json.put("candidate", sdp);
        } catch (JSONException ignored) {
        }
        message.json = json;
        // The static dispatcher is read when the task runs, not when it is built.
        if (MonitorService.dispatcher != null) {
            MonitorService.dispatcher.A(message, station);
        }
    }
}
