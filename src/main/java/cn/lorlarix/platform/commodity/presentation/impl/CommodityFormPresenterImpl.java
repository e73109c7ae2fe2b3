/*
 * Drives a form for creating or editing a commodity. It loads either an existing commodity's
 * detail or the category picked beforehand, fetches that category's form template, and fills a
 * list adapter: two headers show the main pictures and the delivery options, and the rows are
 * title, text and image intro items. A popup menu on each row inserts or deletes rows, and
 * picture-picker results replace the local main pictures or set an intro image. Submission runs
 * readyCommitCommodity first, which binds the form into the commodity and validates it, then
 * commitCommodity, which uploads local images one at a time and finally posts the commodity. The
 * main picture URL list is shared with the header view holder, and the upload queue and counters
 * are shared between postImages and the upload callbacks.
 */
package cn.lorlarix.platform.commodity.presentation.impl;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.domain.api.CommodityDetailParams;
import cn.lorlarix.platform.commodity.domain.api.CommodityDetailResponse;
import cn.lorlarix.platform.commodity.domain.api.PostCommodityCreate;
import cn.lorlarix.platform.commodity.domain.api.RetrieveCommodityFormTemplate;
import cn.lorlarix.platform.commodity.domain.api.YlCommodityStaticData;
import cn.lorlarix.platform.commodity.domain.model.Commodity;
import cn.lorlarix.platform.commodity.domain.model.CommodityCategoryType;
import cn.lorlarix.platform.commodity.domain.model.CommodityIntro;
import cn.lorlarix.platform.commodity.domain.model.DeliverType;
import cn.lorlarix.platform.commodity.presentation.CommodityFormPresenter;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormChecker;
import cn.lorlarix.platform.commodity.presentation.ui.vh.CommodityFormHeaderViewHolder;
import cn.lorlarix.platform.commodity.presentation.ui.vh.CommodityImageViewHolder;
import cn.lorlarix.platform.commodity.presentation.ui.vh.CommodityTextViewHolder;
import cn.lorlarix.platform.commodity.presentation.ui.vh.CommodityTitleViewHolder;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.recycler.CommonAdapter;
import cn.lorlarix.sdk.app.recycler.HolderCallback;
import cn.lorlarix.sdk.app.recycler.ItemViewHolder;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 商品表单Presenter
 */
public class CommodityFormPresenterImpl implements CommodityFormPresenter {
    /**
     * Request code for picking main pictures; handleFragmentResult expects a string list under
     * "images" in the result bundle.
     */
    public static final int REQUEST_ALBUM_FOR_MAIN_PIC = 1;
    /**
     * Request code for picking one intro picture; the result carries the path under "image" and
     * the target row under "pic_index".
     */
    public static final int REQUEST_ALBUM_FOR_INTRO_PIC = 2;
    /**
     * Intro rows shown below the headers; indexes into this set are data indexes, so adapter
     * positions are offset by the header count.
     */
    private final DataSet<CommodityIntro> introDataSet = new DataSet<>();
    /**
     * Set to null by onDetach; network and upload callbacks check it before touching the view.
     */
    private CommodityFormView formView;
    /**
     * Created on first use and then reused; one ActionClickHandler serves all rows and is told
     * which row was clicked through setIndex before each show.
     */
    private PopupWindow popupWindow;
    private ActionClickHandler actionClickHandler;
    private CommonAdapter<CommodityIntro> listAdapter;
    // 商品实体
    private Commodity commodity = new Commodity();
    /**
     * Empty or null means a new commodity; any other value makes isEdit true and loads the detail
     * for this id.
     */
    private String commodityId;
    // 选图片成功后上传的数量
    private int uploadedCount = 0;
    /**
     * 非网络图片个数
     */
    private int mainPicUploadCount;
    /**
     * 第一个新选中图片位置
     */
    private int firstNewMainPicIndex = -1;
    /**
     * 待上传队列(主图、图文描述)
     */
    private Queue<String> uploadQueue = new ConcurrentLinkedQueue<>();
    /**
     * 待上传图文创建项,按顺序存
     */
    private SparseArray<CommodityIntro> pendingIntrosByIndex = new SparseArray<>();
    /**
     * 图片地址集合(包括网络图片和本地图片)
     */
    private ArrayList<String> mainPicUrls = new ArrayList<>();

