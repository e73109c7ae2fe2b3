/*
 * Hosts the page where a commodity's detailed introduction is edited and submitted, as the view
 * side of a CommodityFormPresenter that owns the list data. onCreate reads the commodity id from
 * the arguments, and onViewCreated builds a CommodityFormPresenterImpl with it and attaches a
 * vertical smooth-scrolling layout manager. initView gives the presenter's adapter to the
 * recycler, and the header, deliver and footer rows come from the factory methods of the view
 * contract. User actions (submit, delete, back, the footer's add buttons) are tracked and then
 * either sent to the presenter directly or confirmed through a dialog first. The presenter is
 * detached in onDestroyView.
 */
package cn.lorlarix.platform.commodity.presentation.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.domain.model.Commodity;
import cn.lorlarix.platform.commodity.domain.model.CommodityIntro;
import cn.lorlarix.platform.commodity.presentation.CommodityFormPresenter;
import cn.lorlarix.platform.commodity.presentation.impl.CommodityFormPresenterImpl;
import cn.lorlarix.platform.commodity.presentation.ui.vh.CommodityFormDeliverViewHolder;
import cn.lorlarix.platform.commodity.presentation.ui.vh.CommodityFormHeaderViewHolder;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.recycler.AttachmentHolder;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLinearLayoutManager;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_commodity_form)
public class CommodityFormFragment extends PageFragment implements CommodityFormPresenter.CommodityFormView {

