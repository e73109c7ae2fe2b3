/*
 * Extends the input action bar with an image strip: an InputImageListLayout, placed in the bar's
 * placeholder, holds up to four picked images for a reply. Album and camera results reach the
 * strip through this class's add methods. Every add, delete or clear then calls setImageCount,
 * which writes the image count into the first menu item and totals all menu counts into the notice
 * badge. Saved state carries the image list across recreation, and the bottom-bar show and hide
 * overrides decide when the strip is visible.
 */
package cn.lorlarix.platform.im.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框操作栏
 */
public class ReplyInputActionBar extends AbsInputActionBar {


    /**
     * Created in initView; the bottom-bar overrides check it for null before using it.
     */
    protected InputImageListLayout mImageListLayout;

    public ReplyInputActionBar(Context context) {
        super(context);
    }


    public ReplyInputActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView() {
        super.initView();
        mImageListLayout = new InputImageListLayout(getContext());
        // Opening the album passes a limit of four and a copy of the current selection; a deletion
        // only needs the menu badges recounted.
        mImageListLayout.setOnImageListListener(new InputImageListLayout.OnImageListListener() {
            @Override
            public void onOpenPhotoAlbumPage() {
                Bundle mBundle = new Bundle();
                mBundle.putInt("maxCount", 4);
                mBundle.putStringArrayList("selectItems", new ArrayList<>(mImageListLayout.getImages()));
                YlPageManager.INSTANCE.openPageForResult("image/library", mBundle, REQUEST_CODE_PHOTO_ALBUM);
            }

            @Override
            public void onDeleteImage(int position, String uri) {
                setImageCount();
            }
        });
        mImageListLayout.setVisibility(View.GONE);
        yl_layout_action_bar_place.addView(mImageListLayout);
    }

    @Override
    protected void onOpenPagePhotoAlbum() {
        // When images are already picked, the strip is shown instead of the album; the album opens
        // directly only when none are picked.
        if (mImageListLayout.getImages().size() > 0) {
            showImageListLayout();
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putInt("maxCount", 4);
            mBundle.putStringArrayList("selectItems", new ArrayList<>(mImageListLayout.getImages()));
            YlPageManager.INSTANCE.openPageForResult("image/library", mBundle, REQUEST_CODE_PHOTO_ALBUM);
        }
    }

    @Override
    protected void returnByPhotoAlbum(Bundle data) {
        if (data != null) {
            // The album result replaces the selection instead of appending to it.
            mImageListLayout.clear();
            ArrayList<String> uris = data.getStringArrayList("images");
            // Goes through this class's addImages so the badges update; if the images list is
            // missing, the strip is still cleared and shown.
            addImages(uris);
            showImageListLayout();
        }
    }

    @Override
    protected void onOpenCamera() {
        // Only warns when four images are already picked; this override does nothing else.
        if (mImageListLayout.getImages().size() == 4) {
            ToastUtil.show("只能选择4张图片哦");
        }
    }

    @Override
    protected void onSend(String content) {
        hideImageListLayout();
        // The listener receives a copy of the image list, so later changes to the strip do not
        // alter what was sent.
        mOnInputClickListener.onSendTextAndImg(content, new ArrayList<>(mImageListLayout.getImages()));

    }

    @Override
    protected void returnByCamera(String uri) {
        // A null camera path is dropped by the layout, but the badge refresh and the showing of
        // the strip still happen.
        addImage(uri);
        showImageListLayout();
    }

    @Override
    protected void hideOtherLayout() {
        hideImageListLayout();
    }


    protected void showImageListLayout() {
        if (!isVisibleBottomBar()) {
            showBottomBarMore();
        }
        mImageListLayout.setVisibility(View.VISIBLE);
    }


    protected void hideImageListLayout() {

        YLLog.e("InputActionBar", "hideImageListLayout");
        mImageListLayout.setVisibility(View.GONE);
    }

    /**
     * public method
     */

    public ArrayList<String> getImages() {
        return mImageListLayout.getImages();
    }

