/*
 * Base for show lists that may sit next to a detail pane. After the parent layout is inflated, it
 * binds the toolbar, pull-to-refresh and progress views. It then either downloads the shows or,
 * when mShows survived in the retained instance, marks itself initialized and redraws from that
 * cache. Selecting a show replaces the fragment in the detail container on tablet layouts, or
 * hands the show to the host activity through ShowListListener. A back-stack listener registered
 * for each view tells the current detail fragment it was removed, and the same notice is sent when
 * the view is destroyed. Subclasses supply downloading, displaying and scrolling.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import sk.elneren.multimediaii.easytv.EasyTVApplication;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.ui.fragment.DetailExpandableFragment;

public abstract class BaseShowListFragment extends DetailExpandableFragment {
    public static final String SHOW_LIST = "SHOW_LIST";

    protected Toolbar mToolbar;
    protected TextView mToolbarTitle;
    protected SwipeRefreshLayout mSwipeRefresh;
    protected ProgressBar mProgressBar;

    protected ShowListListener mListener;

    protected ShowDetailFragment mDetailFragment;
    protected List<Show> mShows;
    /**
     * Set here only when the list is redrawn from a cached mShows. Subclasses read it to decide on
     * first-load steps.
     */
    protected boolean isInitialized;
    private FragmentManager.OnBackStackChangedListener mBackStackListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mProgressBar  = (ProgressBar) view.findViewById(R.id.progress_bar);
        mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Retaining the instance keeps mShows, mDetailFragment and the flags across activity
        // recreation, which lets the cached branch below skip the download.
        setRetainInstance(true);

        // Null means nothing has been loaded for this instance yet. An empty list counts as loaded
        // and is displayed.
        if (mShows == null) {
            downloadShowList();
        }
        else {
            isInitialized = true;
            displayShowList();
        }

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadShowList();
            }
        });

        // Any back stack change in the activity tells the current detail fragment it has been
        // removed. The listener lives as long as this view and is removed in onDestroyView.
        mBackStackListener = new FragmentManager.OnBackStackChangedListener()
                {
                    @Override
                    public void onBackStackChanged() {
                        removeAttachedDetailFragment();
                    }
                };
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);

        // After a new view is created, this fragment is registered again as the detail fragment's
        // fullscreen listener, so expand clicks reach onExpandClicked.
        if (mDetailFragment != null) {
            mDetailFragment.setFullScreenListener(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ShowListListener, or this cast throws
        // ClassCastException on attach.
        mListener = (ShowListListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that openShowDetail drops phone-layout clicks while detached.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so each view has exactly one back-stack
        // listener.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
        removeAttachedDetailFragment();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);
    }

    protected abstract void displayShowList();
    protected abstract void scrollToLiveShow();
    protected abstract void downloadShowList();

    private void removeAttachedDetailFragment()
    {
        if (mDetailFragment != null) {
            mDetailFragment.onFragmentRemoved();
        }
    }

    /**
     * Show detail fragment on tablets or notify listener on phones.
     *
     * @param show show for displaying
     */
    protected void openShowDetail( Show show )
    {
        // Both branches need the activity, so nothing happens while detached.
        if (getActivity() == null) {
            return;
        }

        if (isTabletLayout) {
            // The show reaches the detail in two ways: as the fragment argument through
            // newInstance, and stored on the application object through setShowToPass.
            mDetailFragment = ShowDetailFragment.newInstance(show);
            ((EasyTVApplication)getActivity().getApplication()).setShowToPass(show);
            mDetailFragment.setFullScreenListener(this);

            // replace current detail
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detail_container, mDetailFragment)
                    .commit();
        }
        else if (mListener != null) {
            // On phone layouts the host activity decides how to show the detail. With no listener
            // attached, the click is dropped.
            mListener.onShowSelected(show);
        }
    }

    protected void hideProgress()
    {
        if (getActivity() == null) {
            return;
        }

        // Posted to the UI thread so it can be called from any thread. It hides the initial
        // spinner and stops the pull-to-refresh indicator together.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    public interface ShowListListener
    {
        void onShowSelected( Show show );
    }
}