    @BindView(R.id.yl_recycler)
    RecyclerView yl_recycler;
    private CommodityFormPresenter presenter;
    private String commodityId;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be created with an arguments Bundle, because getArguments() is
        // null without one and this line would throw. A missing "id" key leaves commodityId null,
        // and that null is passed on to the presenter.
        commodityId = getArguments().getString("id");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tracker.onControlEvent("fabu-huodong-fabu",getPageName());
        // A new presenter is built for every created view, using the commodityId read in onCreate.
        // onDestroyView detaches it, so each presenter serves exactly one view.
        this.presenter = new CommodityFormPresenterImpl(this, commodityId);
        presenter.onViewCreated();
        yl_recycler.setHasFixedSize(false);
        // Goes through getLayoutManager so the instance cached in the field is the one attached,
        // which lets scrollToPosition get the same manager back later.
        yl_recycler.setLayoutManager(getLayoutManager());
    }

    @Override
    public CommodityFormHeaderViewHolder newHeadViewHolder(Commodity item) {
        // Header rows receive this fragment as an extra argument. The deliver row below ignores
        // its Commodity item and reads its data elsewhere.
        return new CommodityFormHeaderViewHolder(getAttachedActivity(), yl_recycler, item, this);
    }

    @Override
    public CommodityFormDeliverViewHolder newDeliverViewHolder(Commodity item) {
        return new CommodityFormDeliverViewHolder(getAttachedActivity(), yl_recycler);
    }

    @Override
    public FooterViewHolder newFootViewHolder() {
        return new FooterViewHolder(getContext(), yl_recycler);
    }

    @Override
    public void initTitleBar() {
        setTitle("详情介绍");
        // This item only hides the keyboard and calls readyCommitCommodity.
        // presenter.commitCommodity is called only from the first button of
        // showCommitConfirmDialog.
        addMenuText("commit", "提交", Sdk.resource().getColor(R.color.c_36363d), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onControlEvent("publish_introduction_submit", getPageName());
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                presenter.readyCommitCommodity();
            }
        });
    }

    @Override
    public void initView() {
        yl_recycler.setAdapter(presenter.getListAdapter());
    }

    @Override
    public void scrollToPosition(int position) {
        // When the checker flags the position as last, the scroll targets the final row,
        // getItemCount() - 1, instead of the given index. For example, with 6 items it scrolls to
        // index 5.
        if (CommodityFormChecker.isLast(position)) {
            getLayoutManager().smoothScrollToPosition(yl_recycler, null, getLayoutManager().getItemCount() - 1);
        } else {
            getLayoutManager().smoothScrollToPosition(yl_recycler, null, position);
        }
    }

    @Override
    public void showCommitConfirmDialog() {
        // The first button commits through the presenter. The second button's listener does
        // nothing, so choosing it only closes or leaves the dialog as the dialog itself handles
        // clicks.
        YlDialog.getInstance(getAttachedActivity())
                .setTitle("确认提交")
                .setContent("提交后该商品将进入审核，是否继续？")
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonColor(new int[]{Sdk.resource().getColor(R.color.c_cd6456), Sdk.resource().getColor(R.color.c_666666)})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        presenter.commitCommodity();
                        return false;
                    }
                }, new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        return false;
                    }
                })
                .show();
    }

    @Override
    public boolean onBackPressedPre() {
        Tracker.onControlEvent("publish_introduction_back",getPageName());
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // Leaving the page happens only through popToBack in the first button; the second button
        // has a null listener. The method returns true whichever button is chosen, or if neither
        // is.
        YlDialog.getInstance(getAttachedActivity())
                .setTitle("返回将清除所有新编辑的内容，是否返回？").setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonColor(new int[]{getResources().getColor(R.color.c_cd6456), getResources().getColor(R.color.c_666666)})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        popToBack();
                        return false;
                    }
                }, null)
                .show();
        return true;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results from pages opened by this fragment go to the presenter after the base class has
        // seen them.
        presenter.handleFragmentResult(requestCode, resultCode, data);
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        // Creates a SmoothLinearLayoutManager when none is cached or when the recycler holds a
        // different one; otherwise it returns the cached instance. After onViewCreated has
        // attached it, repeated calls return the attached manager.
        if (layoutManager == null || yl_recycler.getLayoutManager() != layoutManager)
            layoutManager = new SmoothLinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false);
        return layoutManager;
    }

    @Override
    public void onPause() {
        // Hides the keyboard before pausing, so it does not stay open over the next page.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onPause();
    }

    @Override
    public void showDeleteDialog(final int position) {
        // position is captured as final so the confirm listener removes the row the dialog was
        // opened for. The cancel button only records a tracking event.
        YlDialog.getInstance(getAttachedActivity())
                .setTitle("删除后不可恢复，是否删除？")
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonColor(new int[]{getResources().getColor(R.color.c_cd6456), getResources().getColor(R.color.c_666666)})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        Tracker.onControlEvent("publish_cpm1_goon",getPageName());
                        presenter.removeItem(position);
                        return false;
                    }
                }, new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        Tracker.onControlEvent("publish_cpm1_cancel",getPageName());
                        return false;
                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is tied to this view, so it is detached here, and the next onViewCreated
        // builds a fresh one.
        presenter.onDetach();
    }

    /**
     * Footer row with three add buttons. It is an inner class so its clicks can reach the outer
     * fragment's presenter and page name. Nothing in it depends on the bound position, which is
     * why onBindViewHolder is empty.
     */
    public class FooterViewHolder extends AttachmentHolder {
        View addTitleButton, addImageButton, addTextButton;

        public FooterViewHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.yl_holder_commodity_footer);
        }

        @Override
        public void onBindViewHolder(int position) {

        }

        @Override
        protected void onViewInit(View v) {
            addTitleButton = bindView(R.id.btn_add_title);
            addImageButton = bindView(R.id.btn_add_image);
            addTextButton = bindView(R.id.btn_add_text);
            // Only these three ids are routed to onItemClick. Each one appends an empty
            // CommodityIntro of type "title", "image" or "text" through presenter.addItem.
            registerClick(new int[]{R.id.btn_add_title,R.id.btn_add_image,R.id.btn_add_text});
        }

        @Override
        protected void onItemClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add_title:
                    Tracker.onControlEvent("publish_introduction_addtitle",getPageName());
                    presenter.addItem(new CommodityIntro("title", "", ""));
                    break;
                case R.id.btn_add_image:
                    Tracker.onControlEvent("publish_introduction_addimage",getPageName());
                    presenter.addItem(new CommodityIntro("image", "", ""));
                    break;
                case R.id.btn_add_text:
                    Tracker.onControlEvent("publish_introduction_addcharacter",getPageName());
                    presenter.addItem(new CommodityIntro("text", "", ""));
                    break;
            }
        }
    }

}
