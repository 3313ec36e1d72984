/*
 * Shows the channel list, each channel carrying its current live show, and swaps the same list
 * view to search results when a query is submitted. Channels and live shows come from two separate
 * web-service calls. Each callback stores its own result, and mergeChannelsAndLiveShows goes on
 * only once both are present. mDisplayingShows decides which adapter is active and what refresh,
 * reload, back and the home button do. The instance is retained across configuration changes and
 * also writes its lists to saved state; selections go to the host activity or, in the two-pane
 * layout, into a detail pane.
 */
package sk.elneren.multimediaii.easytv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import sk.elneren.multimediaii.easytv.EasyTVApplication;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.ui.adapter.ChannelArrayAdapter;
import sk.elneren.multimediaii.easytv.ui.adapter.ShowSearchArrayAdapter;
import sk.elneren.multimediaii.easytv.ui.fragment.show.ShowDetailFragment;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

/**
 * Fragment displaying list of available channels with their live shows, or the results of a show search.
 */
public class ChannelListFragment extends DetailExpandableFragment {

    /**
     * Keys for the saved-state bundle written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    public static final String SHOW_LIST = "SHOW_LIST";
    public static final String CHANNEL_LIST = "CHANNEL_LIST";
    public static final String LIVE_SHOW_LIST = "LIVE_SHOW_LIST";
    public static final String DISPLAYING_SHOWS = "DISPLAYING_SHOWS";
    public static final String LAST_QUERY = "LAST_QUERY";
    public static final String SEARCH_VIEW_TEXT = "searchViewText";

    private StickyListHeadersListView mListView;
    private ChannelArrayAdapter mChannelAdapter;
    private List<Channel> mChannelList;
    private OnListItemSelectedListener mListener;
    private ProgressBar mProgressBar;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private SwipeRefreshLayout mSwipeRefresh;
    private SearchView mSearchView;
    private ShowDetailFragment mDetailFragment;
    /**
     * Live shows from the second request; null while a download is pending, which keeps the merge
     * from running early.
     */
    private List<Show> mLiveShows;
    private ShowSearchArrayAdapter mShowAdapter;
    private List<Show> mShowList;
    /**
     * True while search results are in the list view. displayShowList sets it; displayChannelList
     * and the back and home handlers clear it.
     */
    private boolean mDisplayingShows;
    /**
     * Last submitted query, reused by pull-to-refresh and by loadData when results have to be
     * fetched again.
     */
    private String mLastQuerySearch;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_channel_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mToolbar = (Toolbar) root.findViewById(R.id.toolbar);
        mSwipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        mListView = (StickyListHeadersListView) root.findViewById(R.id.channel_list);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        mSearchView = (SearchView) root.findViewById(R.id.search_view);
        mToolbarTitle = (TextView) root.findViewById(R.id.toolbar_title);
        // A detail container in the inflated layout marks the two-pane layout, where show details
        // open beside the list.
        isTabletLayout = root.findViewById(R.id.detail_container1) != null;

