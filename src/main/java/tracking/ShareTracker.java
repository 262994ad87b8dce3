/*
 * Each recordTarget call overwrites lastTarget, adds one to shareCount and sends an app_share
 * event with the target to Analytics.
 */
package tracking;

import java.io.Serializable;

import app.dispatch.Analytics;

/**
 * Remembers where the user shared the app (the last target and how many shares) and reports each
 * share to analytics.
 */
public class ShareTracker implements Serializable {
    public String lastTarget;
    public int shareCount;

    public void recordTarget(String target) {
        lastTarget = target;
        shareCount++;
        Analytics.trackEvent("app_share", target);
    }
}
