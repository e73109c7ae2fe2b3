/*
 * Abstract list holder that shows one timeline topic as a card and acts on its clicks.
 * onBindViewHolder stores the row in the topic field and fills content, time, praise and reply
 * counts and the image grid, and every click handler then reads that field. Praise toggles through
 * a praise or un-praise task whose result is written back into the topic before the adapter
 * refreshes, and the more popup lets the author delete the topic through a dialog. The
 * StudioHolderListener cast in setOnViewHolderListener receives praise, reply, popup and delete
 * events, so it must be set before those clicks arrive.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.widget.CustomPopupWindow;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.model.StudioTopicDelete;
import cn.lorlarix.platform.studio.model.StudioTopicPraise;
import cn.lorlarix.platform.studio.model.StudioTopicUnPraise;
import cn.lorlarix.platform.studio.recycler.listeners.StudioHolderListener;
import cn.lorlarix.platform.studio.widget.StudioTopicImageLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

public abstract class AbsStudioHolderTopicItem extends AbsViewHolder implements IViewHolder<StudioTimeline.Response.Topic> {

    /**
     * Typed copy of the listener handed to setOnViewHolderListener; it is null until then and is
     * dereferenced by the reply, popup, praise-success and delete-success paths.
     */
    private StudioHolderListener listener;

    @BindView(R.id.yl_tv_topic_topright_time)
    public TextView yl_tv_topic_topright_time;

    @BindView(R.id.yl_tv_topic_time)
    public TextView yl_tv_topic_time;

    @BindView(R.id.yl_tv_topic_content)
    public TextView yl_tv_topic_content;

    @BindView(R.id.yl_iv_user_avatar)
    public ImageView yl_iv_user_avatar;

    @BindView(R.id.yl_tv_name)
    public TextView yl_tv_name;

    @BindView(R.id.yl_tv_title_end)
    public TextView yl_tv_title_end;

    @BindView(R.id.yl_btn_topic_more)
    public View yl_btn_topic_more;

    @BindView(R.id.yl_layout_images)
    public StudioTopicImageLayout yl_layout_images;

    @BindView(R.id.yl_layout_repley)
    public View yl_layout_repley;

    @BindView(R.id.yl_tv_reply_count)
    public TextView yl_tv_reply_count;

    @BindView(R.id.yl_layout_studio_more)
    public View yl_layout_studio_more;

    @BindView(R.id.yl_layout_praise)
    public View yl_layout_praise;

    @BindView(R.id.yl_tv_praise_count)
    public TextView yl_tv_praise_count;

    @BindView(R.id.yl_iv_jiang)
    public ImageView yl_iv_jiang;

    /**
     * Row last passed to onBindViewHolder and null before the first bind; the praise, reply and
     * image-click paths check for null, while onClick, onClickAvatar and onClickStudioMore require
     * a bound topic.
     */
    private StudioTimeline.Response.Topic topic;

    /**
     * Image sizing values in pixels, set once in onViewInit from the screen width and protected so
     * subclasses can read them.
     */
    protected int maxSize;

    protected int minSize;

    protected int minHeight;

    /**
     * One picture option set built per holder and reused for every bind of the image grid.
     */
    protected final ImageOptions mImageOpt = YlImageOptions.createPictureBuilder().build();

    public AbsStudioHolderTopicItem(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public AbsStudioHolderTopicItem(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    public AbsStudioHolderTopicItem(Context context, ViewGroup parent, View itemView) {
        super(context, parent, itemView);
    }

    @Override
    protected void onViewInit(View itemView) {
        super.onViewInit(itemView);
        // Example: a 1080 px screen at density 3 gives w = 1080 - 270 = 810, so maxSize = 810 with
        // the default design width, minSize = ceil(795 / 2) = 398 and minHeight = 405.
        int w = DensityUtil.getScreenWidth() - DensityUtil.dip2px(4 + 73 + 3 + 10);
        maxSize = (int) Math.ceil(w + getSbDesignWidth());
        minSize = (int) Math.ceil((maxSize - DensityUtil.dip2px(5)) / 2f);
        minHeight = (int) Math.ceil(maxSize / 2f);
        // Image clicks are wired here once per holder, not on each bind; the listener reads the
        // topic field at click time, so it follows rebinds.
        accessPage();
    }

    /**
     * Extra pixels added to the screen-derived width before maxSize is rounded; subclasses
     * override it, and the default of 0 leaves the width unchanged.
     */
    public int getSbDesignWidth() {
        return 0;
    }

    /**
     * Opens the image browser for the bound topic with the clicked index, the on-screen rectangles
     * from the image layout and the image URLs in the page extras, and with no animation. Clicks
     * before any bind do nothing.
     */
    private void accessPage() {
        yl_layout_images.setOnImageItemClickListener(new StudioTopicImageLayout.OnImageItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                if (topic != null) {
                    Bundle args = new Bundle();
                    PageIntent pi;
                    ArrayList<String> images = new ArrayList<>();

                    // URLs keep the topic's image order, so the clicked index points at the same
                    // picture in the browser.
                    for (Image image : topic.getImages()) images.add(image.getUrl());
                    pi = new PageIntent("image/browser");
                    args.putInt("index", index);
                    args.putParcelableArrayList("positions", yl_layout_images.getImageRects());
                    args.putStringArrayList("dataSource", images);
                    pi.putExtras(args);
                    pi.setAnimations(Anims.NONE);
                    Sdk.page().gotoPage(pi, null);
                }
            }
        });
    }

    /**
     * Opens the topic detail page for a result with request code 1080, passing the list position
     * along with the topic and its id. It reads the bound topic field, not the data argument.
     */
    @Override
    public void onClick(int position, StudioTimeline.Response.Topic data) {
        Bundle args = new Bundle();
        args.putInt("listPosition", getItemPosition());
        args.putSerializable("studio", topic);
        args.putSerializable("topicId", topic.getId());
        YlPageManager.INSTANCE.openPageForResult("studio/feed/detail", args, 1080);
    }

    /**
     * Bound only when the layout has the praise view; a click before any bind is ignored by
     * requestPraise.
     */
    @Optional
    @OnClick(R.id.yl_layout_praise)
    public void onClickPraise(View v) {
        this.requestPraise(topic);
    }

    /**
     * The listener is asked first: a true return means it handled the reply itself, otherwise the
     * same detail page as onClick opens.
     */
    @Optional
    @OnClick(R.id.yl_layout_repley)
    public void onClickReply(View v) {
        if (topic != null) {
            boolean handler = this.listener.onClickReply(this.getItemPosition(), this.topic);
            if (!handler) {
                Bundle args = new Bundle();
                args.putInt("listPosition", getItemPosition());
                args.putSerializable("studio", topic);
                args.putSerializable("topicId", topic.getId());
                YlPageManager.INSTANCE.openPageForResult("studio/feed/detail", args, 1080);
            }
        }
    }

    /**
     * Opens the author's profile page keyed by the user id, also passing the avatar URL and
     * nickname; a topic must be bound.
     */
    @Optional
    @OnClick(R.id.yl_iv_user_avatar)
    public void onClickAvatar(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", topic.getUserId());
        bundle.putString("attachment", topic.getUserPhotoUrl());
        bundle.putString("nickName", topic.getUserNickName());
        YlPageManager.INSTANCE.openPage("person/profile", topic.getUserId(), bundle);
    }

    /**
     * Shows the card's more popup anchored to the clicked view. The delete entry acts only when
     * the logged-in user's id equals the topic's user id, and any tap on it closes the popup. The
     * login id must be non-null, since equals is called on it, and the listener is told when the
     * popup opens and closes.
     */
    @Optional
    @OnClick(R.id.yl_layout_studio_more)
    public void onClickStudioMore(View v) {
        final CustomPopupWindow cpw = new CustomPopupWindow.Builder(getContext(), R.layout.yl_widget_popup_studio_topic_card_header_more).build(v);

        //登陆用户是发布者时才可删除
        final boolean sleftTopic = LoginUserPrefs.getInstance().getId().equals(topic.getUserId());

        cpw.setListener(new CustomPopupWindow.Listener() {

            private TextView deleteText;

            @Override
            public void onViewCreated(View view) {
                // These locals shadow the holder's fields, so a rebind of this holder while the
                // popup is open does not change which topic the delete entry targets.
                final StudioTimeline.Response.Topic topic = AbsStudioHolderTopicItem.this.topic;
                final int position = AbsStudioHolderTopicItem.this.getItemPosition();
                deleteText = (TextView) view.findViewById(R.id.yl_tv_text);
                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sleftTopic) {
                            AbsStudioHolderTopicItem.this.requestDeleteTopic(topic, position);
                        }
                        cpw.dismiss();
                    }
                });
            }

            @Override
            public void onShow(View view) {
                // The owner sees the delete label set here; for anyone else the text stays as the
                // popup layout defines it, and tapping only dismisses.
                listener.onPopupWindowShow(cpw);
                if (sleftTopic) {
                    deleteText.setText("删除");
                }
            }

            @Override
            public void onClose(View view) {
                listener.onPopupWindowClose(cpw);
            }
        });

        // Example: a 300 px wide anchor at density 3 gives x = 300 - 330 = -30 and y = -60.
        int xoffset = DensityUtil.getWidth(v) - DensityUtil.dip2px(110);

        int yoffset = -DensityUtil.dip2px(20);
        cpw.show(xoffset, yoffset, Gravity.START);
    }

    /**
     * Long presses are not consumed.
     */
    @Override
    public boolean onLongClick(int position, StudioTimeline.Response.Topic data) {
        return false;
    }

    /**
     * Stores the row first so later clicks act on it, then refreshes every bound view. Views are
     * reused, so each branch sets both states rather than only the non-default one.
     */
    @Override
    public void onBindViewHolder(StudioTimeline.Response.Topic data) {
        topic = data;

        String contentStr = data.getContent();

        if (!TextUtils.isEmpty(contentStr)) {
            // Non-empty content is parsed by TextHyperlink into a SpannableString; empty or null
            // content clears the view rather than leaving the previous row's text.
            SpannableString content = TextHyperlink.parse(new SpannableString(data.getContent()), Sdk.app());
            yl_tv_topic_content.setText(content);
        } else {
            yl_tv_topic_content.setText(null);
        }

        yl_tv_topic_time.setText(DateUtil.formatCreateTime(data.getCreateTime()));

        // Only a wasPraised of exactly 1 counts as praised; any other value shows the unselected
        // state.
        if (data.getWasPraised() == 1) {
            yl_layout_praise.setSelected(true);
            yl_tv_praise_count.setTextColor(Color.parseColor("#CD6456"));
        } else {
            yl_tv_praise_count.setTextColor(getContext().getResources().getColor(R.color.c_a4a4a4));
            yl_layout_praise.setSelected(false);
        }

        // Zero or negative counts show a fixed label in place of a number; for example, a praise
        // count of 0 shows the label and 12 shows 12.
        if (data.getCountOfPraise() <= 0) {
            yl_tv_praise_count.setText("赞");
        } else {
            yl_tv_praise_count.setText(String.valueOf(data.getCountOfPraise()));
        }

        if (data.getCountOfComment() <= 0) {
            yl_tv_reply_count.setText("回复");
        } else {
            yl_tv_reply_count.setText(String.valueOf(data.getCountOfComment()));
        }

        ArrayList<Image> iamges = data.getImages();
        yl_layout_images.setImages(iamges, mImageOpt);
    }

    /**
     * Toggles the current praise state: wasPraised 1 sends an un-praise, and anything else logs a
     * tracking event with the listener's page name and sends a praise.
     */
    private void requestPraise(StudioTimeline.Response.Topic topic) {
        if (topic != null) {
            if (topic.getWasPraised() == 1) {
                unPraiseTopic(topic);
            } else {
                Bundle args = new Bundle();
                args.putString("studioId", topic.getStudioId());
                args.putString("topicId", topic.getId());
                Tracker.onControlEvent("PraceStudioMoments", listener.getPageName());
                praiseTopic(topic);
            }
        }
    }

    /**
     * Sends the praise task for the topic's studio id and topic id. On success, the server's
     * praised flag and count replace the local ones on the topic object itself, the listener is
     * told, and the whole adapter refreshes so the card redraws. On error, only the message is
     * shown and the topic is left unchanged.
     */
    private void praiseTopic(final StudioTimeline.Response.Topic topic) {
        String topicId = topic.getId();
        final String studioId = topic.getStudioId();
        TaskMessage message = new TaskMessage("studio/request_studio_praise");
        Bundle in = message.getInParams();
        in.putString("studioId", studioId);
        in.putString("topicId", topicId);

        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                // The task must place a StudioTopicPraise.Response under the key response; the
                // cast fails on any other type.
                StudioTopicPraise.Response response = (StudioTopicPraise.Response) msg.getOutParams().getSerializable("response");
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());
                listener.onPraise(true, topic);
                AbsStudioHolderTopicItem.this.getAdapter().notifyDataSetChanged();
            }
        });

        message.send();
    }

    /**
     * Mirror of praiseTopic using the un-praise task and response type, reporting false to the
     * listener.
     */
    private void unPraiseTopic(final StudioTimeline.Response.Topic topic) {
        String topicId = topic.getId();
        final String studioId = topic.getStudioId();
        TaskMessage message = new TaskMessage("studio/request_studio_un_praise");
        Bundle in = message.getInParams();
        in.putString("studioId", studioId);
        in.putString("topicId", topicId);

        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                StudioTopicUnPraise.Response response = (StudioTopicUnPraise.Response) msg.getOutParams().getSerializable("response");
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());
                listener.onPraise(false, topic);
                AbsStudioHolderTopicItem.this.getAdapter().notifyDataSetChanged();
            }
        });

        message.send();
    }

    /**
     * Shows a two-button dialog and, from its bottom-button listener, sends a GET delete request
     * for the topic id.
     */
    private void requestDeleteTopic(final StudioTimeline.Response.Topic topic, final int position) {
        YlDialog.getInstance(getContext())
                .setTitle("该信息要被删除了噢！")
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        StudioTopicDelete.Request request = new StudioTopicDelete.Request();
                        request.setTopicId(topic.getId());
                        HttpTaskMessage message = new HttpGetTaskMessage(request, StudioTopicDelete.Response.class);
                        // Position and topic are taken when the popup opened, so the callback
                        // reports the row as it was then.
                        final StudioTimeline.Response.Topic topic1 = topic;
                        message.setCallback(new HttpTaskCallback() {

                            @Override
                            public void onError(TaskException e, boolean isOnCallback) {
                                super.onError(e, isOnCallback);
                                ToastUtil.show(e.getMessage());
                            }

                            @Override
                            public void onSuccess(HttpTaskMessage msg) {
                                // A null message or body ends without any toast, and any flg other
                                // than 1 only shows the failure toast.
                                if (msg != null && msg.getResponseBody() != null) {
                                    StudioTopicDelete.Response response = (StudioTopicDelete.Response) msg.getResponseBody();
                                    if (response.getData().getFlg() == 1) {
                                        ToastUtil.show("删除成功");
                                        // Reached only when the flag reports success.
                                        listener.onTopicDeleted(position, topic1);
                                    } else {
                                        ToastUtil.show("删除失败");
                                    }
                                }
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                            }
                        });

                        message.send();
                        return false;
                    }
                }, null).show();
    }

    /**
     * Keeps the base class's copy and a typed one; passing a listener that is not a
     * StudioHolderListener throws ClassCastException here.
     */
    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        this.listener = (StudioHolderListener) listener;
    }
}