        setHasOptionsMenu(true);
        // A retained instance keeps its fields across configuration changes, which is why
        // onViewCreated reuses an existing channel adapter.
        setRetainInstance(true);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mChannelAdapter == null) {
            mChannelAdapter = new ChannelArrayAdapter(getContext(), new ArrayList<Channel>());
        }
        mListView.setAdapter(mChannelAdapter);
        // Fields are restored only when state was saved. onSaveInstanceState writes nothing until
        // channels have loaded, so a fragment that never loaded them keeps its current values.
        if (savedInstanceState != null) {
            mChannelList = (List<Channel>) savedInstanceState.getSerializable(CHANNEL_LIST);
            mShowList = (List<Show>) savedInstanceState.getSerializable(SHOW_LIST);
            mLiveShows = (List<Show>) savedInstanceState.getSerializable(LIVE_SHOW_LIST);
            mDisplayingShows = savedInstanceState.getBoolean(DISPLAYING_SHOWS);
            mLastQuerySearch = savedInstanceState.getString(LAST_QUERY);
            mSearchView.setQuery(savedInstanceState.getString(LAST_QUERY), false);
            Log.d("XXXXX", "last query " + mLastQuerySearch);
        }

        setupToolbar();
        setupViewListeners();

        // Set after setupViewListeners, so this listener, which refreshes either the channels or
        // the last search, is the one in effect.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mDisplayingShows) {
                    downloadChannels();
                } else {
                    downloadShows(mLastQuerySearch);
                }
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is stored for refresh and reload. The keyboard is hidden only when
                // some view has focus, and returning true marks the submit as handled.
                downloadShows(query);
                mLastQuerySearch = query;
                View currentFocus = getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    mSearchView.clearFocus();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the view's default handling, so searches run
                // only on submit.
                return false;
            }
        });

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the collapsed search view expands it for input.
                mSearchView.setIconified(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and focused to receive the back key through its key
        // listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While search results are shown, back restores the channel adapter, clears the
                // query, hides the up arrow and consumes the key. Otherwise returning false lets
                // the activity handle it.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mDisplayingShows) {
                    mListView.setAdapter(mChannelAdapter);
                    mSearchView.setQuery("", false);
                    mDisplayingShows = false;
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    return true;
                }
                return false;
            }
        });
        // loadData runs on every resume, so in channel mode the channels are downloaded again each
        // time the fragment comes back to the foreground.
        loadData();
    }

    private void loadData() {
        Log.d("XXXXX", "loafing Data");
        if (!mDisplayingShows) {
            downloadChannels();
        } else {
            // In search mode, cached results are shown again without a request, and only a missing
            // list starts a new search with the last query. The channel adapter is also refilled
            // from the cached list, so going back shows channels without waiting for a download.
            if (mShowList == null) {
                downloadShows(mLastQuerySearch);
            } else {
                displayShowList();
            }
            if (mChannelList != null) {
                mChannelAdapter.clear();
                mChannelAdapter.addAll(mChannelList);
                mChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(getString(R.string.television));
    }

    private void setupViewListeners() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadChannels();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDisplayingShows) {
                    Show selectedShow = mShowAdapter.getItem(position);
                    // On devices whose resources mark them as tablets, the clicked show becomes
                    // the only selected one so the search adapter can highlight it. This flag is
                    // separate from the layout check used in openShowDetail.
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        for (Show s : mShowList) {
                            s.setSelected(false);
                        }
                        selectedShow.setSelected(true);
                        mShowAdapter.notifyDataSetChanged();
                    }
                    openShowDetail(selectedShow);
                } else {
                    // In channel mode the chosen channel goes to the host activity.
                    Channel selectedChannel = mChannelAdapter.getItem(position);
                    if (mListener != null) {
                        mListener.onChannelSelected(selectedChannel);
                    }
                }
            }
        });
    }

    private void openShowDetail(Show show) {
        // A late call after detach has no activity to work with, so it stops here.
        if (getActivity() == null) {
            return;
        }
        // In the two-pane layout a new detail fragment replaces whatever the detail container
        // holds. The show is also handed to the application object, and this fragment is
        // registered for the detail's full-screen requests. In single-pane layouts the host
        // activity handles the show instead.
        if (isTabletLayout) {
            mDetailFragment = ShowDetailFragment.newInstance(show);
            ((EasyTVApplication) getActivity().getApplication()).setShowToPass(show);
            mDetailFragment.setFullScreenListener(this);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detail_container1, mDetailFragment)
                    .commit();
        } else if (mListener != null) {
            mListener.onShowSelected(show);
        }
        // The keyboard left open by a search is hidden once the detail is opened.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            mSearchView.clearFocus();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnListItemSelectedListener, or this cast throws
        // ClassCastException on attach.
        mListener = (OnListItemSelectedListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selections made after detach do not reach the old activity; each use
        // checks for null.
        mListener = null;
    }

    /**
     * Returns quietly when detached; otherwise it posts to the UI thread, so web-service callbacks
     * can call it whatever thread they run on.
     */
    private void hideProgress() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    private void downloadChannels() {
        // Both results are cleared first so the merge waits for two fresh responses, which may
        // arrive in either order.
        mChannelList = null;
        mLiveShows = null;

        // Download channels
        ClientGenerator.createClient().getChannelList200(new WebserviceCallback<List<Channel>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Channel>> channelList) {
                mChannelList = channelList.getResponse();
                // A new list holding the same Channel objects is passed to Channel.setChannels,
                // apart from mChannelList, whose entries receive live shows in the merge.
                Channel.setChannels(new ArrayList<>(channelList.getResponse()));
                mergeChannelsAndLiveShows();
            }

            @Override
            public void onFail(final WebserviceError error) {
                // Failures on a detached fragment or without an error object are dropped.
                // Otherwise the progress is hidden and the error is reported against the list
                // view. A failed channel request leaves mChannelList null, so no merge happens for
                // this refresh.
                if (getActivity() == null || error == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        try {
                            error.simpleHandleError(mListView, getContext());
                        } catch (ErrorNotHandledException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // Downloading live shows for channels
        ClientGenerator.createClient().getLiveShowInfo201(new WebserviceCallback<List<Show>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Show>> response) {
                mLiveShows = response.getResponse();
                mergeChannelsAndLiveShows();
            }

            @Override
            public void onFail(final WebserviceError error) {
                // A failed live-show request likewise leaves mLiveShows null, so the channel list
                // is not redrawn for this refresh.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        try {
                            error.simpleHandleError(mListView, getContext());
                        } catch (ErrorNotHandledException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void downloadShows(String name) {
        // The progress bar stays visible until displayShowList or the failure handler hides it.
        mProgressBar.setVisibility(View.VISIBLE);

        // Download shows
        ClientGenerator.createClient().getShowByName205(name, new WebserviceCallback<List<Show>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Show>> response) {
                mShowList = response.getResponse();
                displayShowList();
            }

            @Override
            public void onFail(final WebserviceError error) {
                hideProgress();
                try {
                    error.simpleHandleError(mListView, getContext());
                } catch (ErrorNotHandledException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called after each of the two responses; it returns until both lists exist, so only the later
     * response does the work. Each live show goes to the first channel with the same channel id.
     * For example, with channels 1 to 5 loaded, live shows on channels 3 and 5 attach to those
     * channels, and a show whose channel is not in the list is skipped.
     */
    private void mergeChannelsAndLiveShows() {
        if (mChannelList == null) {
            return;
        }
        if (mLiveShows == null) {
            return;
        }
        Log.d("XXXX", "Merging");
        for (Show show : mLiveShows) {
            // Assign first channel with channel id from show
            for (Channel channel : mChannelList) {
                if (channel.getChannelId() == show.getChannelId()) {
                    channel.setLiveShow(show);
                    break;
                }
            }
        }
        displayChannelList();
    }

    /**
     * Sets downloaded showsList to ui.
     */
    private void displayShowList() {
        // Returns when detached, so a late response does not touch a missing activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new adapter is built for each result list and swapped into the list view; the
                // fragment then switches to search mode and shows the up arrow.
                mShowAdapter = new ShowSearchArrayAdapter(getActivity(), mShowList);
                mListView.setAdapter(mShowAdapter);
                mDisplayingShows = true;
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                hideProgress();
            }
        });
    }


    /**
     * Sets downloaded channelList to ui.
     */
    private void displayChannelList() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The existing channel adapter is refilled in place, and the fragment returns to
                // channel mode with the up arrow hidden.
                mChannelAdapter.clear();
                mChannelAdapter.addAll(mChannelList);
                mChannelAdapter.notifyDataSetChanged();
                mDisplayingShows = false;
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                hideProgress();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until channels have loaded; the search results and live shows may be
        // saved as null.
        if (mChannelList != null) {
            outState.putSerializable(CHANNEL_LIST, (Serializable) mChannelList);
            outState.putSerializable(SHOW_LIST, (Serializable) mShowList);
            outState.putSerializable(LIVE_SHOW_LIST, (Serializable) mLiveShows);
            outState.putSerializable(DISPLAYING_SHOWS, mDisplayingShows);
            outState.putSerializable(LAST_QUERY, mLastQuerySearch);
            outState.putSerializable(SEARCH_VIEW_TEXT, mSearchView.getQuery().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home mirrors the back-key handler: in search mode it returns to the channels, and
            // otherwise it passes back to the activity.
            if (mDisplayingShows) {
                mListView.setAdapter(mChannelAdapter);
                mSearchView.setQuery("", false);
                mDisplayingShows = false;
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                return true;
            } else {
                getActivity().onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listener to inform activity that channel or show is selected
     */
    public interface OnListItemSelectedListener {

        void onChannelSelected(Channel channel);

        /**
         * Called only for single-pane layouts; two-pane layouts open the show in this fragment's
         * detail container instead.
         */
        void onShowSelected(Show show);
    }
}
