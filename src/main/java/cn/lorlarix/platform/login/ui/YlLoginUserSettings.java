/*
 * Collects an avatar, nickname, sex and profession after login, then submits them as the user's
 * profile. The "下一步" menu item validates the fields and calls requestUserSettings, which first
 * uploads the avatar file and, once the upload succeeds, posts ModifyUserProfile with the returned
 * image. When the post succeeds, the nickname is stored, the activity stack is finished and the
 * community selection page opens. The avatar path comes back from the image library page through
 * onFragmentResult and is kept across recreation in the saved state. Back needs two presses within
 * one second to close all pages.
 */
package cn.lorlarix.platform.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.ModifyUserProfile;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.yl_fragment_login_user_settings)
public class YlLoginUserSettings extends PageFragment implements View.OnFocusChangeListener {

  private ImageView avatarView;
  private EditText nicknameEdit;
  private Button sexButton;
  private EditText vocationEdit;

  private View nicknameIconView;
  private View sexIconView;
  private View vocationIconView;

  private ImageOptions avatarOptions;
  /**
   * Local file path of the chosen avatar; it stays null until an image is picked, and validation
   * refuses to submit while it is null.
   */
  private String avatarUri;

  /**
   * Time of the previous back press in milliseconds; 0 means there has been none yet.
   */
  private long lastBackPressTime;
  private Toast exitToast;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setHomeIconVisible(View.GONE);
    setTitle("个人资料");
    initStatisticEvent();
    avatarOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
          .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
          .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
          .setCircular(true)
          .setFadeIn(false)
          .build();

    avatarView = (ImageView) view.findViewById(R.id.yl_iv_user_avatar);
    nicknameEdit = (EditText) view.findViewById(R.id.yl_et_user_nickname);
    nicknameIconView = view.findViewById(R.id.yl_et_user_nickname_icon);

    vocationEdit = (EditText)view.findViewById(R.id.yl_et_vocation);
    vocationIconView = view.findViewById(R.id.yl_et_vocation_icon);

    sexIconView = view.findViewById(R.id.yl_btn_sex_icon);
    sexButton = (Button) view.findViewById(R.id.yl_btn_sex);

    nicknameEdit.setOnFocusChangeListener(this);
    sexButton.setOnFocusChangeListener(this);
    vocationEdit.setOnFocusChangeListener(this);

