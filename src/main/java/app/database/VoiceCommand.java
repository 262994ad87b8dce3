/*
 * A stored voice command with its name, icon, audio file, duration, sort order and display colour.
 */
package app.database;

import android.graphics.Color;

import app.db.model.DbModel;

public final class VoiceCommand extends DbModel {

    public long id;

    public String color;

    public int commandUserOrder;

    public double duration;

    public String fileName;

    public String icon;

    public String name;

    public final int getColorValue() {
        // The colour is stored without the leading '#', and Color.parseColor throws on text it
        // cannot parse.
        return Integer.valueOf(Color.parseColor("#" + this.color)).intValue();
    }
}
