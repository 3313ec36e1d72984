/*
 * Lists search results under day headers in the same way as the show list. Each row adds the
 * show's channel name and logo, found from the show's channel id through Channel.getChannelById.
 * On every bind, the picture, logo and channel text are either set or cleared, so recycled rows
 * carry nothing over. Header ids come from the day of each show's start, so neighbouring shows of
 * one day share a header.
 */
package sk.elneren.multimediaii.easytv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.ui.view.ShowTimeProgress;
import sk.elneren.multimediaii.easytv.utils.DateConverter;

public class ShowSearchArrayAdapter extends ArrayAdapter<Show> implements StickyListHeadersAdapter {

    public ShowSearchArrayAdapter(Context context, List<Show> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_show_search, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Show show = getItem(position);

        // Both branches set the background, so a recycled row never keeps another show's
        // highlight.
        if (show.isSelected()) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.pressed_list_item_color));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.tvName.setText(show.getName());
        // The progress bar and name are set before the channel lookup, so the early return below
        // still leaves them correct.
        holder.showTimeProgress.setTimes(show.getStart(), show.getStop());
        // A recycled row's picture, logo and channel name are cleared where this show has none.
        if (!TextUtils.isEmpty(show.getPictureUrl())) {
            Picasso.with(getContext()).load(show.getPictureUrl()).into(holder.ivImage);
        } else {
            Picasso.with(getContext()).cancelRequest(holder.ivImage);
            holder.ivImage.setImageBitmap(null);
        }
        // If no channel matches the show's id, the channel name and logo are cleared and the row
        // is returned early.
        Channel channel = Channel.getChannelById(show.getChannelId());
        if (channel == null) {
            holder.tvChannel.setText("");
            Picasso.with(getContext()).cancelRequest(holder.ivChannel);
            holder.ivChannel.setImageBitmap(null);
            return convertView;
        }
        // An empty or missing logo URL cancels any pending load into this view and clears the
        // image.
        if (!TextUtils.isEmpty(channel.getPictureUrl())) {
            Picasso.with(getContext()).load(channel.getPictureUrl()).into(holder.ivChannel);
        } else {
            Picasso.with(getContext()).cancelRequest(holder.ivChannel);
            holder.ivChannel.setImageBitmap(null);
        }
        holder.tvChannel.setText(channel.getChannelName());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_header_show, parent, false);
            convertView.setTag(new HeaderViewHolder(convertView));
        }
        HeaderViewHolder holder = (HeaderViewHolder) convertView.getTag();
        Show show = getItem(position);
        holder.tvDate.setText(DateConverter.getShowHeaderFormat(show.getStart()));
        // Compares the start day with today's date in Joda's default time zone. Any other day
        // clears the label left by a recycled header.
        if (new DateTime(show.getStart()).toLocalDate().equals(new LocalDate())) {
            holder.tvDay.setText(getContext().getResources().getString(R.string.today));
        } else {
            holder.tvDay.setText("");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The id must be equal for shows of one day and differ between days, because the sticky
        // list merges neighbouring equal ids under one header.
        return DateConverter.getTimestampOfDay(getItem(position).getStart());
    }

    private class ViewHolder {

        public View clickableArea;
        public View deleteButton;
        public TextView tvName;
        public TextView tvChannel;
        public ImageView ivChannel;
        public ImageView ivImage;
        public SwipeLayout swipeLayout;
        public ShowTimeProgress showTimeProgress;
        public CheckBox checkBox;

        /**
         * Finds every view once per inflated row, and getView reuses those lookups each time the
         * row is recycled.
         */
        public ViewHolder(View convertView) {
            deleteButton = convertView.findViewById(R.id.delete_button);
            clickableArea = convertView.findViewById(R.id.clickable_area);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvChannel = (TextView) convertView.findViewById(R.id.tv_channel);
            ivChannel = (ImageView) convertView.findViewById(R.id.iv_channel);
            ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            showTimeProgress = (ShowTimeProgress) convertView.findViewById(R.id.show_time_progress);
        }
    }

    private class HeaderViewHolder {
        public TextView tvDay;
        public TextView tvDate;

        public HeaderViewHolder(View convertView) {
            tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            tvDay = (TextView) convertView.findViewById(R.id.tv_day);
        }
    }
}
