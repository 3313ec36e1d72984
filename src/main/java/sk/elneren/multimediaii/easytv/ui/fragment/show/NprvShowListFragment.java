/*
 * Shows a deletable list of shows fetched with getNprvRecords504, together with a minute counter
 * of used versus limit shown as text and a progress bar. The base class inflates the layout named
 * by getLayoutResId, and downloadShowList fills mShows, mLimitMin and mUsedMin before calling
 * displayNprvLimits and displayShowList. Single and batch deletes each ask for a yes/no dialog,
 * then send removeShowFromNprv502 for every chosen show. Once the show or the whole batch is
 * answered, the list is downloaded again. The two minute values go into the saved-state bundle and
 * are read back in onViewCreated, so the counter can be redrawn without a new download.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Set;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.NprvResponse;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.ui.adapter.SwipeShowAdapter;
import sk.elneren.multimediaii.easytv.utils.DialogWindowUtils;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class NprvShowListFragment extends DeletableShowListFragment implements SwipeShowAdapter.ItemClickListener {

    /**
     * Bundle keys under which onSaveInstanceState stores the minute counters and onViewCreated
     * reads them back.
     */
    public static final String NPRV_LIMIT_MINUTES = "NPRV_LIMIT_MINUTES";
    public static final String NPRV_USED_MINUTES = "NPRV_USED_MINUTES";

    /**
     * Values from the last successful download, or from the restored bundle. A limit of zero means
     * neither has supplied values yet.
     */
    private int mLimitMin;
    private int mUsedMin;

    private TextView tvNprvLimits;
    private ProgressBar mNprvLimitsProgress;

    /**
     * Number of removal requests in the current batch that are still waiting for an answer. It is
     * set before any request starts and is counted down under a lock on the fragment in every
     * callback.
     */
    private int showToDeleteCnt;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The super call inflates the layout from getLayoutResId, so the two limit views can be
        // looked up in the returned view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mNprvLimitsProgress = (ProgressBar) view.findViewById(R.id.nprv_limits_progress);
        tvNprvLimits = (TextView) view.findViewById(R.id.nprv_limits);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bundle is only non-null on recreation. On a first start both fields stay at their
        // defaults of zero.
        if (savedInstanceState != null) {
            mLimitMin = savedInstanceState.getInt(NPRV_LIMIT_MINUTES);
            mUsedMin = savedInstanceState.getInt(NPRV_USED_MINUTES);
        }

        setupToolbar();

        // With a zero limit nothing has been loaded yet, and the percentage in displayNprvLimits
        // divides by the limit, so the counter is left untouched until a download sets it.
        if (mLimitMin != 0) {
            displayNprvLimits();
        }
    }

    private void setupToolbar() {
        mToolbar.setTitle(getResources().getString(R.string.recordings));
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nprv_show_list;
    }

    @Override
    protected void deleteShow(Show show) {
        DialogWindowUtils.showDesicionDialog(getContext(),
                getString(R.string.delete_item_dialog), getString(R.string.yes),
                getString(R.string.no), new DialogWindowUtils.DialogButtonClickListener() {
                    @Override
                    public void onPositiveClicked() {
                        mDeleteProgressDialog.show();
                        // On success the show is dropped from the visible list at once. The list
                        // is then fetched again so the minute counters are read afresh from the
                        // server response.
                        ClientGenerator.createClient()
                                .removeShowFromNprv502(show.getRecordId(), new WebserviceCallback<Void>() {
                            @Override
                            public void onSuccess(WebserviceResponse<Void> response) {
                                removeShowFromList(show);
                                downloadShowList();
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
    protected void deleteShows(Set<Show> shows) {
        // With no shows no request would run and no callback would ever count down, so the
        // progress dialog would never be hidden; returning before the dialog avoids that.
        if (shows.isEmpty()) {
            return;
        }

        DialogWindowUtils.showDesicionDialog(getContext(),
                getString(R.string.delete_item_dialog), getString(R.string.yes),
                getString(R.string.no), new DialogWindowUtils.DialogButtonClickListener() {
                    @Override
                    public void onPositiveClicked() {
                        mDeleteProgressDialog.show();
                        // The count is set before the loop starts any request, so an early answer
                        // cannot bring it to zero while others are still unsent. With three shows,
                        // the answers take it from 3 to 2, 1 and 0, and only the third ends the
                        // batch.
                        showToDeleteCnt = shows.size();
                        for (final Show show : shows) {
                            ClientGenerator.createClient()
                                    .removeShowFromNprv502(show.getRecordId(), new WebserviceCallback<Void>() {
                                @Override
                                public void onSuccess(WebserviceResponse<Void> response) {
                                    // the last finished request refreshes the list
                                    synchronized (NprvShowListFragment.this) {
                                        showToDeleteCnt--;
                                        removeShowFromList(show);
                                        if (showToDeleteCnt <= 0) {
                                            setMultiDeleteMode(false);
                                            downloadShowList();
                                            hideProgress();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(WebserviceError error) {
                                    try {
                                        error.simpleHandleError(mShowList, getContext());
                                    } catch (ErrorNotHandledException e) {
                                        e.printStackTrace();
                                    }
                                    // A failed request is finished too, so the last answer still
                                    // ends the batch and the list shows what is left.
                                    synchronized (NprvShowListFragment.this) {
                                        showToDeleteCnt--;
                                        if (showToDeleteCnt <= 0) {
                                            setMultiDeleteMode(false);
                                            downloadShowList();
                                            hideProgress();
                                        }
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

    @Override
    protected void downloadShowList() {
        // One call returns both the records and the limit and used minutes. All three fields are
        // replaced before either display method runs, so the counter and the list come from the
        // same response.
        ClientGenerator.createClient().getNprvRecords504(1, Integer.MAX_VALUE, new WebserviceCallback<NprvResponse>() {
            @Override
            public void onSuccess(WebserviceResponse<NprvResponse> response) {
                mShows = response.getResponse().getRecords();
                mLimitMin = response.getResponse().getLimitMin();
                mUsedMin = response.getResponse().getUsedMin();
                displayNprvLimits();
                displayShowList();
            }

            @Override
            public void onFail(WebserviceError error) {
                try {
                    error.simpleHandleError(mShowList, getContext());
                } catch (ErrorNotHandledException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(NPRV_LIMIT_MINUTES, mLimitMin);
        outState.putInt(NPRV_USED_MINUTES, mUsedMin);
    }

    private void displayNprvLimits() {
        // The callback can arrive after the fragment has been detached. Without an activity there
        // is no UI thread to post to.
        if (getActivity() == null) {
            return;
        }

        // The views are changed on the main thread, whichever thread the webservice callback ran
        // on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The division is done in double so fractions survive. With 30 used of 120, 30.0 /
                // 120 is 0.25, which gives progress 25 and the text "30 min / 120 min".
                int progress = (int) (((double) mUsedMin / mLimitMin) * 100);
                mNprvLimitsProgress.setProgress(progress);
                String limitStr = mUsedMin + " min" + " / " + mLimitMin + " min";
                tvNprvLimits.setText(limitStr);
            }
        });
    }
}
