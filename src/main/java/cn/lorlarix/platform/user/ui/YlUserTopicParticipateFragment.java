/*
 * Participate tab of the user topic pager. It reuses the publish list fragment and overrides its
 * hooks for the empty-state text, reply mode, GET requests and broadcast type 2, which the host's
 * receiver stores in participateCount. Requests carry the user id from the "userId" argument
 * written by the host adapter.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.feed.model.UserPostNotify;
import cn.lorlarix.platform.feed.ui.YlUserTopicPublishFragment;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;

public class YlUserTopicParticipateFragment extends YlUserTopicPublishFragment {
        
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);

                // params of the empty-list state
                PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
                // Other users' empty-state title starts with the pronoun the host put under "sex",
                // or "TA" when none was passed.
                if (isSelf()) {
                        params.setTitle("还没有参与过任何话题");
                } else {
                        String sex = getArguments().getString("sex");
                        if (TextUtils.isEmpty(sex)) {
                                sex = "TA";
                        }
                        params.setTitle(sex + "还没有参与过话题");
                }
                params.setContent("");
                params.notifyDataSetChanged();
        }

        @Override
        public int getDetailScroll2BottomStatus() {
                return 1;
        }

        @Override
        public boolean getReplyMode() {
                return true;
        }

        @Override
        public HttpMethod getMethod() {
                return HttpMethod.GET;
        }

        @Override
        public int getBroadcastType() {
                // The host receiver maps type 2 to participateCount, so this value keeps this
                // tab's label in step.
                return 2;
        }

        @Override
        public RequestParams getRequestParams(int currentPage, int pageSize) {
                UserPostNotify.Request request = new UserPostNotify.Request();
                // Only the first page sends isUpdate 1; page 1 sends 1, while page 2 and later
                // send 0.
                request.setIsUpdate(currentPage > 1 ? 0 : 1);
                request.setCount(pageSize);
                request.setUserShowID(getArguments().getString("userId"));
                return request;
        }
}
