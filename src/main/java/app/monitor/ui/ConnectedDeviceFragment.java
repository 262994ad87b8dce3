/*
 * Shows one connected device as a name plus an icon chosen from a type character in its JID, and
 * forwards clicks to the host activity. newInstance puts the name and JID string into the
 * arguments, and onCreateView parses them back, fills the views and derives the type.
 * onSaveInstanceState and onCreate carry the name, JID and type across recreation under their own
 * keys. Every click handler reads the listener that onAttach sets.
 */
package app.monitor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldalix.android.obvera3g.trial.R;

import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class ConnectedDeviceFragment extends Fragment {

    public TextView nameView;
    public ImageView iconView;

    public OnDeviceClickListener listener;
    public String deviceName;
    public Jid fullJid;

    /**
     * Character taken from the JID local part; set in onCreateView and restored in onCreate.
     */
    public char deviceType;

    public static ConnectedDeviceFragment newInstance(Jid deviceFullJID, String deviceName) {

        ConnectedDeviceFragment deviceFragment = new ConnectedDeviceFragment();

        Bundle bundle = new Bundle();
        bundle.putString("deviceName", deviceName);
        bundle.putString("fullJid", deviceFullJID.toString());
        deviceFragment.setArguments(bundle);
        // Also assigned directly, so the field holds a value before onCreateView parses the
        // arguments.
        deviceFragment.fullJid = deviceFullJID;

        return deviceFragment;
    }

    public ConnectedDeviceFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host context must implement OnDeviceClickListener; otherwise the cast fails and
            // is rethrown with the context named in the message.
            listener = (OnDeviceClickListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDeviceClickListener");
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {

            deviceName = savedInstanceState.getString("deviceName");

            try {
                // Saved state uses the key deviceFullJID, unlike the arguments key fullJid; a
                // parse failure is only printed and leaves fullJid as it was.
                String fullJidString = savedInstanceState.getString("deviceFullJID");
				fullJid = JidCreate.from(fullJidString);
            }
            catch (XmppStringprepException e) {
                e.printStackTrace();
            }
            
            deviceType = savedInstanceState.getChar("deviceType");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("deviceName", deviceName);
        outState.putString("deviceFullJID", fullJid.toString());
        outState.putChar("deviceType", deviceType);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_connected_device, container, false);
        nameView = (TextView) rootView.findViewById(R.id.deviceName);
        // The name, the layout and the root each get a DeviceClickListener, with codes 0, 1 and 2.
        nameView.setOnClickListener(new DeviceClickListener(this, 0));
        iconView = (ImageView) rootView.findViewById(R.id.deviceIcon);
        ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.connectedDeviceLayout);
        layout.setClickable(true);
        layout.setOnClickListener(new DeviceClickListener(this, 1));
        rootView.setOnClickListener(new DeviceClickListener(this, 2));

        // Arguments win: whenever they exist, they overwrite the name and JID restored in
        // onCreate.
        if (getArguments() != null) {

            String deviceName = getArguments().getString("deviceName");
            String fullJidString = getArguments().getString("fullJid");

            // Stays null if the string fails to parse.
            Jid fullJID = null;
            try {
                fullJID = JidCreate.from(fullJidString);
            }
            catch (XmppStringprepException e) {
                e.printStackTrace();
            }

            nameView.setText(deviceName);

            this.deviceName = deviceName;
            this.fullJid = fullJID;

            // The device type is encoded five characters from the end of the local part (the
            // account id; the resource is always "ios"), as StationConnection reads it
            CharSequence resource = fullJid.getLocalpartOrNull();
            // The local part must be at least five characters long. For example, with length 12 this
            // reads index 7.
            char type = resource.charAt(resource.length() - 5);
            deviceType = type;

            // '1', '2' and '5' get the phone icon, '3' and '6' the tablet icon, and '4' the
            // computer icon; any other character falls back to the phone icon.
            switch (type) {
                case '1':
                case '2':
                case '5':
                    iconView.setImageResource(R.drawable.ps_select_device_icon_phone);
                    break;
                case '3':
                case '6':
                    iconView.setImageResource(R.drawable.ps_select_device_icon_tablet);
                    break;
                case '4':
                    iconView.setImageResource(R.drawable.ps_select_device_icon_computer);
                    break;
                default:
                    iconView.setImageResource(R.drawable.ps_select_device_icon_phone);
                    break;
            }

        }
        return rootView;
    }
}
