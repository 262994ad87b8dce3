/*
 * RecyclerView adapter shared by three list kinds, chosen by the fixed viewType field: 0 lists
 * LullabyItem rows, 1 lists VoiceCommand rows backed by the service's VoiceCommandPlayer, and any
 * other value, handled by the default branches, shows a fixed set of VoiceCommandEntry icons.
 * items holds objects of the matching type, and selectedIndex marks the highlighted row. Click
 * listeners created during binding call back into the adapter, which updates selectedIndex and
 * notifies the changed rows, so the next bind redraws the highlight.
 */
package app.soundlist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.database.MainActivityIntents;
import app.database.VoiceCommand;
import app.callbacks.DispatchCallback;
import app.voicecommands.ColorIconViewHolder;
import app.voicecommands.ItemClickListener;
import app.voicecommands.MoreMenuClickListener;
import app.voicecommands.VoiceCommandEntry;
import app.voicecommands.VoiceCommandPlayer;
import app.voicecommands.VoiceCommandViewHolder;
import androidx.core.graphics.drawable.DrawableCompat;
import app.util.TimeFormatter;

public final class SoundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
      {

	  /**
	   * Selects layout, holder type and binding for every row; it is 0 with the lullaby
	   * constructor and the caller's value with the other constructor.
	   */
	  public final int viewType;

	  /**
	   * Raw list whose element type follows viewType: LullabyItem for 0, whatever
	   * VoiceCommandPlayer.loadCommands returns for 1 (bound as VoiceCommand), and
	   * VoiceCommandEntry otherwise.
	   */
	  public List items;
	  public final Context context;

	  /**
	   * Position of the highlighted row, or -1 for none; the lullaby and voice command modes start
	   * at -1, while the icon mode starts at 0, so its first icon is preselected.
	   */
	  public int selectedIndex = -1;
	  /**
	   * In lullaby mode, a drawable resource from the theme's selectableItemBackground used for
	   * unselected rows; in icon mode, the color resource that tints the selected icon's button.
	   */
	  public int selectedBackground;
	  /**
	   * The LullabyDialogFragment in lullaby mode or the VoiceCommandPlayer in voice command mode;
	   * callers cast it to the type they expect, and it stays null in icon mode.
	   */
	  public Object player;

	  public SoundListAdapter(Context context, ArrayList<LullabyItem> items, LullabyDialogFragment player) {
		  super();
		  this.viewType = 0;
		  this.items = items;
		  this.player = player;
		  this.context = context;

		  // With resolveRefs set to true, the attribute resolves to a resource id, so unselected
		  // rows get the theme's default touch feedback background.
		  TypedValue outValue = new TypedValue();
		  context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		  selectedBackground = outValue.resourceId;
	  }


	  @Override
	  public final int getItemCount() {
		  // Every branch returns the list size, so the row count does not depend on the mode.
		  switch (this.viewType) {
			  case 1:
				  return this.items.size();
			  case 0:
				  return this.items.size();
			  case 2:
				  return this.items.size();
			  default:
				  return this.items.size();
		  }
	  }

	  @Override
	  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		  switch (this.viewType) {
			  case 1: {
				  VoiceCommandViewHolder commandHolder = (VoiceCommandViewHolder) holder;
				  commandHolder.command = (VoiceCommand) this.items.get(position);
				  VoiceCommand command = (VoiceCommand) this.items.get(position);

				  String name = command.name;
				  commandHolder.commandName.setText(name);

				  // The duration is truncated to whole seconds before scaling: 12.7 becomes 12 and
				  // then 12000 ms.
				  long durationMs = (int) command.duration * 1000L;
				  String durationStr = TimeFormatter.formatMillis(durationMs);
				  commandHolder.commandDuration.setText(durationStr);

				  // Unknown icon keys get the custom icon from iconForCommand.
				  int iconResource = iconForCommand(command.icon);
				  commandHolder.fabCommand.setImageResource(iconResource);
				  commandHolder.fabCommand.setBackgroundTintList(ColorStateList.valueOf(command.getColorValue()));

				  // The selected row swaps its name for the seek bar and time-left view, takes the
				  // stop-playing icon on a white tint and posts the holder's progressUpdater;
				  // other rows return to their default look through showDefaultState.
				  if (this.selectedIndex == position) {
					  // The seek bar range is in milliseconds of the truncated duration, e.g. 30.9
					  // s gives a max of 30000, starting at 0.
					  int maxProgress = (int) commandHolder.command.duration * 1000;
					  commandHolder.seekBar.setMax(maxProgress);
					  commandHolder.seekBar.setProgress(0);
					  commandHolder.seekBar.setVisibility(View.VISIBLE);
					  commandHolder.commandName.setVisibility(View.GONE);
					  commandHolder.timeLeftView.setVisibility(View.VISIBLE);
					  commandHolder.seekBar.setVisibility(View.VISIBLE);
					  commandHolder.fabCommand.setImageResource(R.drawable.bs_voicecommands_list_stop_playing_background);
					  int color = ResourcesCompat.getColor(commandHolder.adapter.context.getResources(), android.R.color.white, null);
					  commandHolder.fabCommand.setBackgroundTintList(ColorStateList.valueOf(color));
					  commandHolder.handler.post(commandHolder.progressUpdater);
				  } else {
					  commandHolder.showDefaultState();
				  }


				  // Listeners are recreated on each bind, so they capture this row's current
				  // position.
				  ItemClickListener clickListener = new ItemClickListener(this, position, 2);
				  commandHolder.commandRow.setOnClickListener(clickListener);
				  MoreMenuClickListener moreClickListener = new MoreMenuClickListener(this, this.context, command);
				  commandHolder.moreButton.setOnClickListener(moreClickListener);
				  break;


			  }
			  case 0: {
				  LullabyViewHolder lullabyHolder = (LullabyViewHolder) holder;

				  // The item is stored on the holder so LullabyItemClickListener can hand it to
				  // the player.
				  lullabyHolder.item = (LullabyItem) this.items.get(position);
				  String name = ((LullabyItem) (items.get(position))).name;
				  lullabyHolder.timeText.setText(name);

				  LullabyItem item = lullabyHolder.item;
				  if (item.loop) {
					  TextView durationView = lullabyHolder.durationText;
					  Resources resources = durationView.getContext().getResources();
					  Drawable durationDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ps_ic_lullaby_list_item_loop_status, null);
					  durationView.setCompoundDrawablesWithIntrinsicBounds(durationDrawable, null, null, null);
					  lullabyHolder.durationText.setText("");
				  } else {
					  // The duration is truncated to whole seconds before scaling, so 95.8 s gives
					  // 95000 and Math.round changes nothing.
					  int durationMs = Math.round((int) lullabyHolder.item.duration * 1000);
					  String durationStr = TimeFormatter.formatMillis((long) durationMs);
					  // Clears any loop icon left from a looping item that was previously bound to
					  // this recycled holder.
					  lullabyHolder.durationText.setCompoundDrawables(null, null, null, null);
					  lullabyHolder.durationText.setText(durationStr);
				  }

				  // Selection state and background are set on every bind, because recycled holders
				  // keep whatever a previous row gave them.
				  boolean selected = this.selectedIndex == position;
				  lullabyHolder.itemView.setSelected(selected);
				  if (this.selectedIndex == position) {
					  lullabyHolder.itemView.setBackgroundResource(R.color.lullaby_player_list_selected);
				  } else {
					  lullabyHolder.itemView.setBackgroundResource(this.selectedBackground);
				  }
				  LullabyItemClickListener itemClickListener = new LullabyItemClickListener(this, lullabyHolder, position);
				  lullabyHolder.itemView.setOnClickListener(itemClickListener);
				  break;
			  }
			  default: {
				  // In icon mode, the drawable is mutated before tinting, so the tint stays on
				  // this instance and does not change the drawable state shared with other rows
				  // loaded from the same resource.
				  ColorIconViewHolder colorHolder = (ColorIconViewHolder) holder;
				  Resources resources = context.getResources();
				  int iconRes = ((VoiceCommandEntry) this.items.get(position)).iconRes;
				  Drawable iconDrawable = ResourcesCompat.getDrawable(resources, iconRes, null);

				  Drawable tintedDrawable;
				  if (this.selectedIndex == position) {
					  // The selected icon's button takes the color held in selectedBackground, and
					  // the icon is tinted white with SRC_IN, which keeps the icon's shape and
					  // replaces its colors.
					  ColorStateList bgTint = ResourcesCompat.getColorStateList(context.getResources(), this.selectedBackground, null);
					  colorHolder.colorButton.setBackgroundTintList(bgTint);
					  int color = ResourcesCompat.getColor(context.getResources(), R.color.white, null);
					  tintedDrawable = MainActivityIntents.wrapDrawable(iconDrawable.mutate());
					  DrawableCompat.setTint(tintedDrawable, color);
					  DrawableCompat.setTintMode(tintedDrawable, android.graphics.PorterDuff.Mode.SRC_IN);
				  } else {
					  // Unselected icons get a transparent button and a light grey icon.
					  ColorStateList bgTint = ResourcesCompat.getColorStateList(context.getResources(), android.R.color.transparent, null);
					  colorHolder.colorButton.setBackgroundTintList(bgTint);
					  int greyColor = ResourcesCompat.getColor(context.getResources(), R.color.light_grey, null);
					  tintedDrawable = MainActivityIntents.wrapDrawable(iconDrawable.mutate());
					  DrawableCompat.setTint(tintedDrawable, greyColor);
					  DrawableCompat.setTintMode(tintedDrawable, android.graphics.PorterDuff.Mode.SRC_IN);
				  }

				  colorHolder.colorButton.setImageDrawable(tintedDrawable);
				  ItemClickListener clickListener = new ItemClickListener(this, position, 1);
				  colorHolder.colorButton.setOnClickListener(clickListener);
				  break;
			  }
		  }
	  }

	  @Override
	  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		  RecyclerView.ViewHolder holder;
		  // Switches on the adapter's fixed mode, not on the viewType argument, so every holder of
		  // one adapter uses the same layout.
		  switch (this.viewType) {
			  case 1: {
				  LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				  View view = inflater.inflate(R.layout.bs_view_voice_command, parent, false);
				  holder = new VoiceCommandViewHolder(this, view);
				  break;

			  }
			  case 0: {
				  LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				  View view = inflater.inflate(R.layout.fragment_lullaby_list_item, parent, false);
				  holder = new LullabyViewHolder(view);
				  break;
			  }
			  default: {
				  LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				  View view = inflater.inflate(R.layout.view_bs_voicecommand_color, parent, false);
				  holder = new ColorIconViewHolder(view);
				  break;
			  }
		  }
		  return holder;
	  }

	  /**
	   * Maps a command icon key to its drawable, and unknown keys fall back to the custom icon; a
	   * null key throws, because a switch on a String calls hashCode.
	   */
	  public static int iconForCommand(String commandName) {
		  int iconRes;
		  switch (commandName) {
			  case "sit":
				  iconRes = R.drawable.ic_ps_voice_command_sit;
				  break;
			  case "down":
				  iconRes = R.drawable.ic_ps_voice_command_down;
				  break;
			  case "stand":
				  iconRes = R.drawable.ic_ps_voice_command_stand;
				  break;
			  case "stay":
				  iconRes = R.drawable.ic_ps_voice_command_stay;
				  break;
			  case "dropIt":
				  iconRes = R.drawable.ic_ps_voice_command_drop;
				  break;
			  case "fetch":
				  iconRes = R.drawable.ic_ps_voice_command_fetch;
				  break;
			  case "quiet":
				  iconRes = R.drawable.ic_ps_voice_command_quiet;
				  break;
			  case "okay":
				  iconRes = R.drawable.ic_ps_voice_command_okay;
				  break;
			  case "no":
				  iconRes = R.drawable.ic_ps_voice_command_no;
				  break;
			  case "good":
				  iconRes = R.drawable.ic_ps_voice_command_good;
				  break;
			  case "custom":
				  iconRes = R.drawable.ic_ps_voice_commands_custom;
				  break;
			  case "crate":
				  iconRes = R.drawable.ic_ps_voice_command_crate;
				  break;
			  case "jump":
				  iconRes = R.drawable.ic_ps_voice_command_jump;
				  break;
			  case "leaveIt":
				  iconRes = R.drawable.ic_ps_voice_command_leave_it;
				  break;
			  case "speak":
				  iconRes = R.drawable.ic_ps_voice_command_speak;
				  break;
			  case "off":
				  iconRes = R.drawable.ic_ps_voice_command_off;
				  break;
			  case "guard":
				  iconRes = R.drawable.ic_ps_voice_command_guard;
				  break;
			  default:
				  iconRes = R.drawable.ic_ps_voice_commands_custom;
		  }
		  return iconRes;
	  }


	  /**
	   * Needs selectedIndex to be a valid position holding a VoiceCommandEntry; with -1, List.get
	   * throws.
	   */
	  public final String getSelectedName() {
		  return ((VoiceCommandEntry) this.items.get(this.selectedIndex)).commandId;
	  }

	  /**
	   * Replaces the list with the player's commands and redraws every row; player must be a
	   * VoiceCommandPlayer, and selectedIndex is left unchanged.
	   */
	  public final void reloadItems() {
		  VoiceCommandPlayer commandPlayer = (VoiceCommandPlayer) this.player;
		  this.items = commandPlayer.loadCommands();
		  this.notifyDataSetChanged();
	  }

	  /**
	   * Finds the row whose id equals the given lullaby's, selects and redraws it, then redraws
	   * the previously selected row; for example, with 2 selected and a match at 5, rows 5 and 2
	   * are notified. With no match, selectedIndex keeps its old value.
	   */
	  public final void selectLullaby(LullabyItem lullaby) {
		  int position = 0;
		  int index = this.selectedIndex;
		  Iterator<LullabyItem> iterator = this.items.iterator();
		  while (iterator.hasNext()) {
			  LullabyItem current = iterator.next();
			  if (current.id.equals(lullaby.id)) {
				  selectedIndex = position;
				  notifyItemChanged(position);
				  break;
			  }
			  position++;
		  }
		  this.notifyItemChanged(index);
	  }


	  public final void setSelectedIconByName(String name) {
		  // The scan does not stop at a match; if several entries share the name, the last one is
		  // selected, and with no match selectedIndex keeps its old value.
		  for (int index = 0; index < this.items.size(); index++) {
			  if (name.equals(((VoiceCommandEntry) this.items.get(index)).commandId)) {
				  this.selectedIndex = index;
				  this.notifyDataSetChanged();
			  }
		  }

	  }

	  /**
	   * Also stops the voice command player with a null argument, so player must be a
	   * VoiceCommandPlayer.
	   */
	  public final void clearSelection() {
		  this.selectedIndex = -1;
		  VoiceCommandPlayer player = (VoiceCommandPlayer) this.player;
		  player.stopPlaying(null);
		  this.notifyDataSetChanged();
	  }

	  /**
	   * Constructor for the voice command mode (any viewType other than 2) and for the icon mode;
	   * player is set only in the former.
	   */
	  public SoundListAdapter(Context context, int viewType) {
		  super();
		  this.viewType = viewType;
		  if (viewType != 2) {

			  this.items = new ArrayList();
			  this.selectedIndex = -1;

			  this.context = context;
			  // Reads the player from MonitorService.instance, so the service instance must exist
			  // before this adapter is built; the player's listener is then overwritten with one
			  // that points at this adapter.
			  VoiceCommandPlayer voiceCommandPlayer = MonitorService.instance.voiceCommandPlayer;
			  this.player = voiceCommandPlayer;
			  voiceCommandPlayer.listener = new DispatchCallback(this, 13);
			  // Loads the commands at once, replacing the empty list created above.
			  this.reloadItems();
		  } else {
			  this.items = new ArrayList();
			  this.selectedIndex = 0;
			  this.selectedBackground = R.color.bs_voicecommand_red;

			  this.context = context;
			  // Seventeen entries, in the same order and with the same icons as the keys in
			  // iconForCommand; commandId is the key that getSelectedName and
			  // setSelectedIconByName compare.
			  List commandList = new ArrayList();
			  this.items = commandList;

			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_sit, "sit", context.getString(R.string.bs_voice_command_sit)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_down, "down", context.getString(R.string.bs_voice_command_down)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_stand, "stand", context.getString(R.string.bs_voice_command_stand)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_stay, "stay", context.getString(R.string.bs_voice_command_stay)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_drop, "dropIt", context.getString(R.string.bs_voice_command_drop_it)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_fetch, "fetch", context.getString(R.string.bs_voice_command_fetch)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_quiet, "quiet", context.getString(R.string.bs_voice_command_quiet)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_okay, "okay", context.getString(R.string.bs_voice_command_okay)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_no, "no", context.getString(R.string.bs_voice_command_no)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_good, "good", context.getString(R.string.bs_voice_command_good)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_commands_custom, "custom", context.getString(R.string.bs_voice_command_custom)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_crate, "crate", context.getString(R.string.bs_voice_command_crate)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_jump, "jump", context.getString(R.string.bs_voice_command_crate)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_leave_it, "leaveIt", context.getString(R.string.bs_voice_command_leave_it)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_speak, "speak", context.getString(R.string.bs_voice_command_speak)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_off, "off", context.getString(R.string.bs_voice_command_off)));
			  commandList.add(new VoiceCommandEntry(R.drawable.ic_ps_voice_command_guard, "guard", context.getString(R.string.bs_voice_command_guard)));
		  }
	  }
  }
