/*
 * Lets the parent pick a paired sending device and start monitoring it. refreshStations rebuilds
 * the pager's fragments from MonitorService.getDevices() and keeps only entries with type 0 and a
 * sender role. It then flips the ViewFlipper either to the station pager or back to the searching
 * message. The start button runs showTrialOrStart, which in trial mode only shows a dialog;
 * otherwise it calls startMonitoring, which button event 101 also reaches. startMonitoring
 * prepares the shared MonitoringController and sends a settings command. Entries in foundDevices
 * feed a pair snackbar only while listReady is false, and the connecting flag stops presence
 * events from rebuilding the list during a connection attempt.
 */
package com.eldalix.android.obvera3g.activity;

import adapter.StationPagerAdapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.transition.LostConnectionAlarm;
import androidx.viewpager.widget.ViewPager;

import app.media.AudioSink;
import app.ui.screens.BaseConnectionActivity;
import app.ui.screens.DeviceSelectHelper;
import app.scan.ControlHolder;
import app.monitor.commands.MonitorCommand;
import app.monitor.commands.SettingsCommand;
import androidx.core.content.PermissionChecker;
import app.monitor2.FlagConstants;
import app.monitor2.MonitorScheduler;
import app.dialog.TrialLimitationDialogFragment;
import app.dialog.TrialWaitForRenewDialogFragment;
import app.ui.NotificationsPermissionFragment;
import app.database.MainActivityIntents;
import org.jxmpp.jid.Jid;
import monitoring.MonitoringController;
import nearby.DeviceEntry;
import nearby.DialogHost;
import org.jxmpp.jid.impl.JidCreate;
import app.permissions.PermissionUtils;
import app.callbacks.AppPrefs;
import app.callbacks.DemoDevice;
import app.audio.ProcessorSet;
import app.station.ConnectedStation;
import app.monitor.ui.ConnectedDeviceFragment;
import app.monitor.ui.OnDeviceClickListener;
import app.ui.ActivityViewHelper;
import notifications.Notifier;
import frames.FrameCallbackHolder;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.ConfigFetchListener;
import app.util.DeviceUtils;
import app.util.TimeFormatter;

import com.google.android.material.snackbar.Snackbar;
import com.rd.PageIndicatorView;
import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;
import com.eldalix.android.obvera3g.communication.BEXmppConnection;
import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.otto.busevent.BEStationPresence;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.jxmpp.stringprep.XmppStringprepException;

public class PSSelectDeviceActivity extends BaseConnectionActivity implements OnDeviceClickListener
{
	/**
	 * Child 0 is the message view whose text lives in infoText, and child 1 is the station pager.
	 * refreshStations and showSearching flip between them by checking getDisplayedChild().
	 */
	public ViewFlipper viewFlipper;

	public TextView infoText;

	/**
	 * Hidden when exactly one station is listed; its count always follows the adapter count.
	 */
	public PageIndicatorView pageIndicator;

	public StationPagerAdapter stationAdapter;

	public ViewPager viewPager;

	/**
	 * True from the moment startMonitoring shows the connecting text until the list or the
	 * searching state is shown again; while true, presence events skip refreshStations.
	 */
	public boolean connecting = false;

	/**
	 * True once at least one station is shown. showPairSnackbar returns early while it is set, and
	 * onResume clears it before each refresh.
	 */
	public boolean listReady = true;

	/**
	 * Cleared on every pause. showPairSnackbar only offers the last element.
	 */
	public final List<DeviceEntry> foundDevices = Collections.synchronizedList(new LinkedList<DeviceEntry>());

	public View snackbarPosition;

	public Snackbar snackbar;

	public DialogHost nearbyDeviceFinder;

	/**
	 * The device last offered in the pair snackbar, compared by id so the same device is not
	 * offered twice in a row; onResume resets it to null.
	 */
	public DeviceEntry selectedDevice;

	/**
	 * Set just after launching the settings screen so the following onPause skips the close
	 * transition; every onPause clears it.
	 */
	public boolean openingSettings = false;

