/*
 * Lists the shows of one channel, which is passed in through the fragment arguments, in a
 * sticky-header list. downloadShowList loads the shows with getShowsOfChannel202 into mShows.
 * displayShowList then builds a new adapter on the UI thread and, on the first load only, scrolls
 * near the first live show. That scroll also records the live show's position for the "live show"
 * menu action. Tapping a row or that action opens the show detail; on tablets it also marks that
 * show as the only selected one. While the detail is expanded, the back key collapses it.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.ui.adapter.ShowArrayAdapter;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class TVShowListFragment extends BaseShowListFragment {
    /**
     * Arguments key for the serialized Channel, written by newInstance and read in onCreateView.
     */
    public static final String CHANNEL = "CHANNEL";

    private StickyListHeadersListView mShowList;
    private ShowArrayAdapter mAdapter;
    private Channel mChannel;

    private boolean mFirstStart = true;

    /**
     * The channel goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreateView reads it back from there.
     */
    public static TVShowListFragment newInstance(Channel channel) {
        Bundle args = new Bundle();
        args.putSerializable(CHANNEL, channel);

        TVShowListFragment fragment = new TVShowListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mChannel = (Channel) getArguments().getSerializable(CHANNEL);
        mShowList = (StickyListHeadersListView) view.findViewById(R.id.show_list);

        // The tablet layout is recognised by whether it contains the detail container view.
        isTabletLayout = view.findViewById(R.id.detail_container) != null;

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();

        mShowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null) {
                    return;
                }

                Show show = mAdapter.getItem(position);

                // On tablets the list stays visible beside the detail. Every show is unselected
                // first so that only the tapped one is highlighted after the adapter refresh.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    for (Show s : mShows) {
                        s.setSelected(false);
                    }
                    show.setSelected(true);
                    mAdapter.notifyDataSetChanged();
                }

                openShowDetail(show);
            }
        });

        // Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    private void setupToolbar() {
        mToolbarTitle.setText(mChannel.getChannelName());
        mToolbarTitle.setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void downloadShowList() {
        // On success the progress indicator is hidden by displayShowList, so only the failure
        // branch needs to hide it here.
        ClientGenerator.createClient()
                .getShowsOfChannel202(mChannel.getChannelId(), new WebserviceCallback<List<Show>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Show>> response) {
                mShows = response.getResponse();
                displayShowList();
            }

            @Override
            public void onFail(WebserviceError error) {
                // Hidden on failure too, or the spinner would stay up with no data coming.
                hideProgress();
                try {
                    error.simpleHandleError(mShowList, getContext());
                } catch (ErrorNotHandledException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tv_show_list;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tv_show_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The live-show action opens the show at the position found by scrollToLiveShow, with the
        // same tablet selection handling as a row tap. It does nothing while no live show has been
        // found.
        switch (item.getItemId()) {
            case R.id.action_live_show:
                // mLiveShoPosition stays -1 until scrollToLiveShow finds a live show, which may be
                // the first one.
                if (mLiveShoPosition >= 0) {
                    Show show = mShows.get(mLiveShoPosition);

                    if (getResources().getBoolean(R.bool.isTablet)) {
                        for (Show s : mShows) {
                            s.setSelected(false);
                        }

                        show.setSelected(true);
                        mAdapter.notifyDataSetChanged();
                    }
                    openShowDetail(show);
                }
                return true;
            case android.R.id.home:
                // The toolbar's up arrow, enabled in setupToolbar, behaves like the back button.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Index in mShows of the first show whose isLive is true. It is written only by
     * scrollToLiveShow.
     */
    private int mLiveShoPosition = -1;

    @Override
    protected void scrollToLiveShow() {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int i;
                // Stops at the first live show, leaving i at its index.
                for (i = 0; i < mShows.size(); i++) {
                    if (mShows.get(i).isLive()) {
                        mLiveShoPosition = i;
                        break;
                    }
                }

                // When no show is live, i ends equal to the size and is moved to the last index.
                // With 20 shows and none live, i becomes 19 and the selection 16; with a live show
                // at 10 the selection is 7.
                if (i == mShows.size()) {
                    i = mShows.size() - 1;
                }

                // keep a few earlier shows visible above the live one
                final int finalPosition = i - 3;

                // The selection is applied after a 50 ms delay on the list's message queue, so it
                // runs after the adapter set in displayShowList.
                mShowList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShowList.setSelection(finalPosition);
                    }
                }, 50);
            }
        });
    }

    @Override
    protected void displayShowList() {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the fragment can be detached between
                // posting it and running it.
                if (getActivity() == null) {
                    return;
                }

                // A fresh adapter is built over the current mShows on every display instead of
                // updating an existing one.
                mAdapter = new ShowArrayAdapter(getActivity(), mShows);
                // Only a channel whose play mode equals 1 gets shows in the past drawn in gray.
                if (mChannel.getPlayMode() == 1) {
                    mAdapter.setGrayInPast(true);
                }
                mAdapter.notifyDataSetChanged();
                mShowList.setAdapter(mAdapter);

                // The auto-scroll to the live show happens only before the base class marks the
                // list as initialized, so later refreshes keep the user's scroll position.
                if (!isInitialized) {
                    scrollToLiveShow();
                }

                hideProgress();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view has to be focusable and hold focus, or its key listener would not receive
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only to collapse an expanded detail. Returning false for every
                // other key lets the activity handle back normally.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isDetailExpanded) {
                    onExpandClicked();
                    return true;
                }
                return false;
            }
        });
    }
}
