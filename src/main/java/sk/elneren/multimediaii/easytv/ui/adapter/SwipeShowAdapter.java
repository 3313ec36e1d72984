/*
 * Binds a list of Show objects to swipeable rows grouped under sticky per-day headers, with a
 * checkable mode for picking several shows at once. generateView inflates a row and stores a
 * ViewHolder in its tag. fillValues reads that holder back to reset the recycled row and bind one
 * show's text, time progress, pictures and channel. Checked shows live in mCheckedShows, which
 * fillValues and each row's click handler share and which callers read through getCheckedShows.
 * Row taps and delete-button taps go to the ItemClickListener, which may be null.
 */
package sk.elneren.multimediaii.easytv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.ui.view.ShowTimeProgress;
import sk.elneren.multimediaii.easytv.utils.DateConverter;

public class SwipeShowAdapter extends BaseSwipeAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private List<Show> mData;
    private ItemClickListener mListener;
    private boolean isCheckableMode;
    /**
     * A TreeSet compares shows by their natural ordering, so Show must be Comparable, and
     * membership follows compareTo rather than equals.
     */
    private Set<Show> mCheckedShows;

    public SwipeShowAdapter(Context context,
                            List<Show> data,
                            ItemClickListener listener) {
        mData = data;
        mContext = context;
        mListener = listener;
        mCheckedShows = new TreeSet<>();
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_show_swipe, parent, false);
        // The holder stored in the tag is what fillValues casts back, so rows have to come from
        // here to be bound.
        v.setTag(new ViewHolder(v));
        return v;
    }

    /**
     * Entering checkable mode starts from an empty selection. Leaving it keeps the set, so
     * getCheckedShows still returns the last selection until the mode is entered again. Visible
     * rows show the new mode only when the list next calls fillValues.
     */
    public void setCheckableMode(boolean checkableMode) {
        isCheckableMode = checkableMode;
        if (checkableMode) {
            mCheckedShows = new TreeSet<>();
        }
    }

    @Override
    public void fillValues(int position, final View convertView) {
        final Show show = (Show) getItem(position);
        final ViewHolder vh = (ViewHolder) convertView.getTag();
        // A recycled row carries state from its previous show, so each branch below sets both the
        // checkbox and the background. A checked show in checkable mode gets the delete colour
        // ahead of the selected highlight, and the selected highlight comes ahead of transparent.
        boolean isShowChecked = mCheckedShows.contains(show);

        // switch between delete mode
        vh.checkBox.setVisibility(isCheckableMode ? View.VISIBLE : View.GONE);
        if (isCheckableMode && isShowChecked) {
            vh.checkBox.setChecked(true);
            vh.clickableArea.setBackgroundColor(mContext.getResources().getColor(R.color.delete_item_bg_color));
        } else if (show.isSelected()) {
            vh.clickableArea.setBackgroundColor(mContext.getResources().getColor(R.color.pressed_list_item_color));
            vh.checkBox.setChecked(false);
        } else {
            vh.clickableArea.setBackgroundColor(Color.TRANSPARENT);
            vh.checkBox.setChecked(false);
        }

        // swipe layout
        vh.swipeLayout.setRightSwipeEnabled(!isCheckableMode);
        // A recycled row may still be swiped open from an earlier item; closing it without
        // animation makes the new item appear closed.
        vh.swipeLayout.close(false);

        // normal mode listeners
        vh.clickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckableMode) {
                    // remove returns whether the show was in the set, so one call both tests and
                    // clears it. On the first tap on an unchecked show it returns false, so the
                    // box is ticked and the show is added with the delete colour. A second tap
                    // returns true, and the row falls back to the selected or transparent
                    // background.
                    boolean hadBeenChecked = mCheckedShows.remove(show);
                    vh.checkBox.setChecked(!hadBeenChecked);
                    if (!hadBeenChecked) {
                        mCheckedShows.add(show);
                        vh.clickableArea.setBackgroundColor(mContext.getResources().getColor(R.color.delete_item_bg_color));
                    } else if (show.isSelected()) {
                        vh.clickableArea.setBackgroundColor(mContext.getResources().getColor(R.color.pressed_list_item_color));
                    } else {
                        vh.clickableArea.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else if (mListener != null) {
                    // Outside checkable mode the tap goes to the listener together with the whole
                    // row view.
                    mListener.onItemClicked(convertView, show);
                }
            }
        });

        if (!isCheckableMode) {
            vh.checkBox.setChecked(false);
        }
        // Rebound on each fillValues call, so the captured show always matches the row's current
        // position.
        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClicked(show);
                }
            }
        });

        // values
        vh.tvName.setText(show.getName());
        vh.showTimeProgress.setTimes(show.getStart(), show.getStop());
        // A recycled row's picture, logo and channel name are cleared where this show has none.
        if (!TextUtils.isEmpty(show.getPictureUrl())) {
            Picasso.with(mContext).load(show.getPictureUrl()).into(vh.ivImage);
        } else {
            Picasso.with(mContext).cancelRequest(vh.ivImage);
            vh.ivImage.setImageBitmap(null);
        }

        // When no channel is found for the show's channel id, the channel name and logo are
        // cleared and binding stops here.
        Channel channel = Channel.getChannelById(show.getChannelId());
        if (channel == null) {
            vh.tvChannel.setText("");
            Picasso.with(mContext).cancelRequest(vh.ivChannel);
            vh.ivChannel.setImageBitmap(null);
            return;
        }

        if (!TextUtils.isEmpty(channel.getPictureUrl())) {
            Picasso.with(mContext).load(channel.getPictureUrl()).into(vh.ivChannel);
        } else {
            Picasso.with(mContext).cancelRequest(vh.ivChannel);
            vh.ivChannel.setImageBitmap(null);
        }

        vh.tvChannel.setText(channel.getChannelName());
    }

    public Set<Show> getCheckedShows() {
        return mCheckedShows;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A header view passed back in is reused; only a new one is inflated and given a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_header_show, parent, false);
            convertView.setTag(new HeaderViewHolder(convertView));
        }

        HeaderViewHolder holder = (HeaderViewHolder) convertView.getTag();
        Show show = (Show) getItem(position);
        holder.tvDate.setText(DateConverter.getShowHeaderFormat(show.getStart()));
        // The "today" label appears only when the show's start falls on the current local date.
        // Other days get an empty label, which also clears a reused header.
        LocalDate today = new LocalDate();
        LocalDate showStart = new DateTime(show.getStart()).toLocalDate();
        if (showStart.equals(today)) {
            holder.tvDay.setText(mContext.getResources().getString(R.string.today));
        } else {
            holder.tvDay.setText("");
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Show show = (Show) getItem(position);
        return DateConverter.getTimestampOfDay(show.getStart());
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the show's repository id, not from its position.
        return mData.get(position).getRepositoryId();
    }

    private class HeaderViewHolder {
        public TextView tvDate;
        public TextView tvDay;

        public HeaderViewHolder(View view) {
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvDay = (TextView) view.findViewById(R.id.tv_day);
        }
    }

    /**
     * Holds objects from view
     */
    private class ViewHolder {
        public View deleteButton;
        public View clickableArea;
        public CheckBox checkBox;
        public SwipeLayout swipeLayout;
        public TextView tvName;
        public TextView tvChannel;
        public ImageView ivChannel;
        public ImageView ivImage;
        public ShowTimeProgress showTimeProgress;

        /**
         * The lookups run once per inflated row, so fillValues avoids repeated view searches.
         */
        public ViewHolder(View view) {
            deleteButton = view.findViewById(R.id.delete_button);
            clickableArea = view.findViewById(R.id.clickable_area);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvChannel = (TextView) view.findViewById(R.id.tv_channel);
            ivChannel = (ImageView) view.findViewById(R.id.iv_channel);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            showTimeProgress = (ShowTimeProgress) view.findViewById(R.id.show_time_progress);
        }
    }

    /**
     * Callbacks for row taps outside checkable mode and for the delete button.
     */
    public interface ItemClickListener {

        void onItemClicked(View view, Show show);

        void onDeleteClicked(Show show);
    }
}
