/*
 * Dialog that shows a photo requested from the connected station, or a bundled demo image in demo
 * mode, with a reload button, an optional light toggle and a share view. loadPhoto sends a
 * CapturePhotoCommand through MonitoringController.currentStation and shows progress through
 * photoLoader. PhotoLoadTask, held in loadTask and cancelled on pause, turns a reply into
 * photoBitmap and shareIntent and then calls showPhoto; showError handles failures. The instance
 * is retained, so onCreateView rebuilds the screen from photoBitmap and `state` instead of
 * reloading. The dialog dismisses itself when the monitor service is inactive, outside demo mode,
 * or when the station reports it is not connected.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.ImageToggleButton;
import com.eldalix.android.obvera3g.view.shareeverywhere.ShareView;

import app.dispatch.Analytics;
import app.dispatch.ServiceState;
import app.monitor.commands.CapturePhotoCommand;
import app.monitor.commands.MonitorCommand;
import app.monitor2.FlagConstants;
import app.util.DeviceUtils;
import app.widget.CameraTaskParams;
import monitoring.MonitoringController;

import org.json.JSONException;

public class PhotoDialogFragment extends DialogFragment implements View.OnClickListener
{
	/**
	 * In state 0 with no kept bitmap, the view loads a photo; in -2 it shows the error view; in -1
	 * it posts a PhotoRunnable of kind 2.
	 */
	static final int STATE_IDLE = 0;
	static final int STATE_ERROR = -2;
	static final int STATE_ERROR_NO_CONNECTION = -1;

	public int state = STATE_IDLE;


	public ImageButton reloadButton;
	public ImageToggleButton lightButton;
	public ViewSwitcher viewSwitcher;
	public ViewGroup guiBox;
	public TextView lastUpdateText;
	public TextView errorText;
	public ImageView photoView;

	/**
	 * Set in onAttach and read by PhotoLoadTask for the cache directory, the FileProvider and its
	 * strings, so the fragment must be attached before a load completes.
	 */
	public static Context appContext;

	public Intent shareIntent;

	public PhotoLoadTask loadTask;
	/**
	 * This is built with this fragment as owner; AnimationListener relies on that to reach
	 * reloadButton.
	 */
	public final CameraTaskParams photoLoader = new CameraTaskParams(this);
	/**
	 * Cleared and recycled by showError; the demo path never sets it.
	 */
	public Bitmap photoBitmap;

	/**
	 * PhotoLoadTask sets it when a reply is decoded; demo mode backdates it by 5 s.
	 */
	public long lastUpdateTime;
	public final Handler handler = new Handler();
	private static final String SI_LIGHT = "isLightOn";

	public ShareView shareView;

	/**
	 * Reset to false in onCreate and set true only in demo mode in onResume, which hides the light
	 * toggle otherwise.
	 */
	public boolean lightAvailable;

	/**
	 * Posted by showPhoto and removed by loadPhoto and onPause.
	 */
	public final PhotoRunnable refreshRunnable = new PhotoRunnable(this, 0);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The application context outlives this fragment, so background code can use it after the
		// activity is gone.
		appContext = context.getApplicationContext();
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps photoBitmap, state and the loader across rotation.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		ServiceState serviceState = MonitorService.serviceState;
		if ((serviceState == null || !serviceState.active) && !FlagConstants.demoMode)
		{
			dismiss();
		}
		else
		{
			lightAvailable = false;
			// Phones get a frameless full-screen theme; tablets keep the dialog style and are
			// sized in onResume.
			if (! DeviceUtils.isTablet(getActivity()))
				setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Parentstationtheme_NoActionbar);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_ps_show_photo, container, false);
		ActivityViewHelper.apply(getActivity(), view);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		shareView = (ShareView) view.findViewById(R.id.share_view);
		reloadButton = (ImageButton) view.findViewById(R.id.buttonReload);
		reloadButton.setOnClickListener(this);

		Toolbar toolbar=(Toolbar) view.findViewById(R.id.photo_toolbar);
		toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 11));

		lightButton = (ImageToggleButton) view.findViewById(R.id.buttonLight);
		lightButton.setOnCheckedChangeListener(new RemoteResultCallback(this));

		// Restores the light toggle saved by onSaveInstanceState.
		if (savedInstanceState != null)
			lightButton.setChecked(savedInstanceState.getBoolean(SI_LIGHT));

		ViewGroup infoBox = (ViewGroup) view.findViewById(R.id.boxInfo);
		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
		guiBox = (ViewGroup) view.findViewById(R.id.boxGui);
		errorText = (TextView) view.findViewById(R.id.text);
		lastUpdateText = (TextView) view.findViewById(R.id.lastUpdate);
		photoView = (ImageView) view.findViewById(R.id.imagePhoto);

		if (!lightAvailable)
			lightButton.setVisibility(View.GONE);

		// A retained bitmap is shown again without a new request; otherwise `state` decides what
		// happens.
		if (photoBitmap != null)
		{
			photoView.setImageBitmap(photoBitmap);
			setShareVisible(true);
			showPhoto();
		}
		else
		{
			if (state == STATE_IDLE)
			{
				shareView.setVisibility(View.INVISIBLE);
				loadPhoto();
			}
			else if (state == STATE_ERROR)
			{
				showError();
			}
			else if (state == STATE_ERROR_NO_CONNECTION)
			{
				state=STATE_ERROR_NO_CONNECTION;
				handler.post(new PhotoRunnable(this, 2));
			}
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView()
	{
		Dialog dialog = getDialog();
		if (dialog != null)
			dialog.setDismissMessage(null);
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stopping the refresh and cancelling the task makes PhotoLoadTask.onPostExecute skip its
		// update, since it checks isCancelled.
		handler.removeCallbacks(refreshRunnable);
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Example: in portrait on a 1600 px wide screen, 0.85 gives 1360 px. If dpToPx(430) is
		// 860, the width is cut to 860.
		if (DeviceUtils.isTablet(getActivity()))
		{
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				applyDialogSize(getDialog(), 0.85f, 350, 430, 0.75f, 600, 700);
			else
				applyDialogSize(getDialog(), 0.80f, 600, 800, 0.85f, 450, 550);
		}

		if (getDialog() != null)
			getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (FlagConstants.demoMode)
		{
			lightButton.setVisibility(View.VISIBLE);
			lightAvailable = true;
		}
		else
		{
			// Called directly with the current state, so a station that dropped while paused
			// closes the dialog on resume.
			onEventMainThread(MonitoringController.currentStation.connectionState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(SI_LIGHT, lightButton.checked);
	}

	/**
	 * Scales the display size by the multipliers and clamps each side to the dp range converted to
	 * pixels. The min check runs after the max check, so it wins if the two cross. The
	 * float-to-int cast truncates.
	 */
	public void applyDialogSize(Dialog dialog, float widthMultiplierPort, int minWidth, int maxWidth, float heightMultiplierPort, int minHeight, int maxHeight)
	{
		float widthPixels = 0;
		float heightPixels = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		widthPixels = metrics.widthPixels * widthMultiplierPort;
		heightPixels = metrics.heightPixels * heightMultiplierPort;

		int screenWidth = (int) widthPixels;
		int screenHeight = (int) heightPixels;

		int maxScreenWidth = DeviceUtils.dpToPx(maxWidth);
		int minScreenWidth = DeviceUtils.dpToPx(minWidth);
		int maxScreenHeight = DeviceUtils.dpToPx(maxHeight);
		int minScreenHeight = DeviceUtils.dpToPx(minHeight);

		if(screenWidth > maxScreenWidth)
			screenWidth = maxScreenWidth;
		if(screenWidth < minScreenWidth)
			screenWidth = minScreenWidth;
		if(screenHeight > maxScreenHeight)
			screenHeight = maxScreenHeight;
		if(screenHeight < minScreenHeight)
			screenHeight = minScreenHeight;

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenWidth;
		params.height = screenHeight;

		dialog.getWindow().setAttributes(params);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				dismiss();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.buttonReload:
				loadPhoto();
				Analytics.trackEvent("button_press", "showPhoto_reload");
				break;
		}
	}

	public void loadPhoto()
	{
		// Hides the share view until a new photo arrives.
		setShareVisible(false);

		ServiceState serviceState = MonitorService.serviceState;
		if ((serviceState != null && serviceState.active) || FlagConstants.demoMode)
		{
			// Child 1 holds the photo and child 0 the error view; showPhoto and showError switch
			// between them the same way.
			if (viewSwitcher.getDisplayedChild() == 0)
				viewSwitcher.showNext();

			guiBox.setVisibility(View.VISIBLE);
			lastUpdateText.setVisibility(View.VISIBLE);
			lastUpdateText.setText(R.string.ps_retrieving_photo);
			// Drops a pending refresh from the previous photo while the new one loads.
			handler.removeCallbacks(refreshRunnable);

			reloadButton.setEnabled(true);

			photoLoader.start();

			if (FlagConstants.skipRequests)
			{

			}
			else if (FlagConstants.demoMode)
			{
				Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.babyimage);
				// Center-crops the demo image to 400×400; the full-size source is recycled
				// straight away.
				Bitmap resizedImage = ThumbnailUtils.extractThumbnail(sourceBitmap, 400, 400);
				sourceBitmap.recycle();
				photoView.setImageBitmap(resizedImage);
				Handler h = new Handler();
				h.postDelayed(new PhotoRunnable(this, 1), 300);
				lastUpdateTime = System.currentTimeMillis() - 5 * 1000;
				showPhoto();
			}
			else
			{
				// Flash is only requested while the light toggle is both visible and checked; a
				// checked but hidden toggle is ignored.
				boolean enableFlash = lightButton.getVisibility() == View.VISIBLE && lightButton.checked;
				MonitorCommand command = new CapturePhotoCommand();
				try
				{
					// put with this literal key and a boolean does not throw, so the command is
					// sent either way.
					command.params.put("flashParameter", enableFlash);
				}
				catch (JSONException e)
				{
				}
				MonitoringController.currentStation.sendRpc(command, new RemoteResultCallback(this));
			}
		}
		else
		{
			showError();
		}
	}

	public void onEventMainThread(BEConnectedStationState connectionState)
	{
		// Skips the dismiss while the activity is already finishing.
		if (getActivity().isFinishing())
			return;

		if (!connectionState.isConnected())
			dismiss();
	}

	public void showError()
	{
		// Moves to the error state so a recreated view shows the error again instead of reloading.
		this.state = STATE_ERROR;
		if (photoBitmap != null)
		{
			photoBitmap.recycle();
			photoBitmap = null;
			photoView.setImageBitmap(null);
		}

		if (viewSwitcher.getDisplayedChild() == 1)
			viewSwitcher.showPrevious();

		guiBox.setVisibility(View.VISIBLE);
		lastUpdateText.setVisibility(View.INVISIBLE);
		errorText.setText(R.string.ps_error_unable_to_retrieve_photo);

		// Clearing `running` ends the reload animation loop in AnimationListener, which then
		// re-enables the button.
		photoLoader.running = false;
		reloadButton.setEnabled(true);
	}

	public void showPhoto()
	{
		if (viewSwitcher.getDisplayedChild() == 0)
			viewSwitcher.showNext();

		guiBox.setVisibility(View.VISIBLE);
		lastUpdateText.setVisibility(View.VISIBLE);

		photoLoader.running = false;
		reloadButton.setEnabled(true);

		// The refresh is only posted while the fragment is attached.
		if (isAdded())
			handler.post(refreshRunnable);
	}

	/**
	 * Starts or ends the reload button's progress turn (photoLoader).
	 */
	public void setLoading(boolean loading)
	{
		if (loading)
			photoLoader.start();
		else
			photoLoader.running = false;
	}

	/**
	 * Shows what the dialog has now: the kept photo, or the error view when there is none.
	 */
	public void refresh()
	{
		if (photoBitmap != null)
			showPhoto();
		else
			showError();
	}

	/**
	 * INVISIBLE rather than GONE keeps the share view's space, so the layout does not shift when
	 * it appears.
	 */
	public void setShareVisible(boolean visible) {
		if (visible)
			shareView.setVisibility(View.VISIBLE);
		else
			shareView.setVisibility(View.INVISIBLE);

	}

}
