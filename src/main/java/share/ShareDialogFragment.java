/*
 * Reads its settings from the argument bundle in onCreate, builds the button list in onCreateView,
 * and acts on a tap in one of the send methods. Every target except the QR code and the clipboard
 * goes through launch, which reports a target name to listener and dismisses only if an activity
 * started; a missing app leaves the sheet open with a toast. Closing with the toolbar's cross or
 * cancelling reports onCancel.
 */
package share;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.trial.R;

/**
 * "Recommend the app" sheet built by ShareBuilder: one button per way of sharing (messenger apps
 * that are installed, SMS, e-mail, copy link, QR code, any other app). The text, subject, tweet,
 * url and QR url come from the arguments; the optional listener hears which target was chosen or
 * that the sheet was cancelled.
 */
public class ShareDialogFragment extends DialogFragment {
    /** Messenger apps offered when installed: package, label, icon. */
    public static final String[] PACKAGES = {
            "com.facebook.orca", "com.whatsapp", "com.viber.voip", "com.tencent.mm",
            "com.vkontakte.android", "ru.ok.android", "com.twitter.android"};
    /**
     * LABELS and ICONS run parallel to PACKAGES by index, so all three must keep the same length
     * and order, since the loop indexes them together.
     */
    public static final int[] LABELS = {
            R.string.btn_messenger, R.string.btn_whats_app, R.string.btn_viber, R.string.btn_wechat,
            R.string.btn_vkontakte, R.string.btn_odnoklassniki, R.string.btn_twitter};
    public static final int[] ICONS = {
            R.drawable.ic_messenger, R.drawable.ic_whatsapp, R.drawable.ic_viber, R.drawable.ic_wechat,
            R.drawable.ic_vkontakte, R.drawable.ic_odnoklassniki, R.drawable.ic_twitter};

    public String message;
    public String subject;
    /**
     * Used instead of message only for the last package in PACKAGES.
     */
    public String twitterMessage;
    public String url;
    public String qrCodeUrl;
    /**
     * Styles this sheet and is passed on to the QR code dialog.
     */
    public int styleRes;
    /**
     * Null unless the arguments hold a Parcelable that implements ShareListener.
     */
    public ShareListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set.
        Bundle args = requireArguments();
        // A key missing from the bundle leaves its field null, or 0 for style_res.
        message = args.getString("simple_message");
        subject = args.getString("email_subject");
        twitterMessage = args.getString("twitter_message");
        url = args.getString("url");
        qrCodeUrl = args.getString("qr_code_url");
        styleRes = args.getInt("style_res");
        // Fetched as Object and type-checked, so a parcelable of another type is ignored instead
        // of failing a cast.
        Object parcelable = args.getParcelable("listener");
        if (parcelable instanceof ShareListener) {
            listener = (ShareListener) parcelable;
        }
        // Called in onCreate, before the dialog exists, so the frameless style applies to it.
        setStyle(STYLE_NO_FRAME, styleRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_dialog, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_recommend);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        // The cross is a cancel path besides back or an outside tap. It reports onCancel itself
        // because dismiss does not go through onCancel(DialogInterface).
        toolbar.setNavigationOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });
        LinearLayout targets = view.findViewById(R.id.shareTargets);
        Context context = requireContext();
        // Only installed packages get a button, so the list differs by device and is checked again
        // each time the view is made.
        for (int i = 0; i < PACKAGES.length; i++) {
            if (isInstalled(context, PACKAGES[i])) {
                final String pkg = PACKAGES[i];
                // The text for each button is chosen once, when the view is built.
                final String text = "com.twitter.android".equals(pkg) ? twitterMessage : message;
                addTarget(targets, LABELS[i], ICONS[i], v -> sendTo(pkg, text));
            }
        }
        // These five buttons always follow the app buttons, in this order.
        addTarget(targets, R.string.btn_sms, R.drawable.ic_sms, v -> sendSms());
        addTarget(targets, R.string.btn_email, R.drawable.ic_message, v -> sendEmail());
        addTarget(targets, R.string.btn_copy_link, R.drawable.ic_copy, v -> copyLink());
        addTarget(targets, R.string.btn_qr_code, R.drawable.ic_qr_code, v -> showQrCode());
        // pkg null sends the same text through the system chooser, reported as more.
        addTarget(targets, R.string.btn_more, R.drawable.ic_more, v -> sendTo(null, message));
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on a back press or an outside tap, not on dismiss.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Buttons are built in code rather than inflated, with the icon at the start and a 16 dp gap;
     * at density 2 that gap is 32 px.
     */
    public final void addTarget(LinearLayout targets, int label, int icon, View.OnClickListener onClick) {
        Button button = new Button(targets.getContext());
        button.setText(label);
        button.setAllCaps(false);
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        button.setCompoundDrawablePadding(Math.round(16 * targets.getResources().getDisplayMetrics().density));
        button.setOnClickListener(onClick);
        targets.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static boolean isInstalled(Context context, String pkg) {
        try {
            // Flag 0 asks for no extra info; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Plain text to one app, or (pkg null) to the system chooser. */
    public final void sendTo(String pkg, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The subject is attached only when present.
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        // A package intent is launched as is; without a package the intent is wrapped in a chooser
        // titled like the sheet, and the target name becomes more.
        launch(pkg != null ? intent : Intent.createChooser(intent, getString(R.string.title_recommend)), pkg != null ? pkg : "more");
    }

    public final void sendSms() {
        // smsto: with no number leaves the recipient to the user; the text goes in the sms_body
        // extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", message);
        launch(intent, "sms");
    }

    public final void sendEmail() {
        // ACTION_SENDTO with a mailto: URI reaches only apps that handle that scheme, and the
        // address is left to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        launch(intent, "email");
    }

    public final void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The url also serves as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
        Toast.makeText(requireContext(), R.string.clipboard_copied, Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onTargetSelected("clipboard");
        }
        // Unlike launch, there is no not-found path here: it reports clipboard and closes.
        dismiss();
    }

    public final void showQrCode() {
        QrCodeDialogFragment fragment = new QrCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", qrCodeUrl);
        args.putInt("style_res", styleRes);
        fragment.setArguments(args);
        // Shown on the parent's fragment manager so the QR dialog stays up after this sheet is
        // dismissed just below.
        fragment.show(getParentFragmentManager(), "QrCodeDialogFragment");
        if (listener != null) {
            listener.onTargetSelected("qr_code");
        }
        dismiss();
    }

    /**
     * The target is reported and the sheet closed only when startActivity succeeds.
     */
    public final void launch(Intent intent, String target) {
        try {
            startActivity(intent);
            if (listener != null) {
                listener.onTargetSelected(target);
            }
            dismiss();
        } catch (ActivityNotFoundException e) {
            // When no app matches, the exception's message is shown and the sheet stays open for
            // another choice.
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
