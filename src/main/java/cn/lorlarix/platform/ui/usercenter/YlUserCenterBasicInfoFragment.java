/*
 * Loads one user's basic profile over an HTTP POST and shows it in read-only text views.
 * onViewCreated reads the "userId" argument, shows the progress view and sends the request. The
 * callback passes the response data to setData, toasts on error, and dismisses progress in
 * onFinished. setData fills each text field, derives the gender text and page title from the sex
 * code, and builds a yyyyMMdd birthday string that setUserBirthday renders as month and day.
 */
package cn.lorlarix.platform.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.user.GetUserBasicInfo;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * 用户基本资料
 *
 */
@ContentView(R.layout.yl_fragment_usercenter_basic_info)
public class YlUserCenterBasicInfoFragment extends PageFragment {

    @ViewInject(R.id.yl_et_personal_setting_nick_name)
    private TextView nickNameView;
    @ViewInject(R.id.yl_tv_personal_setting_birthday)
    private TextView birthdayView;
    @ViewInject(R.id.yl_tv_personal_setting_gender)
    private TextView genderView;
    @ViewInject(R.id.yl_tv_personal_setting_skills)
    private TextView skillsView;
    @ViewInject(R.id.yl_tv_personal_setting_tag)
    private TextView tagView;
    @ViewInject(R.id.yl_tv_personal_setting_signature)
    private TextView signatureView;
    @ViewInject(R.id.yl_tv_personal_setting_address)
    private TextView addressView;

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    private String userId;

    /**
     * Hands the injected loading layout to the base page as its progress view.
     */
    @Override
    public View getProgressView() {
        return loadingView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must carry "userId"; the same value is sent as the user show ID.
        userId = getArguments().getString("userId");

        // Progress is shown before the request is sent, and the callback's onFinished dismisses
        // it.
        showProgress();
        requestUserBasicInfo(userId);
    }

    /*
     * 请求个人基本信息
     */
    private void requestUserBasicInfo(String userId) {
        GetUserBasicInfo.Request request = new GetUserBasicInfo.Request();
        request.setUserShowID(userId);

        HttpTaskMessage message = new HttpPostTaskMessage(request, GetUserBasicInfo.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean onCallback) {
                super.onError(e, onCallback);

                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage taskMessage) {
                super.onSuccess(taskMessage);

                GetUserBasicInfo.Response response = (GetUserBasicInfo.Response) taskMessage.getResponseBody();
                // A null body leaves every view as the layout set it; progress is still dismissed
                // in onFinished.
                if (response != null) {
                    YlUserCenterBasicInfoFragment.this.setData(response.getData());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                YlUserCenterBasicInfoFragment.this.dismissProgress();
            }
        });

        sendMessage(message);
    }

    private void setData(GetUserBasicInfo.Response.Data data) {
        // 昵称
        if (!TextUtils.isEmpty(data.getNickName())) {
            // Each text field is only overwritten when the server value is non-empty, so missing
            // values keep the layout's default text.
            nickNameView.setText(data.getNickName());
        }

        // 住所
        if (!TextUtils.isEmpty(data.getAddress())) {
            addressView.setText(data.getAddress());
        }

        // 个性签名
        if (!TextUtils.isEmpty(data.getUserSign())) {
            signatureView.setText(data.getUserSign());
        }

        // 本领
        if (!TextUtils.isEmpty(data.getProfession())) {
            skillsView.setText(data.getProfession());
        }

        //性别
        String gender = data.getSex() == 0 ? "女" : "男";//1or0 男or女
        String ta = data.getSex() == 0 ? "她" : "他";
        // The title is built from the pronoun, e.g. sex 0 gives "她的基本资料".
        setTitle(ta + "的基本资料");
        genderView.setText(gender);

        //生日
        if (data.getBirthday() > 0 ) {
            long time = data.getBirthday();
            Calendar calendar = Calendar.getInstance();
            // The millisecond value is read in the device's default time zone, so the day shown
            // can differ across zones.
            calendar.setTimeInMillis(time);

            // Calendar months are 0-based, hence +1. For example, 1 August 2011 gives "08" and
            // "01", and the string becomes "20110801".
            String timeMonth = String.format("%1$02d", (calendar.get(Calendar.MONTH) + 1));
            String timeDay = String.format("%1$02d", calendar.get(Calendar.DAY_OF_MONTH));
            String stringTime = "" + calendar.get(Calendar.YEAR) + timeMonth + timeDay;

            setUserBirthday(stringTime);

        }

        //标签 - 追加 显示
        tagView.setText("");// default
        if (data.getTags() != null) {
            for (final String tag : data.getTags()) {
                if (!TextUtils.isEmpty(tag)) {
                    // Each non-empty tag is followed by a space, so ["a", "", "b"] shows as "a b "
                    // with a trailing space.
                    tagView.append(tag);
                    tagView.append(" ");
                }
            }
        }
    }

    /**
     * 设置生日，格式：yyyyMMdd ，如 20110801 代表 2011年8月1日
     *
     * @param birthday null or empty
     */
    public void setUserBirthday(String birthday) {
        // A null string or one shorter than 8 characters clears the view. Only characters 4–7 are
        // used, so anything after them is ignored.
        if (birthday == null || birthday.length() < 8) {
            birthdayView.setText("");
            return;
        } else {
            //设置界面显示的字符串
            String month = birthday.substring(4, 6);
            String day = birthday.substring(6, 8);
            // For "20110801" this shows "08月01日"; the year is not displayed.
            birthdayView.setText(month + "月" + day + "日");
        }
    }

}
