/*
 * Immutable request body: six strings that identify the asking installation, set once in the
 * constructor in field order and exposed as public final fields.
 */
package com.eldalix.android.obvera3g.messaging.request;

/**
 * Body of the "is there a new message" request: which app, version, language and device asks.
 */
public class MessageRequest {
    public final String appId;
    public final String appVersion;
    public final String languageCode;
    public final String deviceModel;
    public final String platform;
    public final String installationId;

    /**
     * All six parameters are positional strings, so swapping two arguments still compiles.
     */
    public MessageRequest(String appId, String appVersion, String languageCode, String deviceModel, String platform, String installationId) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.languageCode = languageCode;
        this.deviceModel = deviceModel;
        this.platform = platform;
        this.installationId = installationId;
    }
}
