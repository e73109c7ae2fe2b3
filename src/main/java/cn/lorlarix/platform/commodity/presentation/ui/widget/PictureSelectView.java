/*
 * Shows up to four picture slots and a count label, all driven by one list of image paths or URLs.
 * In that list a trailing "default" entry stands for the add slot. refreshPicSelector is the one
 * place that cleans the list and redraws the slots. Each PicSelectorItemView calls back here with
 * its slot index: a delete edits the list and refreshes again, while select and preview open other
 * pages with a Bundle built from the current list.
 */
package cn.lorlarix.platform.commodity.presentation.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseActivity;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.KeyboardUtil;

import java.util.ArrayList;

public class PictureSelectView extends RelativeLayout implements PicSelectorItemView.IPicSelectorCallback {

    private TextView picCountView;
    private ArrayList<String> imageList = new ArrayList<String>();
    /**
     * Slot i always shows list entry i, so the slots are addressed by list position.
     */
    private PicSelectorItemView[] itemViews = new PicSelectorItemView[4];
    /**
     * This id order sets the on-screen slot order, and each item's index is its position in this
     * array.
     */
    private int[] itemIds = {
            R.id.widget_item_1,
            R.id.widget_item_2,
            R.id.widget_item_3,
            R.id.widget_item_4};

    public PictureSelectView(Context context) {
        super(context);
        initView(context);
    }

    public PictureSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PictureSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.yl_widget_picture_select, this);
        picCountView = (TextView) findViewById(R.id.text_pic_count);
        for (int i = 0; i < itemIds.length; i++) {
            PicSelectorItemView itemView = (PicSelectorItemView) findViewById(itemIds[i]);
            // The index lets each slot's callback name a position in imageList.
            itemView.setIndex(i);
            itemView.setCallback(this);
            itemViews[i] = itemView;
        }
    }

    /**
     * 重新刷新一次图片选择器
     */
    public void refreshPicSelector(ArrayList<String> imageList) {
        // Every copy of the add entry is removed first. This way a list passed back in after an
        // earlier refresh is neither counted with it nor given a second one.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        // 先移除默认选项
        while (imageList.contains("default")) {
            imageList.remove("default");
        }

        // The count leaves out the add entry, so three pictures show 3/4.
        picCountView.setText("选择封面图（" + imageList.size() + "/4）");

        //如果已经选了4张照片了，就不需要再添加+号的默认item
        if (imageList.size() < 4) {
            imageList.add("default");
        }
        // The caller's list object is itself changed in place and kept, so later deletes change
        // that same object.
        this.imageList = imageList;
        // Every slot is hidden first, so slots past the new size disappear, as when a delete goes
        // from three pictures to two.
        hideAll();
        for (int i = 0; i < this.imageList.size(); i++) {
            itemViews[i].setPicture(this.imageList.get(i));
            itemViews[i].setVisibility(View.VISIBLE);
        }
    }

    private void hideAll() {
        for (int i = 0; i < 4; i++) {
            itemViews[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeletePic(int index) {
        // Indexes past the end of the list are ignored.
        if (index < imageList.size()) {
            imageList.remove(index);
            refreshPicSelector(imageList);
        }
    }

    @Override
    public void onSelectImage() {
        // 打开选图文件夹
        imageList.remove("default");
        // Requires the view to be hosted directly by a YlBaseActivity.
        YlBaseActivity activity = (YlBaseActivity) getContext();
        // 先隐藏软键盘
        KeyboardUtil.hideKeyboard(activity);
        Bundle bundle = new Bundle();
        int maxCount = 0;
        ArrayList<String> list = new ArrayList<>();
        // Online URLs stay as they are and count against the limit; maxCount counts them here.
        // Local paths are passed to the album as preselected. For example, two URLs and one path
        // give a limit of 4 - 2 = 2, with that one path preselected.
        for (String str : imageList) {
            if (Utils.isOnlineUrl(str)) {
                maxCount++;
            } else {
                list.add(str);
            }
        }
        bundle.putInt("choice_mode", Constants.PhotoAlbum.CHOICE_MULTI);
        bundle.putInt("maxCount", 4 - maxCount);
        bundle.putBoolean("isMulti", true);
        bundle.putStringArrayList("selectItems", list);
        YlPageManager.INSTANCE.openPageForResult("image/library", bundle, 1);
    }

    @Override
    public void onPreviewImage(int index) {
        ArrayList<Rect> positions = new ArrayList<>();
        Bundle bundle = new Bundle();
        // Screen rectangles are taken for all four slots, hidden ones included, so the positions
        // list lines up with the slot index sent as "index".
        for (PicSelectorItemView itemView : itemViews) {
            positions.add(Utils.getRectInWindow(itemView));
        }
        ArrayList<String> images = new ArrayList<>();
        images.addAll(imageList);

        // The add entry is removed from a copy, so the stored list keeps its add slot.
        while (images.contains("default")) {
            images.remove("default");
        }
        bundle.putInt("index", index);
        bundle.putParcelableArrayList("positions", positions);
        bundle.putStringArrayList("dataSource", images);
        YlPageManager.INSTANCE.openPage("image/browser", bundle, Anims.NONE);
    }

    @Override
    public String getPageName() {
        return "commodity/publish/stepSecond";
    }
}
