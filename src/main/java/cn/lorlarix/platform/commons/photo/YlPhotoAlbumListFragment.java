/*
 * Lets the user pick photos from the device gallery in a three-column grid whose first cell opens
 * the camera, either one photo (single mode) or up to maxCount photos (multi mode). Pages of
 * photos come from the "commons/get_photos" task. initData starts the loading, and the scroll
 * listener continues it through onRequestNext; both share pageNum, folderId, searchTime and the
 * loading flags. A slide-up folder list, filled by a grouped MediaStore query in getFolders,
 * reloads the grid for one bucket. Picks made in the grid, the preview page, the crop page or the
 * camera end in one of the setResult overloads, and popToBack then closes the page.
 */
package cn.lorlarix.platform.commons.photo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.model.PhotoItem;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.widget.TackPictureHelper;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.utils.PermissionUtil;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters are inner classes, so they read the fragment's checkedItems, folders, selectMode,
 * maxCount and imageOptions directly.
 */
@ContentView(R.layout.yl_fragment_photo_albums_list)
public class YlPhotoAlbumListFragment extends PageFragment implements AbsRecyclerAdapter.OnItemClickListener {
    /**
     * Chosen in onViewCreated. Single mode returns the first tapped photo at once; multi mode
     * collects check-box picks into checkedItems.
     */
    private static final int SINGLE_MODE = 1;
    private static final int MULTI_MODE = 2;

    /**
     * The current selection in the order it was picked. The grid check boxes, the preview page and
     * both setResult overloads read it, and the preview page's result replaces it wholesale.
     */
    private ArrayList<PhotoItem> checkedItems = new ArrayList<>();
    /**
     * Folder rows from getFolders, filled once after the first non-empty page. The folder list
     * shows them behind a leading "所有图片" row, so list position p maps to index p - 1 here.
     */
    private ArrayList<PhotoItem> folders = new ArrayList<>();

    PhotoGridAdapter gridAdapter;

    private AdapterBinder<PhotoItem> photoBinder;

    /**
     * loading blocks new page requests while a task runs. loadError and hasMore stop scroll paging
     * after a failed request or an empty page; a fresh first or folder load resets both.
     */
    private boolean loading = false;
    private boolean loadError = false;
    private boolean hasMore = true;

    /**
     * Number of the next page to request. It starts at 1 and is raised only after a page comes
     * back non-empty.
     */
    private int pageNum = 1;
    /**
     * Bucket shown in the grid; -1 means every bucket.
     */
    private long folderId = -1;

    private YlBaseFragment.MenuText previewMenuText;

