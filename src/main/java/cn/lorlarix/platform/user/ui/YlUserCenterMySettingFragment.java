/*
 * Shows the signed-in user's profile as rows (avatar, nickname, sex, profession, tags, signature,
 * community, registration time, phone, email) and lets the user change some of them. On a fresh
 * start it first reads a stored UserInfo through the local task "user_center/get_user_info" and
 * draws it. It then queries the server with SetUserProfile; on success it overwrites the fields,
 * redraws, and writes the result back through "user_center/set_user_info". After recreation it
 * restores userInfo from the saved state instead, with no request. Text rows are edited on pages
 * opened for a result, and onFragmentResult copies the returned values into userInfo and redraws
 * them; sex and avatar changes go to the server through requestSave. The single userInfo object is
 * the model that every row reads and every handler writes.
 */
package cn.lorlarix.platform.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.SetUserProfile;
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
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.Arrays;

@ContentView(R.layout.yl_fragment_usercenter_personal_setting)
public class YlUserCenterMySettingFragment extends PageFragment {
    /**
     * Request codes passed to openPageForResult and matched in onFragmentResult to tell which edit
     * page answered. The avatar picker uses the literal 0X0065 instead of one of these constants,
     * both when opening and when matching.
     */
    public static final int FRAGMENT_RESULT_CODE_NAME = 0X00C7;//昵称
    public static final int FRAGMENT_RESULT_CODE_SIGNATURE = 0X00C8;//签名
    public static final int FRAGMENT_RESULT_CODE_EMAILS = 0X00C9;//邮箱
    public static final int FRAGMENT_RESULT_CODE_PROFESSION = 0X00CA;//职业
    public static final int FRAGMENT_RESULT_CODE_TAG = 0X00CC;//添加标签
    /**
     * Set to true when requestSave sends a request and back to false in that request's onFinished.
     */
    boolean saving = false;
    /**
     * Package-private so the binding class can assign these fields directly; they are non-null
     * only between binding and unbind.
     */
    @BindView(R.id.yl_view_item_head)
    HorizontalItemTextView yl_view_item_head;//头像
    @BindView(R.id.yl_view_item_name)
    HorizontalItemTextView yl_view_item_name;//昵称
    @BindView(R.id.yl_view_item_sex)
    HorizontalItemTextView yl_view_item_sex;//性别
    @BindView(R.id.yl_view_item_profession)
    HorizontalItemTextView yl_view_item_profession;//职业
    @BindView(R.id.yl_view_item_tag)
    HorizontalItemTextView yl_view_item_tag;//标签
    @BindView(R.id.yl_view_item_sign)
    HorizontalItemTextView yl_view_item_sign;//签名
    @BindView(R.id.yl_view_item_community)
    HorizontalItemTextView yl_view_item_community;//社区
    @BindView(R.id.yl_view_item_register_time)
    HorizontalItemTextView yl_view_item_register_time;//注册时间
    @BindView(R.id.yl_view_item_tel)
    HorizontalItemTextView yl_view_item_tel;//手机号
    @BindView(R.id.yl_view_item_email)
    HorizontalItemTextView yl_view_item_email;//邮箱

    @BindView(R.id.yl_scrollview_setting)
    ObservableScrollView yl_scrollview_setting;
    //user's info
    private UserInfo userInfo;
    /**
     * 图片配置
     */
    private ImageOptions imageOptions;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("编辑资料");
        yl_scrollview_setting.setOverScrollMode(View.OVER_SCROLL_NEVER);

        final LoginUserPrefs loginUserPrefs = LoginUserPrefs.getInstance();
        // Placeholder model holding only the nickname from the login prefs, so handlers have a
        // non-null userInfo before loading finishes; it is replaced by getUserProfile or by the
        // restored state.
        userInfo = new UserInfo();
        userInfo.setNickName(loginUserPrefs.getNickName());