    addMenuTextLight("下一步", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        KeyboardUtil.hideKeyboard(getActivity());
        if(validataData()) {
          Bundle bundle = new Bundle();
          bundle.putString("nickName",nicknameEdit.getText().toString());
          // Sex is encoded from the button text: "女" gives "0" and any other text gives "1".
          bundle.putString("sex",String.valueOf(sexButton.getText().toString().equals("女")? 0:1));
          bundle.putString("profession",vocationEdit.getText().toString());
          bundle.putString("attachment",avatarUri);
          requestUserSettings();
        }
      }
    });

    // Restores the avatar path written by onSaveInstanceState and redraws it.
    if (savedInstanceState != null) {
      avatarUri = savedInstanceState.getString("userAvatar");
      setUserAvatar(avatarUri);
    }

  }
  /**
   * Checks the fields in order and shows the toast of the first that fails: avatar chosen,
   * nickname non-empty, nickname length per UtilStr.length not over 12, and sex chosen. Profession
   * is not checked.
   */
  private boolean validataData() {
    boolean valide = false;
    if(avatarUri== null)
      ToastUtil.show("请选择你的头像哦");
    else if(TextUtils.isEmpty(nicknameEdit.getText().toString()))
      ToastUtil.show("请添上你的昵称哦");
    else if(UtilStr.length(nicknameEdit.getText().toString())>12)
      ToastUtil.show("你的昵称过长哦");
    else if(TextUtils.isEmpty(sexButton.getText().toString()))
      ToastUtil.show("请选择你的性别哦");
    else
      valide = true;

    return valide;

  }

  /**
   * 先上传七牛获的图片地址，再上传其他参数
   */
  private void requestUserSettings() {
    // Upload task for the local avatar file; its output bundle supplies the url, width and height
    // used to build the profile image.
    TaskMessage msg = new TaskMessage("image/upload_qiniu");
    Bundle in = msg.getInParams();
    in.putString("local_path", avatarUri);
    msg.setCallback(new TaskCallback() {

      @Override
      public void onStarted() {
        super.onStarted();
        showProgress(true);
      }

      @Override
      public void onSuccess(TaskMessage msg) {
        super.onSuccess(msg);
        Bundle out = msg.getOutParams();
        String url = out.getString("url");
        int width = out.getInt("width");
        int height = out.getInt("height");
        // Nickname, sex and profession are read only now, so the request carries the field values
        // at upload completion.
        final Image image = new Image(width, height, url);
        // Nickname, sex and profession are read when the upload succeeds, not when the user
        // tapped, so edits made in between are sent.
        final String mNickName = nicknameEdit.getText().toString();
        // Same text-to-code mapping as the menu handler, so "女" is sent as "0" and anything else
        // as "1".
        final String mSex = String.valueOf(sexButton.getText().toString().equals("女")? 0:1);
        final ModifyUserProfile.Request request = new ModifyUserProfile.Request();
        request.setNickName(mNickName);
        request.setSex(mSex);
        request.setProfession(vocationEdit.getText().toString());
        request.setImage(image);
        HttpPostTaskMessage messasge = new HttpPostTaskMessage(request, ModifyUserProfile.Response.class);
        messasge.setCallback(new HttpTaskCallback(){

          @Override
          public void onStarted() {
            super.onStarted();
            showProgress();
          }

          @Override
          public void onError(TaskException e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            ToastUtil.show(e.getMessage());
          }

          @Override
          public void onSuccess(HttpTaskMessage msg) {
            super.onSuccess(msg);
            // Only the nickname is written to local login prefs; the other fields go only to the
            // server.
            LoginUserPrefs preferences = LoginUserPrefs.getInstance();
            preferences.setNickName(mNickName);
            // Finishes the affinity's activities before opening community selection.
            finishAffinity();

            YlPageManager.INSTANCE.openPage("person/communitySelect", null);

          }

          @Override
          public void onFinished() {
            super.onFinished();
            dismissProgress();
          }

        });
        sendMessage(messasge);
      }

      @Override
      public void onError(TaskException e, boolean isOnCallback) {
        super.onError(e, isOnCallback);
        ToastUtil.show(e.getMessage());
      }

      @Override
      public void onFinished() {
        super.onFinished();
        dismissProgress();
      }

    });
    sendMessage(msg);
  }

  @OnClick(R.id.yl_btn_sex)
  public void onClickSex(View v) {
    // Focus is requested from touch after 300 ms, which makes onFocusChange select the sex icon
    // once the click has been handled.
    sexButton.postDelayed(new Runnable() {
      @Override
      public void run() {
          sexButton.requestFocusFromTouch();
      }
    },300);
    KeyboardUtil.hideKeyboard(getAttachedActivity());
    // The keyboard is hidden before the gender dialog opens, so it does not cover the list.
    chooseGender();

  }

  @OnClick(R.id.yl_rl_user_avatar)
  public void onClickHead(View v) {
    Bundle bundle = new Bundle();
    // Asks the library for a single image with editing enabled; the result returns to
    // onFragmentResult under request code 1000.
    bundle.putInt("maxCount", 1);
    bundle.putBoolean("isNeedEdit",true);
    YlPageManager.INSTANCE.openPageForResult("image/library", bundle, 1000);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Nickname and profession fields highlight their own icon while focused and clear the sex icon
    // on gaining focus. The sex button sets its icon on gaining focus and never clears it here.
    switch (v.getId()) {
      case R.id.yl_et_user_nickname:
        nicknameIconView.setSelected(hasFocus);
        if(hasFocus) sexIconView.setSelected(hasFocus?false:true);
        break;
      case R.id.yl_et_vocation:
        vocationIconView.setSelected(hasFocus);
        if(hasFocus) sexIconView.setSelected(hasFocus?false:true);
        break;
      case R.id.yl_btn_sex:
        if(hasFocus) sexIconView.setSelected(hasFocus);
        break;

    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under the same key that onViewCreated reads back, so a chosen avatar survives
    // recreation.
    outState.putString("userAvatar", avatarUri);
  }

  public void setUserAvatar(String filePath) {
    if (filePath != null) {
      Sdk.image().bind(avatarView, "file://" + filePath, avatarOptions, null);
      avatarUri = filePath;
    }
  }


  @Override
  public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    super.onFragmentResult(requestCode, resultCode, data);
    // Only a RESULT_OK result with request code 1000 is used, taking the path from the "image"
    // key.
    switch (resultCode) {
      case Activity.RESULT_OK:
        switch (requestCode){
          case 1000:
            String uri = data.getString("image");
            setUserAvatar(uri);
            break;
        }
    }
  }

  @Override
  public void onDestroy() {
      // Leaves the window in ADJUST_RESIZE with the keyboard hidden for whatever screen shows
      // next.
      getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      super.onDestroy();
  }

  /**
   * 统计注册登录模块数据
   */
  private void initStatisticEvent() {
    // Builds a map from the stored community address and any "channel_type" argument. When a
    // statistic wait time is stored and the computed elapsed value is non-negative, the map is
    // cleared and the stored time is reset to 0.
    Map<String, String> map = new HashMap<>();
    LoginUserPrefs preferences = LoginUserPrefs.getInstance();
    Preferences pre = Preferences.getInstance();
    if(!TextUtils.isEmpty(preferences.getAddress())) {
      map.put("community", preferences.getAddress());
    }
    Bundle bundle = getArguments();
    if (null != bundle) {
      if(!TextUtils.isEmpty(bundle.getString("channel_type"))) {
        map.put("channel_type", bundle.getString("channel_type"));
      }
    }
    if(pre.getStatisticWaitTime() > 0) {
      int dur = (int)((System.currentTimeMillis() - pre.getStatisticWaitTime()) / 60);
      if(dur >= 0) {
          map.clear();
          pre.setStatisticWaitTime(0);
      }
    }
  }

  /**
   * 选择性别
   */
  private void chooseGender() {
    // Item order fixes the meaning of which: 0 is "女" and 1 is "男".
    final ArrayAdapter<String> gendersAdapter = new ArrayAdapter<String>(
        getAttachedActivity(), android.R.layout.simple_list_item_1,
        new String[] {"女", "男"});
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getAttachedActivity());
    alertBuilder.setAdapter(gendersAdapter, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case 0:
            sexButton.setText("女");
            break;

          case 1:
            sexButton.setText("男");
            break;

          default:
            break;
        }

      }
    });
    // Cancelling the dialog leaves the sex button text unchanged.
    alertBuilder.setCancelable(true);
    alertBuilder.show();

  }

  @Override
  public boolean onBackPressedPre() {
    long currTime = System.currentTimeMillis();
    try {
      // The first press, or one more than 1000 ms after the last, shows the exit toast and keeps
      // the page. For example, presses at 0 and 800 ms finish all pages, while presses at 0 and
      // 1500 ms show the toast twice.
      if (lastBackPressTime == 0 || currTime - lastBackPressTime > 1 * 1000) {
        // The earlier toast is cancelled first, so repeated presses don't queue toasts.
        if (exitToast != null)
          exitToast.cancel();

        exitToast = Toast.makeText(getAttachedActivity(), "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT);
        exitToast.show();
        return true;
      } else {
        if (exitToast != null)
          exitToast.cancel();
        Sdk.page().finishAll();
      }


    } finally {
      // The time is updated on both paths, so each press is measured against the one just before
      // it.
      lastBackPressTime = currTime;
    }

    return true;
  }
}
