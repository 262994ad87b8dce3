/*
 * Help page for license problems, built on HelpFragment. onCreateView sets the page URL from
 * AppConfig.licenseUrl plus langCode, the title and the bottom bar flag before calling the
 * superclass. It then inflates a toolbar with two buttons into the bottom bar. onClick either
 * sends a feedback email for the contact button or opens the system app-info screen of the Play
 * Store app for the settings button.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldalix.android.obvera3g.trial.R;

import app.monitor2.AppConfig;
import app.util.DeviceUtils;

public class LicenseCheckFragment extends HelpFragment implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonContactUs) {
            // The email subject is the license verification string formatted with the app name.
            DeviceUtils.sendFeedbackEmail(getActivity(), -111, getString(R.string.license_verification_email_subject, getString(R.string.app_name)));
        } else if (id == R.id.buttonSettings) {
            Context activity = getActivity();
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setFlags(268435456);
            intent.setData(Uri.parse("package:com.android.vending"));
            activity.startActivity(intent);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // These three fields are assigned before super.onCreateView runs.
        this.url = AppConfig.licenseUrl + langCode;
        this.title = getString(R.string.button_restore_license);
        this.showBottomBar = true;
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The buttons are looked up through the returned view, so bottomBar must lie inside that
        // view's tree.
        this.bottomBar.addView(layoutInflater.inflate(R.layout.fragment_webview_license_check_toolbar, null));
        Button button = (Button) onCreateView.findViewById(R.id.buttonSettings);
        Button button2 = (Button) onCreateView.findViewById(R.id.buttonContactUs);
        button.setOnClickListener(this);
        button2.setOnClickListener(this);
        // The small button background is applied to both buttons only when isBabyStation is false.
        if (!this.isBabyStation) {
            button.setBackgroundResource(R.drawable.button_ps_small_background);
            button2.setBackgroundResource(R.drawable.button_ps_small_background);
        }
        return onCreateView;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
