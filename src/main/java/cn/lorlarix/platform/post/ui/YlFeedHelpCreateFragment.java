/*
 * Extends the topic-creation screen so a post also carries exactly one help tag, chosen from a
 * list fetched from the server. On view creation it sets the channelRelation argument to 0, lets
 * the superclass set up, then requests the tag list with a short cache lifetime. When the request
 * finishes, the stored response becomes a row of checkboxes that act as a single-choice group, and
 * the chosen text is kept in selectedHelpTag. Posting is refused until a tag is chosen; after that
 * the tag is set on postAction and the superclass posting runs.
 */
package cn.lorlarix.platform.post.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.widget.FlowLayout;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(value = R.layout.yl_fragment_feed_post_help)
public class YlFeedHelpCreateFragment extends YlFeedTopicCreateFragment {

    @BindView(R.id.yl_tag_container)
    FlowLayout yl_tag_container;

    private final List<CheckBox> tagCheckBoxes = new ArrayList<>();
    /**
     * Last tag response from the cache or the network; it stays null until one arrives, and
     * doPostAction uses that to decide whether to fetch again.
     */
    private JSONObject helpTagsData;
    private String selectedHelpTag;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Written into the arguments before super.onViewCreated, so the value is already there
        // during the superclass setup; getArguments() must be non-null here.
        getArguments().putInt("channelRelation", 0);
        super.onViewCreated(view, savedInstanceState);

        requestHelpTags();
    }

    private void requestHelpTags() {
        RequestParams params = new HelpTagsParams();
        // 1000 * 60 * 5 = 300000, which is five minutes when read as milliseconds.
        params.setCacheMaxAge(1000 * 60 * 5);

        Sdk.http().get(params, new Callback.CacheCallback<JSONObject>() {

            @Override
            public boolean onCache(JSONObject result) {
                helpTagsData = result;
                return true;
            }

            @Override
            public void onSuccess(JSONObject result) {
                helpTagsData = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("出了点问题，再试一次吧");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Builds from whatever helpTagsData holds at this point, so a cached response
                // still produces tags; if nothing was stored, the value is null and the container
                // is left as it was.
                initHelpTagsContainer(helpTagsData);
            }

        });
    }

    private void initHelpTagsContainer(JSONObject result) {
        if (result != null) {
            // Cleared first so a second fill replaces the old boxes instead of adding duplicates,
            // and so the single-choice loop sees only live boxes.
            tagCheckBoxes.clear();

            yl_tag_container.removeAllViews();

            JSONArray array;

            array = result.optJSONArray("data");
            // Reads the tags from data[0].tagList; for example {"data":[{"tagList":["A","B"]}]}
            // gives two checkboxes, while a missing data array, first element or tagList yields an
            // empty array and an empty container.
            JSONObject first = array != null ? array.optJSONObject(0) : null;
            array = first != null && first.optJSONArray("tagList") != null ? first.optJSONArray("tagList") : new JSONArray();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < array.length(); i++) {
                String helpTag = array.optString(i);

                CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.yl_widget_post_tag_item, yl_tag_container, false);

                checkBox.setText(helpTag);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyboardUtil.hideKeyboard(Sdk.page().getTopActivity());

                        String helpTag = String.valueOf(buttonView.getText());

                        if (isChecked) {
                            selectedHelpTag = helpTag;

                            // only one help tag may be selected at a time
                            for (CheckBox cb : tagCheckBoxes) {
                                // Unchecking the other boxes re-enters this listener with
                                // isChecked false for each; as long as their text differs from the
                                // new choice, selectedHelpTag keeps the value set above.
                                if (cb != buttonView) {
                                    cb.setChecked(false);
                                }
                            }
                        } else {
                            // Only unchecking the box that holds the current choice clears it.
                            if (helpTag.equals(selectedHelpTag)) {
                                selectedHelpTag = null;
                            }
                        }
                    }

                });

                tagCheckBoxes.add(checkBox);
                yl_tag_container.addView(checkBox);
            }

        }
    }

    @Override
    protected void doPostAction() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不给力！稍后再来一次吧");
        } else if (TextUtils.isEmpty(selectedHelpTag)) {
            ToastUtil.show("请选择一个求助分类");

            // With no tag response ever stored there is nothing to choose from, so the list is
            // requested again.
            if (helpTagsData == null) {
                requestHelpTags();
            }
        } else {
            postAction.setHelpTag(selectedHelpTag);
            super.doPostAction();
        }
    }

    @HttpRequest(path = "lorlarixMobile/postDetail/helpTags", builder = ApiParamsBuilder.class)
    static class HelpTagsParams extends RequestParams {
        public HelpTagsParams() {
        }
    }

}