	/**
	 * When true, the next onPause skips the close transition; onPause clears it afterwards, so it
	 * lasts for one pause only.
	 */
	public boolean suppressPauseAnimation = false;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ps_select_device);

      ActivityViewHelper.apply(this, getWindow().getDecorView());

		ActionBar ab = getSupportActionBar();
		ab.setElevation(0.0F);
		ab.setDisplayHomeAsUpEnabled(true);

		// Phones are locked to portrait; tablets keep the sensor's orientation.
		if (!DeviceUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		stationAdapter = new StationPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(stationAdapter);
		pageIndicator = (PageIndicatorView) findViewById(R.id.indicator);

		ViewGroup boxStations = (ViewGroup) findViewById(R.id.boxStations);
		ViewGroup boxMessage = (ViewGroup) findViewById(R.id.boxWaiting);

		infoText = (TextView) findViewById(R.id.infoText);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		snackbarPosition = findViewById(R.id.snackbarPosition);

		// Routes taps on the start button to onClick, which calls showTrialOrStart.
		bindClickListener(R.id.buttonStart);

		nearbyDeviceFinder = new DialogHost(getApplicationContext());

		DeviceUtils.configureWindow(getWindow());
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ps_select_station, menu);
		return true;
	}


	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume, which runs after this, reads extras such as
		// showRateDialog from the newest intent.
		setIntent(intent);
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		final int id = item.getItemId();

		// Up navigation goes through MainActivityIntents.goHome instead of plain finishing.
		if (id == android.R.id.home) {
			MainActivityIntents.goHome(this);
			return true;
		}
		else if (id == R.id.action_settings) {
			final Intent i = new Intent(this, PSSettingsActivity.class);
			startActivity(i);

			// Set before this activity's onPause runs, so the pause caused by opening settings
			// keeps the default transition.
			openingSettings = true;
			TimeFormatter.onSettingsOpened(this);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public final void onPause() {
		super.onPause();

		if (!openingSettings) {
			if (!suppressPauseAnimation) {
				overridePendingTransition(R.anim.open_up, R.anim.close_up);
			}
		}

		openingSettings = false;
		suppressPauseAnimation = false;

		// The scan stops and the found list empties on every pause; onResume adds a fresh
		// DeviceSelectHelper listener, so each visit starts with no found devices.
		nearbyDeviceFinder.scanner.stop();
		foundDevices.clear();

		// Dismissed and dropped so a stale pair offer is not kept across pauses.
		if (snackbar != null) {
			snackbar.dismiss();
			snackbar = null;
		}
	}


	@Override
	public final void onResume() {
		super.onResume();

		// screenshot
		if (FlagConstants.screenshotMode) {
			stationAdapter.stations.clear();
			// Exceptions from refreshing the just-emptied adapter are ignored here, as in
			// refreshStations.
			try {
				stationAdapter.refreshItems();
			}
			catch (Exception e1) {
			}

			// Stays null if the JID string fails to parse; the fragments are still created, and in
			// screenshot mode startMonitoring never reads the JID.
			Jid mockJid = null;

			try {
				mockJid = JidCreate.from("screenshots@app.example");
			}
			catch (XmppStringprepException e) {
				e.printStackTrace();
			}

			String dev1 = getString(R.string.screenshots_ps_monitoring_device);
			ConnectedDeviceFragment f1 = ConnectedDeviceFragment.newInstance(mockJid, dev1);
			stationAdapter.stations.add(f1);
			stationAdapter.refreshItems();

			String dev2 = "Galaxy Nexus";
			ConnectedDeviceFragment f2 = ConnectedDeviceFragment.newInstance(mockJid, dev2);
			stationAdapter.stations.add(f2);
			stationAdapter.refreshItems();

			if (viewFlipper.getDisplayedChild() == 0) {
				viewFlipper.showNext();
			}

			listReady = true;
			connecting = false;
			if (snackbar != null) {
				snackbar.dismiss();
				snackbar = null;
			}

			return;
		}

		// if intent has showRateDialog, fetch remote config and show rate dialog
		if (getIntent().getBooleanExtra("showRateDialog", false)) {
			final Notifier notifier = MyApp.notifier;
			final FrameCallbackHolder rateListener = new FrameCallbackHolder(
					new FrameCallbackHolder(this, 18),
					25);

			notifier.remoteConfig.fetch(900L).addOnCompleteListener(new ConfigFetchListener(5, notifier, rateListener));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On Android 13 and later, any result other than 0 (PERMISSION_GRANTED) means
			// notifications are not allowed.
			int granted = PermissionChecker.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
			// The prompt appears only when no rationale is due and it has not been shown yet in
			// this process. An existing fragment found by its tag is reused, and isAdded() stops a
			// second copy from being shown.
			if (granted != 0
					&& !PermissionUtils.shouldShowNotificationRationale(this)
					&& !notificationRequested)
			{
				NotificationsPermissionFragment dialog =
						(NotificationsPermissionFragment) getSupportFragmentManager()
								.findFragmentByTag("allowNotification");
				if (dialog == null) {
					dialog = new NotificationsPermissionFragment();
				}
				if (!dialog.isAdded()) {
					dialog.show(getSupportFragmentManager(), "allowNotification");
					notificationRequested = true;
				}
			}
		}

		// Cleared before refreshing so the pair snackbar may appear until refreshStations finds a
		// station and sets the flag again.
		listReady = false;
		selectedDevice = null;
		refreshStations();

		nearbyDeviceFinder.scanner.addListener(new DeviceSelectHelper(this));
	}


	/**
	 * Static, so it outlives activity instances and the prompt is shown at most once per process.
	 */
	public static boolean notificationRequested;


	@Override public final void updateConnectionState(BEXmppConnection eventArgs)
	{
		// Rebuilds the station list when the connection reports state 3, before the base class
		// handles the event.
		if (eventArgs.state == 3)
		{
			// retrieve device list from service and fill stationAdapter
			refreshStations();
		}
		super.updateConnectionState(eventArgs);
	}


	public final void showTrialOrStart()
	{
		// don't show dialogs once the activity is finishing

		if ( isFinishing() )
			return;

		// Trial mode never calls startMonitoring here; it shows either the time left or the wait
		// time under the shared tag "trialDialog".
		if ( FlagConstants.trialMode )
		{
			// see how much time is left
			AppPrefs.getInstance( getApplicationContext() );
			final com.google.gson.internal.f_2 trialUsage = AppPrefs.trialUsage;
			// The remaining allowance is 30 minus trialUsage.c(), clamped at 0; for example, c()
			// returning 34 gives 0.
			int availableMinutes = 30 - trialUsage.c();
			int minutesToWait = 0;
			if (availableMinutes < 0) {
				availableMinutes = 0;
			}
			final int remainingMinutes = 30 - trialUsage.c();
			if ((remainingMinutes < 0 ? 0 : remainingMinutes) <= 0)
			{
				final Date now = new Date();
				final Date trialDate = new Date(((AppPrefs) trialUsage.e).getLong("trial_date"));
				// Whole minutes since "trial_date", rounded down, so 4.9 minutes counts as 4 and
				// the wait is 10 - 4 = 6. A value above Integer.MAX_VALUE counts as 0 and gives a
				// wait of 10.
				final long elapsedMinutes = (long) Math.floor((now.getTime() - trialDate.getTime()) / 60000.0);
				minutesToWait = 10 - (int) (elapsedMinutes > 2147483647L ? 0L : elapsedMinutes);
			}

			// check and show
			final FragmentManager fm = getSupportFragmentManager();

			// check if any minutes left
			if (availableMinutes > 0)
			{
				// let the user know how much time is left
				TrialLimitationDialogFragment d = new TrialLimitationDialogFragment();
				Bundle b = new Bundle();
				b.putInt("availableMinutes", availableMinutes);
				d.setArguments(b);

				d.show(fm, "trialDialog");
			}
			else
			{
				// let the user know how long to wait
				TrialWaitForRenewDialogFragment d = new TrialWaitForRenewDialogFragment();
				Bundle b = new Bundle();
				b.putInt("minutesToWait", minutesToWait);
				d.setArguments(b);

				d.show(fm, "trialDialog");
			}
		}
		else // if not in trial, start monitoring
		{
			startMonitoring();
		}
	}


	public final void startMonitoring()
	{
		if (FlagConstants.screenshotMode) {
			Intent intent = new Intent(this, ParentStationActivity.class);
			startActivity(intent);
			return;
		}

		// With no stations listed there is nothing to connect to.
		if (stationAdapter.getCount() == 0) {
			return;
		}

		// prompt for app review
		if (MyApp.premiumUnlocked && !MyApp.initialized || MyApp.loggingEnabled) {
			final Date firstInstallTime =
					DeviceUtils.getFirstInstallDate(getPackageManager(), getPackageName());
			// only prompt after app was installed a day ago
			if (firstInstallTime != null &&
					(System.currentTimeMillis() - firstInstallTime.getTime() > 24 * 60 * 60 * 1000))
			{
				// prompt for review
				final FragmentManager fm = getSupportFragmentManager();
				DeviceUtils.showReviewPrompt(fm);
				return;
			}
		}

		// The page currently shown picks the station. The cast holds because this class only adds
		// ConnectedDeviceFragment instances to stations.
		final Fragment currentFragment = stationAdapter.stations.get(viewPager.getCurrentItem());
		final ConnectedDeviceFragment cdf = (ConnectedDeviceFragment) currentFragment;
		final Jid fullJid = cdf.fullJid;
		if (fullJid == null) {
			return;
		}

		// Show connecting
		if (viewFlipper.getDisplayedChild() == 1)
		{
			viewFlipper.showPrevious();
		}
		infoText.setText(getString(R.string.ps_connecting_to_baby_station));
		connecting = true;

		// setup connect delay period
		MonitorScheduler.resetDelay();

		final MonitoringController controller = MonitorService.controller;
		final String deviceName = cdf.deviceName;
		final DeviceSelectHelper callback = new DeviceSelectHelper(this);

		ZoomCameraPreview.lastRotation = -1;

		// release the previous audio sink before opening a new one
		final AudioSink previousSink = controller.fileRecorder;
		if (previousSink != null) {
			previousSink.release();
			controller.fileRecorder = null;
		}

		final Context context = controller.context;
		controller.fileRecorder = new AudioSink(context, true);
		// If the new sink fails to start, the callback gets -3 and no station or command is set
		// up.
		if (!controller.fileRecorder.start())
		{
			callback.postDelayedUpdate(-3);
		}
		else
		{
			// A successful start stores the chosen station statically on MonitoringController. It
			// then resets the stop event, the four audio processors and both alarm flags before
			// the command is sent.
			MonitoringController.currentStation = new ConnectedStation(controller, fullJid, deviceName);
			controller.stopEvent = new CurrentStationStopEvent(0);

			final ProcessorSet processors = controller.analyzer;
			processors.enabled = true;
			processors.noise.reset();
			processors.echo.reset();
			processors.gain.reset();
			processors.filter.reset();

			final LostConnectionAlarm alertState = controller.disconnectDelay;
			alertState.raised = false;
			alertState.scheduled = false;

			final androidx.appcompat.app.d_2 client = MonitorService.client;
			if (client == null)
			{
				// Without a client, the failure is only logged and no command goes out.
				TimeFormatter.logException(new NullPointerException("Cannot start monitoring. Communication client is not available."));
			}
			else
			{
				final MonitorCommand command = new SettingsCommand(context, 4);
				command.params = MonitorService.controller.uploader.toJson();
				// The settings command carries the uploader's JSON, and the ControlHolder wraps
				// the controller and callback to receive the outcome.
				client.B(command, new ControlHolder(12, controller, callback), MonitoringController.currentStation);
			}
		}
	}


	/**
	 * Synchronized on the activity so the clear-and-rebuild of stations is not interleaved between
	 * two callers.
	 */
	public final synchronized void refreshStations()
	{
		// don't refresh once the activity is finishing

		if ( isFinishing() )
			return;

		stationAdapter.stations.clear();
		try {
			stationAdapter.refreshItems();
		}
		catch (Exception e1) {

		}

		final Context context = getApplicationContext();
		final ArrayList<DemoDevice> devices = MonitorService.getDevices();

		// When the service returns null, the adapter stays empty and the flipper and flags are
		// left as they were, without calling showSearching.
		if ( devices == null )
			return;

		// for every station display it ListView
		for (final DemoDevice device : devices)
		{
			final int type = device.type;
			final String role = device.role;
			final Jid address = device.fullAddress;
			final String deviceName = device.name;

			FlagConstants.ENABLE_BLACKBOARD.booleanValue();

			// display senders
			if (role != null && type == 0)
			{
				boolean to_add = false;

				if (role.equals("sender"))
				{
					to_add = true;
				}
				else if ("senderconnectedmultiparent".equals(role))
				{
					to_add = true;
				}

				if (to_add)
				{
					ConnectedDeviceFragment f = ConnectedDeviceFragment.newInstance(address, deviceName);
					stationAdapter.stations.add(f);
					stationAdapter.refreshItems();
				}
			}
		}

		// Update view flipper
		if (stationAdapter.getCount() == 0)
		{
			showSearching();
		}
		else
		{
			if (stationAdapter.getCount() == 1) {
				pageIndicator.setVisibility(View.INVISIBLE);
			}
			else {
				pageIndicator.setVisibility(View.VISIBLE);
			}
			pageIndicator.setCount(stationAdapter.getCount());
			stationAdapter.refreshItems();
			viewPager.invalidate();

			if (viewFlipper.getDisplayedChild() == 0)
			{
				viewFlipper.showNext();
			}
			listReady = true;
			connecting = false;
			if (snackbar != null) {
				snackbar.dismiss();
				snackbar = null;
			}
		}
	}


	/**
	 * Shows the searching message and clears listReady, so showPairSnackbar can then offer a found
	 * device.
	 */
	public final void showSearching()
	{
		if (viewFlipper.getDisplayedChild() == 1)
		{
			viewFlipper.showPrevious();
		}
		listReady = false;
		infoText.setText(getString(R.string.ps_looking_for_available_stations));
		connecting = false;

		showPairSnackbar();
	}


	/**
	 * Offers the newest found device for pairing, but only while no station list is shown and only
	 * if that device differs from the one offered before.
	 */
	public final void showPairSnackbar() {
		if (foundDevices.size() == 0) {
			return;
		}

		if (listReady) {
			return;
		}

		final DeviceEntry lastFoundDevice = foundDevices.get(foundDevices.size() - 1);

		// don't show the same device
		if (selectedDevice != null && selectedDevice.id.equals(lastFoundDevice.id)) {
			return;
		}

		selectedDevice = foundDevices.get(foundDevices.size() - 1);

		// Only one pair snackbar exists at a time; the older one is dismissed first.
		if (snackbar != null) {
			snackbar.dismiss();
			snackbar = null;
		}

		// The device name goes on a second line in bold grey, which is why the text view below is
		// set to two lines.
		final Spanned content = Html.fromHtml(
				getString(R.string.nearby_devices_unpair_device_found)
						+ "<br /><font color=\"#CACACA\"><b>" + selectedDevice.name + "</b></font>");
		// LENGTH_INDEFINITE keeps it visible until it is dismissed in onPause, refreshStations or
		// this method.
		snackbar = Snackbar.make(snackbarPosition, content, Snackbar.LENGTH_INDEFINITE)
				.setAction(getString(R.string.button_pair).toUpperCase(), new androidx.appcompat.app.c_2(this, 8));
		// Set the snackbar max lines.
		final TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setLines(2);
		snackbar.show();
	}

	// event responses

	public void onEventMainThread(BEStationPresence e)
	{
		// Skipped during a connection attempt so the connecting text is not replaced by the list
		// or the searching message.
		if (!connecting)
		{
			refreshStations();
		}
	}

	public void onEventMainThread(BusEvents.DialogFragmentButtonClick e)
	{
		switch (e.buttonId)
		{
			// Only button id 101 is handled, and it starts monitoring directly without the trial
			// check; all other ids are ignored.
			case 101:
				startMonitoring();
				break;
		}
	}


	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonStart: {
				showTrialOrStart();
				break;
			}
		}
	}

}
