/*
 * Tracks the link from a parent station to one remote baby station over XMPP and WebRTC, and
 * raises or clears a connection-lost notification. Bus events drive the state: XMPP connection
 * changes mark the pinger connected and fetch station info, presence updates either suspend the
 * link with a delayed retry or mark it ready, and WebRTC events toggle a second connected flag.
 * onStart arms a 33-second ping timeout and registers a ping listener, and onStop undoes both.
 * Station info replies fill the shared capabilities, remote settings and lullabies, and
 * updateNotification then recomputes the state and posts it on the bus.
 */
package com.eldalix.android.obvera3g.manager.connection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import b.i.e.h_2;
import b.i.e.j_2;

import com.eldalix.android.obvera3g.AppConstants;
import com.eldalix.android.obvera3g.BusProvider;
import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.communication.WebRtcConnection;
import com.eldalix.android.obvera3g.communication.XmppConnection;
import com.eldalix.android.obvera3g.manager.AbstractStationManager;
import com.eldalix.android.obvera3g.media.VideoHelperImpl;
import com.eldalix.android.obvera3g.network.RequestManager;
import com.eldalix.android.obvera3g.network.config.listener.ResponseListener;
import com.eldalix.android.obvera3g.network.request.station.Request;
import com.eldalix.android.obvera3g.network.request.station.StationInfoRequest;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.otto.busevent.BEStationPresence;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.station.NotificationHelper;
import com.eldalix.android.obvera3g.station.connection.ConnectedStation;
import com.eldalix.android.obvera3g.station.connection.NotificationState;
import com.eldalix.android.obvera3g.station.connection.PingDelayedRunnable;
import com.eldalix.android.obvera3g.station.connection.PingFailedRunnable;
import com.eldalix.android.obvera3g.station.connection.PingResponseListener;
import com.eldalix.android.obvera3g.station.connection.StationInfo;
import com.eldalix.android.obvera3g.station.connection.StationProtocol;
import com.eldalix.android.obvera3g.station.remote.RemoteSettingsStore;
import com.eldalix.android.obvera3g.station.remote.video.VideoHelper;
import com.eldalix.android.obvera3g.station.settings.RemoteSettings;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.util.NetworkUtils;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.stringprep.XmppStringprepException;

public class BabyConnectedStation extends ConnectedStation {
	public static final String TAG = "BabyConnectedStation";
	/**
	 * Inner-class instance, so its pinger can reach this station's handler, started flag and
	 * reconnectReason.
	 */
	public BEConnectedStationState connectedState = new BEConnectedStationState();
	/**
	 * Final and filled in place by applyStationInfo; its feature names are cleared and rebuilt on
	 * each reply.
	 */
	public final StationProtocol capabilities;
	public RemoteSettingsStore remoteSettings;

	public VideoHelper videoHelper;

	/**
	 * Written only when the reply advertises the "remoteSettings" feature.
	 */
	public boolean onWifi;
	public long lastPingTime;
	/**
	 * Set by suspend, zeroed by cancelRetry, and read by retryRunnable when it fires.
	 */
	public int reconnectReason;

