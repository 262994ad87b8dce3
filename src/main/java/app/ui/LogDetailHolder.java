/*
 * Holds the views of one activity log detail row and handles its clicks. The constructor registers
 * this holder as click listener for the row, the icon and the share button, fixes the date column
 * width and installs a RowTouchListener. onClick maps the layout position back to an Event through
 * the adapter's headerOffset. It then either drives playback through the host's dispatcher,
 * updating its e and f fields, or shares the event's audio file.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.d_2;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.database.Event;

import com.eldalix.android.obvera3g.trial.R;

import java.io.File;

public final class LogDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public final ActivityLogAdapter adapter;
	public final View rowView;
	public final TextView titleText;
	public final TextView dateText;
	public final TextView durationText;
	public final TextView remainingText;
	public final ImageView iconView;
	public final ImageView shareButton;
	public final View iconLine;
	public final View iconLine2;
	public final ViewSwitcher switcher;
	public final SeekBar seekBar;

	public LogDetailHolder(ActivityLogAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		this.titleText = (TextView) view.findViewById(R.id.listText);
		this.dateText = (TextView) view.findViewById(R.id.listEventDate);
		this.durationText = (TextView) view.findViewById(R.id.listDuration);
		this.remainingText = (TextView) view.findViewById(R.id.listRemaining);
		this.iconView = (ImageView) view.findViewById(R.id.listIcon);
		this.shareButton = (ImageView) view.findViewById(R.id.listShare);
		this.iconLine = view.findViewById(R.id.listIconLine);
		this.iconLine2 = view.findViewById(R.id.listIconLine2);
		this.switcher = (ViewSwitcher) view.findViewById(R.id.playingSwicher);
		this.seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		this.iconView.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);
		// Width is padding plus the host's rounded time width for the current format, the same
		// rule LogEndHolder uses, so the time columns line up.
		int width = dateText.getPaddingLeft() + Math.round(adapter.host.getTimeWidth(adapter.compactTime)) + this.dateText.getPaddingRight();
		this.dateText.setWidth(width);
		view.setOnClickListener(this);

		this.rowView = view;
		this.rowView.setOnTouchListener(new RowTouchListener(0));
	}

	@Override
	public final void onClick(View view) {
		// Position 4 with a header row maps to events index 3.
		Event event = (Event) this.adapter.events
				.get(this.getLayoutPosition() - this.adapter.headerOffset);
		ActivityLogFragment logFragment = this.adapter.host;
		if (view.getId() == R.id.listIcon || view.getId() == R.id.row_content) {
			if (event.type != 1) {
				return;
			}
			d_2 dispatcher = logFragment.dispatcher;
			LogDetailHolder currentHolder = (LogDetailHolder) dispatcher.e;
			// With no holder in e, an idle player gets H with this event's file; a playing one is
			// stopped, D runs for this holder and the share button is shown.
			if (currentHolder == null) {
				if (!((ActivityLogFragment) dispatcher.g).player.isPlaying()) {
					String filePath = event.getFilePath(((ActivityLogFragment) dispatcher.g).getActivity());
					dispatcher.H(filePath, this);
				} else {
					((ActivityLogFragment) dispatcher.g).player.stop();
					dispatcher.D(this);
					this.shareButton.setVisibility(View.VISIBLE);
				}
				dispatcher.e = this;
				dispatcher.f = event;
			} else {
				// A click on the stored holder toggles: playing stops and shows the share button,
				// idle calls H. A different stored holder first gets D.
				if (this == currentHolder) {
					if (((ActivityLogFragment) dispatcher.g).player.isPlaying()) {
						((ActivityLogFragment) dispatcher.g).player.stop();
						dispatcher.D(this);
						((LogDetailHolder) dispatcher.e).shareButton.setVisibility(View.VISIBLE);
					} else {
						String filePath = event.getFilePath(((ActivityLogFragment) dispatcher.g).getActivity());
						dispatcher.H(filePath, this);
					}
				} else {
					dispatcher.D(currentHolder);
					String filePath = event.getFilePath(((ActivityLogFragment) dispatcher.g).getActivity());
					dispatcher.H(filePath, this);
				}
				// Every branch ends with this holder and its event stored as e and f, which
				// ActivityLogAdapter compares against when rebinding.
				dispatcher.e = this;
				dispatcher.f = event;
			}
		}
		if (view.getId() == R.id.listShare) {
			// Any exception while building or starting the share intent is swallowed, so a failed
			// share leaves the row unchanged.
			try {
				File file = new File(event.getFilePath(logFragment.getActivity()));
				Uri uri = FileProvider.getUriForFile(logFragment.getActivity(), "com.eldalix.android.obvera3g.trial.photoprovider", file);
				Intent andEmailIntent = new Intent("android.intent.action.SEND");
				// The receiving app can read the shared content URI.
				andEmailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				andEmailIntent.setType("audio/mp3");
				andEmailIntent.putExtra("android.intent.extra.SUBJECT", logFragment.getActivity().getString(R.string.share_audio_subject));
				andEmailIntent.putExtra("android.intent.extra.TEXT", logFragment.getActivity().getString(R.string.share_audio_body));
				andEmailIntent.putExtra("android.intent.extra.STREAM", uri);
				logFragment.startActivity(Intent.createChooser(andEmailIntent, logFragment.getActivity().getString(R.string.share_audio_chooser)));
			} catch (Exception ignored) {
			}
		}
	}
}
