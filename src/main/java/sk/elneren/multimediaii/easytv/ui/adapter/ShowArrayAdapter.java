/*
 * Lists shows under sticky day headers. Each row shows the name, a state label and icon for past,
 * live or future, a time progress bar and a picture. Header ids come from the day of each show's
 * start, so neighbouring shows of one day share a header. The header shows the formatted date and
 * a today label for the current day. setGrayInPast changes how past shows are labelled and how
 * their bar is drawn.
 */
package sk.elneren.multimediaii.easytv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.ui.view.ShowTimeProgress;
import sk.elneren.multimediaii.easytv.utils.DateConverter;

public class ShowArrayAdapter extends ArrayAdapter<Show> implements StickyListHeadersAdapter{

    /**
     * False by default, so past shows get the archive label and icon.
     */
    private boolean mGrayInPast;

    public ShowArrayAdapter(Context context, List<Show> objcts) {
        super(context ,0 ,objcts);
    }

    /**
     * Affects only rows bound after the call.
     */
    public void setGrayInPast(boolean grayInPast) {
        mGrayInPast = grayInPast;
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
        if(new DateTime(show.getStart()) .toLocalDate() .equals(new LocalDate()) ) {
            holder.tvDay.setText(getContext().getResources().getString(R.string.today));
        } else {
            holder.tvDay.setText("");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky list groups neighbouring rows with equal ids under one header, so this id
        // must be the same for shows of one day and differ between days.
        return DateConverter.getTimestampOfDay(getItem(position).getStart());
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_show, parent, false);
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

        // reset the state text to its default style
        holder.tvState.setTextColor(getContext().getResources().getColor(R.color.text_color));
        holder.tvState.setTypeface(null, Typeface.NORMAL);

        // The states are checked in the order past, live, future. If none of them is true, the
        // text and icon from the previous bind stay, though their style was reset above.
        if (show.isPast()) {

            if (!mGrayInPast) {
                holder.tvState.setText(getContext().getString(R.string.archive));
                holder.ivState.setImageResource(R.drawable.archive_state);
            } else {
                // Gray mode replaces the archive text and icon with a fixed label and the
                // past-state icon.
                holder.tvState.setText("Odvysielan\u00e9");
                holder.ivState.setImageResource(R.drawable.past_state);
            }
        } else if (show.isLive()) {
            holder.tvState.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            holder.tvState.setTypeface(null, Typeface.BOLD);
            holder.ivState.setImageResource(R.drawable.live_state);
            holder.tvState.setText(getContext().getString(R.string.live));

        } else if (show.isFuture()) {
            holder.tvState.setText(getContext().getString(R.string.future));
            holder.ivState.setImageResource(R.drawable.future_state);
        }

        // The bar's gray mode is only switched on here and is never set back to false.
        if (mGrayInPast) {
            holder.showTimeProgress.setGrayInPass(true);
        }
        // The start and stop times set how far the bar is filled.
        holder.showTimeProgress.setTimes(show.getStart(), show.getStop());

        // A picture is requested only when the show has a non-empty URL. Otherwise the picture and
        // any pending load of a recycled row are cleared.
        if (!TextUtils.isEmpty(show.getPictureUrl())) {
            Picasso.with(getContext()).load(show.getPictureUrl()).into(holder.ivImage);
        } else {
            Picasso.with(getContext()).cancelRequest(holder.ivImage);
            holder.ivImage.setImageBitmap(null);
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView tvName;
        public TextView tvState;
        public ShowTimeProgress showTimeProgress;
        public ImageView ivState;
        public ImageView ivImage;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvState = (TextView) convertView.findViewById(R.id.tv_state);
            ivState = (ImageView) convertView.findViewById(R.id.iv_state);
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
