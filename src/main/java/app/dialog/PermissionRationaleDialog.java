/*
 * Explains why one runtime permission or the Do Not Disturb access is needed and offers a button
 * to grant it. newInstance stores the permission string and a parent-station flag as arguments,
 * and onCreate reads them. onCreateView binds the views and attaches PermissionDialogClickListener
 * actions, and onResume closes the dialog if access is already granted, otherwise filling in the
 * texts and buttons for that permission. On dismiss it saves a don't-ask-again choice for Do Not
 * Disturb and passes the event on to dismissListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.AppPrefs;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import app.util.DeviceUtils;
import app.util.TimeFormatter;
import chip.CheckedChangeListener;
import com.airbnb.lottie.LottieAnimationView;
import com.eldalix.android.obvera3g.trial.R;

public class PermissionRationaleDialog extends BaseDialogFragment {
    public static final int ACTION_NONE;
    public Button cancelButton;
    public CheckBox dontAskAgainBox;
    public TextView dontAskAgainText;
    public LottieAnimationView animationView;
    public ImageView imageView;
    public Button primaryButton;
    public TextView titleView;
    public TextView messageView;
    public boolean isFromParentStation;
    /**
     * This only switches the microphone message to the push-to-talk text. Nothing in this class
     * sets it, so callers must set it before onResume.
     */
    public boolean isPushToTalk;
    /**
     * Holds either a runtime permission name or the Do Not Disturb settings action string. It must
     * not be null, because onResume switches on it and onDismiss calls equals on it.
     */
    public String permission;
    /**
     * Invoked last in onDismiss, after the Do Not Disturb choice has been saved.
     * PermissionListDialog sets it before showing this dialog.
     */
    public DialogInterface.OnDismissListener dismissListener;

    static {
        ACTION_NONE = 0;
    }

    public static PermissionRationaleDialog newInstance(String permission, boolean isFromParentStation) {
        final PermissionRationaleDialog fragment = new PermissionRationaleDialog();
        final Bundle args = new Bundle();
        args.putString("permission", permission);
        args.putBoolean("isFromParentStation", isFromParentStation);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * When enabled, the primary button has white text on the station's primary tint, and for the
     * parent station the cancel text also takes that colour. When disabled, both buttons use the
     * disabled text and background colours. onCreateView calls this with true.
     */
    public final void updateButtonColors(final boolean isEnabled) {
        if (isEnabled) {
            primaryButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            if (isFromParentStation) {
                cancelButton.setTextColor(getResources().getColor(R.color.parent_station_primary));
                ViewCompat.setBackgroundTintList(primaryButton, ColorStateList.valueOf(getResources().getColor(R.color.parent_station_primary)));
            } else {
                ViewCompat.setBackgroundTintList(primaryButton, ColorStateList.valueOf(getResources().getColor(R.color.baby_station_primary)));
            }
        } else {
            primaryButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.button_text_disabled, null));
            ViewCompat.setBackgroundTintList(primaryButton, ColorStateList.valueOf(getResources().getColor(R.color.button_background_disabled)));
        }
    }
    @Override
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
    @Override public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same window choice as PermissionListDialog: a sized dialog on tablets and a
        // frameless window with the main theme on phones.
        if (DeviceUtils.isTablet(getActivity())) {
            setShowsDialog(true);
        } else {
            setStyle(2, R.style.Theme_Mainactivitytheme);
        }
        // This needs the bundle written by newInstance.
        permission = getArguments().getString("permission");
        isFromParentStation = getArguments().getBoolean("isFromParentStation");
    }
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialogPermissionRationale = super.onCreateDialog(savedInstanceState);
        dialogPermissionRationale.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogPermissionRationale.setCanceledOnTouchOutside(false);
        return dialogPermissionRationale;
    }
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_alertdialog_permission_rationale, container, false);
        imageView = (ImageView) view.findViewById(R.id.dialogImage);
        titleView = (TextView) view.findViewById(R.id.dialogTitle);
        messageView = (TextView) view.findViewById(R.id.dialogText);
        primaryButton = (Button) view.findViewById(R.id.btnSettings);
        dontAskAgainBox = view.findViewById(R.id.dontAskAgain);
        cancelButton = view.findViewById(R.id.btnCancel);
        animationView = view.findViewById(R.id.animationViewDnd);
        dontAskAgainText = view.findViewById(R.id.tvDontAskAgain);

        updateButtonColors(true);

        // The action codes map to PermissionDialogClickListener: 1 cancels, 2 toggles the checkbox
        // from its label, and 3 requests the permission. For Do Not Disturb, onResume replaces the
        // primary button's listener with action 0.
        cancelButton.setOnClickListener(new PermissionDialogClickListener(this, 1));
        dontAskAgainText.setOnClickListener(new PermissionDialogClickListener(this, 2));
        dontAskAgainBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        primaryButton.setOnClickListener(new PermissionDialogClickListener(this, 3));
        return view;
    }
    @Override public final void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The Do Not Disturb opt-out is saved only when the dialog closes with the box ticked.
        // isPermissionMissing and requestNextPermission in PermissionListDialog read the same key.
        if (permission.equals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS") && dontAskAgainBox.isChecked()) {
            AppPrefs.getInstance(getContext()).putBoolean2("dialog_permission_dnd_dont_ask_again_checked", true);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
    @Override public final void onResume() {
        super.onResume();
        // The string is first mapped to an index so the grant check below runs only for known
        // values. An unknown string leaves the index at -1 and reaches the default case.
        int permissionIndex = -1;
        switch (permission) {
            case "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS":
                permissionIndex = 0;
                break;
            case "android.permission.READ_PHONE_STATE":
                permissionIndex = 1;
                break;
            case "android.permission.CAMERA":
                permissionIndex = 2;
                break;
            case "android.permission.RECORD_AUDIO":
                permissionIndex = 3;
                break;
        }
        // Close the dialog once the requested access has been granted
        switch (permissionIndex) {
            case 0:
                if (!TimeFormatter.needsDndAccess(getContext())) {
                    dismiss();
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || PermissionChecker.checkSelfPermission(getContext(), "android.permission.READ_PHONE_STATE") == 0) {
                    dismiss();
                }
                break;
            case 2:
                if (TimeFormatter.hasCameraPermission(getContext())) {
                    dismiss();
                }
                break;
            case 3:
                if (TimeFormatter.hasMicrophonePermission(getContext())) {
                    dismiss();
                }
                break;
            default:
                break;
        }
        // Camera has no case here, so a camera dialog keeps whatever texts the layout defines.
        switch (permission) {
            case "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS":
                imageView.setVisibility(View.GONE);
                titleView.setText(R.string.dialog_permission_do_not_disturb_rationale_title);
                messageView.setText(R.string.permision_rationale_dnd);

                // The flag is checked before it is written, so the don't-ask-again controls are
                // only made visible here from the second Do Not Disturb showing onward.
                if (AppPrefs.getInstance(getContext()).getBoolean("dialog_permission_dnd_dialog_displayed")) {
                    dontAskAgainBox.setVisibility(View.VISIBLE);
                    dontAskAgainText.setVisibility(View.VISIBLE);
                }

                AppPrefs.getInstance(getContext()).putBoolean2("dialog_permission_dnd_dialog_displayed", true);

                animationView.setVisibility(View.VISIBLE);
                primaryButton.setText(R.string.dialog_permission_allow);
                cancelButton.setText(R.string.dialog_permission_deny);
                // This replaces the action 3 listener from onCreateView, so the button opens the
                // Do Not Disturb access settings instead of requesting a permission.
                primaryButton.setOnClickListener(new PermissionDialogClickListener(this, 0));
                break;
            case "android.permission.READ_PHONE_STATE":
                imageView.setImageResource(R.drawable.dialog_im_read_phone_state_permission_rationale);
                messageView.setText(getString(R.string.permision_rationale_read_phone_state) + " " + getString(R.string.permision_rationale_go_to_settings));
                titleView.setText(R.string.dialog_permission_read_phone_state_title);
                break;
            case "android.permission.RECORD_AUDIO":
                imageView.setImageResource(R.drawable.dialog_im_microphone_permission_rationale);
                titleView.setText(R.string.dialog_permission_microphone_rationale_title);
                String message = isPushToTalk ? getString(R.string.permision_rationale_audio_record_for_push_to_talk) : getString(R.string.permision_rationale_audio_record_for_monitoring);
                // A true result means the system prompt can still appear, so the button reads
                // Allow. A false result includes the permanently denied case, so the button reads
                // Settings and a go-to-settings hint is added. This matches the listener's
                // fallback to the app details screen.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    primaryButton.setText(R.string.dialog_permission_allow);
                    messageView.setText(message);
                } else {
                    primaryButton.setText(R.string.action_settings);
                    messageView.setText(message + " " + getString(R.string.permision_rationale_go_to_settings));
                }
                break;
        }
    }
}