    public CommodityFormPresenterImpl(CommodityFormView formView, String commodityId) {
        this.formView = formView;
        this.commodityId = commodityId;
    }

    /**
     * Sets up the title bar, then starts loading; in create mode with no selected category,
     * initData pops back at once.
     */
    @Override
    public void onViewCreated() {
        formView.initTitleBar();
        initData();
    }

    @Override
    public CommonAdapter<CommodityIntro> getListAdapter() {
        // Copies the commodity's current head picture URLs into mainPicUrls on every call, so the
        // list reflects the pictures the commodity holds at call time; the adapter itself is built
        // only once.
        ArrayList<Commodity.MainPicBean> arrayList = commodity.getHeadPictures();
        for (int i = 0; i < arrayList.size(); i++) {
            mainPicUrls.add(arrayList.get(i).getUrl());
        }
        if (listAdapter == null) {
            // Rows use CommodityIntroViewCreator to pick a holder by item type, and the callback
            // forwards row events back into this presenter.
            listAdapter = new CommonAdapter<>(formView.getAttachedActivity(), introDataSet,
                    new CommodityIntroViewCreator(), new CommodityHolderCallback() {
                @Override
                public void onClickMore(int position, View view) {
                    showMorePopupWindow(position, view);
                }

                @Override
                public void onDataUpdate(CommodityIntro data, String content) {
                    // Every edit writes back into the row's item; only image rows trigger a full
                    // refresh, so typing in title or text rows updates the model without rebinding
                    // the list.
                    if (data != null) {
                        data.setContent(content);
                        if ("image".equals(data.getType())) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            // 商品信息HeaderViewHolder
            listAdapter.addHeader(formView.newHeadViewHolder(commodity), new CommodityFormHeaderViewHolder.CommodityHeaderHolderCallback() {
                @Override
                public ArrayList<String> getMainPic() {
                    // Returns the live list, not a copy, so picks applied in handleFragmentResult
                    // show in the header after notifyDataSetChanged.
                    return mainPicUrls;
                }
            });
            // 配送方式HeaderViewHolder
            listAdapter.addHeader(formView.newDeliverViewHolder(commodity));
            // The two headers added above shift every row's adapter position, which
            // ActionClickHandler accounts for through getHeaderCount; the footer follows the last
            // row.
            listAdapter.addFooter(formView.newFootViewHolder());
        }
        return listAdapter;
    }

    /**
     * 显示弹窗
     *
     * @param position 位置
     * @param view     右控件
     */
    private void showMorePopupWindow(int position, View view) {
        if (actionClickHandler == null) {
            actionClickHandler = new ActionClickHandler();
        }
        // The index is refreshed on every show, because the popup and its listener are built once
        // and shared by all rows.
        actionClickHandler.setIndex(position);

        // Built only on the first show; later shows reuse the same window and button listeners.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(formView.getAttachedActivity())
                    .inflate(R.layout.yl_widget_commodity_action_more, null);
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dip2px(44), true);
            // A transparent background, together with outside-touchable and focusable, lets a
            // touch outside the window dismiss it.
            ColorDrawable cd = new ColorDrawable(0x0000);
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            View btnActionAddTitle = contentView.findViewById(R.id.btn_action_add_title);
            View btnActionAddImg = contentView.findViewById(R.id.btn_action_add_image);
            View btnActionAddText = contentView.findViewById(R.id.btn_action_add_text);
            View btnActionDelete = contentView.findViewById(R.id.btn_action_delete);
            btnActionAddTitle.setOnClickListener(actionClickHandler);
            btnActionAddImg.setOnClickListener(actionClickHandler);
            btnActionAddText.setOnClickListener(actionClickHandler);
            btnActionDelete.setOnClickListener(actionClickHandler);
        }
        // showAsDropDown puts the window's top at the anchor's bottom; the y offset of minus 22dp
        // (half the 44dp popup height) minus half the anchor height centres the popup on the
        // anchor vertically, e.g. a 40px anchor gives -22dp - 20px. The x offset moves it 285dp
        // left of the anchor's left edge.
        popupWindow.showAsDropDown(view, -DensityUtil.dip2px(285), -DensityUtil.dip2px(22) -
                view.getHeight() / 2);
    }

    @Override
    public void removeItem(int position) {
        // position is a data index into introDataSet, not an adapter position.
        introDataSet.removeData(position);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItem(CommodityIntro commodityIntro) {
        // Appends at the end of the intro rows and redraws the whole list.
        introDataSet.addData(commodityIntro);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 接收选图回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void handleFragmentResult(int requestCode, int resultCode, Bundle data) {
        // A null bundle is ignored, and resultCode is not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ALBUM_FOR_MAIN_PIC:
                ArrayList<String> uris = data.getStringArrayList("images");
                ArrayList<String> httpImgUrls = new ArrayList<>();
                // Keeps only already-online main pictures and appends the new selection, so
                // earlier local picks are replaced while online ones stay first; e.g. [online A,
                // local 1] plus picked [local 2, local 3] becomes [online A, local 2, local 3].
                // postImages relies on the new local pictures following the online ones.
                for (String imgUrl : mainPicUrls) {
                    if (Utils.isOnlineUrl(imgUrl)) {
                        httpImgUrls.add(imgUrl);
                    }
                }
                mainPicUrls.clear();
                mainPicUrls.addAll(httpImgUrls);
                mainPicUrls.addAll(uris);
                listAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ALBUM_FOR_INTRO_PIC:
                String url = data.getString("image");
                int index = data.getInt("pic_index");
                CommodityIntro bean = introDataSet.getItem(index);
                // The row is replaced only if it exists, is an image row and the new path is
                // non-empty; its content takes the local path and its url is cleared, so
                // postImages later sees non-online content and queues it.
                if (bean != null && "image".equals(bean.getType()) && !TextUtils.isEmpty(url)) {
                    bean.setContent(url);
                    bean.setUrl("");
                    listAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是编辑还是新创建
     *
     * @return true:编辑 false:新创建
     */
    public boolean isEdit() {
        // Fixed by the constructor argument; both loading and template handling branch on it.
        return !TextUtils.isEmpty(commodityId);
    }

    private void initData() {
        // Edit mode loads the detail first and then the template; create mode takes the category
        // chosen earlier from shared static data, storing its id as sub category and its parent id
        // as category before fetching the template.
        if (isEdit()) {
            requestCommodityDetail();
        } else {
            CommodityCategoryType commodityCategoryType = YlCommodityStaticData.INSTANCE.getSelected();
            if (commodityCategoryType != null) {
                commodity.getSubCategoryIds().add(commodityCategoryType.getId());
                commodity.getCategoryIds().add(commodityCategoryType.getParentId());
                retrieveCommodityFormTemplate(commodityCategoryType.getId());
            } else {
                // No selected category means no template to load, so the page is closed.
                formView.popToBack();
            }
        }
    }

    /**
     * 请求商品详情内容
     */
    private void requestCommodityDetail() {
        // Progress shown here is dismissed in onFinished; on success the flow continues into
        // retrieveCommodityFormTemplate, which shows its own progress.
        formView.showProgress();
        CommodityDetailParams params = new CommodityDetailParams(commodityId);

        Sdk.http().get(params, new Callback.CommonCallback<CommodityDetailResponse>() {
            @Override
            public void onSuccess(CommodityDetailResponse result) {
                if (formView == null) {
                    return;
                }
                List<CommodityDetailResponse.Data> dataList = result.getData();
                if (!CheckerUtils.isNullOrEmpty(dataList)) {
                    // Replaces the whole commodity with the first detail entry, and the template
                    // is requested with its first sub category id. Empty data, a null commodity or
                    // no sub category ids close the page.
                    commodity = dataList.get(0).getCommodity();
                    if (commodity != null && !CheckerUtils.isNullOrEmpty(commodity.getSubCategoryIds())) {
                        retrieveCommodityFormTemplate(commodity.getSubCategoryIds().get(0));
                        return;
                    }
                }
                formView.popToBack();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast is shown even after detach; only popToBack needs the view.
                ToastUtil.show(ex.getMessage());
                if (formView == null) {
                    return;
                }
                formView.popToBack();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (formView == null) {
                    return;
                }
                formView.dismissProgress();
            }
        });
    }

    /**
     * 传入子类目ID,匹配该类目对应的数据模板
     *
     * @param subCategoryId 子类目ID
     */
    private void retrieveCommodityFormTemplate(String subCategoryId) {
        // Called from both the create and the edit path with a sub category id.
        formView.showProgress();
        RetrieveCommodityFormTemplate.Request retrieveCommodityFormTemplate = new RetrieveCommodityFormTemplate.Request();
        retrieveCommodityFormTemplate.setSubCategoryId(subCategoryId);
        Sdk.http().get(retrieveCommodityFormTemplate,
                new Callback.CommonCallback<RetrieveCommodityFormTemplate.Response>() {
                    @Override
                    public void onSuccess(RetrieveCommodityFormTemplate.Response result) {
                        ArrayList<RetrieveCommodityFormTemplate.Data> dataList = result.getData();
                        // Delivery types, intro templates and the delivery title are stored in the
                        // shared static data, where bindCommodityForm later reads the selected
                        // delivery types. In edit mode the commodity's saved delivery types and
                        // intros fill that content; in create mode the template intros become the
                        // rows.
                        if (!CheckerUtils.isNullOrEmpty(dataList)) {
                            RetrieveCommodityFormTemplate.Data categoryData = dataList.get(0);
                            // 更新本地配送方式和模板
                            YlCommodityStaticData.INSTANCE
                                    .inflateDeliverTypeTemplate(categoryData.getTemplate().getCommodityDeliveryTypeList());
                            YlCommodityStaticData.INSTANCE
                                    .inflateCommodityIntros(categoryData.getTemplate().getCommodityIntroTemplateList());
                            // 设置不同类目订单的配送标题
                            YlCommodityStaticData.INSTANCE.inflateCommodityDeliverTile(categoryData.getTemplate().getDeliveryTitle());
                            if (isEdit()) {
                                YlCommodityStaticData.INSTANCE.inflateDeliverTypeContent(commodity.getDeliveryTypes());
                                inflateDataIntros(commodity.getCommodityIntros());
                            } else {
                                inflateDataIntros(YlCommodityStaticData.INSTANCE.getCommodityIntros());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.show(ex.getMessage());
                        if (formView == null) {
                            return;
                        }
                        formView.popToBack();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        if (formView == null) {
                            return;
                        }
                        // initView runs on success, error and empty data alike, after onSuccess
                        // has filled the rows.
                        formView.initView();
                        formView.dismissProgress();
                    }
                });
    }

    /**
     * 初始化界面图文项
     *
     * @param commodityIntroList 图文项集合
     */
    private void inflateDataIntros(ArrayList<CommodityIntro> commodityIntroList) {
        // Clears before adding so a repeated template load does not duplicate rows.
        introDataSet.clear();
        introDataSet.addDataSet(commodityIntroList);
    }

    /**
     * 数据绑定
     */
    private void bindCommodityForm() {
        // Rebuilds head pictures from mainPicUrls in order, skipping "default" entries; local
        // paths stay in them until the upload step swaps in online URLs.
        ArrayList<Commodity.MainPicBean> mainPicList = commodity.getHeadPictures();
        mainPicList.clear();

        for (int i = 0; i < mainPicUrls.size(); i++) {
            if (!"default".equals(mainPicUrls.get(i))) {
                Commodity.MainPicBean bean = new Commodity.MainPicBean();
                bean.setUrl(mainPicUrls.get(i));
                mainPicList.add(bean);
            }
        }

        // Delivery types come from the current selection in static data; express types get their
        // text as the entered number plus the yuan sign, e.g. "12" becomes "12元", or an empty text
        // when the number is blank.
        commodity.getDeliveryTypes().clear();
        // 配送方式设置
        commodity.setDeliveryTypes(YlCommodityStaticData.INSTANCE.getSelectedDeliverType());
        List<DeliverType> deliverTypeList = commodity.getDeliveryTypes();
        if (!CheckerUtils.isNullOrEmpty(deliverTypeList)) {
            for (DeliverType deliverType : deliverTypeList) {
                if ("express".equals(deliverType.getType())) {
                    if (!CheckerUtils.isEmptyWithTrim(deliverType.getTextNumber())) {
                        deliverType.setText(deliverType.getTextNumber() + "元");
                    } else {
                        deliverType.setText("");
                    }
                }
            }
        }
        // Empty intro items are left out of the commodity.
        commodity.setCommodityIntros(CommodityIntro.filterEmptyDataSet(introDataSet.getDataSet()));
    }

    /**
     * 校验商品数据并确认提交
     */
    @Override
    public void readyCommitCommodity() {
        // Binding must come first because the checker validates the commodity fields, not the
        // view; the confirm dialog is shown only when validation passes. commitCommodity relies on
        // the head pictures bound here.
        bindCommodityForm();
        if (checkActivityForm()) {
            formView.showCommitConfirmDialog();
        }
    }

    /**
     * 提交商品数据
     */
    @Override
    public void commitCommodity() {
        // Refreshes the commodity's intros from the current rows, then starts uploading; the list
        // returned by the two-argument filter with "image" supplies the intro items whose content
        // may need upload.
        commodity.setCommodityIntros(CommodityIntro.filterEmptyDataSet(introDataSet.getDataSet()));
        postImages(CommodityIntro.filterEmptyDataSet(introDataSet.getDataSet(), "image"));
    }

    /**
     * 创建新商品
     */
    private void requestCreateActivity() {
        // Posts the commodity with any uploaded URLs already written into it.
        formView.showProgress(true, "创建商品");
        PostCommodityCreate.Request params = new PostCommodityCreate.Request(commodity);

        Sdk.http().post(params, new Callback.CommonCallback<PostCommodityCreate.Response>() {
            @Override
            public void onSuccess(PostCommodityCreate.Response result) {
                if (formView == null) {
                    return;
                }
                List<PostCommodityCreate.Data> dataList = result.getData();
                // On success, shows the server's toast if any, opens the returned success page
                // through the protocol router and finishes the activity stack; empty data leaves
                // the form open.
                if (!CheckerUtils.isNullOrEmpty(dataList)) {
                    String url = dataList.get(0).getSuccessUrl();
                    String toastMessage = dataList.get(0).getToastMessage();
                    if (!TextUtils.isEmpty(toastMessage)) {
                        ToastUtil.show(toastMessage);
                    }
                    Sdk.protocol().openPage(url);
                    formView.finishAffinity();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure only shows a toast; the form stays open and can be submitted again.
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (formView == null) {
                    return;
                }
                formView.dismissProgress();
            }
        });
    }

    /**
     * 进入上传流程
     *
     * @param commodityIntroList 图文项集合
     */
    private void postImages(List<CommodityIntro> commodityIntroList) {
        // Resets all upload state so a repeated commit starts over; the queue holds local main
        // pictures first, then intro images, and uploadedCount walks that same order.
        uploadQueue.clear();
        pendingIntrosByIndex.clear();
        uploadedCount = 0;
        firstNewMainPicIndex = -1;
        // firstNewMainPicIndex is the position in mainPicUrls of the first local picture, and the
        // upload callback treats the local pictures as one run from there. For [online A, online
        // B, local 1, local 2] it is 2 and mainPicUploadCount is 2.
        for (int i = 0; i < mainPicUrls.size(); i++) {
            String imgUrl = mainPicUrls.get(i);
            if ("default".equals(imgUrl)) {
                continue;
            }
            if (!Utils.isOnlineUrl(imgUrl)) {
                // 记录第一张新选中图片位置
                if (firstNewMainPicIndex == -1) {
                    firstNewMainPicIndex = i;
                }
                uploadQueue.add(imgUrl);
            }
        }
        // Number of main pictures queued; upload results below this count go to head pictures, the
        // rest to intros.
        mainPicUploadCount = uploadQueue.size();

        int uploadingIndex = 0;
        // Each intro whose content is not an online URL is queued and stored under its order among
        // queued intros, so the k-th intro upload result lands in pendingIntrosByIndex.get(k).
        for (int i = 0; i < commodityIntroList.size(); i++) {
            CommodityIntro commodityIntro = commodityIntroList.get(i);
            if (!Utils.isOnlineUrl(commodityIntro.getContent())) {
                uploadQueue.add(commodityIntro.getContent());
                pendingIntrosByIndex.put(uploadingIndex, commodityIntro);
                uploadingIndex++;
            }
        }
        checkNeedUpload();
    }

    /**
     * 检查是否需要图片上传
     */
    private void checkNeedUpload() {
        // With nothing local to upload, the commodity is posted at once.
        if (uploadQueue.size() > 0) {
            formView.showProgress(true, "图片上传中");
            startUpload();
        } else {
            requestCreateActivity();
        }
    }

    /**
     * 开始上传图片
     */
    private void startUpload() {
        // Single entry point for the upload chain.
        uploadLoopAsync();
    }

    /**
     * 图片上传轮询接口
     */
    private void uploadLoopAsync() {
        // Uploads one path per call; the next call is made only from the success callback, so
        // uploads run strictly one after another and results arrive in queue order.
        if (uploadQueue.peek() != null) {
            String uploadPath = uploadQueue.poll();
            uploadImage(uploadPath, new TaskCallback() {

                @Override
                public void onSuccess(TaskMessage result) {
                    super.onSuccess(result);
                    // After detach the chain stops here and nothing is posted.
                    if (formView == null) {
                        return;
                    }
                    Bundle out = result.getOutParams();
                    // uploadedCount is the queue position of the item just uploaded. With
                    // firstNewMainPicIndex 2 and mainPicUploadCount 2, results 0 and 1 set head
                    // pictures 2 and 3, and result 2 sets intro 0 (2 - 2). Width and height are
                    // stored as strings.
                    if (uploadedCount < mainPicUploadCount) {
                        // 含义：当前的第uploadedCount张主图片，商品主图设置第uploadedCount + 第一张新图index
                        Commodity.MainPicBean bean = commodity.getHeadPictures().get(uploadedCount + firstNewMainPicIndex);
                        bean.setUrl(out.getString("url"));
                        bean.setWidth(out.getInt("width") + "");
                        bean.setHeight(out.getInt("height") + "");
                    } else {
                        // 第uploadedCount - mainPicUploadCount张图文图片
                        pendingIntrosByIndex.get(uploadedCount
                                - mainPicUploadCount).setContent(out.getString("url"));
                    }
                    uploadedCount++;
                    // An empty queue here means every upload succeeded, so the commodity is
                    // posted.
                    if (uploadQueue.peek() != null) {
                        uploadLoopAsync();
                    } else {
                        formView.dismissProgress();
                        requestCreateActivity();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    super.onCancelled(cex);
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    if (formView == null) {
                        return;
                    }
                    // A failure ends the chain: the remaining paths stay queued and nothing is
                    // posted, and the next commitCommodity clears and rebuilds the queue.
                    formView.dismissProgress();
                    uploadedCount++;
                    ToastUtil.show("图片上传失败,请重试");
                    YLLog.e(e.getMessage());
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }
    }

    /**
     * 图片上传任务
     *
     * @param path     本地图片路径
     * @param callback 回调
     */
    private void uploadImage(String path, TaskCallback callback) {
        // An empty path sends no task, so its callback never runs and the upload chain does not
        // continue.
        if (!TextUtils.isEmpty(path)) {
            // The task takes the file under "local_path", and uploadLoopAsync reads "url", "width"
            // and "height" from its out params.
            TaskMessage msg = new TaskMessage("image/upload_qiniu");
            msg.getInParams().putString("local_path", path);
            msg.setCallback(callback);
            msg.send();
        }
    }

    /**
     * 商品表单验证
     *
     * @return true:校验通过 false:校验失败
     */
    private boolean checkActivityForm() {
        // A null checker means every rule passed; otherwise its message is shown and the list
        // scrolls to the failing form position.
        CommodityFormChecker.Checker checker = CommodityFormChecker.check(commodity);
        if (checker == null) {
            return true;
        }
        ToastUtil.show(checker.getMessage());
        formView.scrollToPosition(checker.getFormPosition());
        return false;
    }

    /**
     * Drops the view reference; callbacks that check formView for null stop there instead of using
     * a detached view.
     */
    @Override
    public void onDetach() {
        formView = null;
    }

    /**
     * 操作菜单点事件
     */
    class ActionClickHandler implements View.OnClickListener {
        /**
         * Data index of the row whose more button opened the popup; set by showMorePopupWindow
         * before each show.
         */
        private int clickedIndex;

        private ActionClickHandler() {
        }

        public void setIndex(int index) {
            this.clickedIndex = index;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 新增小标题框
                case R.id.btn_action_add_title:
                    // New rows go right after the clicked row, and the scroll target adds the
                    // header count because adapter positions include headers; e.g. clickedIndex 3
                    // with 2 headers inserts at data index 4 and scrolls to 6.
                    introDataSet.addData(clickedIndex + 1,
                            new CommodityIntro("title", "", ""));
                    listAdapter.notifyDataSetChanged();
                    Tracker.onControlEvent(
                            "publish_introduction_more_titile",
                            "commodity/publish/stepSecond");
                    formView.scrollToPosition(clickedIndex + listAdapter.getHeaderCount() + 1);
                    break;
                // 新增图片框
                case R.id.btn_action_add_image:
                    // Same insertion as the title case, with an empty image row whose picture is
                    // chosen later.
                    introDataSet.addData(clickedIndex + 1,
                            new CommodityIntro("image", "", ""));
                    listAdapter.notifyDataSetChanged();
                    Tracker.onControlEvent(
                            "publish_introduction_more_image",
                            "commodity/publish/stepSecond");
                    formView.scrollToPosition(clickedIndex + listAdapter.getHeaderCount() + 1);
                    break;
                // 新增文本框
                case R.id.btn_action_add_text:
                    // Same insertion, with an empty text row.
                    introDataSet.addData(clickedIndex + 1,
                            new CommodityIntro("text", "", ""));
                    listAdapter.notifyDataSetChanged();
                    Tracker.onControlEvent(
                            "publish_introduction_more_text",
                            "commodity/publish/stepSecond");
                    formView.scrollToPosition(clickedIndex + listAdapter.getHeaderCount() + 1);
                    break;
                // 删除当前
                case R.id.btn_action_delete:
                    // Deletes the clicked row without scrolling.
                    introDataSet.removeData(clickedIndex);
                    listAdapter.notifyDataSetChanged();
                    Tracker.onControlEvent(
                            "publish_introduction_more_delete",
                            "commodity/publish/stepSecond");
                    break;
                default:
                    break;
            }
            // Any click closes the popup, including ids not handled above.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * CommodityIntroViewHolder事件回调
     */
    public interface CommodityHolderCallback extends HolderCallback {
        /**
         * Row holders call onClickMore with the row's data index and the button used as the popup
         * anchor, and onDataUpdate when the row content changes.
         */
        void onClickMore(int position, View view);

        void onDataUpdate(CommodityIntro data, String content);
    }

    /**
     * 列表Item展示类型区分
     */
    class CommodityIntroViewCreator implements CommonAdapter.HolderCreator<CommodityIntro> {
        private CommodityIntroViewCreator() {
        }

        @Override
        public int getItemViewType(int position, CommodityIntro data) {
            // title maps to 0, text to 1, and any other type, image included, to 2;
            // getItemViewHolder below inverts the same mapping.
            return "title".equals(data.getType()) ? 0 : "text".equals(data.getType()) ? 1 : 2;
        }

        @Override
        public Class<? extends ItemViewHolder> getItemViewHolder(int viewType) {
            return viewType == 0 ? CommodityTitleViewHolder.class :
                    viewType == 1 ? CommodityTextViewHolder.class : CommodityImageViewHolder.class;
        }

    }
}
