/*
 * Shows one thanked post: its text, a count line naming the post type, and a row of avatars of the
 * users who thanked it. The avatar ImageViews are created once in the constructor, as many as fit
 * the width left after a fixed inset, and onBindViewHolder fills or hides them for each item. A
 * row click opens the post; a click on the avatar row opens the thank record detail. Both read
 * currentItem, which the last bind set.
 */
package cn.lorlarix.platform.thank.recycler.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.thank.model.ThankRecordListResponse;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ViewTools;

import java.util.ArrayList;

public class ThankHolderRecordItem
        extends AbsViewHolder
        implements IViewHolder<ThankRecordListResponse.ThankRecordList> {

    ThankRecordListResponse.ThankRecordList currentItem;

    @BindView(R.id.yl_tv_content)
    TextView yl_tv_content;

    @BindView(R.id.yl_tv_thank_total_count)
    TextView yl_tv_thank_total_count;

    @BindView(R.id.yl_layout_image_click)
    View yl_layout_image_click;

    @BindView(R.id.yl_layout_images)
    LinearLayout yl_layout_images;

    /**
     * Field initializers run before the constructor body, so these sizes are ready when the avatar
     * count is computed.
     */
    final int imageAreaWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(68);

    final int imageSize = DensityUtil.dip2px(30);

    final int imageSpacing = DensityUtil.dip2px(25);

    private ImageOptions avatarOptions;

    ImageView[] imageViews;

    public ThankHolderRecordItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_thank_record_list_item);
        avatarOptions = YlImageOptions.createAvatarBuilder().build();
        ViewTools.increaseClickRegion(itemView, 0, -30, 0, 0);
        // Injection must come before the loop below, which adds views to yl_layout_images.
        Sdk.view().inject(this, itemView);
        // Each avatar takes imageSize plus its right margin. For example, an area of 876px with
        // size 90px and spacing 75px gives floor(876 / 165) = 5 slots. The count never changes
        // afterward, so users beyond it are not shown.
        int count = (int) Math.floor((float) imageAreaWidth / (imageSize + imageSpacing));
        imageViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            imageViews[i] = makeImageView();
            yl_layout_images.addView(imageViews[i]);
        }

        // This is a separate click target from onClick: it opens the thank record detail, keyed by
        // the item id, while onClick opens the post by its post id.
        yl_layout_image_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThankRecordListResponse.ThankRecordList item = currentItem;
                if (item != null) {
                    PageIntent pi = new PageIntent("thank/record/detail",
                            "thank/record/detail_" + item.getId());
                    pi.putExtra("postId", item.getId());
                    Sdk.page().gotoPage(pi, null);
                }
            }
        });
    }

    private ImageView makeImageView() {
        ImageView view = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
        params.rightMargin = imageSpacing;
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onClick(int position, ThankRecordListResponse.ThankRecordList data) {
        if (currentItem != null) {
            PageIntent pi = new PageIntent("feed/detail", currentItem.getPostId());
            pi.putExtra("postId", currentItem.getPostId());
            Sdk.page().gotoPage(pi, null);
        }
    }

    @Override
    public boolean onLongClick(int position, ThankRecordListResponse.ThankRecordList data) {
        return false;
    }

    @Override
    public void onBindViewHolder(ThankRecordListResponse.ThankRecordList data) {
        currentItem = data;

        CharSequence content = data.getContent();
        int thankTotalCount = data.getThanksCount();
        ArrayList<ThankRecordListResponse.ThankRecordUser> users = data.getThanksUserList();

        yl_tv_content.setText(content);

        // 话题、回复
        String postType = "话题";
        // Type 1 and any unknown type use the topic label; only type 2 uses the reply label.
        int type = data.getPostType();
        if (type == 1) {
            postType = "话题";
        } else if (type == 2) {
            postType = "回复";
        }
        // %1$s takes the post-type label and %2$d takes the thank count.
        yl_tv_thank_total_count.setText(String.format("该%1$s被%2$d人感谢", postType, thankTotalCount));

        // 感谢我的人的头像
        if (users == null || users.isEmpty()) {
            // With no users the whole avatar row is hidden, so its click listener cannot be
            // reached.
            yl_layout_image_click.setVisibility(View.GONE);
        } else {
            yl_layout_image_click.setVisibility(View.VISIBLE);
            // Slot i shows user i; with 5 slots and 3 users, slots 0-2 are bound and slots 3-4 are
            // hidden.
            for (int i = 0; i < imageViews.length; i++) {
                ImageView imageView = imageViews[i];
                if (i >= users.size()) {
                    imageView.setVisibility(View.GONE);
                    // Clearing the drawable keeps a reused holder from keeping an earlier item's
                    // avatar in a hidden slot.
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    String image = users.get(i).getPhotoUrl();
                    Sdk.image().bind(imageView, image, avatarOptions);
                }
            }
        }
    }
}
