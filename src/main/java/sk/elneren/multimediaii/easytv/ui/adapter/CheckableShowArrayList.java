/*
 * Lists shows under the parent adapter's day headers, with rows that swipe open to show a delete
 * button. In checkable mode the user can also tick shows, which are tracked by watch-it-later id.
 * Row, clickable-area and delete taps are passed to the listener. ViewBinderHelper stores each
 * row's swipe state keyed by repository id and lets at most one row be open. Calling
 * setCheckableMode(true) turns on ticking and locks swiping.
 */
package sk.elneren.multimediaii.easytv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Show;

public class CheckableShowArrayList extends ShowArrayAdapter {

    private boolean mCheckableMode;
    /**
     * Null until checkable mode is first turned on. It is read only while mCheckableMode is true,
     * and that mode always creates the set first. Being a set, it holds no duplicate ids.
     */
    private Set<Long> mCheckedShowIds;

    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private final DeleteClickListener mListener;


    public CheckableShowArrayList(Context context, List<Show> objects, DeleteClickListener deleteClickListener) {
        super(context, objects);
        // Opening one row's swipe closes any other open row.
        binderHelper.setOpenOnlyOne(true);
        mListener = deleteClickListener;

    }

    /**
     * Each switch into checkable mode starts with an empty set. Switching it off keeps the old
     * set, but it is then ignored. Rows already on screen change only when they are bound again.
     */
    public void setCheckableMode(boolean checkableMode) {
        mCheckableMode = checkableMode;
        if (checkableMode) {
            mCheckedShowIds = new TreeSet<>();
        }
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_show_checkeble, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final Show show = getItem(position);
        holder.tvName.setText(show.getName());
        final CheckBox checkBox = holder.mCheckBox;

        // A final copy of the row view for the click listener to highlight.
        final View finalConvertView = convertView;
        holder.mClickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears of the click before any toggle, in both modes.
                if (mListener != null) {
                    mListener.onItemClciked(show);
                }
                if (mCheckableMode) {
                    // remove() reports whether the id was present, so it doubles as the toggle
                    // test. For example, id 42 absent: remove gives false, the box is ticked, 42
                    // is added and the row turns red. On the next click remove gives true, so the
                    // box is unticked and the row turns transparent.
                    boolean wasChecked = mCheckedShowIds.remove(show.getWatchItLaterId());
                    checkBox.setChecked(!wasChecked);
                    if (!wasChecked) {
                        mCheckedShowIds.add(show.getWatchItLaterId());
                        finalConvertView.setBackgroundColor(Color.RED);
                    } else {
                        finalConvertView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        });
        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClicked(show);
                }
            }
        });
        // A tap on the row outside the clickable area only reports the item and never toggles a
        // tick.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClciked(show);
                }
            }
        });
        // This has to follow setOnClickListener, because setting a listener makes a view clickable
        // again.
        holder.mClickableArea.setClickable(mCheckableMode);
        holder.mCheckBox.setVisibility(mCheckableMode ? View.VISIBLE : View.GONE);
        // Swiping is locked in checkable mode, so the delete button cannot be revealed while
        // ticking.
        holder.mSwipeRevealLayout.setLockDrag(mCheckableMode);
        // Binding by the show's repository id puts that show's own open or closed state onto the
        // recycled layout.
        binderHelper.bind(holder.mSwipeRevealLayout, String.valueOf(show.getRepositoryId()));

        // Each bind replaces the checkbox and highlight left by the previous occupant of the view
        // with this show's state in the checked set.
        boolean checked = mCheckableMode && mCheckedShowIds.contains(show.getWatchItLaterId());
        checkBox.setChecked(checked);
        finalConvertView.setBackgroundColor(checked ? Color.RED : Color.TRANSPARENT);

        return convertView;
    }

    /**
     * Returns the live set itself, which is null if checkable mode was never turned on.
     */
    private Set<Long> getCheckedShowsId() {
        return mCheckedShowIds;
    }

    private class ViewHolder {
        public TextView tvName;
        public CheckBox mCheckBox;
        public View mClickableArea;
        public SwipeRevealLayout mSwipeRevealLayout;
        public View mDeleteButton;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            mClickableArea = convertView.findViewById(R.id.clickable_area);
            mSwipeRevealLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            mDeleteButton = convertView.findViewById(R.id.delete_button);
        }

    }

    /**
     * Receives delete-button taps and item taps for the show of the row tapped.
     */
    public interface DeleteClickListener {

        void onDeleteClicked(Show show);
        void onItemClciked(Show show);

    }



}
