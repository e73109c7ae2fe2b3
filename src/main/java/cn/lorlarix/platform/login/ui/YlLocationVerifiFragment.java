/*
 * Checks by device location that the user lives in the community passed in the arguments. The
 * start button swaps layouts and plays an intro animation, and when its fade ends a looping pulse
 * starts and requestLocation asks the "map/location" task for coordinates. On success
 * requestLocationAuth posts those coordinates with the user id and community id. Auth results are
 * held back until locationTimeout has passed since the location request began, then either open
 * the success page with nickname and avatar or show the fail panel, which offers restart and help.
 * Invitation-code links open the code screen for the same community, and the why link opens a web
 * page.
 */
package cn.lorlarix.platform.login.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.anims.NineOldHeightEvaluator;
import cn.lorlarix.platform.login.model.LocationAuth;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.ViewTools;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_login_location_verifi)
public class YlLocationVerifiFragment extends PageFragment {
    private Button startButton;
    private View restartButton, helpButton;
    /**
     * startLayout and locationLayout are swapped by the start button; gpsFailLayout is shown by
     * gpsFail and hidden again by restart.
     */
    private View startLayout, locationLayout, gpsFailLayout;
    private ImageView locationIcon1, locationIcon2;
    /**
     * Created only when the intro fade ends, so it stays null until then; onDestroyView cancels
     * it.
     */
    private ObjectAnimator bgAnimator;
    /**
     * Written by the location callback and read by requestLocationAuth, which runs right after.
     */
    private double latitude, longitude;
    private View codeVerifyView1, codeVerifyView2, whyVerifyView;
    private String communityId;
    private String communityName;

    /**
     * Set each time requestLocation starts, so the delay window covers both the location lookup
     * and the auth request.
     */
    private long requestStartTime;
    /**
     * Minimum time in ms from the location request to any auth result shown; results that arrive
     * sooner are delayed by the remainder.
     */
    private final long locationTimeout = 3000;

    private TextView gpsTipText;

    private View tipLayout;
    private ImageView iconBackground1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("开始认证");

