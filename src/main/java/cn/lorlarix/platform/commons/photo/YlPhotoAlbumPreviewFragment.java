/*
 * Full-screen pager over photos that lets the user check up to maxCount of them and returns the
 * selection as the fragment result. onViewCreated reads the arguments and fills AlbumPagerAdapter
 * with either the passed photo list or, in preview mode, a copy of the checked items. It then
 * jumps to the start index. Turning pages updates the title and syncs the checkbox with
 * checkedItems; near the end of the loaded data it calls getNextPage to append the next server
 * page. Checkbox changes edit checkedItems and refresh the submit menu, and both submit and back
 * call setResult.
 */
package cn.lorlarix.platform.commons.photo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleOnPageChangedListener;
import cn.lorlarix.platform.commons.model.PhotoItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsBasePagerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.widget.photo.PhotoViewPager;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.yl_fragment_photo_album_preview)
public class YlPhotoAlbumPreviewFragment extends PageFragment implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.yl_viewpager_photoview)
    PhotoViewPager yl_viewpager_photoview;

    private AlbumPagerAdapter adapter;
    /**
     * The selection shared by the checkbox, the menu text and the result bundle; onViewCreated
     * replaces this list with the one passed under "checkedItems".
     */
    private ArrayList<PhotoItem> checkedItems = new ArrayList<>();
    private CheckBox checkBox;
    private YlBaseFragment.MenuText menuText;
    private int maxCount;

    /**
     * Submitting returns is_finish true; finish is used when the page below is the album list,
     * otherwise popToBack.
     */
    View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setResult(true);
            if (getLastFragment(false) instanceof YlPhotoAlbumListFragment) {
                finish();
            } else {
                popToBack();
            }
        }
    };

    private String submitTitle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        submitTitle = args.getString("submit_title");
        maxCount = args.getInt("maxCount");

        if (TextUtils.isEmpty(submitTitle)) {
            submitTitle = "完成";
        }
        // A missing or non-positive limit falls back to 4 selectable photos.
        if (maxCount <= 0) {
            maxCount = 4;
        }

        menuText = addMenuText(submitTitle, submitListener);

        checkBox = (CheckBox) view.findViewById(R.id.yl_cb_selector);
        checkBox.setOnCheckedChangeListener(this);

        adapter = new AlbumPagerAdapter(getActivity());
        yl_viewpager_photoview.setAdapter(adapter);
        yl_viewpager_photoview.setOnPageChangeListener(new SimpleOnPageChangedListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                refreshPageIndicator();
                PhotoItem photoItem = adapter.getItem(position);
                // setChecked fires onCheckedChanged when the state changes; unchecking here only
                // removes an item that is not in the list, so the selection is unaffected.
                checkBox.setChecked(checkedItems.contains(photoItem));
                // Prefetch the next page when nearing the end of the loaded items
                if (position + 20 > adapter.getCount()) {
                    // For example, with 50 photos loaded, moving to position 31 gives 51 > 50 and
                    // requests a page, unless a load has failed, the server has run out or a
                    // request is already running.
                    if (!loadFailed && mHasMore && !mIsLoading) {
                        getNextPage();
                    }
                }
            }

        });

        // getNextPage sends folderId, searchTime and pageNum to commons/get_photos; count, when
        // positive, is the total shown in the title.
        folderId = args.getLong("folder_id");
        searchTime = args.getLong("search_time");
        pageNum = args.getInt("pageNum");
        count = args.getInt("count");

        currentIndex = args.getInt("index", 0);
        boolean isPreview = args.getBoolean("is_preview");
        checkedItems = args.getParcelableArrayList("checkedItems");
        List<PhotoItem> photoList;
        // In preview mode the pages are a copy of the selection and paging is off, so unchecking a
        // photo leaves its page in the pager.
        if (isPreview) {
            if (checkedItems == null) {
                checkedItems = new ArrayList<>();
            }
            mHasMore = false;
            photoList = new ArrayList<>();
            photoList.addAll(checkedItems);
        } else {
            photoList = args.getParcelableArrayList("photoList");
        }
        adapter.addDataAfterClear(photoList);
        yl_viewpager_photoview.setCurrentItem(currentIndex, false);
        refreshPageIndicator();

        setRefreshBottomNotice();


        // The initial page may not report onPageSelected, so the checkbox state is set here; it is
        // checked when the current photo is in the selection.
        if (photoList.size() > 0 && checkedItems.size() > 0) {
            int position = currentIndex < 0 ? 0 : currentIndex;
            if (checkedItems.contains(photoList.get(position))) {
                checkBox.setChecked(true);
            }
        }

    }

    /**
     * With a selection, the menu shows the title plus the count against the limit and accepts
     * taps; for example, 2 of 4 gives the title followed by "(2/4)". With no selection it shows
     * the bare title and is disabled.
     */
    public void setRefreshBottomNotice() {
        int selectCount = checkedItems.size();
        if (selectCount > 0) {
            menuText.setText(submitTitle + "(" + checkedItems.size() + "/" + maxCount + ")");
            menuText.setEnabled(true);
            menuText.setClickable(true);
            menuText.setOnClickListener(submitListener);


        } else {
            menuText.setText(submitTitle);
            menuText.setEnabled(false);
            menuText.setClickable(false);
        }
    }

    /**
     * The title shows the 1-based current page over count when the caller gave a positive total,
     * and over the number of loaded pages otherwise; page 0 of 120 shows "1/120".
     */
    public void refreshPageIndicator() {
        if (count > 0) {
            this.setTitle(yl_viewpager_photoview.getCurrentItem() + 1 + "/" + count);
        } else {
            this.setTitle(yl_viewpager_photoview.getCurrentItem() + 1 + "/" + adapter.getCount());
        }
    }

    private long folderId;
    private long searchTime;
    private int pageNum;
    private int count;
    private int currentIndex;

    private boolean mIsLoading;
    /**
     * Cleared when the server returns an empty page or in preview mode; a null list leaves it set.
     */
    private boolean mHasMore = true;
    /**
     * Set by a failed request; no code in this class clears it, so later page changes skip
     * getNextPage.
     */
    private boolean loadFailed;

    /**
     * Requests page pageNum for the folder and search time; mIsLoading brackets the request, so
     * page changes do not send a second one while it runs.
     */
    private void getNextPage() {
        TaskMessage message = new TaskMessage("commons/get_photos");
        Bundle bundle = message.getInParams();
        bundle.putLong("folderId", folderId);
        bundle.putLong("searchTime", searchTime);
        bundle.putInt("pageNum", pageNum);
        message.setCallback(new TaskCallback() {

            @Override
            public void onStarted() {
                super.onStarted();
                mIsLoading = true;
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mIsLoading = false;
                dismissProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                loadFailed = true;
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<PhotoItem> photoItems = msg.getOutParams().getParcelableArrayList("data");
                    if (photoItems != null) {
                        if (photoItems.size() == 0) {
                            mHasMore = false;
                        } else {
                            // pageNum advances only after a non-empty page arrives, so a failed or
                            // empty request does not skip a page; a null message or list changes
                            // nothing.
                            pageNum++;
                            adapter.addDataAll(photoItems);
                        }
                    }
                }
            }
        });
        message.send();
    }

    /**
     * Puts the selection under "checked_items" and the flag under "is_finish" with RESULT_OK; back
     * passes false, so the caller gets the selection even without a submit.
     */
    public void setResult(boolean isFinish) {
        Bundle resultArgs = new Bundle();
        resultArgs.putParcelableArrayList("checked_items", checkedItems);
        resultArgs.putBoolean("is_finish", isFinish);
        setResult(Activity.RESULT_OK, resultArgs);
    }

    @Override
    public boolean onBackPressedPre() {
        setResult(false);
        return super.onBackPressedPre();
    }

    /**
     * Keeps checkedItems in step with the checkbox for the current page, and rechecking a selected
     * photo is ignored so it is not added twice. At the limit, such as a fifth photo with maxCount
     * 4, a toast appears and the box is unchecked. That unchecking re-enters this method with
     * false and only refreshes the menu.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int currentItem = yl_viewpager_photoview.getCurrentItem();
        PhotoItem item = adapter.getItem(currentItem);
        if (checkedItems.contains(item) && isChecked) {
            return;
        }
        if (isChecked && checkedItems.size() >= maxCount) {
            ToastUtil.show("只能选择" + maxCount + "张图片哦");
            buttonView.setChecked(false);
        } else {
            if (isChecked) {
                checkedItems.add(item);
            } else {
                checkedItems.remove(item);
            }
            setRefreshBottomNotice();
        }
    }

    class AlbumPagerAdapter extends AbsBasePagerAdapter<PhotoItem> implements PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {

        ImageOptions imageOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setAutoRotate(true)
                .setFadeIn(true)
                .build();

        private ArrayList<PhotoItem> dataSet = new ArrayList<>();
        private final int screenWidth;
        private final int screenHeight;

        /**
         * The adapter's own dataSet list is handed to setDataSet, and addDataAll and
         * addDataAfterClear edit that list before calling notifyDataSetChanged.
         */
        public AlbumPagerAdapter(Context context) {
            super(context, null);
            setDataSet(dataSet);
            screenWidth = DensityUtil.getScreenWidth();
            screenHeight = DensityUtil.getScreenHeight();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container, LayoutInflater inflater) {
            if (convertView == null) {
                convertView = LayoutInflater.from(YlPhotoAlbumPreviewFragment.this.getActivity()).inflate(R.layout.yl_widget_photo_album_preview_item, container, false);
            }
            ImageView yl_photo_view = (ImageView) convertView.findViewById(R.id.yl_photo_view);

            final PhotoItem data = getItem(position);
            Sdk.image().bind(yl_photo_view, "file://" + data.getUrl(), imageOptions, null);
            return convertView;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
        }

        @Override
        public void onViewTap(View view, float x, float y) {
        }

        public void addDataAll(List<PhotoItem> dataSet) {
            this.dataSet.addAll(dataSet);
            notifyDataSetChanged();
        }

        public void addDataAfterClear(List<PhotoItem> dataSet) {
            this.dataSet.clear();
            addDataAll(dataSet);
        }

        public List<PhotoItem> getDataSet() {
            return dataSet;
        }

    }
}