	/**
	 * The reply's "data" entry is a JSON string, not an object, so each block re-parses it on its
	 * own; a parse failure in one block does not stop the later blocks. A null reply returns
	 * before the update event is posted.
	 */
	public void applyStationInfo(JSONObject stationInfo) {
		if (stationInfo == null) {
			return;
		}

		// Cleared first, so a feature missing from this reply no longer counts as supported.
		capabilities.features.names.clear();
		try {
			if (stationInfo.has("apiVersion")) {
				capabilities.apiVersion = stationInfo.getInt("apiVersion");
			}
			if (stationInfo.has("version")) {
				capabilities.version.parse(stationInfo.getJSONObject("version"));
			}
			// If "data" is missing, the JSONException skips the rest of this block, but apiVersion
			// and version stay as already set.
			JSONObject data = new JSONObject(stationInfo.getString("data"));
			if (data.has("version")) {
				capabilities.version.parse(data.getJSONObject("version"));
			}
			if (data.has("videoCapture")) {
				capabilities.features.names.add("videoCapture");
			}
			if (data.has("supportsPtt")) {
				capabilities.features.names.add("supportsPtt");
			}
			if (data.has("camera")) {
				capabilities.features.names.add("camera");
			}

			// Entries from "functions" go through features.add rather than straight into names.
			if (data.has("functions")) {
				StationInfo.Features features = capabilities.features;
				JSONArray functions = data.getJSONArray("functions");
				for (int i = 0; i < functions.length(); i++) {
					features.add(functions.getString(i));
				}
			}
		} catch (JSONException e) {
		}
		if (capabilities.features.names.contains("remoteSettings")) {
			try {
				JSONObject data = new JSONObject(stationInfo.getString("data"));
				if (data.has("onWifi")) {
					// An int of 1 means on Wi-Fi; any other value, or a missing key, means false.
					onWifi = data.getInt("onWifi") == 1;
				} else {
					onWifi = false;
				}
				// A missing "remoteSettings" object throws into the outer catch, so hasSettings
				// keeps its old value while onWifi has already been updated.
				JSONObject settingsJson = data.getJSONObject("remoteSettings");
				try {
					if (settingsJson != null && settingsJson.length() != 0) {
						// Each non-empty settings object replaces the settings with a fresh
						// instance; an exception from load is swallowed and leaves hasSettings
						// true.
						remoteSettings.hasSettings = true;
						(remoteSettings.settings = new RemoteSettings()).load(settingsJson);
					} else {
						remoteSettings.hasSettings = false;
					}
				} catch (Exception e) {
				}
			} catch (JSONException e) {
			}
		}
		Integer buildVariant = AppConstants.buildVariant;
		if (capabilities.features.hasLullabies()) {
			try {
				JSONObject data = new JSONObject(stationInfo.getString("data"));
				JSONArray lullabies = data.getJSONArray("lullabies");
				videoHelper.setLullabies(lullabies);
				lullabies.toString();
			} catch (JSONException e) {
			}
		}

		// Posted even when parsing stopped partway, so listeners may see partial capabilities.
		BusProvider.bus.f(new BEStationInfoUpdate());
	}

	/**
	 * Called after each successful info reply. It connects only when both "webRTC" and
	 * "webRTCDataOnly" are listed and the existing connection is not already connected.
	 */
	public void connectWebRtcIfNeeded() {
		if (webRtcConnection == null) {
			return;
		}

		if (!capabilities.features.names.contains("webRTC")
				|| !capabilities.features.names.contains("webRTCDataOnly")
				|| webRtcConnection.isConnected()) {
			return;
		}
		connectWebRtc();
	}

	/**
	 * super sets stationType and remoteStationType; anything other than 2 and 1 throws before any
	 * helper is created.
	 */
	public BabyConnectedStation(AbstractStationManager stationManager, k.a.a.g_2 from, String stationId, int db_id) {
		super(stationManager, from, stationId, db_id, 1);
		if (stationType != 2 || remoteStationType != 1) {
			throw new IllegalArgumentException("Currently, we support only one Baby Station connected to one Parent station.");
		}

		Integer buildVariant = AppConstants.buildVariant;
		videoHelper = new VideoHelperImpl();
		remoteSettings = new RemoteSettingsStore();

		capabilities = new StationProtocol(MyApp.appContext);
	}

	@Override
	public StationInfo getCapabilities() {
		return capabilities;
	}

	@Override
	public boolean isConnected() {
		// Connected when either the XMPP pinger is ready or WebRTC reports connected.
		return connectedState.isConnectedNow();
	}

	@Override
	public boolean isPlayingAudio() {
		return connectedState.xmppPinger.isReady();
	}

	/**
	 * Arms the timeout and registers the ping listener keyed by the remote JID string. onStop
	 * removes the same key, so the two must stay paired.
	 */
	@Override
	public void onStart() {
		super.onStart();
		BEConnectedStationState.XmppPinger pinger = connectedState.xmppPinger;
		BEConnectedStationState.XmppPinger.PingTimeout timeout = pinger.timeout;
		timeout.timestamp = System.currentTimeMillis();
		// The first expiry check runs 33 seconds after start.
		handler.postDelayed(timeout.timeoutRunnable, 33000L);
		XmppConnection connection = xmppConnection;
		k.a.a.a_2 remoteJid = getRemoteJid();
		PingResponseListener listener = new PingResponseListener(timeout);
		connection.pingListeners.put(remoteJid.toString(), listener);
		pinger.connected = true;
		pinger.ready = true;
		pinger.paused = false;
		pinger.isRequesting = false;

		videoHelper.peer = peer;
	}

