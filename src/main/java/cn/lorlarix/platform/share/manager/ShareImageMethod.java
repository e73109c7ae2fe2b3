package cn.lorlarix.platform.share.manager;

import android.view.View;

/**
 * Supplies the top, content and bottom views of a share image; content reports loading through a
 * callback.
 */
public interface ShareImageMethod {

    interface ViewLoadCallback {
        void loadSuccess();
    }

    View imageTopPart();

    View imageContentPart(ViewLoadCallback viewLoadCallback);

    View imageBottomPart();
}
