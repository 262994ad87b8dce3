/*
 * Background probe for internet access. It opens a TCP socket to the configured connectivity host
 * and port with a 5000 ms connect timeout, then posts the result to the station handler. Failure
 * posts DeferredTask 0, which may schedule an XMPP reconnect; success posts a StationRetryTask
 * that carries the timeout.
 */
package app.station;

import android.os.Handler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.dispatch.DispatchRunnable;

public final class ConnectivityCheckThread extends Thread {
    public final DispatchRunnable owner;
    public final long timeout;

    public ConnectivityCheckThread(DispatchRunnable owner, long timeout) {
        this.owner = owner;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        boolean internet = false;
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(app.monitor2.AppConfig.connectivityHost, app.monitor2.AppConfig.connectivityPort), 5000);
            socket.close();
            internet = true;
        } catch (IOException ignored) {
        }

        DispatchRunnable _owner = owner;

        boolean finalInternet = internet;
        // owner's target must be a KeepAliveTimer, since it is cast here to reach the station
        // handler.
        Handler handler = ((KeepAliveTimer) _owner.target).state.stationState.station.handler;
        if (!finalInternet) {
            handler.post(new DeferredTask(this, 0));
        }
        else {
            handler.post(new com.google.android.material.datepicker.StationRetryTask(this, timeout, 1));
        }
    }
}
