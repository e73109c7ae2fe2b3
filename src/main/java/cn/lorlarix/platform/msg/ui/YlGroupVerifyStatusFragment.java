/*
 * Displays a read-only group notice: group icon, name, tags, content text and time, all taken from
 * the arguments, with no reply buttons. onViewCreated reads the arguments and calls
 * initHeaderView. The header tap, connected by YlGroupVerifyStatusFragment_ViewBinding, opens the
 * group home page unless messageType is 14.
 */
package cn.lorlarix.platform.msg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * 群验证状态
 *
 */
@ContentView(R.layout.yl_fragment_usercenter_msg_center_group)
public class YlGroupVerifyStatusFragment extends PageFragment {

    private TextView descView;
    private TextView nameText;
    private TextView hintText;
    private TextView timeText;
    private ImageView headerImage;
    private ImageView groupHeaderImage;

    private String groupTags;
    private String content;
    private String currentTime;
    private String groupName;
    private String groupId;
    private String groupPhoto;

    private ImageOptions imageOptions;

    /**
     * Parsed from "msgType"; it stays 0 when absent or not numeric, which keeps the header tap
     * active.
     */
    private int messageType;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("群消息");

        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFailureDrawableId(R.drawable.icon_news_group_blank)
                .setLoadingDrawableId(R.drawable.icon_news_group_blank)
                .setCircular(false)
                .build();

        descView = (TextView) view.findViewById(R.id.yl_tv_description);
        nameText = (TextView) view.findViewById(R.id.yl_tv_name);
        hintText = (TextView) view.findViewById(R.id.yl_tv_tishi);
        timeText = (TextView) view.findViewById(R.id.yl_tv_time);
        headerImage = (ImageView) view.findViewById(R.id.yl_img_header);
        groupHeaderImage = (ImageView) view.findViewById(R.id.yl_img_header_group);

        Bundle args = getArguments();
        // Without arguments all fields stay null, and the views keep their layout text.
        if (args != null) {
            String msgType = args.getString("msgType");
            try{
                if (!TextUtils.isEmpty(msgType)) {
                    messageType = Integer.parseInt(msgType);
                }
            }catch (Exception e){}

            groupTags = args.getString("groupTags");
            content = args.getString("content");
            groupName = args.getString("groupName");
            groupId = args.getString("groupId");
            groupPhoto = args.getString("groupPhoto");
            // Empty tags become "", so initHeaderView gets a non-null string.
            if (TextUtils.isEmpty(groupTags)) {
                groupTags = "";
            }
            currentTime = args.getString("currentTime");
        }
        // Content is set as plain text here, not parsed as HTML.
        hintText.setText(content);

        initHeaderView();
    }

    @OnClick(R.id.yl_layout_header)
    public void onClickHead(View v) {
        // With messageType 14 the tap does nothing; any other value, including the default 0,
        // opens the group page.
        if (messageType != 14) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            YlPageManager.INSTANCE.openPage("group/home", bundle);
        }
    }


    /**
     * Fills the header in group mode: it hides the avatar and shows the group icon, name, tags and
     * time.
     */
    private void initHeaderView() {
        headerImage.setVisibility(View.INVISIBLE);
        groupHeaderImage.setVisibility(View.VISIBLE);

        Sdk.image().bind(groupHeaderImage, groupPhoto, imageOptions, null);
        nameText.setText(groupName);
        String intro = "";

        intro = groupTags;

        // Whitespace-only tags hide the description but keep its space.
        if ((intro != null) && !TextUtils.isEmpty(intro.trim())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(intro);
        } else {
            descView.setVisibility(View.INVISIBLE);
        }
        try {
            // A null or non-numeric currentTime throws; the catch leaves the time text unchanged.
            timeText.setText(DateUtil.formatCreateTime(Long.parseLong(currentTime)));
        } catch (Exception e) {

        }
    }

}
