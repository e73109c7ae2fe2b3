/*
 * Runs the launch screen. It sets up analytics, cookies, push and the web cache. It then opens the
 * next page at once, shows a greeting with the saved user's avatar, or shows a downloaded advert
 * with a countdown ring. Each step is a message from 1 to 5 on one Handler, so callbacks from the
 * network, image loader, timer and animators all meet in the same dispatch. The adReceived and
 * welcomeTimeout fields decide whether the advert or the greeting wins when the advert request
 * races the three-second timeout. Whichever path ends, openNextPage picks login, community
 * selection or home from the stored login data and finishes this screen shortly after.
 */
package cn.lorlarix.platform;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.common.Callback.CancelledException;
import cn.lorlarix.common.Callback.CommonCallback;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.webview.H5CacheManage;
import cn.lorlarix.platform.widget.RoundProgressBar;
import cn.lorlarix.plugin.install.Installer;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseActivity;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.track.model.PageTracker;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.SharedPrefsUtil;
import cn.lorlarix.sdk.util.YLLog;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏首页
 */
public class YlWelcomeActivity extends YlBaseActivity {

  /**
   * Set when an advert response is accepted, or when the request ends without usable advert links.
   * If it is still false after 3000 ms, the timeout falls back to the greeting.
   */
  private boolean                    adReceived      = false;
  /**
   * Set by the timeout. After that a late advert response is ignored, so the greeting and the
   * advert do not both start.
   */
  private boolean                    welcomeTimeout  = false;
  private ImageView                  adView;
  private RoundProgressBar           progressBar;
  private View                       defaultLayout;
  private ImageView                  avatarView;
  private ImageView                  avatarBgView;
  private TextView                   nicknameView;
  private TextView                   titleEndView;
  private View                       welcomeTextContainer;
  /**
   * Holds the advert image only after it has loaded as a BitmapDrawable. If it is still null when
   * loading ends, the screen goes straight on.
   */
  private Drawable                   adDrawable;
  /**
   * Copied from the first advert view in the response. If adUrl or adImageUrl is empty when the
   * request ends, the greeting shows instead.
   */
  private String                     adUrl, adImageUrl, adId;
  private View                       adContainer, welcomeContainer;
  private LoginUserPrefs             loginUserPrefs;
  /**
   * Created lazily when the advert fade ends. It is cancelled by either skip path or by the task
   * once progress reaches 100.
   */
  private Timer                      timer;
  /**
   * Countdown from 0 to 100. Each timer tick adds one, so at 50 ms per tick the advert stays about
   * five seconds.
   */
  private float                      progress        = 0;
  /**
   * Static, so it is shared by all instances and the push agent is created and started only once
   * per process.
   */
  private static PushAgent           pushAgent;
  /**
   * Push state: 0 until known, 1 when a device token exists or registration succeeds, and -1 when
   * the registration callback finds the agent not registered.
   */
  public static int                  mPushOk         = 0;
  /**
   * Circular avatar that uses the placeholder for both loading and failure, with fade-in turned
   * off.
   */
  private ImageOptions               avatarOptions   = new YlImageOptions.Builder(ImageSize.AVATAR).setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                                                         .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                                                         .setCircular(true).setFadeIn(false)
                                                         .build();

