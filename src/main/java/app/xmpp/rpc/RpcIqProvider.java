/*
 * Parses a jabber:iq:rpc query into an RpcRequestIq for a methodCall or an RpcRequest for a
 * methodResponse. It walks parser events up to the closing query tag and credits text to the
 * latest start tag, so methodName text sets the name and string text becomes the JSON params. An
 * exception, or a query with neither element, yields null.
 */
package app.xmpp.rpc;

import app.callbacks.RpcRequest;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.jivesoftware.smack.xml.XmlPullParser;

public final class RpcIqProvider extends IQProvider<IQ> {

	public String methName;
	public JSONObject params;
	public String tagName;
	public boolean isMethodCall = false;
	public boolean isMethodResponse = false;

	@Override
	public final IQ parse(final XmlPullParser parser, final int initialDepth, final XmlEnvironment xmlEnvironment) {
		// State lives in fields, so each call resets it first.
		params = new JSONObject();
		methName = "";
		isMethodCall = false;
		isMethodResponse = false;

		try {
			while (true) {
				XmlPullParser.Event eventType = parser.next();

				if (eventType == XmlPullParser.Event.START_ELEMENT) {
					parser.getName();

					tagName = parser.getName();

					if (tagName.equals("methodCall")) {
						isMethodCall = true;
					}

					if (tagName.equals("methodResponse")) {
						isMethodResponse = true;
					}

				} else if(eventType == XmlPullParser.Event.END_ELEMENT) {
					if ("query".equals(parser.getName())) {
						if (isMethodCall) {
							// Given methodName ping and string {"a":1}, this returns an
							// RpcRequestIq for ping with params {"a":1}.
							return new RpcRequestIq(params, methName);
						}

						if (isMethodResponse) {
							final RpcRequest request = new RpcRequest();
							try {
								// If command or params is missing, the error is printed and the
								// partly filled request is still returned.
								request.command = params.getString("command");
								request.params = params.getJSONObject("params");
							} catch (JSONException e) {
								params.toString();
								e.printStackTrace();
							}
							return request;
						}
						return null;
					} else {
						parser.getName();
					}

				} else if ((eventType == XmlPullParser.Event.TEXT_CHARACTERS) && !parser.isWhiteSpace()) {
					parser.getText();

					if (tagName != null) {
						// Extra processing for various inner tags
						if (tagName.equals("methodName")) {
							methName = parser.getText();
						}

						if (tagName.equals("string")) {
							final String string = parser.getText().trim();
							// Each string replaces params, so the last one wins; invalid JSON
							// makes the outer catch return null.
							params = new JSONObject(string);
						}
					}
				}
			}
		} catch (Exception e) {
			e.toString();
			return null;
		}
	}
}
