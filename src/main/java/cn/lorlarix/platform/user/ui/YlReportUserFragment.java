/*
 * Builds a page for reporting a user: it fetches the list of report reasons into a list view, lets
 * the user tick one reason and attach up to four local images, then sends the report. The chosen
 * reason is shared through selectedIndex, which the row adapter reads to draw the tick and
 * sendReport reads to pick the report type. Image paths arrive from an album page through
 * onFragmentResult, which rebuilds the thumbnail strip. The paths are kept in two lists whose
 * order matches the thumbnails in the container. On submit, any images are uploaded first and
 * their returned url, width and height go into the report request. The request carries postId as
 * the reported id, and a success toast closes the page.
 */
package cn.lorlarix.platform.user.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.feed.model.GetFeedReportType;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from the ContentView annotation, and the view fields below are filled and
 * cleared by YlReportUserFragment_ViewBinding.
 */
@ContentView(R.layout.yl_fragment_report_user)
public class YlReportUserFragment extends PageFragment {

    /**
     * Loading overlay, shown while report reasons load and while images upload.
     */
    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;

    /**
     * Shown when loading the reasons fails; tapping it calls requestReportList again.
     */
    @BindView(R.id.yl_layout_network_error)
    View yl_layout_network_error;

    @BindView(R.id.yl_btn_submit_report)
    Button yl_btn_submit_report;

    @BindView(R.id.yl_listview)
    ListView yl_listview;
    /**
     * The add-picture tile opens the album; addImage and removeImage move it in and out of the
     * image container so that it stays last.
     */
    @BindView(R.id.yl_create_topic_add_picture_iv)
    ImageView yl_create_topic_add_picture_iv;
    /**
     * Holds one item view per attached image, in the same order as mBitmapUris and
     * mSelectorImages, followed by the add tile while there are fewer than four images.
     */
    @BindView(R.id.yl_layout_feed_create_image_container)
    ViewGroup yl_layout_feed_create_image_container;

    /**
     * Read from the "postId" argument and sent as reportedId.
     */
    private String postId;
    /**
     * The adapter shares this list, so it is filled in place and then notifyDataSetChanged is
     * called.
     */
    private ArrayList<GetFeedReportType.Response.Report> reportList;
    private ReportItemAdapter reportAdapter;
    protected static final int REQUEST_CODE_PHOTO_ALBUM = 1000;

    /**
     * Local paths of the shown thumbnails in container order; this is the list handed to the
     * upload.
     */
    protected ArrayList<String> mBitmapUris = new ArrayList<String>(4);
    /**
     * Paths accepted from the last album result, passed back to the album as "selectItems";
     * addImages refills it only for paths that addImage accepted.
     */
    protected ArrayList<String> mSelectorImages = new ArrayList<String>(4);
    /**
     * Position of the chosen reason in reportList; -1 means none, which blocks submit.
     */
    private int selectedIndex = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("举报");

        yl_layout_loading.setVisibility(View.VISIBLE);
        // Tile width is the screen width less 56dp, split four ways; e.g. 1080px wide at density 3
        // gives (1080 - 168) / 4 = 228px. addImage uses the same size for thumbnails.
        int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(56.0F)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        yl_create_topic_add_picture_iv.setLayoutParams(params);

