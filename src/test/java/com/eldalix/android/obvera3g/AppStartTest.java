/*
 * A single Robolectric test launches the app as a launcher does and starts the MonitorService that
 * MainActivity asks for. It waits until the app is online and showing either its main buttons or
 * the pairing wizard. It then prints the visible texts and saves a picture of the screen.
 * collectTexts walks the view tree, and wizard finds the dialog by its tag.
 */
package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.robolectric.RuntimeEnvironment;

import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app starts from its launcher intent: MyApp runs, MainActivity shows activity_main. The host
 * does a device's part: it runs the MonitorService that MainActivity starts (Robolectric starts
 * none); once the app is online, the main screen shows its station buttons, or on a first run the
 * pairing wizard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void launcherIntentStartsMainActivityWithItsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The application must be the app's own MyApp class, which shows that the manifest's
        // application class ran.
        assertTrue(context instanceof MyApp);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The service intent is taken from the activity and run by hand; create and then
        // startCommand mirror what the system would call.
        Robolectric.buildService(MonitorService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        View root = activity.getWindow().getDecorView();
        // Polls with a limit of 30, because going online runs on other threads; either the station
        // button or the wizard counts as ready.
        assertTrue(TestKit.waitFor(30, () -> MonitorService.xmppManager.isOnline()
                && (activity.findViewById(R.id.buttonBabyStation).isShown() || wizard(activity) != null)));

        // What a person sees: the texts on the screen, and a picture of it.
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (wizard(activity) != null) {
            View dialog = wizard(activity).getDialog().getWindow().getDecorView();
            collectTexts(dialog, texts.append("\n Pairing wizard:"));
            // The wizard's own window is drawn centred on the screen picture, offset by half the
            // difference in width and in height, for example (1080 - 900) / 2 = 90.
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        System.out.println("Screen texts:" + texts);
        // The PNG goes to target/main-screen.png, relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static DialogFragment wizard(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("wizard");
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