    private boolean needEdit = false;
    private int maxCount;
    private int selectMode;
    @BindView(R.id.yl_layout_loading)
    View mProgressView;
    private ArrayList<String> selectedPaths;
    /**
     * Only echoed back under "pic_index" by setResult(Uri).
     */
    private int picIndex = 0;
    /**
     * Set after the first single-mode pick without editing, so later grid taps are ignored while
     * the page closes.
     */
    private boolean pickDone;
    /**
     * Saved with the instance state, so a camera result can still be read after the fragment is
     * recreated.
     */
    private TackPictureHelper pictureHelper;
    private String submitTitle;
    @BindView(R.id.yl_list_folders)
    ListView yl_list_folders;
    /**
     * Columns read by getFolders, which appends a COUNT(*) column to them for each bucket's size.
     */
    private static final String[] MEDIA_COLUMNS = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATA
    };
    /**
     * Used when the arguments give no positive maxCount.
     */
    public static final int MAX_SELECTOR_COUNT = 4;
    public static final String DEFAULT_SUBMIT_TITLE = "完成";
    @BindView(R.id.yl_tv_preview)
    TextView yl_tv_preview;
    @BindView(R.id.yl_btn_folders)
    Button yl_btn_folders;

    /**
     * Dimming layer behind the folder list; tapping it hides the list.
     */
    private View folderBgView;

    /**
     * True while a show or hide slide runs. Both methods return at once while it is set, so their
     * animations never overlap.
     */
    private boolean folderAnimating;
    private PhotoFolderAdapter folderAdapter;
    private AdapterBinder folderBinder;
    private ImageOptions imageOptions;

    @BindView(R.id.yl_gv_photo_albums)
    RecyclerView yl_gv_photo_albums;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Set only here, in onViewCreated, and sent with every page request, the preview page and the
     * folder query, so all of them use the same value.
     */
    private long searchTime;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.setTitle("相册");

        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER)
                .setAutoRotate(true)
                .setFadeIn(true)
                .build();

        searchTime = System.currentTimeMillis();

        // The item disables itself before delivering the checked list, so a second tap while the
        // page closes does nothing.
        previewMenuText = addMenuText("预览", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewMenuText.setEnabled(false);
                previewMenuText.setClickable(false);
                setResult();
                popToBack();
            }
        });

        // Arguments must be present, since every key below is read from them without a null check.
        Bundle args = getArguments();
        submitTitle = args.getString("submit_title");
        maxCount = args.getInt("maxCount");
        selectedPaths = args.getStringArrayList("selectItems");
        needEdit = args.getBoolean("isNeedEdit");
        picIndex = args.getInt("pic_index", 0);
        // Example: maxCount 1 gives single mode and maxCount 3 gives multi mode; "isMulti" true
        // forces multi mode even when maxCount is 1. The default below runs after this check, so a
        // missing maxCount (0) picks multi mode and then becomes 4.
        selectMode = (maxCount == 1) ? SINGLE_MODE : MULTI_MODE;

        if (args.getBoolean("isMulti", false)) {
            selectMode = MULTI_MODE;
        }

        if (TextUtils.isEmpty(submitTitle)) {
            submitTitle = DEFAULT_SUBMIT_TITLE;
        }

        if (maxCount <= 0) {
            maxCount = MAX_SELECTOR_COUNT;
        }

        folderBgView = view.findViewById(R.id.yl_view_folder_bg);

        folderBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });

        yl_tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPagePreview(0, true);
            }
        });

        yl_gv_photo_albums.setHasFixedSize(true);
        // GridLayoutManager is a LinearLayoutManager, which the scroll listener's cast relies on.
        layoutManager = new GridLayoutManager(getAttachedActivity(), 3);
        yl_gv_photo_albums.setLayoutManager(layoutManager);

        // Seeds the grid with one item so that position 0, the camera cell, exists before any page
        // arrives. addDataInit later clears this and inserts its own leading placeholder.
        ArrayList<PhotoItem> list = new ArrayList<>();
        list.add(new PhotoItem("camera"));
        photoBinder = new AdapterBinder(list);

        gridAdapter = new PhotoGridAdapter(getAttachedActivity(), photoBinder);
        gridAdapter.setOnItemClickListener(this);
        yl_gv_photo_albums.setAdapter(gridAdapter);
        yl_gv_photo_albums.setOnScrollListener(scrollListener);

        // A single-mode tap returns the photo at once, so the preview button and menu item are
        // hidden.
        if (selectMode == SINGLE_MODE) {
            yl_tv_preview.setVisibility(View.GONE);
            previewMenuText.setVisibility(View.GONE);
        } else if (selectMode == MULTI_MODE) {

        }

        setRefreshBottomNotice();

        // Restores the camera helper saved in onSaveInstanceState, so onActivityResult can read
        // the photo URI after recreation.
        if (savedInstanceState != null) {
            pictureHelper = TackPictureHelper.onRestoreInstanceState(savedInstanceState);
        }

        // initSelect inside initData uses gridAdapter, so this call must follow the adapter setup
        // above.
        initData();
    }

    @Override
    public View getProgressView() {
        return mProgressView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

        super.onFragmentResult(requestCode, resultCode, data);

        // Request 1000 is the preview page opened by openPagePreview.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1000) {
                // The returned list replaces the selection entirely; a null list leaves it empty.
                ArrayList<PhotoItem> checkedItems = data.getParcelableArrayList("checked_items");
                this.checkedItems.clear();
                if (checkedItems != null) {
                    this.checkedItems.addAll(checkedItems);
                }
                setRefreshBottomNotice();
                // True means the user confirmed on the preview page, so the selection is delivered
                // and this page closes. Otherwise only the grid's check boxes are redrawn.
                boolean isFinish = data.getBoolean("is_finish");
                if (isFinish) {
                    setResult();
                    popToBack();
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 1002) {
                // 1002 is the crop page. It returns the edited image path, which becomes the
                // single result; its finish(2) closes this page too.
                setResult(Uri.parse(data.getString("image")));
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position 0 is always the camera cell, because both the seed list and addDataInit put a
        // placeholder first.
        if (position == 0) {
            if (PermissionUtil.cameraIsCanUse()) {
                openCamera();
            } else {
                YlDialog.getInstance(getAttachedActivity())
                        .setTitle("请打开晴川的相机权限")
                        .setBottomButton(new CharSequence[]{"知道了"})
                        .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                            @Override
                            public boolean onClick(View mView) {
                                return false;
                            }
                        })
                        .show();
            }
        } else if (selectMode == SINGLE_MODE) {
            if (!pickDone) {
                PhotoItem item = photoBinder.getItem(position);
                Uri uri = Uri.parse("file://" + item.getUrl());
                if (needEdit) {
                    // The crop page's answer arrives in onFragmentResult under request 1002.
                    openCutPicturePage(uri.toString());
                } else {
                    try {
                        pickDone = true;
                        setResult(uri);
                        popToBack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // In multi mode a tap opens the preview page on the tapped photo; the check box is
            // what toggles selection.
            openPagePreview(position, false);
        }
    }

    /**
     * Request code 1002 routes the crop page's result to its branch in onFragmentResult.
     */
    private void openCutPicturePage(String uri) {
        Bundle b = new Bundle();
        b.putString("image", uri);
        YlPageManager.INSTANCE.openPageForResult("yl_cut_picture_page", b, 1002);
    }

    private void openCamera() {

        // In multi mode the camera is blocked once maxCount items are checked.
        if (selectMode == MULTI_MODE && checkedItems.size() >= maxCount) {
            ToastUtil.show("只能选择" + maxCount + "张图片哦");
        } else {
            // 1001 is the request code onActivityResult handles; each launch replaces any earlier
            // helper.
            pictureHelper = new TackPictureHelper(1001);
            pictureHelper.openCamera(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the helper's state so that onViewCreated can rebuild it with
        // onRestoreInstanceState.
        if (pictureHelper != null) {
            pictureHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // Without mounted external storage nothing is read and the page stays open.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ToastUtil.show("请检查SD卡是否存在!");
                        break;
                    }
                    try {
                        Intent intent = new Intent();
                        // The helper gets a new empty Intent instead of data, and getUri then
                        // gives the captured photo's location.
                        pictureHelper.onActivityResult(getAttachedActivity(), requestCode, resultCode, intent);
                        Uri uri = pictureHelper.getUri();

                        if (selectMode == SINGLE_MODE) {
                            // The break skips popToBack, so this page stays open until the crop
                            // page answers.
                            if (needEdit) {
                                openCutPicturePage(uri.getPath());
                                break;
                            } else {
                                setResult(uri);
                            }
                        } else if (selectMode == MULTI_MODE) {

                            // When the limit is reached, the page stays open and the photo is not added.
                            if (this.checkedItems.size() >= maxCount) {
                                ToastUtil.show("只能选择" + maxCount + "张图片哦");
                                break;
                            }

                            // The captured photo joins the existing selection, and the whole list
                            // is delivered, not just the new photo.
                            PhotoItem item = new PhotoItem(uri.getPath());
                            this.checkedItems.add(item);

                            setResult();
                        }
                        // Reached in single mode without editing and in multi mode under the
                        // limit. An exception anywhere above skips it and leaves the page open.
                        popToBack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }
    }

    /**
     * Grid positions are one ahead of photo indexes because of the camera cell, so the page gets
     * position - 1. The preview button passes 0, which gives -1. A browse call (isPreview false)
     * also sends the loaded photos and paging state so the page can keep loading.
     */
    public void openPagePreview(int position, boolean isPreview) {
        Bundle args = new Bundle();
        args.putInt("index", position - 1);
        args.putParcelableArrayList("checkedItems", new ArrayList<PhotoItem>(checkedItems));
        args.putBoolean("is_preview", isPreview);
        if (!isPreview) {
            args.putLong("search_time", searchTime);
            ArrayList<PhotoItem> data = new ArrayList<PhotoItem>(photoBinder.getDataSet());
            // Drops the leading placeholder so that photoList indexes line up with "index".
            data.remove(0);
            args.putParcelableArrayList("photoList", data);
            long folderId = -1;
            int count;
            // Row 0 is "所有图片", and row p is folders[p - 1]. Example: row 2 sends folders.get(1)'s
            // bucket id and its count minus 1. If no row is checked, folderPos is below 1 and the
            // total over all buckets, minus 1, is used.
            int folderPos = yl_list_folders.getCheckedItemPosition();
            if (folderPos > 0) {
                folderId = folders.get(folderPos - 1).getBucketId();
                count = folders.get(folderPos - 1).getCount() - 1;
            } else {
                count = getPhotoCount() - 1;
            }
            args.putInt("pageNum", pageNum);
            args.putLong("folder_id", folderId);
            args.putInt("count", count);
        }
        args.putInt("maxCount", maxCount);
        args.putString("submit_title", submitTitle);
        YlPageManager.INSTANCE.openPageForResult("image/skim", args, 1000);
    }

    /**
     * Sums each folder's COUNT(*) value; gives 0 when folders is empty, e.g. after an empty first
     * page.
     */
    private int getPhotoCount() {
        int count = 0;
        for (PhotoItem item : folders) {
            count += item.getCount();
        }
        return count;
    }

    /**
     * Delivers the multi-select result: "images" holds plain paths in pick order, and
     * "selectItems" holds the PhotoItems themselves.
     */
    public void setResult() {
        ArrayList<String> uris = new ArrayList<>();
        for (PhotoItem item : checkedItems) {
            uris.add(item.getUrl());
        }
        Bundle b = new Bundle();
        b.putStringArrayList("images", uris);
        b.putParcelableArrayList("selectItems", checkedItems);
        setResult(Activity.RESULT_OK, b);
    }

    public void setResult(Uri uri) {
        Bundle b = new Bundle();
        b.putString("image", uri.getPath());
        b.putInt("pic_index", picIndex);
        checkedItems = new ArrayList<>();
        PhotoItem item = new PhotoItem(uri.getPath());
        checkedItems.add(item);
        b.putParcelableArrayList("selectItems", checkedItems);
        setResult(Activity.RESULT_OK, b);
    }

    public void setRefreshBottomNotice() {
        int size = checkedItems.size();
        if (size > 0) {
            // Example: 2 checked with maxCount 4 and title "完成" shows "完成(2/4)" on the menu and
            // "预览(2)" on the button.
            previewMenuText.setText(submitTitle + "(" + checkedItems.size() + "/" + maxCount + ")");
            yl_tv_preview.setText("预览(" + checkedItems.size() + ")");

            yl_tv_preview.setEnabled(true);
            previewMenuText.setEnabled(true);
            previewMenuText.setClickable(true);
        } else {
            // With nothing checked, the menu item is disabled only when the caller passed no
            // preselected paths; otherwise it keeps whatever state it had.
            ArrayList<String> selected = getArguments().getStringArrayList("selectItems");
            previewMenuText.setText(submitTitle);
            if (selected == null || selected.isEmpty()) {
                previewMenuText.setEnabled(false);
                previewMenuText.setClickable(false);
            }
            yl_tv_preview.setText("预览");
            yl_tv_preview.setEnabled(false);
        }
    }

    @OnClick(R.id.yl_btn_folders)
    public void toggleFolderList(View view) {
        // The list's own visibility decides the direction; a call during a running slide is
        // dropped by the folderAnimating guard.
        if (yl_list_folders.getVisibility() == View.VISIBLE) {
            hideFolderList();
        } else {
            showFolderList();
        }
    }

    @OnItemClick(R.id.yl_list_folders)
    public void onItemClick(int position) {
        // Row 0 means every bucket (-1); row p selects folders[p - 1] and puts its name on the
        // button.
        folderId = -1;
        if (position > 0) {
            PhotoItem item = folders.get(position - 1);
            folderId = item.getBucketId();
            yl_btn_folders.setText(item.getBucketName());
        } else {
            yl_btn_folders.setText("所有图片");
        }

        // A folder switch restarts paging at page 1, like the first load in initData.
        pageNum = 1;
        // The callback reads the folderId field, so it sees the value set above, and it is given
        // page 1.
        getGalleryPhotos(folderId, new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                loading = true;
                loadError = false;
                hasMore = true;
                showProgress();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loading = false;
                dismissProgress();
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<PhotoItem> data = msg.getOutParams().getParcelableArrayList("data");
                    if (data != null && data.size() > 0) {
                        // Only a non-empty page advances pageNum, so the scroll listener asks for
                        // page 2 next.
                        pageNum++;
                    }

                    // For every bucket, initSelect puts the preselected photos back at the grid
                    // top, but the current selection is saved and restored around initSelect's
                    // reset. checkSelect then removes those paths from the page so they do not
                    // show twice.
                    if (folderId == -1) {
                        ArrayList<PhotoItem> kept = new ArrayList<>(checkedItems);
                        initSelect();
                        checkedItems.clear();
                        checkedItems.addAll(kept);
                        checkSelect(data);
                    }

                    // When preselected photos sit on top, the page is appended after them.
                    // Otherwise addDataInit replaces the grid and adds the camera placeholder, as
                    // it always does for a single bucket.
                    if (folderId == -1 && !Utils.isEmpty(selectedPaths)) {
                        gridAdapter.addDataAll(data);
                    } else {
                        gridAdapter.addDataInit(data);
                    }

                    hideFolderList();
                    yl_gv_photo_albums.smoothScrollToPosition(0);
                }
            }
        }, pageNum);
    }

    public void showFolderList() {
        if (!folderAnimating) {

            // The adapter is built on first show. Row 0 is checked so that openPagePreview's
            // folder lookup starts on "所有图片".
            if (folderAdapter == null) {
                folderBinder = new AdapterBinder(new ArrayList());
                folderAdapter = new PhotoFolderAdapter(getAttachedActivity());
                yl_list_folders.setAdapter(folderAdapter);
                yl_list_folders.setItemChecked(0, true);
            }

            folderBgView.setVisibility(View.VISIBLE);
            // Fades the dim layer in while the list slides up from one grid-height below its
            // resting place.
            ValueAnimator alphaAnim = ObjectAnimator.ofFloat(folderBgView, "alpha", 0f, 1f);
            alphaAnim.setDuration(300);
            alphaAnim.start();

            yl_list_folders.setVisibility(View.VISIBLE);

            ValueAnimator transAnim = ObjectAnimator.ofFloat(yl_list_folders, "translationY",
                    yl_gv_photo_albums.getHeight(), 0f);
            transAnim.setDuration(300);
            transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            // Only the slide's end clears folderAnimating, so the flag spans the 300 ms slide.
            folderAnimating = true;
            transAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    folderAnimating = false;
                }
            });

            transAnim.start();
        }
    }

    public void hideFolderList() {
        if (!folderAnimating) {
            // Mirrors showFolderList. Both views are set GONE only in the end callbacks, after
            // their animations finish.
            ValueAnimator alphaAnim = ObjectAnimator.ofFloat(folderBgView, "alpha", 1f, 0f);

            alphaAnim.setDuration(300);
            alphaAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    folderBgView.setVisibility(View.GONE);
                }
            });
            alphaAnim.start();

            ValueAnimator transAnim = ObjectAnimator.ofFloat(yl_list_folders, "translationY", 0,
                    yl_gv_photo_albums.getHeight());
            transAnim.setDuration(300);
            transAnim.setInterpolator(new AccelerateDecelerateInterpolator());

            folderAnimating = true;
            transAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    folderAnimating = false;
                    yl_list_folders.setVisibility(View.GONE);
                }
            });
            transAnim.start();
        }
    }

    /**
     * Loads page 1 with folderId still -1. initSelect runs first so that the preselected photos
     * head the grid.
     */
    private void initData() {
        initSelect();

        getGalleryPhotos(folderId, new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                loading = true;
                loadError = false;
                hasMore = true;
                showProgress();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loading = false;
                dismissProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<PhotoItem> data = msg.getOutParams().getParcelableArrayList("data");
                    if (data != null) {
                        int size = data.size();
                        // An empty first page means the gallery has no photos: the folder and
                        // preview buttons are hidden, and the grid keeps only the placeholder.
                        if (size == 0) {
                            yl_btn_folders.setVisibility(View.GONE);
                            yl_tv_preview.setVisibility(View.GONE);
                        } else {
                            pageNum++;
                            checkSelect(data);
                            // Folder rows are read only here, once, after the first non-empty
                            // page.
                            folders.addAll(getFolders());
                        }

                        // Without preselected paths, addDataInit replaces the seed item. With
                        // them, initSelect has already placed them behind a placeholder, so the
                        // page is appended.
                        if (Utils.isEmpty(selectedPaths)) {
                            gridAdapter.addDataInit(data);
                        } else {
                            gridAdapter.addDataAll(data);
                        }
                        setRefreshBottomNotice();
                    }
                }
            }
        }, 1);
    }

    /**
     * Paging is checked only when the scroll state changes, not on every scrolled pixel.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // An empty binder or a running request skips the check, so only one page request runs
            // at a time.
            if (photoBinder.isEmpty() || loading) {
                return;
            }

            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItem = llm.findFirstVisibleItemPosition();
            // Example: first visible 10 and last visible 30 give 20 visible; with 95 items, 10 +
            // 20 + 70 = 100 ≥ 95, so the next page is requested. Loading thus starts about 70
            // items before the end.
            int visibleItemCount = llm.findLastVisibleItemPosition() - firstVisibleItem;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            int pageSize = 70;
            if (firstVisibleItem + visibleItemCount + pageSize >= adapter.getItemCount() && !loadError && hasMore) {
                onRequestNext();
            }
        }
    };

    /**
     * Requests pageNum for the current folder. Unlike the first loads it shows no progress, and an
     * error sets loadError, which stops scroll requests until a fresh load clears it.
     */
    private void onRequestNext() {
        getGalleryPhotos(folderId, new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                loading = true;
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loading = false;
                dismissProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                loadError = true;
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<PhotoItem> data = msg.getOutParams().getParcelableArrayList("data");
                    if (data != null) {
                        // Preselected photos are removed from every page, since they already sit
                        // at the grid top.
                        checkSelect(data);
                        // An empty page marks the end; hasMore stays false until a first or folder
                        // load resets it.
                        if (data.size() == 0) {
                            hasMore = false;
                        } else {
                            pageNum++;
                            gridAdapter.addDataAll(data);
                        }
                    }
                }
            }
        }, pageNum);
    }

    private void checkSelect(ArrayList<PhotoItem> data) {
        if (selectedPaths != null && selectedPaths.size() > 0) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                String uri = selectedPaths.get(i);
                int index = data.indexOf(new PhotoItem(uri.replace("file://", "")));
                if (index >= 0 && index < data.size()) {
                    data.remove(index);
                }
            }
        }
    }

    /**
     * 预览选择图片进入时初始化
     */
    private void initSelect() {
        // Resets checkedItems to the preselected paths and shows them as the first grid items
        // after addDataInit's placeholder. Does nothing when no paths were passed in.
        if (selectedPaths != null && selectedPaths.size() > 0) {
            checkedItems.clear();

            List<PhotoItem> list = new ArrayList<>();
            for (int i = 0; i < selectedPaths.size(); i++) {
                String uri = selectedPaths.get(i);
                PhotoItem item = new PhotoItem(uri.replace("file://", ""));
                list.add(item);
                checkedItems.add(item);
            }
            gridAdapter.addDataInit(list);
        }
    }

    /**
     * Sends the task; its callback finds the page as a parcelable list under "data" in the output
     * params. pageNum is a parameter here, so it shadows the field.
     */
    private void getGalleryPhotos(long folderId, TaskCallback callback, int pageNum) {
        TaskMessage message = new TaskMessage("commons/get_photos");
        Bundle bundle = message.getInParams();
        bundle.putLong("folderId", folderId);
        bundle.putLong("searchTime", searchTime);
        bundle.putInt("pageNum", pageNum);
        message.setCallback(callback);
        message.send();
    }

    private ArrayList<PhotoItem> getFolders() {
        // Builds one row per image bucket, each with its size, for the folder list.
        ArrayList<PhotoItem> folders = new ArrayList<>();

        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";

        // The resolver wraps the selection in parentheses, so the bracket pair here turns the tail
        // into a GROUP BY clause: one row per bucket, limited to images with date_added up to
        // searchTime.
        String selection = "date_added <= ?) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID;
        String[] selectionArgs = new String[]{String.valueOf(searchTime)};

        String[] columns = new String[MEDIA_COLUMNS.length + 1];
        for (int i = 0; i < MEDIA_COLUMNS.length; i++) {
            columns[i] = MEDIA_COLUMNS[i];
        }
        // Adds each bucket's image count under the alias "_count".
        columns[MEDIA_COLUMNS.length] = "COUNT(*) AS _count";

        Cursor cursor = getAttachedActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, selection, selectionArgs, orderBy);

        // A bucket is left out when the file in its row's DATA column is missing or unreadable.
        // Rows keep the DATE_ADDED descending order.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && file.canRead()) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                        int count = cursor.getInt(cursor.getColumnIndex("_count"));
                        PhotoItem item = new PhotoItem(id, bucketId, bucketName, path);
                        item.setCount(count);
                        folders.add(item);
                    }
                }
            }
        }
        // The cursor is closed whenever the query returned one, including an empty one.
        if (cursor != null) {
            cursor.close();
        }
        return folders;
    }

    /**
     * ListView adapter over the shared folders list, with an extra first row for every bucket.
     */
    class PhotoFolderAdapter extends AbsBaseAdapter<PhotoItem> {

        public PhotoFolderAdapter(Context mContext) {
            super(mContext, folders, R.layout.yl_widget_album_list_folder_item);
        }

        @Override
        public int getCount() {
            // One more than folders.size(), for the "所有图片" row.
            return super.getCount() + 1;
        }

        @Override
        public PhotoItem getItem(int position) {
            // Rows 0 and 1 both map to folders[0], so the "所有图片" row reuses the first folder's
            // picture as its thumbnail.
            return super.getItem(position > 0 ? position - 1 : position);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void getView(int position, PhotoItem data, View convertView) {

            ImageView yl_iv_picture = (ImageView) convertView.findViewById(R.id.yl_iv_picture);
            TextView yl_tv_folder_name = (TextView) convertView.findViewById(R.id.yl_tv_folder_name);
            TextView yl_tv_child_count = (TextView) convertView.findViewById(R.id.yl_tv_child_count);

            // The combined row hides the count, since no single bucket size applies.
            if (position == 0) {
                yl_tv_folder_name.setText("所有图片");
                yl_tv_child_count.setVisibility(View.GONE);
            } else {
                yl_tv_folder_name.setText(data.getBucketName());
                yl_tv_child_count.setVisibility(View.VISIBLE);
                yl_tv_child_count.setText(String.valueOf(data.getCount()));
            }

            Sdk.image().bind(yl_iv_picture, "file://" + data.getUrl(), imageOptions, null);
        }
    }

    /**
     * Grid adapter. Position 0 is the camera cell; the rest are photos whose check boxes mirror
     * checkedItems.
     */
    public class PhotoGridAdapter extends AbsRecyclerAdapter<PhotoItem> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private final int itemWidth;
        private final int itemHeight;
        private boolean thumbsReady = false;

        public PhotoGridAdapter(Context context, IAdapterBinder binder) {
            super(context, binder, R.layout.yl_widget_album_list_item_camera, R.layout.yl_widget_photo_albums_item);

            int screenWidth = DensityUtil.getScreenWidth();
            int space = DensityUtil.dip2px(2);
            // Three square cells per row. Example: a 1080 px screen and a 6 px space give (1080 -
            // 12) / 3 = 356 px.
            itemWidth = (screenWidth - (space * 2)) / 3;
            itemHeight = itemWidth;
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView) {
            // View type 0 comes only from position 0, via getRecyclerItemViewType.
            return (viewType == 0 ? new CameraViewHolder(itemView, this) : new NormalViewHolder(itemView, this));
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, PhotoItem data, int position, int realPosition) {
            if (position == 0) {
                onBindCameraHolder((CameraViewHolder) viewHolder, data, position, realPosition);
            } else {
                onBindNormalHolder((NormalViewHolder) viewHolder, data, position, realPosition);
            }
        }

        private void onBindCameraHolder(CameraViewHolder viewHolder, PhotoItem data, int position, int realPosition) {
            ViewGroup.LayoutParams lParams = viewHolder.cameraView.getLayoutParams();
            // Layout params are replaced only when they differ from the computed cell size.
            if (lParams.width != itemWidth || lParams.height != itemHeight) {
                lParams.width = itemWidth;
                lParams.height = itemHeight;
                viewHolder.cameraView.setLayoutParams(lParams);
            }
        }

        private void onBindNormalHolder(NormalViewHolder viewHolder, PhotoItem data, int position, int realPosition) {
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            if (layoutParams.width != itemWidth || layoutParams.height != itemHeight) {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                viewHolder.imageView.setLayoutParams(layoutParams);
            }

            // In single mode the box is hidden and gets no listener, so taps reach onItemClick
            // instead.
            if (selectMode == SINGLE_MODE) {
                viewHolder.checkBox.setVisibility(View.GONE);
            } else {
                // The tag is set before the listener and before setChecked, so the callback reads
                // this item's position.
                viewHolder.checkBox.setTag(position);
                viewHolder.checkBox.setOnCheckedChangeListener(this);
            }

            // setChecked can fire the listener attached above. In that callback the early return,
            // or a remove that does nothing, keeps checkedItems unchanged.
            viewHolder.checkBox.setChecked(checkedItems.contains(data));

            YLLog.e("xxx", "PATH : file://" + data.getUrl());

            // While thumbsReady is false no image is bound; the delayed refresh in addDataInit
            // rebinds every cell once it flips.
            if (thumbsReady) {
                Sdk.image().bind(viewHolder.imageView, "file://" + data.getUrl(), imageOptions, null);
            }
        }

        /**
         * Appends a copy of items and redraws the whole grid.
         */
        public void addDataAll(List<PhotoItem> items) {
            this.mDataBinder.getDataSet().addAll(new ArrayList<>(items));
            notifyDataSetChanged();
        }

        /**
         * Inserts an empty placeholder at index 0 of the caller's list, which changes that list,
         * then replaces all data with it, so the camera cell stays first. When
         * Anims.getDelayTime(searchTime) is positive, thumbnail binding waits that long.
         */
        public void addDataInit(List<PhotoItem> items) {
            PhotoItem empty = new PhotoItem("");
            items.add(0, empty);

            long delay = Anims.getDelayTime(searchTime);
            if (delay > 0) {
                thumbsReady = false;
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        thumbsReady = true;
                        notifyDataSetChanged();
                    }
                }, delay);
            } else {
                thumbsReady = true;
            }

            this.mDataBinder.clear();
            addDataAll(items);
        }

        @Override
        public int getRecyclerItemViewType(int position) {
            // Matches onCreateViewHolder: type 0 builds the camera holder, and type 1 builds the
            // photo holder.
            return (position == 0 ? 0 : 1);
        }

        public void onClick(View v) {

        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the adapter position set in onBindNormalHolder.
            int position = (Integer) buttonView.getTag();

            PhotoItem item = photoBinder.getItem(position);
            // An item already in the list that reports checked returns early, so rebinding never
            // adds it twice.
            if (checkedItems.contains(item)) {
                if (isChecked) {
                    return;
                }
            }
            if (buttonView.getId() == R.id.yl_cb_image_checked) {
                if (isChecked) {
                    // Over the limit, the toast shows and the box is unchecked again. That
                    // re-enters this method with false; the item is not in the list, so the remove
                    // does nothing.
                    if (checkedItems.size() >= maxCount) {
                        ToastUtil.show("只能选择" + maxCount + "张图片哦");
                        buttonView.setChecked(false);
                        return;
                    }
                }
                if (isChecked) {
                    checkedItems.add(item);
                } else {
                    checkedItems.remove(item);
                }
                setRefreshBottomNotice();
            }
        }

        /**
         * The whole item view is the camera cell, resized in onBindCameraHolder.
         */
        class CameraViewHolder extends AbsRecyclerAdapter.AbsViewHolder {

            View cameraView;

            CameraViewHolder(View itemView, AbsRecyclerAdapter<PhotoItem> adapter) {
                super(itemView, adapter);
                this.cameraView = itemView;
            }
        }

        /**
         * Holds the thumbnail and check box, found once from the photo item layout.
         */
        class NormalViewHolder extends AbsRecyclerAdapter.AbsViewHolder {

            View rootView;
            ImageView imageView;
            CheckBox checkBox;

            NormalViewHolder(View itemView, AbsRecyclerAdapter<PhotoItem> adapter) {
                super(itemView, adapter);

                this.rootView = itemView;

                this.imageView = (ImageView) itemView.findViewById(R.id.yl_iv_image);
                this.checkBox = (CheckBox) itemView.findViewById(R.id.yl_cb_image_checked);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