	/**
	 * Removes the listener and any pending timeout, and clears isRequesting so the next start can
	 * send a request. The connected and ready flags are not reset here.
	 */
	@Override
	public void onStop() {
		super.onStop();
		BEConnectedStationState.XmppPinger pinger = connectedState.xmppPinger;
		BEConnectedStationState.XmppPinger.PingTimeout timeout = pinger.timeout;

		xmppConnection.pingListeners.remove(getRemoteJid().toString());
		handler.removeCallbacks(timeout.timeoutRunnable);
		pinger.isRequesting = false;

		videoHelper.stop();
	}

	public class BEConnectedStationState {
		public int lostCount;
		public boolean isWebRtcConnected;
		public XmppPinger xmppPinger;
		/**
		 * Set by suspend and cleared by requestInfo; a "senderconnected" presence uses it to
		 * choose between a fresh request and marking the link ready.
		 */
		public boolean isWaiting;
		public NotificationState notificationState = new NotificationState();
		/**
		 * Compared with the pinger's lastSubState so that the same loss is not notified twice.
		 */
		public int lastNotifiedState;

		public class XmppPinger {
			public PingTimeout timeout;
			public int reason;
			/**
			 * Runs 17 seconds after suspend. It marks the link not ready and copies a non-zero
			 * reconnectReason into reason; for example, suspend(-10) leads to reason -10 and the
			 * baby-station-disconnected text.
			 */
			public Runnable retryRunnable = new Runnable() {
				@Override
				public void run() {
					ready = false;
					System.currentTimeMillis();

					int lastReason = reconnectReason;
					if (lastReason != 0) {
						reason = lastReason;
					} else {
						String tag = TAG;
					}

					updateNotification();
				}
			};
			public boolean isRequesting;
			public boolean ready;
			public boolean connected;
			public int lastSubState;

			public XmppPinger() {
				super();
				timeout = new PingTimeout();
				connected = false;
				paused = false;
			}

			/**
			 * Removing the pending copy first leaves a single scheduled timeout with a full
			 * 33-second window.
			 */
			public void resetTimeout() {
				timeout.timestamp = System.currentTimeMillis();
				handler.removeCallbacks(timeout.timeoutRunnable);
				handler.postDelayed(timeout.timeoutRunnable, 33000L);
			}

