/*
 * Shows the deletable watch-later list, loaded with getShowsInWil303. The base class inflates the
 * layout from getLayoutResId and calls downloadShowList, which stores the result in mShows and
 * calls displayShowList. Deleting one or several shows asks for a yes/no dialog, then sends
 * removeShowFromWil302 with each show's watch-later id. Each show is removed from the visible list
 * as its request succeeds, and no new download follows. A counter shared by the batch callbacks
 * leaves multi-delete mode and hides the progress once every request has answered.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.List;
import java.util.Set;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.ui.adapter.SwipeShowAdapter;
import sk.elneren.multimediaii.easytv.utils.DialogWindowUtils;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class WilShowListFragment extends DeletableShowListFragment implements SwipeShowAdapter.ItemClickListener {

    /**
     * Requests of the current batch still waiting for an answer. It is set before the first
     * request is sent and decremented under a lock on the fragment by both callbacks.
     */
    private int showToDeleteCnt;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_wil_show_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();
        // The fragment instance is kept across configuration changes, so fields such as mShows and
        // the batch counter survive a rotation.
        setRetainInstance(true);
    }

    @Override
    protected void downloadShowList() {
        // Success leaves hiding the progress to displayShowList; failure hides it here so the
        // spinner does not stay up.
        ClientGenerator.createClient().getShowsInWil303(new WebserviceCallback<List<Show>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Show>> response) {
                mShows = response.getResponse();
                displayShowList();
            }

            @Override
            public void onFail(WebserviceError error) {
                hideProgress();
                try {
                    error.simpleHandleError(mShowList, getContext());
                } catch (ErrorNotHandledException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupToolbar() {
        mToolbarTitle.setText(getResources().getString(R.string.watch_later));
        mToolbarTitle.setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }

    @Override
    protected void deleteShow(final Show show) {
        // After success only the local list is updated, since nothing else on this screen depends
        // on a new download.
        DialogWindowUtils.showDesicionDialog(getContext(),
                getString(R.string.delete_items_dialog), getString(R.string.yes),
                getString(R.string.no), new DialogWindowUtils.DialogButtonClickListener() {
                    @Override
                    public void onPositiveClicked() {
                        mDeleteProgressDialog.show();
                        ClientGenerator.createClient()
                                .removeShowFromWil302(show.getWatchItLaterId(), new WebserviceCallback<Void>() {
                            @Override
                            public void onSuccess(WebserviceResponse<Void> response) {
                                removeShowFromList(show);
                                hideProgress();
                            }

                            @Override
                            public void onFail(WebserviceError error) {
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
                    public void onNegativeClicked() {
                    }
                });
    }

    @Override
    protected void deleteShows(final Set<Show> shows) {
        // An empty set would start no request, so no callback would hide the progress dialog shown
        // after confirmation; returning first avoids that.
        if (shows.isEmpty()) {
            return;
        }

        DialogWindowUtils.showDesicionDialog(getContext(),
                getString(R.string.delete_items_dialog), getString(R.string.yes),
                getString(R.string.no), new DialogWindowUtils.DialogButtonClickListener() {
                    @Override
                    public void onPositiveClicked() {
                        mDeleteProgressDialog.show();
                        // Set before the loop sends anything, so answers arriving during the loop
                        // cannot reach zero early. With two shows, one success and one failure
                        // take it from 2 to 1 and then to 0, and the second answer ends the batch.
                        showToDeleteCnt = shows.size();
                        for (final Show show : shows) {
                            ClientGenerator.createClient()
                                    .removeShowFromWil302(show.getWatchItLaterId(), new WebserviceCallback<Void>() {
                                @Override
                                public void onSuccess(WebserviceResponse<Void> response) {
                                    // the last finished request leaves multi-delete mode
                                    synchronized (WilShowListFragment.this) {
                                        showToDeleteCnt--;
                                        removeShowFromList(show);
                                        if (showToDeleteCnt <= 0) {
                                            // Multi-delete mode is left only after the last
                                            // answer, so the selection stays active while requests
                                            // are still running.
                                            setMultiDeleteMode(false);
                                            hideProgress();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(WebserviceError error) {
                                    // A failed request counts down like a success, so the last
                                    // answer of the batch ends it and hides the progress.
                                    synchronized (WilShowListFragment.this) {
                                        showToDeleteCnt--;
                                        if (showToDeleteCnt <= 0) {
                                            setMultiDeleteMode(false);
                                            hideProgress();
                                        }
                                    }
                                    // The error is reported after the count is updated, so the
                                    // batch still ends even when this handler does not handle the
                                    // error.
                                    try {
                                        error.simpleHandleError(mShowList, getContext());
                                    } catch (ErrorNotHandledException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                });
    }
}
