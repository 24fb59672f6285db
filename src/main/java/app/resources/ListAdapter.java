/*
 * Fills each row of an ArrayAdapter of Bluetooth devices from the row layout given at
 * construction. It reuses the recycled row when the list passes one in.
 */
package app.resources;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solralio.payment_sdk.R;

import java.util.List;

/**
 * Rows of Bluetooth devices (name and address) for BluetoothUtility's device dialog.
 */
public class ListAdapter extends ArrayAdapter<BluetoothDevice> {
    /**
     * The row layout id. It is passed to the superclass and also kept here for getView to inflate.
     */
    private final int resource;

    public ListAdapter(Context context, int resource, List<BluetoothDevice> devices) {
        super(context, resource, devices);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled again instead of being inflated anew. attachToRoot false leaves
        // adding the row to the list itself.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        BluetoothDevice device = getItem(position);
        ((TextView) view.findViewById(R.id.bt_device_name)).setText(device.getName());
        ((TextView) view.findViewById(R.id.bt_device_address)).setText(device.getAddress());
        return view;
    }
}