  // 注册push服务
  public static void registerPush(final Context context, boolean forceEnable) {
    // onAppStart runs only when the agent is first created.
    if (pushAgent == null) {
      pushAgent = PushAgent.getInstance(context);
      pushAgent.onAppStart();
    }
    String deviceToken = UmengRegistrar.getRegistrationId(context);
    YLLog.e("xxx", "PUSH||1-" + deviceToken);
    Preferences preferences = Preferences.getInstance();
    // A forced call saves the enabled flag, so the check below then passes.
    if (forceEnable) {
      preferences.setPushEnable(true);
    }
    if (preferences.isPushEnable()) {
      YLLog.e("xxx", "Push注册");
      deviceToken = UmengRegistrar.getRegistrationId(context);
      // With a token already stored, the agent is enabled directly. Otherwise the result is
      // handled in the registration callback.
      if (!TextUtils.isEmpty(deviceToken)) {
        mPushOk = 1;
        pushAgent.enable();
      } else {
        pushAgent.enable(new IUmengRegisterCallback() {

          @Override
          public void onRegistered(final String registrationId) {
            // The work runs on the SDK task runner rather than inside the push callback itself.
            Sdk.task().post(new Runnable() {

              @Override
              public void run() {
                String deviceToken = UmengRegistrar.getRegistrationId(context);
                YLLog.e("xxx", "PUSH||2-" + deviceToken);
                // 推送，注册device token
                requestDeviceInfo();
                boolean registered = pushAgent.isRegistered();
                if (registered) {
                  YLLog.e("xxx", "Push注册成功 " + registrationId);
                  mPushOk = 1;
                } else {
                  YLLog.e("xxx", "Push注册失败 " + registrationId);
                  mPushOk = -1;
                }
              }
            });
          }
        });
      }
    }
  }

