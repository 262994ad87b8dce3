/*
 * Shows a fixed palette of ten color resources as tinted round buttons in a RecyclerView and
 * tracks which one is selected. Each bound button gets an ItemClickListener in mode 0, which
 * updates selectedIndex, redraws the list and reports the chosen resource id to listener when one
 * is set. getSelectedColorName turns the selected entry back into a hex string.
 */
package app.voicecommands;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

import androidx.core.content.res.ResourcesCompat;

public final class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

    public final Context context;
    public EditorPlayerListener listener;
    /**
     * Raw list of color resource ids boxed as Integer. List order is display order, and readers
     * cast entries back to Integer.
     */
    public ArrayList colors = new ArrayList<>();
    /**
     * Index into colors. It starts on the first entry, so a fresh adapter shows the red button
     * checked.
     */
    public int selectedIndex = 0;

    public ColorAdapter(FragmentActivity fragmentActivity) {
        context = fragmentActivity;

        colors.add(R.color.bs_voicecommand_red);
        colors.add(R.color.bs_voicecommand_pink);
        colors.add(R.color.bs_voicecommand_purple);
        colors.add(R.color.bs_voicecommand_dark_blue);
        colors.add(R.color.bs_voicecommand_blue);
        colors.add(R.color.bs_voicecommand_cyan);
        colors.add(R.color.bs_voicecommand_green);
        colors.add(R.color.bs_voicecommand_light_green);
        colors.add(R.color.bs_voicecommand_yellow);
        colors.add(R.color.bs_voicecommand_orange);
    }

    @Override
    public final int getItemCount() {
        return colors.size();
    }

    @Override
    public final void onBindViewHolder(ColorViewHolder viewHolder, int listPosition) {
        final ColorViewHolder holder = viewHolder;

        int color = (Integer) colors.get(listPosition);
        Resources resources = context.getResources();
        ColorStateList state = ResourcesCompat.getColorStateList(resources, color, null);
        holder.colorButton.setBackgroundTintList(state);

        if (selectedIndex == listPosition) {
            holder.colorButton.setImageResource(R.drawable.ic_ps_voice_command_color_select_check);
        } else {
            // Clearing the image matters because holders are recycled: without it a reused button
            // could keep the check mark of a previously selected row.
            holder.colorButton.setImageResource(0);
        }

        // The position is captured at bind time, so a click reports the row this holder showed
        // when it was last bound.
        holder.colorButton.setOnClickListener(new ItemClickListener(this, listPosition, 0));
    }

    @Override
    public final ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bs_voicecommand_color, parent, false);

        return new ColorViewHolder(view);
    }

    public final String getSelectedColorName() {
        // Reads the color resource as a string such as #ffe62565, and replace removes every #ff,
        // leaving e62565.
        String colorName = context.getResources().getString((Integer) colors.get(selectedIndex));
        return colorName.replace("#ff", "");
    }
}
