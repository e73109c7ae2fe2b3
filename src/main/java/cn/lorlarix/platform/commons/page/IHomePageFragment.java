/*
 * Declares one method for handing a YlHomePageFragment.RedTipsListener to an implementing page.
 */
package cn.lorlarix.platform.commons.page;

import cn.lorlarix.platform.homepage.ui.YlHomePageFragment;

public interface IHomePageFragment {

    void setRedTipsListener(YlHomePageFragment.RedTipsListener listener);
}
