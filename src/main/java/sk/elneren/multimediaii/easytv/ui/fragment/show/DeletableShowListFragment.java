/*
 * Adds swipe and multi-select deletion to the show list. Rows are drawn by a SwipeShowAdapter that
 * displayShowList rebuilds from mShows each time; that method also toggles the empty message and,
 * on the first load, scrolls near the live show. An options-menu item and the back key switch
 * multi-delete mode. In that mode the adapter shows checkable rows, and the delete button passes
 * the checked set to deleteShows; single deletes go through deleteShow. removeShowFromList drops
 * one show and redraws, and the overridden hideProgress also closes the blocking delete dialog. UI
 * updates are posted with runOnUiThread and are skipped while detached.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.ui.adapter.SwipeShowAdapter;

public abstract class DeletableShowListFragment extends BaseShowListFragment
        implements SwipeShowAdapter.ItemClickListener
{
    protected StickyListHeadersListView mShowList;
    protected SwipeShowAdapter mAdapter;

    // help view when no show is available
    protected TextView tvEmptyListMessage;

    // multi delete mode button and its state
    protected View mMultiDeleteButton;
    /**
     * Outlives each adapter; displayShowList applies it again to every new adapter.
     */
    protected boolean mMultiDeleteMode;
    /**
     * Not cancelable, so back cannot close it; hideProgress dismisses it.
     */
    protected ProgressDialog mDeleteProgressDialog;

    /**
     * Assigned in onCreateOptionsMenu; setMultiDeleteMode changes its title between cancel and
     * edit.
     */
    protected MenuItem mMultiDeleteToggleButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mShowList = (StickyListHeadersListView) view.findViewById(R.id.show_list);
        mMultiDeleteButton = view.findViewById(R.id.delete_button);
        tvEmptyListMessage = (TextView) view.findViewById(R.id.tv_empty_list_message);

        // A new dialog is built for each view, bound to the context current at that time.
        mDeleteProgressDialog = new ProgressDialog(getContext());
        mDeleteProgressDialog.setMessage(getString(R.string.deleting_shows));
        mDeleteProgressDialog.setCancelable(false);

        isTabletLayout = view.findViewById(R.id.detail_container) != null;

        // Single choice mode with a pressed-color selector highlights one row at a time.
        mShowList.getWrappedList().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mShowList.getWrappedList().setSelector(R.color.pressed_list_item_color);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the refresh listener set in BaseShowListFragment with one that triggers the
        // same download.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadShowList();
            }
        });

        // Without this, onCreateOptionsMenu is not called and the multi-select toggle never
        // exists.
        setHasOptionsMenu(true);

        mMultiDeleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The checked set comes from the adapter and is passed to deleteShows as it is.
                Set<Show> checkedShows = mAdapter.getCheckedShows();
                deleteShows(checkedShows);
            }
        });

        // The root view must be focusable in touch mode and focused to receive key events,
        // including back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // In multi-delete mode, back only leaves the mode and returning true consumes it,
                // so the screen stays open. Otherwise false lets normal back handling run.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mMultiDeleteMode) {
                    setMultiDeleteMode(false);

                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.show_list, menu);
        mMultiDeleteToggleButton = menu.findItem(R.id.action_multi_select);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_multi_select) {
            // Each tap flips the mode, and setMultiDeleteMode changes the same item's title to
            // match.
            setMultiDeleteMode(!isMultiDeleteMode());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected boolean isMultiDeleteMode() {
        return mMultiDeleteMode;
    }

    protected void setMultiDeleteMode(final boolean multiDeleteMode)
    {
        // Does nothing before the first display, because the adapter is created in
        // displayShowList.
        if (getActivity() == null || mAdapter == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mMultiDeleteMode = multiDeleteMode;
                mAdapter.setCheckableMode(mMultiDeleteMode);

                // change button title according to mMultiDeleteMode state
                if (mMultiDeleteMode) {
                    mMultiDeleteToggleButton.setTitle(R.string.cancel);
                    mMultiDeleteButton.setVisibility(View.VISIBLE);
                    // Entering the mode clears the selected flags that onItemClicked sets on
                    // tablets, so no row starts out marked.
                    for (Show show : mShows) {
                        show.setSelected(false);
                    }
                }
                else {
                    mMultiDeleteToggleButton.setTitle(getString(R.string.edit));
                    mMultiDeleteButton.setVisibility(View.GONE);
                }

                // Redraws the rows so the checkable state and cleared flags become visible.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void displayShowList()
    {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A fresh adapter is built on every display, which is why multi-delete mode is
                // applied again below.
                mAdapter = new SwipeShowAdapter(getActivity(), mShows, DeletableShowListFragment.this);
                mShowList.setAdapter(mAdapter);
                tvEmptyListMessage.setVisibility(mShows.isEmpty() ? View.VISIBLE : View.GONE);

                // isInitialized is true when the list is redrawn from the retained cache, so that
                // path keeps the user's place instead of jumping to the live show.
                if (!isInitialized) {
                    // scroll to live show on first loading
                    scrollToLiveShow();
                }

                // The override below also dismisses the delete dialog.
                hideProgress();

                // keep checkable mode of the new adapter if multi delete mode is active
                if (mMultiDeleteMode) {
                    mAdapter.setCheckableMode(true);
                }
            }
        });
    }

    @Override
    protected void scrollToLiveShow()
    {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Linear search: i ends at the index of the first live show, or at mShows.size()
                // when none is live.
                int i = 0;
                while( i < mShows.size() && !mShows.get(i).isLive() ) {
                    ++i;
                }

                // if live show has not been found set position to last member
                if (i == mShows.size()) {
                    // Example: with 5 shows and none live, i goes from 5 to 4 here, then to 1
                    // after the offset below. With a live show at index 10, the selection becomes
                    // 7.
                    --i;
                }

                // scroll up by 3 items to see also previous shows
                i -= 3;
                final int finalPosition = i;

                // The selection is posted to the list with a 50 ms delay rather than applied
                // directly inside this UI-thread runnable.
                mShowList.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mShowList.setSelection(finalPosition);
                    }
                }, 50);
            }
        });
    }

    @Override
    protected void hideProgress()
    {
        super.hideProgress();
        // One call ends both the loading indicators and the delete dialog, so any finished load or
        // delete unblocks the screen.
        mDeleteProgressDialog.dismiss();
    }

    /**
     * Remove show from list given in parameter. Show is removed from mShows and we
     * restart adapter, because cells change their colors
     *
     * @param show show to delete
     */
    protected void removeShowFromList( final Show show )
    {
        if (getActivity() == null) {
            return;
        }

        // The show is removed from mShows by equality, then the adapter is set again instead of
        // just notified, so every row is redrawn and the empty message is updated.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // delete show from cached show list
                mShows.remove(show);

                // set adapter again so all cells are redrawn
                mShowList.setAdapter(mAdapter);
                tvEmptyListMessage.setVisibility(mShows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClicked( View view, Show show )
    {
        // On tablets exactly one show carries the selected flag: all flags are cleared, then the
        // clicked show is set.
        if (getResources().getBoolean(R.bool.isTablet))
        {
            for (Show s : mShows) {
                s.setSelected(false);
            }

            show.setSelected(true);
            mAdapter.notifyDataSetChanged();
        }

        // Opens the detail on every device, after highlighting the row on tablets.
        openShowDetail(show);
    }

    @Override
    public void onDeleteClicked( Show show ) {
        // Per-row delete requests from the adapter go straight to the subclass's deleteShow.
        deleteShow(show);
    }

    protected abstract void deleteShow( Show show );
    protected abstract void deleteShows( Set<Show> checkedShows );

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);
    }
}
