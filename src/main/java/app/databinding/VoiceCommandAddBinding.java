/*
 * Holds the views of the voice-command editor, all set once by the constructor and final
 * afterwards. The first group of fields takes one constructor argument each. The second group gets
 * no views of its own: each alias points at an object from the first group, so either name reaches
 * the same widget.
 */
package app.databinding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The views of layout fragment_bs_voice_command_add_new (the voice-command editor). Some views
 * are read under a second name by the editor's listeners: saveButton, playButton, recordButton,
 * timerText and commandNameInput are the same views as btnSaveCommand, playVoiceCommand,
 * recordVoiceCommand, tvRecordTime and etCommandName.
 */
public final class VoiceCommandAddBinding {
    public final ScrollView root;
    public final LinearLayout amplitudeContainer;
    public final ImageView btnSaveCommand;
    public final RecyclerView colorRecyclerView;
    public final EditText etCommandName;
    public final RecyclerView iconRecyclerView;
    public final FloatingActionButton playVoiceCommand;
    public final FloatingActionButton recordVoiceCommand;
    public final Toolbar toolbar;
    public final TextView tvRecordTime;

    /**
     * These aliases are not constructor parameters. A new alias needs only one more assignment in
     * the constructor, but a new view needs a new parameter, and every caller must then pass it in
     * the declared order.
     */
    public final ImageView saveButton;
    public final FloatingActionButton playButton;
    public final FloatingActionButton recordButton;
    public final TextView timerText;
    public final EditText commandNameInput;

    public VoiceCommandAddBinding(ScrollView root, LinearLayout amplitudeContainer, ImageView btnSaveCommand,
            RecyclerView colorRecyclerView, EditText etCommandName, RecyclerView iconRecyclerView,
            FloatingActionButton playVoiceCommand, FloatingActionButton recordVoiceCommand, Toolbar toolbar,
            TextView tvRecordTime) {
        this.root = root;
        this.amplitudeContainer = amplitudeContainer;
        this.btnSaveCommand = btnSaveCommand;
        this.colorRecyclerView = colorRecyclerView;
        this.etCommandName = etCommandName;
        this.iconRecyclerView = iconRecyclerView;
        this.playVoiceCommand = playVoiceCommand;
        this.recordVoiceCommand = recordVoiceCommand;
        this.toolbar = toolbar;
        this.tvRecordTime = tvRecordTime;
        // Each alias is assigned from the same argument as its original, so a null passed for
        // btnSaveCommand also leaves saveButton null.
        this.saveButton = btnSaveCommand;
        this.playButton = playVoiceCommand;
        this.recordButton = recordVoiceCommand;
        this.timerText = tvRecordTime;
        this.commandNameInput = etCommandName;
    }
}
