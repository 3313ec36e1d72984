package sk.elneren.multimediaii.easytv.ui;

/**
 * Interface to hide BottomBar from Fragments
 */
public interface IBottomBarHiddeble {

    /**
     * Pass true to hide the bottom bar and false to show it again.
     */
    void setBottomBarHidden(boolean hidden);
}
