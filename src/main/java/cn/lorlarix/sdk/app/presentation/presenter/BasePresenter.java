package cn.lorlarix.sdk.app.presentation.presenter;

/**
 * <p>
 * P的基类接口.
 * </p>
 */
public interface BasePresenter {
    /**
     * onDetach is the only lifecycle hook this contract requires.
     */
    void onDetach();
}
