/*
 * Contract for a home feed page: message count, data-success listener and refresh.
 */
package cn.lorlarix.platform.homepage.ui;

/**
 * 首页频道
 *
 */
public interface IHomeFeedFragment {
    void setMessageCountView();

    void setOnDataSuccessListener(DataSuccessListener listener);

    void doRefresh();
}
