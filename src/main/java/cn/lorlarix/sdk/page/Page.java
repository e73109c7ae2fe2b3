package cn.lorlarix.sdk.page;

import android.support.v4.app.FragmentManager;

public interface Page {

    /**
     * A page that hosts fragment pages in the view with the container id.
     */
    interface FragmentsPage extends Page {
        int getContainerId();
        FragmentManager getSupportFragmentManager();
        /**
         * Returning true means the page handled the request and the container does nothing.
         */
        boolean onStartFragment(PageIntent pageIntent);
        /**
         * Returning true skips the container's pop and argument reset.
         */
        boolean onGotoFragment(PageIntent pageIntent);
    }

    /**
     * @return the value of {@link PageIntent}
     */
    PageIntent getPageIntent();

    String getPageName();

    String getNickName();

    /**
     * finish page
     */
    void finish();

    /**
     * is front or not
     */
    boolean isFront();

    /**
     * is finishing or not
     */
    boolean isFinishing();
}
