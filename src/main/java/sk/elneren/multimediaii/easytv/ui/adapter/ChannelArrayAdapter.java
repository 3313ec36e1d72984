/*
 * Shows each channel as a row with its name, the name of the live show, a logo and a progress bar
 * for the live show. The list is a sticky-header list, but every row gets the same header id and a
 * blank header view, so no header separates rows. Rows are recycled, and each keeps its view
 * lookups in a ViewHolder stored in its tag.
 */
package sk.elneren.multimediaii.easytv.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.ui.view.ShowTimeProgress;

public class ChannelArrayAdapter extends ArrayAdapter<Channel> implements StickyListHeadersAdapter {

    public ChannelArrayAdapter(Context context, List<Channel> objects) {
        // Passes resource id 0 because getView inflates its own row layout.
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_channel, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Channel channel = getItem(position);
        holder.name.setText(channel.getChannelName());
        // A recycled row may hold another channel's show, logo or pending logo load, so each is
        // set or cleared.
        if(channel.getLiveShow() != null) {
            holder.showName.setText(channel.getLiveShow().getName());
        } else {
            holder.showName.setText("");
        }
        if(channel.getPictureUrl() != null) {
            Picasso.with(getContext()).load(channel.getPictureUrl()).into(holder.showImage);
        } else {
            Picasso.with(getContext()).cancelRequest(holder.showImage);
            holder.showImage.setImageBitmap(null);
        }
        if(channel.getLiveShow() != null) {
            // Times are set only when there is a live show. Otherwise the bar keeps old times but
            // is hidden on the next line.
            holder.showTimeProgress.setTimes(channel.getLiveShow().getStart(), channel.getLiveShow().getStop());
        }
        // INVISIBLE rather than GONE keeps the bar's space, so rows with and without a live show
        // have the same layout.
        holder.showTimeProgress.setVisibility(channel.getLiveShow() != null ? View.VISIBLE : View.INVISIBLE);
        holder.showTimeProgress.setFillable(false);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Returns a new empty view on every call and ignores convertView, since all rows share the
        // one header id below.
        return new View(getContext());
    }

    @Override
    public long getHeaderId(int position) {
        // A constant id puts every row under a single header group.
        return 0;
    }

    private class ViewHolder {

        public TextView name;
        public TextView showName;
        public ImageView showImage;
        public ShowTimeProgress showTimeProgress;

        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
            showName = (TextView) convertView.findViewById(R.id.show_name);
            showImage = (ImageView) convertView.findViewById(R.id.channel_image);
            showTimeProgress = (ShowTimeProgress) convertView.findViewById(R.id.show_time_progress);
        }
    }

}
