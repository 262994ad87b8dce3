/*
 * One object serving as host-lookup callback, Smack parsing-error callback and WebRTC SDP observer
 * for its ServiceCallback owner. The lookup methods cast the owner to XmppConnectionManager and
 * the SDP methods cast it to WebRtcSession, so each instance is only usable in the role matching
 * its owner's type. Lookup outcomes update stored preferences and the owner's enabled flag, post a
 * SessionAction to the owner's handler and clear pendingCall; SDP outcomes either report an error
 * through sendSignal or queue the next negotiation step on the session's executor.
 */
package app.webrtc;

import com.eldalix.android.obvera3g.service.MonitorService;

import java.net.URI;
import java.net.URISyntaxException;

import org.jivesoftware.smack.UnparseableStanza;
import org.jivesoftware.smack.parsing.ParsingExceptionCallback;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import app.callbacks.AppPrefs;
import app.pairing.LookupCallback;

public final class PeerSessionCallbacks implements ParsingExceptionCallback, LookupCallback, SdpObserver
{
    public final ServiceCallback callback;

    public PeerSessionCallbacks(ServiceCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onResult(String result)
    {
        ServiceCallback service = callback;
        // Stores the looked-up host and port in the shared AppPrefs instance for the owner's
        // context.
        AppPrefs prefs = AppPrefs.getInstance(((XmppConnectionManager) service).context);
        ((XmppConnectionManager) service).connectionState.enabled = true;
        int port;
        String host = null;
        URI uri;
        try
        {
            // The scheme prefix makes the result parse as an authority: "host.example:5222" gives
            // host "host.example" and port 5222, "host.example" gives port -1, and a syntax error
            // leaves host null.
            uri = new URI("my://" + result);
            host = uri.getHost();
            port = uri.getPort();
        }
        catch (URISyntaxException exception)
        {
            port = -1;
        }
        // A null or empty host clears cachedValue and sets lastLevel to -1; a valid host with no
        // positive port also stores -1.
        if(host != null)
        {
            if(host.length() > 0)
            {
                prefs.cachedValue = host;
                if(port > 0)
                {
                    prefs.lastLevel = port;
                } else
                {
                    prefs.lastLevel = -1;
                }
            } else
            {
                prefs.cachedValue = "";
                prefs.lastLevel = -1;
            }
        } else
        {
            prefs.cachedValue = "";
            prefs.lastLevel = -1;
        }
        ((XmppConnectionManager) service).handler.post(new SessionAction(this, 0));
        ((XmppConnectionManager) service).pendingCall = null;
    }

    @Override
    public final void onError(int errorCode)
    {
        ServiceCallback service = callback;
        ((XmppConnectionManager) service).connectionState.enabled = false;
        // A failed lookup only triggers a reconnect attempt while the service is running;
        // pendingCall is cleared either way.
        if(MonitorService.isRunning)
        {
            ((XmppConnectionManager) service).handler.post(new SessionAction(this, 1));
        }
        ((XmppConnectionManager) service).pendingCall = null;
    }

    @Override
    public final void handleUnparsableStanza(UnparseableStanza stanza)
    {
        // The stanza is consumed here and nothing is rethrown.
        stanza.getParsingException();
    }

    @Override
    public final void onCreateFailure(String errorMsg)
    {
        WebRtcSession.sendSignal((WebRtcSession) callback, "createSDP error: " + errorMsg);
    }

    @Override
    public final void onCreateSuccess(SessionDescription sdp)
    {
        String.valueOf(sdp);
        WebRtcSession session = (WebRtcSession) callback;
        // Only the first SDP after a connection setup is accepted; PeerSetupTask action 0 resets
        // remoteDescription to null so the next connection can accept one again.
        if(session.remoteDescription != null)
        {
            WebRtcSession.sendSignal(session, "Multiple SDP create.");
        } else
        {
            session.remoteDescription = sdp;
            // Setting the local description runs on the session's executor rather than on the
            // WebRTC callback thread.
            session.executor.execute(new SetLocalDescriptionTask(this, sdp));
        }
    }

    @Override
    public final void onSetFailure(String errorMsg)
    {
        WebRtcSession.sendSignal((WebRtcSession) callback, "setSDP error: " + errorMsg);
    }

    @Override
    public final void onSetSuccess()
    {
        WebRtcSession session = (WebRtcSession) callback;
        // After a description is set, PeerTask action 0 is queued on the same executor to continue
        // negotiation.
        session.executor.execute(new PeerTask(this, 0));
    }
}
