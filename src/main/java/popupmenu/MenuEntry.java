package popupmenu;

import popup.PopupItem;

/**
 * One entry of the Parent Station overflow popup; id is the action handed to the listener.
 */
public abstract class MenuEntry extends PopupItem {
}
