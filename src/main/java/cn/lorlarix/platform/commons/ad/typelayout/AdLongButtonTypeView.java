/*
 * Shows one ad as a full-width HorizontalItemTextView row with an optional icon, a title, and a
 * summary whose badge and text come from red-dot data in RedKeyManager and activity text from
 * ActivityTextManager. setData binds the ad, renders the summary through setContent and subscribes
 * to RedKeyManager events. Each TFRedKeyEvent that arrives while the view is attached re-runs
 * setContent. Attaching re-renders and subscribes, and detaching drops the subscription. A click
 * clears the ad's red dot, re-renders the row and then notifies the listener.
 */
package cn.lorlarix.platform.commons.ad.typelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.manager.ActivityTextManager;
import cn.lorlarix.platform.manager.RedKeyManager;
import cn.lorlarix.platform.manager.redkey.RedKey;
import cn.lorlarix.platform.manager.redkey.RedKeyEvent;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 广告视图 - 横向按钮
 */
public class AdLongButtonTypeView extends RelativeLayout implements View.OnClickListener,
    IAdLayoutItemView {

  private AdvertiseView advertise;
  private ImageOptions iconOptions, summaryIconOptions;
  private HorizontalItemTextView itemView;
  private int dataWidth, dataHeight;
  private OnLayoutItemActionListener actionListener;
  /**
   * Hint keys of the red dot currently shown, or null when there is none. onClick passes them to
   * removeRedKey.
   */
  private String[] hints;
  /**
   * Tracks window attachment so that event callbacks arriving while detached are ignored.
   */
  private boolean attached;
  /**
   * The live RedKeyManager subscription. Null means none, which lets registerRedKeys create
   * exactly one.
   */
  private Subscription redKeySubscription;
  private String[] registeredHints;
  private boolean hidePlaceHolder;//默认false

  public AdLongButtonTypeView(Context context) {
    this(context, null);
  }

  public AdLongButtonTypeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AdLongButtonTypeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // 初始化
    initView();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // attached is set before setContent and registerRedKeys, so events from the new subscription
    // are handled at once.
    attached = true;
    if (advertise != null)
      setContent();
    registerRedKeys();
  }

  @Override
  protected void onDetachedFromWindow() {
    attached = false;
    super.onDetachedFromWindow();
    unregisterRedKeys();
  }

  /** 初始化 */
  private void initView() {
    // 设置图片选项
    iconOptions = new YlImageOptions.Builder(ImageSize.RAW)
        .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
        .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
        .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        .setConfig(Bitmap.Config.ARGB_8888)
        .build();

    // Options for the small icon that setSummaryIcon draws in the summary, at NORMAL size rather
    // than the RAW size used for the row icon.
    summaryIconOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
        .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
        .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
        .setConfig(Bitmap.Config.ARGB_8888)
        .build();

    // 添加子视图
    inflate(getContext(), R.layout.yl_widget_ad_long_layout_button_item, this);

    itemView = (HorizontalItemTextView) findViewById(R.id.yl_layout_item_view);
    setOnClickListener(this);
  }


  @Override
  public void setDataViewSize(int width, int height) {
    dataWidth = width;
    dataHeight = height;
  }

  public void setHeaderDividerVisible(boolean visible) {
    itemView.setDividerTop(visible);
  }

  public void setFooterDividerVisible(boolean visible) {
    itemView.setDividerBottom(visible);
  }

  @Override
  public void setData(AdvertiseView data) {
    if (data != null) {
      // Dropping the old subscription first makes registerRedKeys below create a fresh one for the
      // new ad's hints.
      unregisterRedKeys();
      advertise = data;

      // 设置背景色
      String bgColor = advertise.getBgColor();
      setBackgroundColor(
          !TextUtils.isEmpty(bgColor) ? Color.parseColor(bgColor) : Color.WHITE
      );

      String iconUrl = data.getImage();
      String text = data.getText();

      // Icon type 1 shows the ad image as the row icon; type 0 is used when the ad has no image
      // URL.
      if (!TextUtils.isEmpty(iconUrl)) {
        itemView.setIconType(1);
        itemView.setIcon(iconUrl, iconOptions);
      } else {
        itemView.setIconType(0);
      }
      itemView.setTitle(text);

      setContent();
      registerRedKeys();
    }
  }

  /**
    * 根据红点数据设置摘要内容
    */
  private void setContent() {
    if (advertise != null) {
      // Captured so the asynchronous activity-text callbacks below can tell whether setData has
      // since replaced the ad, and drop a stale result.
      final AdvertiseView boundAd = advertise;
      // 获取红点数据
      RedKey redKey = RedKeyManager.INSTANCE.getRedKey(advertise.getHints());
      // No red dot: the plain summary shows at once and is then replaced by the activity text for
      // the ad's rule, or restored if that text comes back empty.
      if (redKey == null) {
        // 没有红点数据
        hints = null;
        itemView.setSummary(advertise.getSummary());
        ActivityTextManager
            .INSTANCE.getActivityText(advertise.getRule(), new Callback.Callable<String>() {
          @Override
          public void call(String result) {
            if (boundAd != advertise) {
              return;
            }
            if (!TextUtils.isEmpty(result)) {
              itemView.setSummary(result);
            } else {
              itemView.setSummary(advertise.getSummary());
            }
          }
        });
      } else {
        // A red dot exists. Without its own content text, the badge is drawn over the ad summary
        // and redrawn over the activity text once it arrives; with content text, the red key
        // supplies the text itself.
        hints = advertise.getHints();
        // 有红点数据，是否有内容展示信息
        if (TextUtils.isEmpty(redKey.getContentInfoText())) {
          // 没有内容展示信息
          setContentFromReadKey(redKey, advertise.getSummary());
          ActivityTextManager
              .INSTANCE.getActivityText(advertise.getRule(), new Callback.Callable<String>() {
            @Override
            public void call(String result) {
              if (boundAd != advertise) {
                return;
              }
              // redKey is the object fetched when setContent ran, so this re-checks that same
              // object's content text before choosing between result and the key's own text.
              if (TextUtils.isEmpty(redKey.getContentInfoText())) {
                setContentFromReadKey(redKey, result);
              } else {
                setContentFromReadKey(redKey, null);
              }
            }
          });
        } else {
          setContentFromReadKey(redKey, null);
        }
      }
    }
  }

  private void registerRedKeys() {
    if (advertise != null) {
      // 监听所有事件
      final String[] hints = advertise.getHints();
      if (hints != null && hints.length > 0) {
        if (redKeySubscription == null) {
          // One subscription receives every event type, but only a TFRedKeyEvent triggers a
          // refresh, and only while attached and bound to an ad. An ad without hints never
          // subscribes.
          redKeySubscription = RedKeyManager.INSTANCE.toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
              if (attached
                  && o instanceof RedKeyEvent.TFRedKeyEvent
                  && AdLongButtonTypeView.this.advertise != null) {
                setContent();
              }
            }
          });
        }
      }
      registeredHints = hints;
    }
  }

  private void unregisterRedKeys() {
    if (redKeySubscription != null && !redKeySubscription.isUnsubscribed()) {
      redKeySubscription.unsubscribe();
    }
    redKeySubscription = null;
  }

  /**
    * 根据红点数据设置显示内容
    *
    * @param redKey  RedKey
    * @param content String
    */
  private boolean setContentFromReadKey(RedKey redKey, final String content) {
    boolean ret = false;
    // 有红点，设置红点样式
    if (redKey != null) {
      int type = 0;
      int count = 0;
      // Badge style comes from displayInfoType. Values 0 and 2 always apply, 1 applies only with a
      // positive count, and any other value applies nothing and leaves the summary as it was.
      switch (redKey.getDisplayInfoType()) {
        case 0:
          type = 0;
          ret = true;
          break;
        case 1:
          type = 1;
          if (redKey.getDisplayCount() > 0) {
            count = redKey.getDisplayCount();
            ret = true;
          }
          break;
        case 2:
          type = 2;
          ret = true;
          break;
      }

      if (ret) {
        int contentType = redKey.getContentInfoType();
        final String displayText = redKey.getDisplayText();
        // 内容展示信息，根据类型显示文字或者图片
        // RedKey 有的是内容 没有则使用外面传回
        String actContent = null;
        // Content text is taken from the red key only for nonzero content types. Otherwise, or
        // when that text is empty, the passed content is used.
        if (contentType != 0) {
          actContent = redKey.getContentInfoText();
        }

        String redKeyContent = TextUtils.isEmpty(actContent) ? content : actContent;

        // Example: contentType 1, empty red-key text, content "Sale" and displayInfoType 1 with
        // count 3 give setSummary("Sale", 3, 1, displayText). Content types other than 0 and 1
        // draw nothing.
        switch (contentType) {
          case 0:
            itemView.setSummaryIcon(redKeyContent, redKey.getIconURL(), summaryIconOptions, count, type, displayText);
            break;
          case 1:
            itemView.setSummary(redKeyContent, count, type, displayText);
            break;
        }
      }
    }
    return ret;
  }


  @Override
  public void setOnLayoutItemActionListener(OnLayoutItemActionListener listener) {
    actionListener = listener;
  }

  @Override
  public void onClose() {

  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public boolean isLayout() {
    return false;
  }

  @Override
  public void onClick(View view) {
    if (view.equals(this)
        && actionListener != null
        && advertise != null) {
      // 重置红点
      RedKeyManager.INSTANCE.removeRedKey(hints);
      hints = null;
      setContent();
      actionListener.onClick(advertise, advertise.getNativeUrl(), advertise.getUrl());
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 更新视图大小
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Height is fixed from dataHeight in dp through DensityUtil.dip2px, whatever the parent's
    // height spec; width is the size the parent offers.
    int height = DensityUtil.dip2px(dataHeight);
    setMeasuredDimension(width, height);

    int heightSpec = MeasureSpec.makeMeasureSpec(height,
        MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightSpec);
  }

  @Override
  public void setHidePlaceHolder(boolean hidePlaceHolder) {
    this.hidePlaceHolder = hidePlaceHolder;
  }
}
