/*
 * Handles two one-shot layout tasks chosen by mode, and each removes its own listener so it runs
 * once. Mode 0 waits until the microphone dialog's view has a real size, then places the dialog
 * window over the activity's microphone button and starts shrinking and fading that button;
 * MicButtonAnimatorListener takes over when the fade ends. Any other mode treats the view as a
 * ListView and sets its height to the sum of its padding, each item's measured height and the
 * dividers between them, so the whole list shows at its full content height.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.eldalix.android.obvera3g.trial.R;

import app.util.DeviceUtils;

public final class PositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;

    public PositionLayoutListener(Object obj, View view, int mode) {
        this.mode = mode;
        this.owner = obj;
        this.view = view;
    }

    public final Object owner;
    public final View view;

    @Override
    public final void onGlobalLayout() {
        int mode = this.mode;
        Object obj = this.owner;
        View view = this.view;
        switch (mode) {
            case 0:
                // A layout pass can happen before the view is measured; the listener stays
                // registered until both dimensions are positive, so an early zero-size pass is
                // simply waited out.
                if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    MicrophoneDialogFragment microphoneDialogFragment = (MicrophoneDialogFragment) obj;
                    // Once removed, the listener never runs again, so if the fragment has no
                    // activity or dialog at this point the dialog is never positioned.
                    if (microphoneDialogFragment.getActivity() != null && microphoneDialogFragment.getDialog() != null) {
                        ImageButton imageButton = (ImageButton) microphoneDialogFragment.getActivity().findViewById(R.id.buttonMic);
                        int height = microphoneDialogFragment.closeButton.getHeight();
                        int[] location = new int[2];
                        imageButton.getLocationOnScreen(location);
                        int buttonX = location[0];
                        int buttonY = location[1];
                        int width = imageButton.getWidth();
                        int height2 = imageButton.getHeight();
                        int width2 = microphoneDialogFragment.getDialog().getWindow().getDecorView().getWidth();
                        int height3 = microphoneDialogFragment.getDialog().getWindow().getDecorView().getHeight();
                        // This gives the screen centre of the microphone button; for example, a
                        // 100x100 button at (500, 1600) gives (550, 1650).
                        int centerX = width / 2 + buttonX;
                        int centerY = height2 / 2 + buttonY;
                        int dialogX;
                        int dialogY;
                        // Place the dialog over the microphone button, depending on orientation
                        if (microphoneDialogFragment.getResources().getConfiguration().orientation == 1) {
                            // In portrait (orientation 1) the dialog is centred horizontally on
                            // the button and its bottom edge sits half a close-button height below
                            // the button centre; for example, a 400x300 dialog, a 60 px close
                            // button and centre (550, 1650) give x=350 and y=30+1650-300=1380.
                            dialogX = centerX - width2 / 2;
                            dialogY = height / 2 + (centerY - height3);
                        } else {
                            // In landscape the dialog's right edge sits half a close-button height
                            // past the button centre and the dialog is centred vertically; when
                            // DeviceUtils reports rotation 2, the navigation bar height is also
                            // subtracted.
                            dialogX = centerX - width2 + height / 2;
                            dialogY = centerY - height3 / 2;
                            if (DeviceUtils.getRotation(microphoneDialogFragment.getActivity()) == 2) {
                                dialogY -= DeviceUtils.getNavigationBarHeight(microphoneDialogFragment.getActivity());
                            }
                        }
                        // The status bar height is taken off y to turn the on-screen coordinate
                        // into the offset used for the window position.
                        int statusBarHeight = DeviceUtils.getStatusBarHeight(microphoneDialogFragment.getActivity());
                        WindowManager.LayoutParams attributes = microphoneDialogFragment.getDialog().getWindow().getAttributes();
                        attributes.x = dialogX;
                        attributes.y = dialogY - statusBarHeight;
                        microphoneDialogFragment.getDialog().getWindow().setAttributes(attributes);
                        // The 50 ms fade to 30% scale runs only after the dialog is placed; its
                        // end listener then disables the button, and the dialog's onPause animates
                        // the button back.
                        imageButton.animate().alpha(0.0f).scaleX(0.3f).scaleY(0.3f).setDuration(50L).setListener(new MicButtonAnimatorListener(microphoneDialogFragment, imageButton));
                    }
                }
                return;
            default:
                ListView listView = (ListView) view;
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                if (layoutParams != null) {
                    // Size the list to the total height of all its items
                    Adapter adapter = listView.getAdapter();
                    int paddingBottom = listView.getPaddingBottom();
                    int totalHeight = listView.getPaddingTop() + paddingBottom;
                    int measuredWidth = listView.getMeasuredWidth();
                    int paddingLeft = listView.getPaddingLeft();
                    int contentWidth = measuredWidth - (listView.getPaddingRight() + paddingLeft);
                    for (int position = 0; position < adapter.getCount(); position++) {
                        View itemView = adapter.getView(position, null, listView);
                        // Each item is measured with its width fixed EXACTLY to the list's content
                        // width and an UNSPECIFIED height, so it reports its natural height;
                        // getView receives null, so a fresh view is made for each item.
                        itemView.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                        totalHeight += itemView.getMeasuredHeight();
                    }
                    int dividerHeight = listView.getDividerHeight();
                    // Dividers appear only between items, hence count − 1; for example, 3 items of
                    // 50 px with padding 8+8 and a 2 px divider give 16+150+4 = 170. An empty
                    // adapter gives −1, so one divider height is subtracted from the padding.
                    layoutParams.height = (adapter.getCount() - 1) * dividerHeight + totalHeight;
                    listView.setLayoutParams(layoutParams);
                    listView.requestLayout();
                }
                // The listener is removed even when there are no layout params, so the list is
                // sized at most once; the height change triggers another layout that would
                // otherwise call this again.
                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
        }
    }
}
