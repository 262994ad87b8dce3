/*
 * Builds an XMPP IQ whose query child, in the jabber:iq:rpc namespace, carries the command and
 * params as a JSON string. That string sits inside a methodResponse params/param/value/string
 * structure. Callers set command and params before the packet is serialized, because
 * getIQChildElementBuilder reads them only at that point.
 */
package app.callbacks;

import java.io.UnsupportedEncodingException;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public final class RpcRequest extends IQ {

    public String command;
    public JSONObject params;

    public RpcRequest() {
        super("query", "jabber:iq:rpc");
    }

    @Override
    public final IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder buf) {


        String command = this.command;
        JSONObject params = this.params;

        JSONObject json = new JSONObject();
        try {
            json.put("command", command);
            // If put throws, the exception is printed and the payload carries only what was added
            // before the failure.
            json.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON payload is escaped so that it stays character data inside the XML element
        String escapedJson = json.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String result = "" + "><methodResponse><params><param><value><string>" + escapedJson + "</string></value></param></params></methodResponse>";
        String encoded = "";

        try {
            byte[] bytes = result.getBytes();
            encoded = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) { }

        buf.append(encoded);
        return buf;
    }

}
