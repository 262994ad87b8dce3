/*
 * Parent station step of the pairing wizard: the user enters the code shown on the baby station,
 * and the code is looked up on the server. onCreateView wires the input so that a complete code
 * reveals the send button and the keyboard action can submit it. onResume adds a layout listener,
 * creates a fresh PairingPresenceHandler and submits any code passed in arguments. onClick
 * switches to a progress view, registers the handler on the shared EventBus and sends an
 * asynchronous GET, while onPause unregisters and resets the handler. showCodeEntry brings the
 * entry form back from the progress view.
 */
package app.wizard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.EditText9DigitCode;
import com.eldalix.android.obvera3g.view.LayoutWatcher;
import com.eldalix.android.obvera3g.view.LoadingButton;

import app.monitor2.Analytics;
import app.util.DeviceUtils;
import de.greenrobot.event.EventBus;
import app.pairing.PairingPresenceHandler;
import app.pairing.ServerEndpoints;
import app.ui.ActivityViewHelper;
import okhttp3.Request;

public class ParentStationCodeFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed as the flags of hideSoftInputFromWindow, meaning no extra flags.
     */
    public static final int defaultValue = 0;
    /**
     * One instance is kept so that onPause removes the same object onResume added.
     */
    public final ParentFragmentHolder layoutListener = new ParentFragmentHolder(this);
    public EditText9DigitCode codeInput;
    public ImageView image;
    public Group progressGroup;
    public Group normalGroup;
    public PairingPresenceHandler pairingRequest;
    public TextView enterCodeText;
    public LoadingButton sendButton;
    public LayoutWatcher globalLayoutHelper;

    /**
     * Static so that dialog listeners can restore the entry form after an attempt. The send button
     * reappears only if 11 characters are present, and the activity and InputMethodManager are
     * null-checked because the fragment may already be detached.
     */
    public static void showCodeEntry(ParentStationCodeFragment pairingCodeFragment) {
        pairingCodeFragment.normalGroup.setVisibility(View.VISIBLE);
        pairingCodeFragment.progressGroup.setVisibility(View.GONE);
        boolean equal = pairingCodeFragment.codeInput.getText().length() == 11;
        if (equal) {
            pairingCodeFragment.sendButton.setVisibility(View.VISIBLE);
        } else {
            pairingCodeFragment.sendButton.setVisibility(View.GONE);
        }
        if (pairingCodeFragment.getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) pairingCodeFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                imm.showSoftInput(pairingCodeFragment.codeInput, 1);
            }
        }
    }

    /**
     * Requires an attached activity; after hiding the keyboard it reapplies the tablet dialog
     * size.
     */
    public final void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.codeInput.getApplicationWindowToken(), defaultValue);
        updateDialogLayout();
    }

    public final void updateDialogLayout() {
        // Only tablets hosted in WizardDialogFragment are resized. The height is 510 dp in
        // landscape and 600 dp otherwise, and the width comes from getDialogWidth, matching
        // WizardDialogFragment.onResume.
        if (getParentFragment() != null && getParentFragment() instanceof WizardDialogFragment && DeviceUtils.isTablet(getContext())) {
            WizardDialogFragment thisWizardFragment = (WizardDialogFragment) getParentFragment();
            thisWizardFragment.getDialog().getWindow().setLayout(thisWizardFragment.getDialogWidth(), DeviceUtils.isLandscape(thisWizardFragment.getResources()) ? DeviceUtils.dpToPx(510.0f) : DeviceUtils.dpToPx(600.0f));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_wizard_step_2_parent_station, viewGroup, false);
        this.globalLayoutHelper = new LayoutWatcher(getActivity().getWindow().getDecorView().getRootView(), (ViewGroup) rootView.findViewById(R.id.rootlayout));
        this.image = (ImageView) rootView.findViewById(com.google.android.material.R.id.image);
        this.codeInput = (EditText9DigitCode) rootView.findViewById(R.id.etCode);
        this.normalGroup = (Group) rootView.findViewById(R.id.groupNormal);
        this.progressGroup = (Group) rootView.findViewById(R.id.groupProgress);
        this.codeInput.setOnFullyEnteredListener(new CodeFullyEnteredListener(this));
        this.codeInput.setOnEditorActionListener(new CodeEditorActionListener(this));
        this.enterCodeText = (TextView) rootView.findViewById(R.id.enterCodeText);
        this.sendButton = (LoadingButton) rootView.findViewById(R.id.buttonSend);
        this.sendButton.setOnClickListener(this);
        // Hidden until the input reports a complete code or showCodeEntry finds 11 characters.
        this.sendButton.setVisibility(View.GONE);
        ActivityViewHelper.apply(getActivity(), rootView);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.globalLayoutHelper.pending.add(this.layoutListener);
        // Called once directly so the layout is handled without waiting for the next layout pass.
        this.globalLayoutHelper.onGlobalLayout();
        // A new handler for each resume; the one from the last pause was already unregistered and
        // reset.
        this.pairingRequest = new PairingPresenceHandler();
        if (getArguments() != null) {
            String stringExtra = getArguments().getString("paringCode");
            if (stringExtra != null) {
                this.codeInput.setText(stringExtra);
                // Submits a code passed as the "paringCode" argument. performClick goes to onClick
                // below, which still requires the send button to be enabled.
                this.sendButton.performClick();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.globalLayoutHelper.pending.remove(this.layoutListener);
        PairingPresenceHandler pairingPresenceHandler = this.pairingRequest;
        EventBus eventBus = Analytics.tracker;
        // Unregisters only if registered, then clears dialogHost and sets state back to 0.
        if (eventBus.isRegistered(pairingPresenceHandler)) {
            eventBus.unregister(pairingPresenceHandler);
        }
        pairingPresenceHandler.dialogHost = null;
        pairingPresenceHandler.state = 0;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.buttonSend) {
            if (this.sendButton.isEnabled()) {
                // Whitespace is stripped, so "123 456 789" is sent as "123456789".
                String code = this.codeInput.getText().toString().replaceAll("\\s", "");
                this.normalGroup.setVisibility(View.GONE);
                this.progressGroup.setVisibility(View.VISIBLE);
                this.image.setVisibility(View.GONE);
                this.sendButton.setVisibility(View.GONE);
                // The keyboard is hidden after the form swap, and hideKeyboard also resizes the
                // tablet dialog.
                hideKeyboard();
                PairingPresenceHandler request = this.pairingRequest;
                FragmentActivity activity = getActivity();
                Handler handler = this.sendButton.getHandler();
                CodeFullyEnteredListener listener = new CodeFullyEnteredListener(this);
                // State 1 and the listener are set before the handler is registered on the
                // EventBus; onPause sets state back to 0.
                request.state = 1;
                request.listener = listener;
                EventBus eventBus = Analytics.tracker;
                if (!eventBus.isRegistered(request)) {
                    eventBus.register(request);
                }
                androidx.appcompat.app.d_2 responseHandler = new androidx.appcompat.app.d_2(request, activity, handler, 22);
                // Looks up the entered pairing code on the server
                String url = ServerEndpoints.jidFromCodeUrl + "/" + code;
                // For code 123456789 the URL is jidFromCodeUrl followed by "/123456789".
                Request httpRequest = new Request.Builder().url(url).get().build();
                // enqueue runs the call on OkHttp's dispatcher threads, so onClick returns at
                // once. The callback is built around responseHandler, which also holds the send
                // button's Handler.
                ServerEndpoints.httpClient.newCall(httpRequest).enqueue(new com.google.gson.internal.f_2(responseHandler, 1));
            }
        }
    }
}