        // Bundle.getString gives null if the caller left out "postId".
        postId = getArguments().getString("postId");
        reportList = new ArrayList<GetFeedReportType.Response.Report>();
        reportAdapter = new ReportItemAdapter(getAttachedActivity(), reportList);
        yl_listview.setAdapter(reportAdapter);
        // The view argument is not read, so null is passed for the first load.
        requestReportList(null);
    }

    @OnClick(R.id.yl_layout_network_error)
    public void requestReportList(View v) {
        // Any earlier error view is hidden before loading is shown, so a retry starts from a clean
        // state.
        yl_layout_network_error.setVisibility(View.GONE);
        yl_layout_loading.setVisibility(View.VISIBLE);
        GetFeedReportType.Request request = new GetFeedReportType.Request();
        HttpGetTaskMessage message = new HttpGetTaskMessage(request, GetFeedReportType.Response.class);
        message.setCallback(new HttpTaskCallback() {
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                yl_layout_network_error.setVisibility(View.VISIBLE);
            }

            // Hides the loading overlay whether the request succeeded or failed; onError only adds
            // the error view.
            public void onFinished() {
                yl_layout_loading.setVisibility(View.GONE);
            }

            public void onSuccess(HttpTaskMessage msg) {
                GetFeedReportType.Response response = (GetFeedReportType.Response) msg.getResponseBody();
                //填充数据
                if (response != null && response.getData() != null && response.getData().getResult() != null) {
                    // Results are appended to the shared list, then the adapter is notified once.
                    for (int i = 0; i < response.getData().getResult().size(); i++) {
                        reportList.add(response.getData().getResult().get(i));
                    }
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        sendMessage(message);
    }

    @OnClick(R.id.yl_btn_submit_report)
    public void onSubmitEvent(View v) {
        // Without a chosen reason sendReport could not look up a type, so submit stops at a toast.
        if (selectedIndex==-1){
            ToastUtil.show("请选择举报理由");
            return;
        }
        // With no images this goes straight to sendReport(null) and skips the upload.
        uploadImagesAndReport(mBitmapUris);
    }


    /**
     * The annotation names the endpoint and the params builder, and the fields carry the reported
     * id, the reason type and the uploaded images.
     */
    @HttpRequest(host = "api", path = "lorlarixWeb/report/reportPersonInfo", version = "v1", builder = ApiParamsBuilder.class)
    static class ReportUserParams extends RequestParams {
        public String reportedId;
        public int reportType;
        public List<Image> images;

        /**
         * The private constructor means only the enclosing fragment creates these params.
         */
        private ReportUserParams() {
        }
    }

    private void sendReport(List<Image> images) {
        ReportUserParams reportUserParams = new ReportUserParams();
        reportUserParams.reportedId = postId;
        // The type comes from the row at selectedIndex, so this relies on onSubmitEvent having
        // checked that a reason was chosen.
        reportUserParams.reportType = reportList.get(selectedIndex).getType();
        reportUserParams.images = images;
        Sdk.http().post(reportUserParams, new Callback.CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ToastUtil.show("提交成功");
                // On success the page closes after the toast; on error the page stays open so the
                // user can retry.
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @OnItemClick(R.id.yl_listview)
    public void onItemClick(int position) {
        // The adapter reads selectedIndex while drawing rows, so a redraw moves the tick to the
        // tapped row.
        selectedIndex = position;
        reportAdapter.notifyDataSetChanged();
    }

    /**
     * 打开相册
     *
     */
    @OnClick(R.id.yl_create_topic_add_picture_iv)
    public void openPagePhotoAlbum(View v) {
        // Opens the album page in multi-choice mode, capped at 4 and seeded with the current
        // picks; the result returns to onFragmentResult under REQUEST_CODE_PHOTO_ALBUM.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Bundle args = new Bundle();
        args.putInt("choice_mode", Constants.PhotoAlbum.CHOICE_MULTI);
        args.putInt("maxCount", 4);
        args.putStringArrayList("selectItems", mSelectorImages);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, REQUEST_CODE_PHOTO_ALBUM);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result carrying data for the album request code is used, and the "images"
        // list replaces the whole current set.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CODE_PHOTO_ALBUM) {
            ArrayList<String> uris = data.getStringArrayList("images");
            addImages(uris);

        }
    }


    private void uploadImagesAndReport(ArrayList<String> file) {
        // A null or empty list means there is nothing to upload, so the report is sent with null
        // images.
        if (file == null || file.isEmpty()) {
            sendReport(null);
            return;
        }
        TaskMessage msg = new TaskMessage("image/upload_qiniu");
        msg.getInParams().putStringArrayList("local_path_array", file);
        // Loading is shown before the upload is sent and hidden in onFinished.
        yl_layout_loading.setVisibility(View.VISIBLE);
        msg.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(TaskMessage result) {
                super.onSuccess(result);
                // Each entry of "uploaded_files" is an object with url, width and height; an
                // absent or empty array leaves images null, and the report is still sent.
                JSONArray imageArray = (JSONArray) result.getOutParam("uploaded_files");
                List<Image> images = null;
                if (imageArray != null && !imageArray.isEmpty()) {
                    images = new ArrayList<Image>();
                    for (int i = 0; i < imageArray.size(); i++) {
                        Image image = new Image();
                        JSONObject file = imageArray.getJSONObject(i);
                        image.setUrl(file.getString("url"));
                        image.setWidth(file.getInteger("width"));
                        image.setHeight(file.getInteger("height"));
                        images.add(image);
                    }
                }
                sendReport(images);
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // On upload failure only a toast is shown and no report is sent.
                ToastUtil.show("上传截图失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                yl_layout_loading.setVisibility(View.GONE);
            }
        });
        sendMessage(msg);
    }

    private void addImages(ArrayList<String> uris) {
        // removeImageAll also takes the add tile out of the container; addImage puts it back after
        // the first image.
        mSelectorImages.clear();
        removeImageAll();
        if (uris == null) {
            return;
        }
        for (String uri : uris) {
            // A path that addImage turns down is not kept in mSelectorImages and triggers a toast.
            boolean res = addImage(uri);
            if (res) {
                mSelectorImages.add(uri);
            } else {
                ToastUtil.show("抱歉!图片加载失败");
            }
        }
    }

    /**
     * 添加一个图片
     *
     * @param uri 本地图片的绝对路径
     */
    private boolean addImage(String uri) {
        if (uri == null) {
            return false;
        }
        // The child count before insertion decides where the new item goes, because the add tile
        // sits among the children.
        final int count = yl_layout_feed_create_image_container.getChildCount(); //获取当前子视图的数量
        final ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_feed_post_topic_bottom_images_item, null);
        ImageView itemImageView = (ImageView) itemLayout.findViewById(R.id.yl_img_post_topic);
        ImageButton itemDeleteView = (ImageButton) itemLayout.findViewById(R.id.yl_btn_delelt_img_in_post_topic);

        int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(56.0F)) / 4; //计算组件的宽度
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
        // Only items that go in with more than one child already present get an 8dp left gap.
        if (count > 1) {
            param.setMargins(DensityUtil.dip2px(8.0F), 0, 0, 0);
        }
        itemLayout.setLayoutParams(param);

        ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL).setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
        // The path is turned into a file URI for the image loader, with placeholder drawables for
        // loading and failure.
        Sdk.image().bind(itemImageView, "file://" + uri, options, null);
        // Appended in step with the insert below, so the list order matches the thumbnails ahead
        // of the add tile.
        mBitmapUris.add(uri);

        itemDeleteView.setOnClickListener(new View.OnClickListener() { //删除条目
            @Override
            public void onClick(View v) {
                // The delete button sits inside the item layout, so its parent's index in the
                // container is looked up at click time, which stays right after earlier removals.
                View viewParent = (View) v.getParent();
                int index = yl_layout_feed_create_image_container.indexOfChild(viewParent);
                removeImage(index);
            }
        });
        // Example from an emptied container: the first image goes to index 0 and the tile to index
        // 1; the second (count 2) goes to index 1; the third (count 3) goes to index 2, so the
        // tile always ends up last.
        if (count == 0) {
            yl_layout_feed_create_image_container.addView(itemLayout);
            yl_layout_feed_create_image_container.addView(yl_create_topic_add_picture_iv, 1);
        } else if (count <= 4) {
            // When the container holds only the tile (count 1), the image goes to index 0, ahead
            // of the tile.
            yl_layout_feed_create_image_container.addView(itemLayout, count - 1);
        }
        // Once the container holds five children (four images plus the add icon), the add icon is
        // removed.
        if (yl_layout_feed_create_image_container.getChildCount() >= 5) {
            yl_layout_feed_create_image_container.removeView(yl_create_topic_add_picture_iv); //图片已满时移除添加图标
        }
        return true;
    }

    /**
     * 移除图片
     *
     * @param index 移除第index条
     */
    private void removeImage(int index) {
        // The view and lists are trimmed only for a real child index, which keeps them aligned
        // with the container.
        if (index != -1) {
            yl_layout_feed_create_image_container.removeViewAt(index);
            // Image items occupy indices 0 to n-1 ahead of the tile, so the same index removes the
            // matching entry from both path lists.
            mSelectorImages.remove(index);
            mBitmapUris.remove(index);
        }
        // Example: with four images and no tile, deleting one leaves three children, and the tile
        // is appended again at the end.
        if (yl_layout_feed_create_image_container.getChildCount() <= 4 &&
                yl_create_topic_add_picture_iv.getParent() == null) { //如果小于等于4 当前添加的图标已经被移除了,则重新添加加号的图标
            yl_layout_feed_create_image_container.addView(yl_create_topic_add_picture_iv);
        }
    }

    /**
     * 移除所有图片
     */
    private void removeImageAll() {
        // Every child goes, including the add tile, along with both path lists.
        yl_layout_feed_create_image_container.removeAllViews();
        mSelectorImages.clear();
        mBitmapUris.clear();
    }

    /**
     * Adapter for the reason rows over reportList; the row layout id is handed to the base
     * adapter.
     */
    public final class ReportItemAdapter extends AbsBaseAdapter<GetFeedReportType.Response.Report> {
        public ReportItemAdapter(Context mContext, List<GetFeedReportType.Response.Report> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_feed_report_item);
        }

        @Override
        public void getView(int position, GetFeedReportType.Response.Report data, View convertView) {
            ImageView yl_iv_feed_report_item = (ImageView) convertView.findViewById(R.id.yl_iv_feed_report_item);
            TextView yl_tv_feed_report_item = (TextView) convertView.findViewById(R.id.yl_tv_feed_report_item);
            View yl_view_line = convertView.findViewById(R.id.yl_view_line);
            // Rows can be reused, so both the selected and unselected backgrounds are set
            // explicitly.
            if (selectedIndex==position){
                yl_iv_feed_report_item.setBackgroundResource(R.drawable.btn_photo_yes);
            }else {
                yl_iv_feed_report_item.setBackgroundResource(R.drawable.btn_report_noselected);
            }

            yl_tv_feed_report_item.setText(data.getReport());
            // The divider is hidden only on the last row and shown again on any other row that
            // reuses the view.
            if (position==getCount()-1){
                yl_view_line.setVisibility(View.GONE);
            }else {
                yl_view_line.setVisibility(View.VISIBLE);
            }
        }
    }
}