        Bundle bundle = getArguments();
        communityId = bundle.getString("communityId");
        communityName = bundle.getString("communityName");
        // When true, a menu item leads back to the settings page.
        boolean needToSettings = bundle.getBoolean("isChangeCommunity", false);
        if (needToSettings) {
            addMenuText("回原小区", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YlPageManager.INSTANCE.gotoPage("person/settings", "setting", (Bundle) null);
                }
            });
        }
        startButton = (Button) view.findViewById(R.id.yl_btn_location_verifi_start);
        whyVerifyView = view.findViewById(R.id.yl_tv_why_verifi);
        startLayout = view.findViewById(R.id.yl_layout_start_location_verifi);
        locationLayout = view.findViewById(R.id.yl_layout_location_verifi);
        locationIcon1 = (ImageView) view.findViewById(R.id.yl_iv_location_verifi_icon_1);
        locationIcon2 = (ImageView) view.findViewById(R.id.yl_iv_location_verifi_icon_2);
        gpsFailLayout = view.findViewById(R.id.yl_layout_gps_verifi_fail);
        codeVerifyView1 = view.findViewById(R.id.yl_tv_code_verifi_1);
        codeVerifyView2 = view.findViewById(R.id.yl_tv_code_verifi_2);
        restartButton = view.findViewById(R.id.yl_btn_location_verifi_restart);
        helpButton = view.findViewById(R.id.yl_btn_location_verifi_help);
        gpsTipText = (TextView) view.findViewById(R.id.yl_tv_gps_tip);

        // Widens only the first invite-code link's tap area, by 4dp on each side.
        ViewTools.increaseClickRegion(codeVerifyView1, DensityUtil.dip2px(4), DensityUtil.dip2px(4), DensityUtil.dip2px(4), DensityUtil.dip2px(4));

        tipLayout = view.findViewById(R.id.yl_layout_tip);
        iconBackground1 = (ImageView) view.findViewById(R.id.yl_iv_location_verifi_icon_bg_1);

    }

    @Override
    public void onDestroyView() {
        // The pulse repeats forever, so it is cancelled before the view goes away; it is still
        // null if the intro never finished.
        if (bgAnimator != null) {
            bgAnimator.cancel();
        }
        super.onDestroyView();
    }

    private void inAnim() {
        // Runs from 50dp down to 0 over 500 ms with deceleration, with the evaluator given
        // tipLayout.
        int totalHeight = DensityUtil.dip2px(50);
        ValueAnimator mAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(tipLayout), totalHeight, 0);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setDuration(500);
        mAnimator.start();

        // Fades the icon background in parallel with the height change; its end listener drives
        // the rest of the flow.
        ObjectAnimator tipBgAnimator = ObjectAnimator.ofFloat(iconBackground1, "alpha", 1.0f, 0.0f);
        tipBgAnimator.setDuration(500);
        tipBgAnimator.setRepeatCount(0);
        tipBgAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the fade ends, the real icons replace the background, which is removed from
                // layout.
                locationIcon1.setVisibility(View.VISIBLE);
                locationIcon2.setVisibility(View.VISIBLE);
                iconBackground1.setVisibility(View.GONE);

                // Pulses from 0.3 to 1.0 alpha and back in 1 s steps without end; it is kept in
                // the field so it can be cancelled.
                bgAnimator = ObjectAnimator.ofFloat(locationIcon1, "alpha", 0.3f, 1.0f);
                bgAnimator.setDuration(1000);
                bgAnimator.setRepeatMode(ValueAnimator.REVERSE);
                bgAnimator.setRepeatCount(ValueAnimator.INFINITE);
                bgAnimator.start();

                ObjectAnimator centerAnimator = ObjectAnimator.ofFloat(locationIcon2, "alpha", 0, 1.0f);
                centerAnimator.setDuration(1000);
                centerAnimator.setRepeatCount(0);
                centerAnimator.start();
                // The location request starts only after the 500 ms fade, so the first check
                // begins about half a second after the tap.
                requestLocation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        tipBgAnimator.start();

    }

    private void help() {
        // Item positions 0 and 1 match the cases in the switch below.
        final String[] items = new String[]{"一键电话求助", "在线勾搭有邻君"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(getAttachedActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call.
                                intent.setAction(Intent.ACTION_DIAL);
                                String phoneNumber = getAttachedActivity().getResources().getString(R.string
                                        .customer_service_phone);
                                intent.setData(Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                                break;
                            case 1:
                                YlPageManager.INSTANCE.openPage("chat/qa", null);
                                break;
                        }
                    }
                });

        dialog.setCancelable(true);
        dialog.show();
    }

    @OnClick({R.id.yl_tv_code_verifi_1, R.id.yl_tv_code_verifi_2})
    public void onClickVerifyCode(View view) {
        // Both invite-code links share this handler and pass the same community to the code
        // screen.
        Tracker.onControlEvent("Invitecode", getPageName());
        Bundle bundle = new Bundle();
        bundle.putString("communityId", communityId);
        bundle.putString("communityName", communityName);
        YlPageManager.INSTANCE.openPage("person/invateAuth", bundle);
    }

    @OnClick(R.id.yl_btn_location_verifi_restart)
    public void onClickLocationVerifyRestart(View view) {
        Tracker.onControlEvent("ReGPSAuthority", getPageName());
        // Resets the fail panel, tip text and centre icon; the intro animation does not replay,
        // and the pulse started earlier keeps running.
        gpsFailLayout.setVisibility(View.GONE);
        gpsTipText.setText("正在努力感知你的位置...");
        locationIcon2.setImageResource(R.drawable.bg_gps_ver_1);
        // Resets requestStartTime and sends a new location request. Its result runs the auth
        // request.
        requestLocation();
    }

    @OnClick(R.id.yl_btn_location_verifi_help)
    public void onClickLocationVerifyHelp(View view) {
        Tracker.onControlEvent("ContactLorlarix", getPageName());
        help();
    }

    @OnClick(R.id.yl_btn_location_verifi_start)
    public void onClickLocationVerifyStart(View view) {
        Tracker.onControlEvent("GPSAuthority", getPageName());
        // Swaps the layouts, then inAnim drives the animation and starts the location request when
        // the fade ends.
        locationLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
        inAnim();
    }

    @OnClick(R.id.yl_tv_why_verifi)
    public void onClickWhyVerify(View view) {
        whyVerifi();
    }

    private void whyVerifi() {
        Bundle bundle = new Bundle();
        bundle.putString("url", getString(R.string.auth_invite_reason_url));
        bundle.putString("title", "住户认证");
        YlPageManager.INSTANCE.openPage("webview", bundle);
    }

    private void gpsFail(String message) {
        // An empty or null message keeps this default: gpsFail("") after a location error and
        // gpsFail(null) after an empty auth response both show it, while auth errors show their
        // own message.
        String tipMessage = "定位说你这会儿不在自己小区，等下再试试？";
        if (!TextUtils.isEmpty(message)) {
            tipMessage = message;
        }
        gpsFailLayout.setVisibility(View.VISIBLE);
        locationIcon2.setImageResource(R.drawable.bg_gps_ver_fail);
        gpsTipText.setText(tipMessage);
    }

    private void requestLocation() {
        // Taken before the location task, so auth result delays are counted from here.
        requestStartTime = System.currentTimeMillis();
        TaskMessage message = new TaskMessage("map/location");
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Location errors show the fail panel at once, without the locationTimeout delay
                // used for auth results.
                ToastUtil.show(e.getMessage());
                gpsFail("");
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                Bundle data = msg.getOutParams();
                // Bundle.getDouble yields 0.0 for a missing key, so absent coordinates are sent as
                // "0.0".
                latitude = data.getDouble("latitude");
                longitude = data.getDouble("longitude");
                requestLocationAuth();
            }
        });

        sendMessage(message);
    }

    private void requestLocationAuth() {
        LocationAuth.Request request = new LocationAuth.Request();
        final LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        request.setCommunityID(communityId);
        request.setUserID(preferences.getId());
        // Coordinates are sent as the decimal strings from String.valueOf.
        request.setLat(String.valueOf(latitude));
        request.setLng(String.valueOf(longitude));

        HttpPostTaskMessage message = new HttpPostTaskMessage(request, LocationAuth.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(final TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Remaining part of the minimum window: an error 1200 ms after the start gives
                // 3000 - 1200 = 1800 ms of delay, while one at 4500 ms gives -1500 and shows at
                // once.
                final long offset = locationTimeout - (System.currentTimeMillis() - requestStartTime);
                if (offset > 0) {
                    Runnable timerTask = new Runnable() {
                        @Override
                        public void run() {
                            gpsFail(e.getMessage());
                        }
                    };
                    // The failure text is captured with the effectively final exception and shown
                    // when the remaining time is up.
                    Sdk.task().postDelayed(timerTask, offset);
                } else {
                    gpsFail(e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                final LocationAuth.Response response = (LocationAuth.Response) msg.getResponseBody();
                // Only a response with data counts as success; otherwise the fail panel is shown.
                if (null != response && null != response.getData()) {
                    // This uses the instance captured from the enclosing method; the local
                    // declared on the next line shadows it from then on, and both come from
                    // getInstance.
                    preferences.setStatus("setup_verifi_success");
                    LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                    preferences.setAddress(communityName);
                    preferences.setCommId(communityId);
                    // Clears the post-item config held in Preferences once the new community is
                    // saved.
                    Preferences.getInstance().removePostItemConfig();
                    // Prefs are saved at once, but the success page opens only after the rest of
                    // the 3000 ms window, the same way as the error branch.
                    long offset = locationTimeout - (System.currentTimeMillis() - requestStartTime);
                    if (offset > 0) {
                        Runnable timerTask = new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putString("nickName", response.getData().getNickName());
                                bundle.putString("attachment", response.getData().getUserUrl());
                                // The success page reads "nickName" and "attachment" for its text
                                // and avatar.
                                YlPageManager.INSTANCE.openPage("person/locationSuccess", bundle);
                            }
                        };
                        Sdk.task().postDelayed(timerTask, offset);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("nickName", response.getData().getNickName());
                        bundle.putString("attachment", response.getData().getUserUrl());
                        YlPageManager.INSTANCE.openPage("person/locationSuccess", bundle);
                    }
                } else {
                    // A negative remainder is clamped to 0, so an empty response after 3600 ms
                    // posts the fail panel with no delay, while one after 1000 ms waits 2000 ms.
                    long offset = locationTimeout - (System.currentTimeMillis() - requestStartTime);
                    Sdk.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gpsFail(null);
                        }
                    }, Math.max(offset, 0));
                }
            }
        });
        sendMessage(message);
    }
}