			/**
			 * Allows one request in flight and only while started. "babyreplynoaudio" just clears
			 * the flag. Any other reply applies the info, marks the link ready, cancels a pending
			 * retry, may start WebRTC and resets the notification counters. Errors retry after 5
			 * seconds.
			 */
			public final void requestInfo() {
				if (isRequesting) {
					String tag = TAG;
					return;
				}
				if (!started) {
					String tag = TAG;
					return;
				}

				isWaiting = false;

				isRequesting = true;
				String tag = TAG;
				RequestManager requestManager = MonitorService.requestManager;
				Request request = new StationInfoRequest();
				request.senderId = MonitorService.session.device.getId();
				requestManager.send(request, new ResponseListener() {

					@Override
					public void onResponse(String cmd, JSONObject obj) {
						if (!BabyConnectedStation.this.started) {
							return;
						}

						if (cmd != null && cmd.equals("babyreplynoaudio")) {
							XmppPinger.this.isRequesting = false;
							String tag = TAG;
							return;
						}
						String tag = TAG;
						applyStationInfo(obj);
						XmppPinger.this.ready = true;
						XmppPinger.this.reason = 0;

						cancelRetry();
						connectWebRtcIfNeeded();

						notificationState.errorCode = 0;
						notificationState.attemptCount = 0;

						updateNotification();

						XmppPinger.this.isRequesting = false;
					}

					@Override
					public void onError(JSONObject object, Exception error) {
						// Cleared before the started check, so the retry, or a later start, passes
						// the in-flight guard.
						isRequesting = false;

						if (!BabyConnectedStation.this.started) {
							return;
						}
						String tag = TAG;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								requestInfo();
							}
						}, 5000L);
					}
				}, BabyConnectedStation.this);
			}

			/**
			 * Zeroes reconnectReason, so callers that need a new reason must set it afterwards, as
			 * suspend does.
			 */
			public final void cancelRetry() {
				handler.removeCallbacks(retryRunnable);
				reconnectReason = 0;
			}

			/**
			 * timestamp marks the start of the current window, and the runnable measures elapsed
			 * time against it.
			 */
			public class PingTimeout {


				public Runnable timeoutRunnable = new Runnable() {
					@Override
					public void run() {
						long currentTime = System.currentTimeMillis();
						final long timeDifference = currentTime - timestamp;
						// If the timestamp moved after posting, the check fires early. For
						// example, 20000 ms elapsed reposts it for 33000 - 20000 + 100 = 13100 ms,
						// landing 100 ms past the window.
						if (timeDifference < 33000L) {
							handler.postDelayed(timeoutRunnable, 33000L - timeDifference + 100L);
							return;
						}
						System.currentTimeMillis();

						// The internet check runs on a new thread, and its result is posted back
						// onto the handler as a failed or delayed ping.
						if (NetworkUtils.isNetworkAvailable(MyApp.appContext) && BabyConnectedStation.this.xmppConnection.isConnected()) {
							new Thread() {
								@Override
								public void run() {
									if (!NetworkUtils.hasInternetAccess()) {
										BabyConnectedStation.this.handler.post(new PingFailedRunnable(this));
									} else {
										BabyConnectedStation.this.handler.post(new PingDelayedRunnable(this, timeDifference));
									}
								}
							}.start();
						} else {
							// With no network or no XMPP connection, reason -1 selects the generic
							// connection-lost text.
							reason = -1;
							updateNotification();
						}
					}

				};
				public long timestamp;
			}

			public boolean paused;

			/**
			 * Replaces any pending retry with one due in 17 seconds. reconnectReason is assigned
			 * after cancelRetry because cancelRetry zeroes it.
			 */
			public final void suspend(int rec) {
				isWaiting = true;

				cancelRetry();
				handler.postDelayed(retryRunnable, 17000L);
				reconnectReason = rec;
			}

			public boolean isReady() {
				return connected && ready && !paused;
			}
		}

		public BEConnectedStationState() {
			xmppPinger = new XmppPinger();
		}

		/**
		 * Returns the same value as isConnectedNow.
		 */
		public boolean checkAndRequestInfo() {
			String tag = TAG;
			if (!xmppPinger.isReady()) {
				boolean webRtcConnected = isWebRtcConnected;
			}
			xmppPinger.isReady();

			return xmppPinger.isReady() || isWebRtcConnected;
		}

		public boolean isConnectedNow() {
			return xmppPinger.isReady() || isWebRtcConnected;
		}

		/**
		 * When connected, it clears the error, cancels notification 11 and sets lastNotifiedState
		 * high so that the next loss passes the comparison. Otherwise it derives the error code
		 * from reason, using -1 when reason is 0. It posts itself on the bus in both cases.
		 */
		public final void updateNotification() {
			if (isConnectedNow()) {
				notificationState.errorCode = 0;
				lastNotifiedState = 99999;
				NotificationHelper.getInstance();
				Context context = MyApp.appContext;
				j_2 notificationManager = new j_2(context);
				notificationManager.g.cancel(null, 11);
				if (Build.VERSION.SDK_INT <= 19) {
					notificationManager.b(new j_2.a_2(context.getPackageName(), 11, null));
				}
			} else {
				lostCount = xmppPinger.reason;
				if (lostCount == 0) {
					String tag = TAG;
					lostCount = -1;
				}

				notificationState.errorCode = lostCount;
				if (!MyApp.AppVisibility.inForeground
						&& lostCount != 0
						&& lastNotifiedState > xmppPinger.lastSubState) {
					NotificationHelper helper = NotificationHelper.getInstance();
					int errorCode = lostCount;
					Context context = MyApp.appContext;
					Intent intent = new Intent(context, ParentStationActivity.class).setFlags(268566528);
					PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
					h_2 builder = new h_2(context, "baby_monitor_3g_default");
					builder.s.icon = R.drawable.ic_notification_error;
					builder.g(context.getString(R.string.error_connection_lost_title));
					builder.d(context.getString(R.string.error_connection_lost_title));
					builder.n = context.getResources().getColor(R.color.notification_notice);
					builder.f(16, true);
					builder.f = contentIntent;
					builder.h = 1;
					builder.e(3);
					// -1 gets the generic text, -10 to -12 get the baby-station text, and other
					// codes get no content text.
					if (errorCode != -1) {
						switch (errorCode) {
							case -12:
							case -11:
							case -10:
								builder.c(context.getString(R.string.ps_error_baby_station_disconnected));
								break;
							default:
								break;
						}
					} else {
						builder.c(context.getString(R.string.ps_error_connection_lost_text));
					}
					helper.show(context, 11, builder.a());
					lastNotifiedState = xmppPinger.lastSubState;
				}
			}
			BusProvider.bus.f(this);
		}
	}

	/**
	 * Acts only on transitions. While WebRTC is up, the XMPP ping timeout is stopped; on a drop it
	 * restarts with a full window.
	 */
	public void onEvent(WebRtcConnection.BEWebRtcConnectionState event) {
		BEConnectedStationState.XmppPinger pinger = connectedState.xmppPinger;
		if (event.connected) {
			if (!connectedState.isWebRtcConnected) {
				connectedState.isWebRtcConnected = true;
				handler.removeCallbacks(pinger.timeout.timeoutRunnable);
				connectedState.updateNotification();
			}
		} else {
			if (connectedState.isWebRtcConnected) {
				connectedState.isWebRtcConnected = false;
				System.currentTimeMillis();
				pinger.resetTimeout();
				connectedState.updateNotification();
			}
		}
	}

	/**
	 * State 3 or subState 1 counts as ready. Becoming ready restarts the timeout and requests
	 * info, and the reply later sets pinger.ready. Losing the connection clears both flags, sets
	 * reason -1 and stops the timeout.
	 */
	public void onEvent(XmppConnection.BEXmppConnection event) {
		BEConnectedStationState.XmppPinger pinger = connectedState.xmppPinger;

		int state = event.state;
		boolean isReady = state == 3 || event.subState == 1;
		int subState = event.subState;

		if (isReady) {
			if (!pinger.connected) {
				pinger.connected = true;
				pinger.resetTimeout();
				pinger.requestInfo();
			}
		} else {
			if (pinger.connected) {
				pinger.connected = false;
				pinger.ready = false;
				System.currentTimeMillis();
				pinger.reason = -1;
				handler.removeCallbacks(pinger.timeout.timeoutRunnable);
			}
		}
		// Stored before updateNotification so that the notification comparison sees the newest
		// subState.
		pinger.lastSubState = subState;
		connectedState.updateNotification();
	}

	/**
	 * Ignores presence from any JID other than the remote station. A non-available presence while
	 * the service's XMPP connection is up suspends with -10, as does a null roster status.
	 */
	public void onEvent(BEStationPresence event) {
		String message = "Presence type = " + event.type + ", mode = " + event.mode + ", JID = "
				+ event.getJid();

		k.a.a.g_2 from;
		try {
			from = k.a.a.h.d_2.c(event.getJid()).H();
		} catch (XmppStringprepException e1) {
			String error = "Cannot parse JID. JID = " + event.getJid();
			return;
		}

		if (!from.E(getRemoteJid())) {
			from.toString();
			getRemoteJid().toString();
			return;
		}
		if (xmppConnection.isConnected()) {
			BEConnectedStationState.XmppPinger pinger = connectedState.xmppPinger;
			Presence.Type type = event.type;
			if (type != Presence.Type.available && MonitorService.xmppConnection.isConnected()) {
				pinger.suspend(-10);
				return;
			}

			String presenceStatus = xmppConnection.getRoster().getPresence(getRemoteJid()).getStatus();
			if (presenceStatus == null) {
				pinger.suspend(-10);
			} else if (stationType == 2) {
				// requestInfo clears isWaiting while the 17-second retry stays pending; only a
				// successful reply cancels it.
				if (presenceStatus.equals("sender")) {
					pinger.suspend(-10);
					pinger.requestInfo();
				} else if (presenceStatus.equals("senderconnected") || presenceStatus.equals("senderconnectedmultiparent")) {
					if (connectedState.isWaiting) {
						pinger.requestInfo();
					} else {
						// Already connected and not waiting, so the link is marked ready without a
						// round trip.
						pinger.ready = true;
						pinger.reason = 0;

						pinger.cancelRetry();
						connectedState.updateNotification();
					}
				}
			}
		}
	}
}
