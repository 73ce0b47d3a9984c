/* Stand-in for the Torroza SDK's MRAID display controller: keeps the view state and resize size; expand, resize and close change nothing on screen. */
package com.torroza.android.mraid;

public class MraidDisplayController {
    int resizeWidth;
    int resizeHeight;
    private MraidView.ViewState viewState = MraidView.ViewState.LOADING;

    public MraidDisplayController(MraidView view, MraidView.ExpansionStyle expansionStyle,
            MraidView.NativeCloseButtonStyle closeButtonStyle) {
    }

    public MraidView.ViewState getViewState() {
        return viewState;
    }

    public void setViewState(MraidView.ViewState viewState) {
        this.viewState = viewState;
    }

    public void setDensity(float density) {
    }

    public void close() {
    }

    public void expand(String url, boolean useCustomClose, boolean allowOrientationChange, String forceOrientation) {
    }

    public void resize(boolean allowOffscreen) {
    }

    public void useCustomClose(boolean useCustomClose) {
    }

    public void setResizeSize(int width, int height) {
        resizeWidth = width;
        resizeHeight = height;
    }
}
