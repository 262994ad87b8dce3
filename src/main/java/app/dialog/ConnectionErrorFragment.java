/*
 * Dialog fragment shown while the app checks its first connection. It builds its views through
 * ConnectionErrorBinding, hides the buttons and heading, and wires the buttons to
 * ButtonClickListener. showResult either dismisses the dialog on code 0, or stores a title,
 * description, icon and a list of ErrorSolution entries and then sets retryEnabled.
 * ConnectionErrorAnimationListener reads these fields when its waiting animation ends and reveals
 * them. ButtonClickListener reads sourceId for feedback emails.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.ConnectionErrorBinding;
import app.callbacks.DispatchCallback;
import app.connection.NetworkSnapshot;
import app.connection.ResultDispatcher;
import app.util.DeviceUtils;

import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

public class ConnectionErrorFragment extends BaseDialogFragment {
    public static final int DEFAULT_CODE = 0;
    /**
     * Set in onCreateView and cleared in onDestroyView. The animation listener reaches every view
     * through this binding.
     */
    public ConnectionErrorBinding binding;
    /**
     * Optional. onDismiss forwards to it after the base class has handled the dismissal.
     */
    public DialogInterface.OnDismissListener dismissListener;
    public ResultDispatcher helper;
    /**
     * Set only by showResult for non-zero codes. Until then, the animation listener keeps
     * restarting its animation.
     */
    public boolean retryEnabled;
    /**
     * Counts animation restarts and is incremented by the animation listener. The reveal needs at
     * least 3.
     */
    public long elapsedTicks;
    /**
     * ErrorSolution entries in display order. The list stays null until showResult runs with a
     * non-zero code.
     */
    public ArrayList solutions;
    public int iconResource;
    public String description;
    public String title;
    /**
     * Last non-zero result code from showResult, or -1 before any. ButtonClickListener passes it
     * to the feedback email.
     */
    public int sourceId = -1;
    public final DispatchCallback retryAction = new DispatchCallback(this, 5);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.helper = new ResultDispatcher(getActivity());
        // Phone layouts get a dialog style with the no-action-bar theme. Tablet layouts keep the
        // default style and show as a dialog.
        if (!DeviceUtils.isTabletLayout(requireActivity())) {
            setStyle(2, R.style.Theme_Mainactivitytheme_NoActionBar);
        } else {
            setShowsDialog(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_initial_connection_error, viewGroup, false);
        // i2 always holds the ID currently being looked up, so the exception at the end names the
        // first missing view. For example, a layout without gotItButton reports that resource's
        // name.
        int i2 = R.id.boxMain;
        // boxMain, errorBox and layoutIllustrations are only checked for presence and are not
        // stored in the binding.
        if (((LinearLayout) inflate.findViewById(R.id.boxMain)) != null) {
            i2 = R.id.buttonContactUs;
            Button button = (Button) inflate.findViewById(R.id.buttonContactUs);
            if (button != null) {
                i2 = R.id.connectionErrorDesc;
                TextView textView = (TextView) inflate.findViewById(R.id.connectionErrorDesc);
                if (textView != null) {
                    i2 = R.id.connectionErrorHowToSolve;
                    TextView textView2 = (TextView) inflate.findViewById(R.id.connectionErrorHowToSolve);
                    if (textView2 != null) {
                        i2 = R.id.connectionErrorMarksContainer;
                        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.connectionErrorMarksContainer);
                        if (linearLayout != null) {
                            i2 = R.id.connectionErrorTitle;
                            TextView textView3 = (TextView) inflate.findViewById(R.id.connectionErrorTitle);
                            if (textView3 != null) {
                                i2 = R.id.errorBox;
                                if (((LinearLayout) inflate.findViewById(R.id.errorBox)) != null) {
                                    i2 = R.id.gotItButton;
                                    Button button2 = (Button) inflate.findViewById(R.id.gotItButton);
                                    if (button2 != null) {
                                        i2 = R.id.layoutIllustrations;
                                        if (((RelativeLayout) inflate.findViewById(R.id.layoutIllustrations)) != null) {
                                            i2 = R.id.main_illustration;
                                            ImageView imageView = (ImageView) inflate.findViewById(R.id.main_illustration);
                                            if (imageView != null) {
                                                i2 = R.id.secondary_illustration;
                                                ImageView imageView2 = (ImageView) inflate.findViewById(R.id.secondary_illustration);
                                                if (imageView2 != null) {
                                                    // The root is cast to RelativeLayout, so the
                                                    // layout's top element must be one.
                                                    this.binding = new ConnectionErrorBinding((RelativeLayout) inflate, button, textView, textView2, linearLayout, textView3, button2, imageView, imageView2);
                                                    // The buttons and the heading stay hidden until the
                                                    // animation listener reveals them after a result.
                                                    button2.setVisibility(View.INVISIBLE);
                                                    this.binding.contactButton.setVisibility(View.INVISIBLE);
                                                    this.binding.howToSolveView.setVisibility(View.INVISIBLE);
                                                    // Action 0 dismisses the dialog, and action 1 opens
                                                    // help articles or a feedback email.
                                                    this.binding.gotItButton.setOnClickListener(new ButtonClickListener(this, 0));
                                                    this.binding.contactButton.setOnClickListener(new ButtonClickListener(this, 1));
                                                    // A runnable is posted to this thread's looper and
                                                    // runs 300 ms after the view is built.
                                                    new Handler().postDelayed(new androidx.activity.b_2(this, 25), 300);
                                                    return this.binding.root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding releases the view tree. Anything that reaches views through binding
        // after this point finds null.
        this.binding = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        DialogInterface.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }

    /**
     * Result of the connection check (NetworkStateChecker), on the main thread. 0: the connection
     * works, the dialog closes. Every other code fills in title, description and the solutions
     * (a [bracketed] part of a solution opens the matching system settings), and enables the
     * reveal that the magnifier animation waits for.
     */
    public final void showResult(int code, NetworkSnapshot snapshot) {
        // Code 0 means no failure: the dialog closes if it is still attached, and no fields
        // change. dismissAllowingStateLoss lets this happen even after the host has saved its
        // state.
        if (code == 0) {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            return;
        }
        ArrayList<ErrorSolution> list = new ArrayList<>();
        // All four settings intents are built for every code, though each case uses only some of
        // them.
        Intent wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
        Intent wirelessSettings = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        Intent airplaneSettings = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        Intent roamingSettings = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        // Each code selects a title, a description and the solutions in display order. For
        // example, code 3 yields the roaming text, with a roaming-settings solution first and a
        // Wi-Fi one second. Solutions built without an intent open nothing when tapped.
        switch (code) {
            case 1:
                this.title = getString(R.string.init_connection_error_no_internet_title);
                this.description = getString(R.string.init_connection_error_mobile_data_off_text);
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_mobile_data), wirelessSettings));
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_wifi), wifiSettings));
                break;
            case 2:
                this.title = getString(R.string.init_connection_error_no_internet_title);
                this.description = getString(R.string.init_connection_error_airplane_mode_text);
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_airplane_mode), airplaneSettings));
                break;
            case 3:
                this.title = getString(R.string.init_connection_error_no_internet_title);
                this.description = getString(R.string.init_connection_error_roaming_text);
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_roaming), roamingSettings));
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_wifi), wifiSettings));
                break;
            case 4:
                this.title = getString(R.string.init_connection_error_no_internet_title);
                this.description = getString(R.string.init_connection_error_no_network_text);
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_wifi), wifiSettings));
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_mobile_data), wirelessSettings));
                break;
            case 5:
            case 6:
                this.title = getString(R.string.init_connection_error_server_title);
                this.description = getString(R.string.init_connection_error_server_blocked_text);
                // Codes 5 and 6 share their texts and differ only in the wording of the first
                // solution.
                if (code == 5) {
                    list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_other_wifi), wifiSettings));
                } else {
                    list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_wifi), wifiSettings));
                }
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_try_later)));
                break;
            case 7:
                this.title = getString(R.string.init_connection_error_server_title);
                // Code 7 uses the snapshot's message as the description. It falls back to the
                // stock server-down text when the snapshot or its message is null.
                this.description = snapshot != null && snapshot.message != null
                        ? snapshot.message : getString(R.string.init_connection_error_server_down_text);
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_try_later)));
                break;
            case 8:
                this.title = getString(R.string.init_connection_error_no_internet_title);
                this.description = getString(R.string.init_connection_error_wifi_no_internet_text);
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_router)));
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_other_wifi), wifiSettings));
                break;
            // Any unlisted code, negative ones included, gets the generic mobile no-internet text
            // with a single Wi-Fi solution.
            default:
                this.title = getString(R.string.init_connection_error_no_internet_title);
                this.description = getString(R.string.init_connection_error_mobile_no_internet_text);
                list.add(new ErrorSolution(getString(R.string.init_connection_error_solution_wifi), wifiSettings));
                break;
        }
        // Stored so that the contact button's feedback email reports which failure was shown.
        this.sourceId = code;
        this.iconResource = R.drawable.dialog_im_connection_error;
        this.solutions = list;
        // Set last, because the animation listener checks this flag at each animation end. By then
        // every field it reveals has already been assigned.
        this.retryEnabled = true;
    }
}