    /**
     * 添加图片
     */
    public void addImage(String uri) {
        mImageListLayout.addImage(uri);
        setImageCount();
    }

    /**
     * 添加图片列表
     */
    public void addImages(ArrayList<String> uris) {
        mImageListLayout.addImages(uris);
        setImageCount();
    }

    public void addImages(String... uris) {
        mImageListLayout.addImages(uris);
        setImageCount();
    }

    /**
     * 指定删除一个
     */
    public void clearImage(int position) {
        mImageListLayout.clearImage(position);
        setImageCount();
    }

    /**
     * 全部删除
     */
    public void clearAllImages() {
        mImageListLayout.clearAllImages();
        setImageCount();
    }

    /**
     * 根据输入情况，修改操作菜单条上的图片提示数字
     */
    public void setImageCount() {
        // The first menu entry is treated as the image entry, so the menu list must not be empty;
        // that entry's count becomes the image count.
        InputActionItemMenu menu = mMenuBarAdapter.getDataSet().get(0);
        menu.setCount(mImageListLayout.getImages().size());
        mMenuBarAdapter.notifyDataSetChanged();
        setNoticeCount();

    }

    /**
     * Totals the counts of all menu entries: with 2 images and another entry at 1, the badge shows
     * 3; a total of 0 hides the badge.
     */
    public void setNoticeCount() {
        List<InputActionItemMenu> menus = mMenuBarAdapter.getDataSet();
        int count = 0;
        for (InputActionItemMenu item : menus) {
            count += item.getCount();
        }
        if (count == 0) {
            yl_tv_input_notice_count.setVisibility(GONE);
        } else {
            yl_tv_input_notice_count.setText(String.valueOf(count));
            yl_tv_input_notice_count.setVisibility(VISIBLE);
        }
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Images are stored only when the base class returned its own SavedState, and the list is
        // copied so that later edits leave the saved one unchanged.
        if (superState instanceof AbsInputActionBar.SavedState) {
            AbsInputActionBar.SavedState savedState = (AbsInputActionBar.SavedState) superState;
            savedState.uriList = new ArrayList<>(mImageListLayout.getImages());

        }

        return superState;
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof AbsInputActionBar.SavedState) {
            AbsInputActionBar.SavedState savedState = (AbsInputActionBar.SavedState) state;
            // The base state is restored first, then the images are re-added through addImages so
            // the badges match; the strip is shown if any images exist, and the bottom bar is
            // hidden last.
            super.onRestoreInstanceState(state);
            ArrayList<String> mDataSet = savedState.uriList;
            addImages(mDataSet);
            if (!mDataSet.isEmpty()) {
                showImageListLayout();
            }
            hideBottomBar();
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    @Override
    public void showBottomBarEmoji() {
        super.showBottomBarEmoji();
        // When the emoji panel opens, the strip is hidden if it holds images or is visible, so it
        // is not left showing beside the emoji panel.
        if (mImageListLayout != null && (mImageListLayout.getImageSize() != 0 || mImageListLayout.getVisibility() == VISIBLE)) {
            mImageListLayout.setVisibility(GONE);
        }
    }

    @Override
    public void showBottomBarMore() {
        super.showBottomBarMore();
        // The strip is visible with the more panel only when it holds images.
        if (mImageListLayout != null && mImageListLayout.getImageSize() != 0) {
            mImageListLayout.setVisibility(VISIBLE);
        } else {
            mImageListLayout.setVisibility(GONE);
        }
    }

    @Override
    public void hideBottomBarEmoji() {
        super.hideBottomBarEmoji();
        // Closing the emoji panel brings the strip back if it holds images.
        if (mImageListLayout != null && mImageListLayout.getImageSize() != 0) {
            mImageListLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideBottomBarMore() {
        super.hideBottomBarMore();
        // Closing the more panel hides the strip when it has images or is already gone; an empty
        // strip that is visible stays as it is.
        if (mImageListLayout != null && (mImageListLayout.getImageSize() != 0 || mImageListLayout.getVisibility() == GONE)) {
            mImageListLayout.setVisibility(GONE);
        }
    }
}
