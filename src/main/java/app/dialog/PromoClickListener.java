/*
 * Click handler for the promo dialog. Action 0 dismisses it, and any other action opens the store
 * listing of the promoted package with a referrer query. It tries the market: scheme first, and
 * when no activity handles that, it opens the https Play Store page.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class PromoClickListener implements View.OnClickListener {

    /**
     * 0 for the close button, 1 for the confirm and play controls.
     */
    public final int action;
    public final NewAppPromoFragment owner;

    public PromoClickListener(NewAppPromoFragment newAppPromoFragment, int i2) {
        this.action = i2;
        this.owner = newAppPromoFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        NewAppPromoFragment newAppPromoFragment = this.owner;
        switch (i) {
            case 0:
                int i2 = NewAppPromoFragment.CLOSE_ACTION;
                newAppPromoFragment.dismiss();
                return;
            default:
                String str = newAppPromoFragment.appPackage;
                try {
                    // Tries the market: scheme first. %3D encodes '=', so the referrer reads
                    // utm_source=obvera3g_android_promo.
                    newAppPromoFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + str + "&referrer=utm_source%3Dbabymonitor3g_android_promo")));
                    return;
                } catch (ActivityNotFoundException unused) {
                    // Reached only when the market: intent finds no handler. The same package id
                    // and referrer go into the web URL.
                    newAppPromoFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + str + "&referrer=utm_source%3Dbabymonitor3g_android_promo")));
                    return;
                }
        }
    }
}
