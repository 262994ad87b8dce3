/*
 * IQ of type set, named query in the jabber:iq:rpc namespace. Its child is a methodCall holding
 * the method name and the params JSON as one escaped string, which is the layout that
 * RpcIqProvider reads back.
 */
package app.xmpp.rpc;

import java.io.UnsupportedEncodingException;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

public final class RpcRequestIq extends IQ {

	public final JSONObject params;
	public final String methodName;

	public RpcRequestIq(final JSONObject params, final String methodName) {
		super("query", "jabber:iq:rpc");
		// A null params becomes an empty object, so the payload carries {}.
		if (params == null) {
			this.params = new JSONObject();
		} else {
			this.params = params;
		}
		this.methodName = methodName;

		setType(Type.set);
	}

	@Override
	public final IQChildElementXmlStringBuilder getIQChildElementBuilder(
			final IQChildElementXmlStringBuilder xml) {
		// The leading > closes the opening query tag.
		final String query = ">" +
				"<methodCall>" +
				"<methodName>" + escapeXmlText(methodName) + "</methodName>" +
				"<params>" +
				"<param><value><string>" + escapeXmlText(params.toString()) + "</string></value></param>" +
				"</params>" +
				"</methodCall>";

		String str = "";
		try {
			final byte[] raw = query.getBytes();
			str = new String(raw, "utf-8");
		} catch (UnsupportedEncodingException e) {}
		xml.append(str);
		return xml;
	}

	/** Escapes the characters that would break the surrounding XML text. */
	private static String escapeXmlText(final String text) {
		if (text == null) {
			return null;
		}
		// The & is replaced first, so the entities added afterward aren't escaped twice; for
		// example a<b&c becomes a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