  private static void requestDeviceInfo() {
    // Device info is sent only for a logged-in user; before login the call does nothing.
    if (LoginUserPrefs.isLogined()) {
      TaskMessage message = new TaskMessage("app/request_device_info");
      message.send();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // Runs before the views are looked up, so push and cookie setup start even when the screen
    // routes away after one second.
    initApp();

    adContainer = findViewById(R.id.yl_ad_welcome_container);
    adView = (ImageView) findViewById(R.id.yl_ad_welcome);
    progressBar = (RoundProgressBar) findViewById(R.id.welcome_progress);
    defaultLayout = findViewById(R.id.yl_layout_def);

    welcomeContainer = findViewById(R.id.yl_layout_welcome_container);

    avatarView = (ImageView) welcomeContainer.findViewById(R.id.yl_iv_user_avatar);
    avatarBgView = (ImageView) welcomeContainer.findViewById(R.id.yl_iv_user_avatar_bg);
    welcomeTextContainer = welcomeContainer.findViewById(R.id.yl_layout_welcome_text_container);
    nicknameView = (TextView) welcomeTextContainer.findViewById(R.id.yl_tv_user_nickname);
    titleEndView = (TextView) welcomeTextContainer.findViewById(R.id.yl_tv_title_end);

    // 点击进度条跳过开屏
    progressBar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Cancelling stops further progress ticks, so the countdown cannot reach 100 and send the
        // screen on a second time after this tap.
        if (timer != null) {
          timer.cancel();
        }
        handler.sendEmptyMessage(1);
      }
    });

    checkLoginState();
  }

  /**
   * One dispatcher for the launch steps: 1 opens the next page, 2 animates the greeting, 3 fades
   * in the advert and starts the countdown, 4 shows the loaded advert, 5 advances the countdown by
   * one.
   */
  private Handler handler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 1:// 欢迎页结束
          openNextPage();
          break;
        case 2:// startWelcomeAnimator
          startWelcomeAnimator();
          break;
        case 3:// 处理广告遮罩
          startWelcomeCover();
          break;
        case 4:// 显示广告
          showAd();
          break;
        case 5:// 更新进度条
          // After 100 of these messages progress is 100 and the next page opens. The timer task
          // stops sending once it sees 100.
          progress += 1;
          progressBar.setProgress(progress);
          if (progress == 100) {
            openNextPage();
          }
          break;
      }
      // Returning false lets the Handler's own handleMessage run after this callback.
      return false;
    }
  });

  /**
   * 检测登录状态
   */
  private void checkLoginState() {
    loginUserPrefs = LoginUserPrefs.getInstance();
    // Only a stored avatar URL and nickname count here. The token is checked later, in
    // openNextPage.
    boolean logined = !TextUtils.isEmpty(loginUserPrefs.getAvatarUrl())
                      && !TextUtils.isEmpty(loginUserPrefs.getNickName());
    if (logined) {
      checkAd();

      // Fallback: if no advert has been accepted within 3000 ms, the greeting shows and any later
      // response is dropped.
      Sdk.task().postDelayed(new Runnable() {

        @Override
        public void run() {
          if (!adReceived) {
            welcomeTimeout = true;
            showWelcome();
          }
        }
      }, 3000);
    } else {
      // Without saved profile data there is no greeting and no advert; the next page opens after
      // one second.
      handler.sendEmptyMessageDelayed(1, 1000);
    }
  }

  private void showWelcome() {
    nicknameView.setText(loginUserPrefs.getNickName());
    // The second text line is filled from the stored address.
    titleEndView.setText(loginUserPrefs.getAddress());
    Sdk.image()
        .bind(avatarView, loginUserPrefs.getAvatarUrl(), avatarOptions,
            new CommonCallback<Drawable>() {

              @Override
              public void onError(Throwable ex, boolean isOnCallback) {

              }

              @Override
              public void onCancelled(CancelledException cex) {

              }

              @Override
              public void onSuccess(Drawable drawable) {
                if (drawable instanceof BitmapDrawable) {
                  Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                  // The ring colour comes from the muted swatch, then the dark muted swatch, then
                  // the first swatch, and finally a fixed colour resource.
                  Palette.from(bmp).maximumColorCount(24).generate(new Palette.PaletteAsyncListener() {

                    @Override
                    public void onGenerated(Palette palette) {
                      int color;
                      Palette.Swatch swatch = palette.getMutedSwatch();
                      if (swatch == null) {
                        swatch = palette.getDarkMutedSwatch();
                        if (swatch == null) {
                          List<Palette.Swatch> swatches = palette.getSwatches();
                          if (swatches != null && !swatches.isEmpty()) {
                            swatch = swatches.get(0);
                          }
                        }
                      }
                      if (swatch != null) {
                        color = swatch.getRgb();
                      } else {
                        color = getResources().getColor(R.color.c_36363d);
                      }
                      GradientDrawable gd = new GradientDrawable();
                      gd.setColor(Color.TRANSPARENT);
                      // A corner radius of half of 76 dp rounds a 76 dp square into a circle. The
                      // fill is transparent, so only the 1 dp ring in the picked colour shows.
                      gd.setCornerRadius(DensityUtil.dip2px(76) / 2);
                      gd.setStroke(DensityUtil.dip2px(1), color);
                      avatarBgView.setImageDrawable(gd);
                    }
                  });
                }
              }

              @Override
              public void onFinished() {
                // Runs on success and on failure alike, so the greeting animation starts 500 ms
                // later even when the avatar fails to load.
                handler.sendEmptyMessageDelayed(2, 500);
              }
            });
  }

  /**
   * 请求广告
   */
  private void checkAd() {
    String bid = "welcome";
    Advertise.Request request = new Advertise.Request();
    request.setBid(bid);
    request.setUid(LoginUserPrefs.getInstance().getId());
    Sdk.http().get(request, new CommonCallback<Advertise.Response>() {

      @Override
      public void onSuccess(Advertise.Response response) {
        // An empty response returns without setting adReceived. onFinished then finds no links and
        // shows the greeting.
        if (response.getData() == null || response.getData().size() <= 0) {
          return;
        }
        // A response that arrives after the 3000 ms timeout is dropped, because the greeting has
        // already started.
        if (welcomeTimeout) {
          return;
        }
        adReceived = true;
        // Only the first item is used; for a layout, its first child is taken. Anything that is
        // not an advert view leaves no links, and onFinished turns that into the greeting.
        AdvertiseItem item = response.getData().get(0);

        if (item instanceof AdvertiseLayout) {
          List<AdvertiseItem> dataList = ((AdvertiseLayout) item).getData();
          if (!dataList.isEmpty()) {
            item = dataList.get(0);
          }
          if (item instanceof AdvertiseView) {
            AdvertiseView advertiseView = (AdvertiseView) item;
            adUrl = advertiseView.getUrl();
            adImageUrl = advertiseView.getImage();
            adId = advertiseView.getAid();
            // Raw size with centre crop for the full-screen advert; the placeholders are centred
            // inside.
            ImageOptions options = new YlImageOptions.Builder(ImageSize.RAW)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            Sdk.image()
                .loadDrawable(adImageUrl, options, new CommonCallback<Drawable>() {

                  @Override
                  public void onError(Throwable ex, boolean isOnCallback) {

                  }

                  @Override
                  public void onCancelled(CancelledException cex) {

                  }

                  @Override
                  public void onSuccess(Drawable result) {
                    // A drawable that is not a bitmap is not stored, so onFinished sees null and
                    // skips the advert.
                    if (result instanceof BitmapDrawable) {
                      adDrawable = result;
                      handler.sendEmptyMessage(4);
                    }
                  }

                  @Override
                  public void onFinished() {
                    // Covers both a load error and a non-bitmap result. The screen then goes
                    // straight to the next page, not to the greeting.
                    if (adDrawable == null) {
                      YLLog.e("welcome", "下载广告图片失败");
                      handler.sendEmptyMessage(1);
                    }
                  }
                });
          }
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {

      }

      @Override
      public void onCancelled(CancelledException cex) {

      }

      @Override
      public void onFinished() {
        // Runs after success, error or cancellation. If the timeout has not fired and no advert
        // links were stored, the greeting shows at once instead of waiting. Setting adReceived
        // keeps the timeout from showing the greeting a second time.
        if (!welcomeTimeout && (TextUtils.isEmpty(adUrl) || TextUtils.isEmpty(adImageUrl))) {
          adReceived = true;
          showWelcome();
        }
      }
    });
  }

  /**
   * 广告样式
   */
  private void showAd() {
    // Paints the default layout white before the advert appears, as the greeting path also does.
    startNextActionPrepare();

    adView.setImageDrawable(adDrawable);
    adView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Before leaving, the advert link is stored in SDK data under this key, and the countdown
        // is stopped.
        Sdk.data().put("welcome_ad_url", adUrl);
        // 广告点击
        Tracker.onAdEvent("welcome", adId, 3);
        if (timer != null) {
          timer.cancel();
        }
        // 广告页关闭
        handler.sendEmptyMessage(1);
      }
    });

    adView.setVisibility(View.VISIBLE);
    Tracker.onAdEvent("welcome", adId, 0);
    // 显示遮罩
    handler.sendEmptyMessage(3);
  }

  /**
   * 初始化app
   */
  private void initApp() {
    // 友盟统计
    MobclickAgent.setDebugMode(true);
    MobclickAgent.enableEncrypt(true);
    MobclickAgent.openActivityDurationTrack(false);
    MobclickAgent.setScenarioType(this,
        EScenarioType.E_UM_NORMAL);
    // Cookies are synced before they are read. An empty cookie for the app domain triggers the
    // stored-version check below.
    final CookieSyncManager syncManager = CookieSyncManager.createInstance(Sdk.app());
    syncManager.startSync();
    final String cookie = CookieManager.getInstance().getCookie(".lorlarix.cn");
    syncManager.sync();
    if (TextUtils.isEmpty(cookie)) {
      SharedPreferences preferences = SharedPrefsUtil.getSharedPreferences("lorlarix_app_init");
      int currVersion = preferences.getInt("current_version", 0);
      int hostVersion = Installer.getHost().getConfig().getVersion();
      // If the stored version is below the fixed threshold, cookies and stored login data are
      // wiped. On a first run nothing is stored, so the default 0 is below it and the wipe runs.
      // The host version is saved afterwards in every case.
      if (currVersion < 20150710) {
        Utils.cleanCookies();
        LoginUserPrefs.getInstance().clear();
      }
      preferences.edit().putInt("current_version", hostVersion).apply();
    }

    // 推送服务
    initPush();
    // 推送，注册device token
    requestDeviceInfo();
    H5CacheManage.getInstance().initCache();
  }

  /**
   * 初始化push
   */
  private void initPush() {
    // Passing false keeps the user's saved push setting instead of forcing it on.
    registerPush(this, false);
  }

  /**
   * 开屏遮罩启动动画
   */
  private void startWelcomeCover() {
    // The container must be visible before the advert image fades from transparent to opaque over
    // 600 ms.
    adContainer.setVisibility(View.VISIBLE);

    ValueAnimator animator = ObjectAnimator.ofFloat(adView, "alpha", 0f, 1f);
    animator.setDuration(600);
    animator.start();

    // The countdown starts only after the fade ends, so all the ticks come after the advert is
    // fully shown.
    animator.addListener(new SimpleAnimatorListener() {

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (timer == null) {
          timer = new Timer();
        }

        final TimerTask task = new TimerTask() {

          @Override
          public void run() {
            // The task runs on the timer's own thread, so it only posts message 5 and leaves the
            // handler to change progress and the view.
            if (progress < 100) {
              handler.sendEmptyMessage(5);
            } else {
              timer.cancel();
            }
          }
        };

        // The first tick runs at once, then one every 50 ms.
        timer.schedule(task, 0, 50);
      }
    });

  }

  /**
   * 开屏内容启动动画
   */
  private void startWelcomeAnimator() {
    welcomeContainer.setVisibility(View.VISIBLE);
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(welcomeContainer, "alpha", 0f, 1f);
    // The text slides down 20 dp into place while the whole container fades in. Both last 600 ms
    // with deceleration.
    ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(welcomeTextContainer,
        "translationY", -DensityUtil.dip2px(20), 0);
    animatorSet.playTogether(alphaAnimator, translateAnimator);
    animatorSet.addListener(new SimpleAnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The background turns white as the greeting starts, as on the advert path.
        startNextActionPrepare();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The next page opens when the animation ends, about 600 ms after it starts.
        handler.sendEmptyMessage(1);
      }
    });
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.setDuration(600);
    animatorSet.start();
  }

  /**
   * 打开首页
   */
  private void openNextPage() {
    // Returns without action once the activity is already finishing.
    if (!isFinishing()) {
      Bundle bundle = null;
      if (getIntent() != null) {
        // The launch extras are passed on to whichever page opens.
        bundle = getIntent().getExtras();
      }

      String page;
      LoginUserPrefs userPrefs = LoginUserPrefs.getInstance();
      String nickname = userPrefs.getNickName();
      // A missing token or nickname routes to login with a fade, even if checkLoginState showed a
      // greeting.
      if (TextUtils.isEmpty(userPrefs.getToken()) || TextUtils.isEmpty(nickname)) {
        // 打开登录页
        page = "login";
        YlPageManager.INSTANCE.openPage(page, bundle, Anims.FADE_IN);
      } else if ("setup_select_comm".equals(userPrefs.getStatus())) {// 用户注册完没有填写小区
        // 打开小区选择页
        page = "person/communitySelect";
        // The community page always gets a bundle, an empty one when there were no extras.
        if (bundle == null) {
          bundle = new Bundle();
        }
        YlPageManager.INSTANCE.openPage(page, bundle, Anims.DEFAULT);
      } else {// 打开首页
        page = "feed/home";
        YlPageManager.INSTANCE.openPage(page, bundle, Anims.DEFAULT);
      }
      // This screen finishes 500 ms after the next page is requested.
      Sdk.task().postDelayed(new Runnable() {

        @Override
        public void run() {
          finish();
        }
      }, 500);
    }
  }

  /**
   * 开屏退出预处理
   */
  private void startNextActionPrepare() {
    defaultLayout.setBackgroundColor(getResources().getColor(R.color.white));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Page tracking uses the name "welcome" on both resume and pause.
    PageTracker.getInstance().onPageResume("welcome", null);
  }

  @Override
  public void onPause() {
    super.onPause();
    PageTracker.getInstance().onPagePause("welcome", null, null, this);
  }

}
