/*
 * Onboarding dialog that takes the user through microphone, camera and Do Not Disturb access and
 * then starts BabyStationActivity. On the first showing it lists the missing items and waits for
 * the OK button. Once the preference dialog_init_permission_list_displayed is set, later creations
 * show a transparent view and start the flow straight from onCreate. requestNextPermission moves
 * one step per call, and onRequestPermissionsResult calls back into it until nothing is missing,
 * at which point the main screen is launched.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.AppPrefs;
import app.ui.screens.DialogDismissListener;
import app.util.DeviceUtils;
import app.util.TimeFormatter;
import com.eldalix.android.obvera3g.activity.BabyStationActivity;
import com.eldalix.android.obvera3g.trial.R;

public class PermissionListDialog extends BaseDialogFragment {
    public static final int ACTION_NONE;
    /**
     * This listener is passed to each rationale dialog shown from here, and the field is cleared
     * when this dialog is dismissed.
     */
    public DialogDismissListener dismissListener;
    public LinearLayout layoutListContainer;

    /**
     * These per-instance flags make each system prompt appear at most once. A later pass over the
     * same item shows the microphone rationale, moves past the camera, or leaves the Do Not
     * Disturb step.
     */
    public boolean micRequested = false;
    public boolean cameraRequested = false;
    public boolean dndRequested = false;

    static {
        ACTION_NONE = 0;
    }

    /**
     * Do Not Disturb access counts as missing only while the user has not ticked don't ask again;
     * microphone and camera count whenever they are not granted. Example: with the microphone and
     * camera granted and DND needed but opted out, the result is false.
     */
    public static boolean isPermissionMissing(@NonNull final Context context) {
        return (
                !TimeFormatter.hasMicrophonePermission(context) ||
                        !TimeFormatter.hasCameraPermission(context) ||
                        TimeFormatter.needsDndAccess(context) && !AppPrefs.getInstance(context).getBoolean("dialog_permission_dnd_dont_ask_again_checked")
        );
    }
    /**
     * The order is microphone, then camera, then Do Not Disturb. With nothing granted, the first
     * call requests RECORD_AUDIO; if it is still denied, later calls show the microphone rationale
     * instead. With the microphone granted, the camera is requested once, and cameraRequested then
     * lets the flow reach DND even if the camera was denied. DND shows its rationale once, and the
     * next call dismisses this dialog and launches the main screen.
     */
    public final void requestNextPermission() {
        if (!TimeFormatter.hasMicrophonePermission(getActivity())) {
            if (micRequested) {
                final PermissionRationaleDialog dialog = PermissionRationaleDialog.newInstance("android.permission.RECORD_AUDIO", false);
                dialog.dismissListener = dismissListener;
                dialog.show(getActivity().getSupportFragmentManager(), "permissionRationaleDialog");
            } else {
                micRequested = true;
                requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 111);
            }
        } else if (TimeFormatter.hasCameraPermission(getActivity()) || cameraRequested) {
            if (TimeFormatter.needsDndAccess(getContext()) && !AppPrefs.getInstance(getContext()).getBoolean("dialog_permission_dnd_dont_ask_again_checked") && !dndRequested) {
                final PermissionRationaleDialog dialog = PermissionRationaleDialog.newInstance("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", false);
                dialog.dismissListener = dismissListener;
                dialog.show(getActivity().getSupportFragmentManager(), "permissionRationaleDialog");
                dndRequested = true;
            } else {
                dismiss();
                launchMainScreen();
            }
        } else {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 111);
            cameraRequested = true;
        }
    }
    public final void launchMainScreen() {
        dismiss();

        // getActivity is null once the fragment is detached; in that case nothing is started and
        // only the dismiss takes effect.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), BabyStationActivity.class));
            TimeFormatter.setTransitionOut(getActivity());
        }
    }
    /**
     * This needs layoutListContainer, which only the full-layout branch of onCreateView assigns.
     */
    public final void addPermissionItem(@DrawableRes int imageResId, @NonNull String title, @NonNull String subtitle) {
        final View view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_ps_alertdialog_permission_list_item, null);
        final ImageView imgPermission = view.findViewById(R.id.imgPermission);
        imgPermission.setImageResource(imageResId);
        final TextView titleTextView = view.findViewById(R.id.titlePermission);
        titleTextView.setText(title);
        final TextView subtitleTextView = view.findViewById(R.id.subtitlePermission);
        subtitleTextView.setText(subtitle);
        layoutListContainer.addView(view);
    }
    @Override public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is checked before it is written, so the first showing animates in. Every later
        // creation uses the transparent path in onCreate and onCreateView and appears without
        // animation.
        if (AppPrefs.getInstance(getActivity()).getBoolean("dialog_init_permission_list_displayed")) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationNone;
        } else {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        AppPrefs.getInstance(getContext()).putBoolean2("dialog_init_permission_list_displayed", true);
    }
    @Override public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets keep a sized dialog. Phones use style 2, which is DialogFragment.STYLE_NO_FRAME,
        // with the main activity theme.
        if (DeviceUtils.isTablet(getActivity())) {
            setShowsDialog(true);
        } else {
            setStyle(2, R.style.Theme_Mainactivitytheme);
        }
        dismissListener = new DialogDismissListener(this, 1);
        // On repeat showings the flow starts straight away; on the first showing it waits for the
        // OK button wired in onCreateView.
        if (AppPrefs.getInstance(getContext()).getBoolean("dialog_init_permission_list_displayed")) {
            requestNextPermission();
        }
    }
    @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does not cancel it. The normal exits are the dismiss calls
        // in requestNextPermission and launchMainScreen.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    @NonNull @Override public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view;
        if (AppPrefs.getInstance(getContext()).getBoolean("dialog_init_permission_list_displayed")) {
            view = inflater.inflate(R.layout.view_ps_alertdialog_permission_list_transparent, container, false);
            // The transparent background lets this fragment show nothing of its own while system
            // prompts and rationale dialogs appear on top.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            view = inflater.inflate(R.layout.view_ps_alertdialog_permission_list, container, false);
            layoutListContainer = view.findViewById(R.id.layoutListContainer);
            // Items are added only for access that is still missing, in the same order that
            // requestNextPermission asks for them.
            if (!TimeFormatter.hasMicrophonePermission(getContext())) {
                addPermissionItem(R.drawable.dialog_permission_list_item_microphone, getString(R.string.dialog_permission_list_microphone_rationale_title), getString(R.string.permision_list_rationale_audio_record_for_monitoring));
            }
            if (!TimeFormatter.hasCameraPermission(getContext())) {
                addPermissionItem(R.drawable.dialog_permission_list_item_camera, getString(R.string.dialog_permission_list_camera_rationale_title), getString(R.string.permision_list_rationale_camera_for_monitoring));
            }
            if (TimeFormatter.needsDndAccess(getContext())) {
                addPermissionItem(R.drawable.dialog_permission_list_item_dnd, getString(R.string.dialog_permission_list_do_not_disturb_rationale_title), getString(R.string.permision_list_rationale_dnd));
            }
            view.findViewById(R.id.btnOk).setOnClickListener(v -> requestNextPermission());
        }
        return view;
    }
    @Override public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissListener = null;
    }
    @Override public final void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // The request code and grant results are ignored and the state is checked again instead.
        // The main screen starts once nothing is missing; otherwise the next step runs.
        if (!isPermissionMissing(getActivity())) {
            launchMainScreen();
        } else {
            requestNextPermission();
        }
    }
}
