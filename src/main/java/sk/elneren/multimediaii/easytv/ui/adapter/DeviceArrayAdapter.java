/*
 * Lists devices as rows showing each device's name. getView inflates a row_device layout or reuses
 * a recycled one through the ViewHolder kept in its tag, and fillViewWithContent then writes the
 * name.
 */
package sk.elneren.multimediaii.easytv.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Device;

public class DeviceArrayAdapter extends ArrayAdapter<Device> {

    public DeviceArrayAdapter(Context context, List<Device> objects) {
        // Resource id 0 is passed because getView inflates row_device itself.
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_device, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        fillViewWithContent(holder, getItem(position));
        return convertView;
    }

    /**
     * Sets only the name, which is the row's only content.
     */
    private void fillViewWithContent(ViewHolder holder, Device device) {
        holder.tvName.setText(device.getDeviceName());
    }

    private class ViewHolder {
        public TextView tvName;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
        }
    }
}
