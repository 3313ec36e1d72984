package sk.elneren.multimediaii.easytv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.fragment.show.ShowDetailFragment;

/**
 * Abstract fragment for showing layout with detail fragments. On tablets detail is shown
 * on same screen, on phones/small tablets detail can be expanded to fullscreen
 * by user click (it is expanded instead of activity start).
 */

public abstract class DetailExpandableFragment extends Fragment
        implements ShowDetailFragment.ExpandViewListener
{
    /**
     * Abstract base for a screen that holds a show list next to a detail pane. On tablets the
     * detail sits beside the list, and the list can be collapsed so the detail fills the screen.
     */
    protected FrameLayout mListContainer;
    protected FrameLayout mDetailContainer;

    protected boolean isTabletLayout;
    protected boolean isDetailExpanded;
    protected boolean isFullscreen;

    /**
     * Return layout parent layout that contains list and detail.
     *
     * @return layout resource ID
     */
    protected abstract int getLayoutResId();

    /**
     * Show or hide the list next to ShowDetailFragment when "fullscreen" button has been clicked.
     * The linear layout which holds list fragment show/hide by collapsing its layout parameters weight.
     */
    @Override
    public void onExpandClicked() {
        if (!isFullscreen) {
            LinearLayout.LayoutParams listContainerParams =
                    (LinearLayout.LayoutParams) mListContainer.getLayoutParams();
            // The flag is read before it is toggled below. If the detail is currently expanded,
            // the list gets weight 2 back; otherwise weight 0 collapses it. When isFullscreen is
            // set, the weights are left untouched and only the flag flips.
            listContainerParams.weight = isDetailExpanded ? 2 : 0;
            mListContainer.setLayoutParams(listContainerParams);
        }

        isDetailExpanded = !isDetailExpanded;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState )
    {
        View layout = inflater.inflate(getLayoutResId(), container, false);

        // these views are used for detail show/hide
        mDetailContainer = (FrameLayout) layout.findViewById(R.id.detail_container);
        mListContainer = (FrameLayout) layout.findViewById(R.id.list_container);

        // A tablet layout is recognised only by having a detail container. On phone layouts this
        // is null, and so is mDetailContainer.
        isTabletLayout = layout.findViewById(R.id.detail_container) != null;

        // The flags outlive the view when the instance is retained, but a new view starts from the
        // XML weights. A collapsed list therefore has to be collapsed again here; in fullscreen
        // mode onExpandClicked never collapses it. The list container must sit in a LinearLayout,
        // or the cast fails.
        if (!isFullscreen && isDetailExpanded) {
            LinearLayout.LayoutParams listContainerParams =
                    (LinearLayout.LayoutParams) mListContainer.getLayoutParams();
            listContainerParams.weight = 0;
            mListContainer.setLayoutParams(listContainerParams);
        }

        return layout;
    }
}