        // Avatar options: circular crop, no fade, and the same placeholder drawable while loading
        // and on failure.
        imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .setFadeIn(false)
                .build();

        // A null state means a first creation, so the two-stage load (local cache, then server)
        // runs. Otherwise the object written under "user_info" in onSaveInstanceState is read back
        // and drawn without any request.
        if (savedInstanceState == null) {
            getUserProfile();
        } else {
            userInfo = savedInstanceState.getParcelable("user_info");
            initData2View();
        }
    }

    /**
     * 数据填充
     */
    private void initData2View() {
        // The rows are filled only after the page's transition animation ends. Each setter reads
        // userInfo when the Runnable runs, so a change made to userInfo before then is what gets
        // shown.
        postOnPageAnimationEnd(new Runnable() {
            @Override
            public void run() {
                initViewHead();
                initViewName();
                initViewSex();
                initViewProfession();
                initViewTags();
                initViewSign();
                initViewTel();
                initViewRegisterTime();
                initViewEmail();
                initViewCommunity(userInfo);
            }
        });
    }

    /**
     * 我的社区
     */
    private void initViewCommunity(UserInfo user) {
        // The community row shows the user's address; a null user gives an empty summary.
        String communityName = user != null ? user.getAddress() : "";
        yl_view_item_community.setSummary(communityName);
    }

    /**
     * 头像
     */
    private void initViewHead() {
        // Loads the avatar URL into the row's icon with the circular imageOptions; the remaining
        // arguments are fixed values.
        yl_view_item_head.setSummaryIcon(null, userInfo.getAvatar(), imageOptions, 0, -1000, null);
    }

    /**
     * 名称
     */
    private void initViewName() {
        yl_view_item_name.setSummary(userInfo.getNickName());
    }

    /**
     * 性别
     */
    private void initViewSex() {
        // Code 0 shows "女" and any other value shows "男", so both 1 and 2 display "男". This
        // matches the order of the choices in chooseGender.
        yl_view_item_sex.setSummary(userInfo.getSex() == 0 ? "女" : "男");
    }

    /**
     * 工作
     */
    private void initViewProfession() {
        yl_view_item_profession.setSummary(userInfo.getProfession());
    }

    /**
     * 标签
     */
    private void initViewTags() {
        // Tags are turned into one display string by UtilFormat, with null as the second argument.
        yl_view_item_tag.setSummary(UtilFormat.formatTagAndProfession(userInfo.getTags(), null));
    }

    /**
     * 个性签名
     */
    private void initViewSign() {
        yl_view_item_sign.setSummary(userInfo.getSign());
    }

    /**
     * 注册时间
     */
    private void initViewRegisterTime() {
        yl_view_item_register_time.setSummary(userInfo.getRegisterTime());
    }

    /**
     * 手机号
     */
    private void initViewTel() {
        yl_view_item_tel.setSummary(userInfo.getTelephone());
    }

    /**
     * 邮箱地址
     */
    private void initViewEmail() {
        yl_view_item_email.setSummary(userInfo.getEmail());
    }

    /**
     * 二维码不返回
     */
    @OnClick(R.id.yl_layout_qr)
    public void onClickQR(View view) {
        // Opens the QR page with type 1 and the user id. It is not opened for a result, so nothing
        // returns to onFragmentResult.
        Bundle args = new Bundle();
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        args.putInt("type", 1);
        args.putString("userId", userInfo.getUserId());
        YlPageManager.INSTANCE.openPage("person/qr", args);
    }

    /**
     * 名称
     */
    @OnClick(R.id.yl_view_item_name)
    public void onClickName(View view) {
        // The current nickname goes in under "nickName", and the edit page returns the new value
        // under the same key.
        Bundle args = new Bundle();
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        args.putString("source", "person");
        args.putString("nickName", userInfo.getNickName());
        YlPageManager.INSTANCE.openPageForResult("person/name/edit", args, FRAGMENT_RESULT_CODE_NAME);
    }

    /**
     * 生活签名
     */
    @OnClick(R.id.yl_view_item_sign)
    public void onClickSignature(View view) {
        Bundle args = new Bundle();
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        args.putString("source", "person");
        args.putString("summary", userInfo.getSign());
        // The signature travels under "summary" both ways, not under a "sign" key.
        YlPageManager.INSTANCE.openPageForResult("person/sign/edit", args, FRAGMENT_RESULT_CODE_SIGNATURE);
    }

    /**
     * 职业
     */
    @OnClick(R.id.yl_view_item_profession)
    public void onClickProfession(View view) {
        Bundle args = new Bundle();
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        args.putString("source", "person");
        args.putString("profession", userInfo.getProfession());
        YlPageManager.INSTANCE.openPageForResult("person/profession/edit", args, FRAGMENT_RESULT_CODE_PROFESSION);
    }

    /**
     * 邮箱
     */
    @OnClick(R.id.yl_view_item_email)
    public void onClickEmail(View view) {
        Bundle args = new Bundle();
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        args.putString("source", "person");
        args.putString("email", userInfo.getEmail());
        YlPageManager.INSTANCE.openPageForResult("person/mail/edit", args, FRAGMENT_RESULT_CODE_EMAILS);
    }

    /**
     * 添加标签
     */
    @OnClick(R.id.yl_view_item_tag)
    public void onClickTag(View view) {
        // Bundle only accepts an ArrayList, so the tag array is copied into one. When the user has
        // no tags the "tags" key is left out; the edited list comes back under "extra_tag".
        Bundle args = new Bundle();
        args.putBoolean("isModify", true);
        if (userInfo.getTags() != null) {
            args.putStringArrayList("tags", new ArrayList<>(Arrays.asList(userInfo.getTags())));
        }
        YlPageManager.INSTANCE.openPageForResult("person/tag/edit", args, FRAGMENT_RESULT_CODE_TAG);
    }

    /**
     * 头像
     */
    @OnClick(R.id.yl_view_item_head)
    public void onClickUserAvator(View view) {
        // Logs the tracking event, then opens the image library limited to one picture with
        // editing on. The chosen local path returns under "image" with code 0X0065.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Tracker.onControlEvent("EditFavicon", getPageName());
        Bundle args = new Bundle();
        args.putInt("maxCount", 1);
        args.putBoolean("isNeedEdit", true);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, 0X0065);
    }

    /**
     * 性别
     */
    @OnClick(R.id.yl_view_item_sex)
    public void chooseGender(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // The list order "女","男" makes the clicked index equal to the sex code, 0 for female and 1
        // for male.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getAttachedActivity(), android.R.layout.simple_list_item_1, new String[]{"女", "男"});
        AlertDialog.Builder builder = new AlertDialog.Builder(getAttachedActivity()).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The comparison runs before the switch, against the old value. For example,
                // stored sex 1 and a tap on index 0 counts as a change, so the row is redrawn and
                // saved; tapping the current choice sends nothing.
                boolean isChange = userInfo.getSex() != which;
                switch (which) {
                    case 0:
                        userInfo.setSex(0);
                        break;
                    case 1:
                        userInfo.setSex(1);
                        break;
                    default:
                        break;
                }
                // The row updates before the server answers; requestSaveSex flips the value back
                // if the save fails.
                if (isChange) {
                    initViewSex();
                    requestSaveSex();
                }
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * 我的社区
     */
    @OnClick(R.id.yl_view_item_community)
    public void onClickComm(View v) {
        Tracker.onControlEvent("MyCommunity", getPageName());
        // Logs a tracking event and opens the community home page with no arguments.
        YlPageManager.INSTANCE.openPage("community/home", null);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and in that case data must be non-null because every branch
        // reads from it.
        if (resultCode == Activity.RESULT_OK) {
            // 修改用户头像
            if (requestCode == 0X0065) {
                String uri = data.getString("image");
                requestUploadImage(uri);
            } else if (requestCode == FRAGMENT_RESULT_CODE_EMAILS) {
                String email = data.getString("email");
                userInfo.setEmail(email);
                initViewEmail();
            } else if (requestCode == FRAGMENT_RESULT_CODE_SIGNATURE) {
                String summary = data.getString("summary");
                userInfo.setSign(summary);
                initViewSign();
            } else if (requestCode == FRAGMENT_RESULT_CODE_PROFESSION) {
                String profession = data.getString("profession");
                userInfo.setProfession(profession);
                initViewProfession();
            } else if (requestCode == FRAGMENT_RESULT_CODE_TAG) {
                // getTags turns a missing "extra_tag" list into an empty array, so the tags field
                // is never set to null here.
                userInfo.setTags(getTags(data.getStringArrayList("extra_tag")));
                initViewTags();
            } else if (requestCode == FRAGMENT_RESULT_CODE_NAME) {
                String nickName = data.getString("nickName");
                userInfo.setNickName(nickName);
                initViewName();
            }
        }
    }

    /**
     * 获取用户详细信息
     **/
    private void getUserProfile() {
        // Reads the locally stored profile. onFinished takes the "userInfo" out-parameter, draws
        // it at once, and only then starts the server query, so cached data shows first and server
        // data replaces it.
        final TaskMessage message = new TaskMessage("user_center/get_user_info");
        message.setCallback(new TaskCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
                userInfo = message.getOutParams().getParcelable("userInfo");
                initData2View();
                requestGetUserProfile();
            }
        });
        sendMessage(message);
    }

    /**
     * 从接口中获取用户信息
     **/
    private void requestGetUserProfile() {
        // Uses the same request type as saving, with the action set to "query_action" instead of
        // "save_action".
        final SetUserProfile.Request request = new SetUserProfile.Request();
        request.setAction("query_action");
        final HttpPostTaskMessage message = new HttpPostTaskMessage(request, SetUserProfile.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                SetUserProfile.Response.SetUserProfileData data = (SetUserProfile.Response.SetUserProfileData) msg.getResponseBody().getData();
                // A response without data leaves userInfo and the rows as they were.
                if (data != null) {
                    String zone = data.getZone();//专区
                    String house = data.getHouse();//房屋ID
                    userInfo.setAvatar(data.getPhotoUrl());//头像
                    userInfo.setNickName(data.getNickName());//昵称
                    userInfo.setBirthday(DateUtil.formatBirthday(data.getBirthday()));//生日
                    userInfo.setSex(data.getSex());//性别
                    userInfo.setSign(data.getUserSign());//个性签名
                    userInfo.setProfession(data.getProfession());//职业
                    userInfo.setAddress(data.getAddress());//住址
                    userInfo.setZone(zone);//专区
                    userInfo.setHourse(house);//房屋ID
                    userInfo.setEmail(data.getEmail());//邮箱地址
                    userInfo.setTelephone(data.getTelephone());//手机

                    ArrayList<String> tagsId = data.getTags();
                    // Removes whitespace-only tags in place and steps i back after each removal so
                    // the element that shifted into slot i is checked too. For example, ["a","
                    // ","b"] loses " " at i=1, i drops to 0 and rises to 1, and then "b" is
                    // checked, giving ["a","b"]. An empty or null list leaves the old tags
                    // unchanged.
                    if (!Utils.isEmpty(tagsId)) {
                        for (int i = 0; i < tagsId.size(); i++) {
                            if (TextUtils.isEmpty(tagsId.get(i).trim())) {
                                tagsId.remove(i);
                                i--;
                            }
                        }
                        userInfo.setTags(getTags(tagsId));
                    }
                    userInfo.setRegisterTime(data.getRegisterTime());//注册时间
                    initData2View();
                    // Writes the refreshed profile back to local storage, so the next
                    // getUserProfile starts from it.
                    saveUserInfo(userInfo);
                }
            }
        });
        sendMessage(message);
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(UserInfo info) {
        // Sent with no callback, so the page neither waits for nor reacts to the result.
        TaskMessage message = new TaskMessage("user_center/set_user_info");
        message.getInParams().putParcelable("userInfo", info);
        sendMessage(message);
    }

    /**
     * 上传头像
     */
    private void requestUploadImage(String uri) {
        // A null path skips the upload. Otherwise the "image/upload_qiniu" task uploads the file
        // and shows progress from start to finish.
        if (uri != null) {
            final TaskMessage msg = new TaskMessage("image/upload_qiniu");
            msg.getInParams().putString("local_path", uri);
            msg.setCallback(new TaskCallback() {

                @Override
                public void onStarted() {
                    super.onStarted();
                    showProgress(true);
                }

                @Override
                public void onSuccess(TaskMessage msg) {
                    super.onSuccess(msg);

                    // On success the output holds the remote URL and the image's width and height.
                    // The avatar row switches to the URL at once, and the Image is then sent to
                    // the profile through requestSaveHead.
                    Bundle out = msg.getOutParams();
                    String url = out.getString("url");
                    int width = out.getInt("width");
                    int height = out.getInt("height");
                    Image image = new Image(width, height, url);

                    userInfo.setAvatar(url);
                    initViewHead();
                    requestSaveHead(image);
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
    }

    /**
     * 保存头像
     */
    private void requestSaveHead(Image image) {
        // The request carries only the image, so only the avatar is saved. Error toasts come from
        // requestSave.
        if (image != null) {
            final SetUserProfile.Request request = new SetUserProfile.Request();
            request.setImage(image);
            requestSave(request, new HttpTaskCallback() {

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                }
            });
        }
    }


    /**
     * 保存性别修改
     */
    private void requestSaveSex() {
        final SetUserProfile.Request request = new SetUserProfile.Request();
        // The sex code is sent as a string, for example 1 becomes "1".
        request.setSex("" + userInfo.getSex());
        requestSave(request, new HttpTaskCallback() {

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Undoes the change chooseGender made by flipping the value back, with 0 becoming
                // 1 and any other value becoming 0, then redraws the row.
                userInfo.setSex(userInfo.getSex() == 0 ? 1 : 0);
                initViewSex();
            }
        });
    }

    /**
     * 保存
     */
    private void requestSave(SetUserProfile.Request request, HttpTaskCallback callback) {
        // Save path shared by the avatar and sex updates. It sets the action to "save_action" on
        // the caller's request, shows progress while the request runs, and clears it and saving in
        // onFinished.
        saving = true;
        request.setAction("save_action");
        final HttpPostTaskMessage message = new HttpPostTaskMessage(request, SetUserProfile.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Every failure shows a toast. Only onError is passed on to the caller's callback,
                // which lets the caller roll back its change.
                ToastUtil.show(e.getMessage());
                if (callback != null) {
                    callback.onError(e, isOnCallback);
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
                saving = false;
            }
        });
        sendMessage(message);
    }

    /**
     * 处理标签数据
     */
    private String[] getTags(ArrayList<String> tagList) {
        // A null list gives an empty array; otherwise the list is copied into an array of exactly
        // its size.
        String[] tag;
        if (tagList == null) {
            tag = new String[0];
        } else {
            tag = new String[tagList.size()];
            tagList.toArray(tag);
        }
        return tag;
    }

    @Override
    public boolean onBackPressedPre() {
        // Leaving by back always reports RESULT_OK to the page that opened this one, before the
        // default back handling runs.
        setResult(Activity.RESULT_OK);
        return super.onBackPressedPre();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current model under "user_info", the key onViewCreated reads on recreation, so
        // edits survive without another load.
        outState.putParcelable("user_info", userInfo);
    }
}
