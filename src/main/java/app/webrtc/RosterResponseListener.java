/*
 * Smack stanza listener that forwards the results of RpcRequest IQs to the connection's state
 * listener as packet id, command name and parameters.
 */
package app.webrtc;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONObject;

import app.callbacks.RpcRequest;

public final class RosterResponseListener implements StanzaListener
{
    public final XmppConnectionManager connection;

    public RosterResponseListener(XmppConnectionManager connection)
    {
        this.connection = connection;
    }

    @Override
    public final void processStanza(Stanza stanza)
    {
        // Other stanza types are ignored.
        if(!(stanza instanceof RpcRequest))
        {
            return;
        }
        RpcRequest request = (RpcRequest)stanza;
        // Only result-type IQs are forwarded; error responses and incoming requests are dropped
        // here.
        if(request.getType() == IQ.Type.result)
        {
            String packetID = request.getStanzaId();
            JSONObject params = request.params;
            String commandName = request.command;
            ResponseListener stateListener = connection.stateListener;
            // With no state listener set, the result is dropped; a set listener is cast to
            // ResponseHandler, so it must implement that type.
            if(stateListener != null)
            {
                ((ResponseHandler) stateListener).onResponse(packetID, commandName, params);
            }
        }
    }
}
