/*
 * Base for presenters bound to a host view: onBindView stores the host in mHost; subclasses supply
 * init and detach.
 */
package cn.lorlarix.sdk.app.presentation.presenter;

/**
 * Presenter.
 */
public abstract class Presenter<T extends IPresenterHost> {
    protected T mHost;
    protected String TAG = getClass().getSimpleName();

    public abstract void onInit();

    public void onBindView(T host) {
        mHost = host;
    }

    public abstract void onDetach();
}
