/*
 * Shows a read-only profile of the user whose id comes in the fragment arguments under "userId".
 * When the view is created, the fragment shows the loading layout and posts a GetUserBasicInfo
 * request. The callback passes the response data to setData, which fills the bound text views, and
 * hides the progress view in onFinished. setData also sets the page title and gender text from the
 * sex field. It hands the birthday to setUserBirthday as a yyyyMMdd string, so both methods depend
 * on that format.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.user.model.GetUserBasicInfo;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.Calendar;

/**
 * 用户中心 基本资料页面
 */
@ContentView(R.layout.yl_fragment_usercenter_basic_info)
public class YlUserCenterBasicInfoFragment extends PageFragment {

    /**
     * These fields are assigned by YlUserCenterBasicInfoFragment_ViewBinding, which is why none of
     * them is private.
     */
    @BindView(R.id.yl_et_personal_setting_nick_name)
    TextView yl_et_personal_setting_nick_name;

    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;

    @BindView(R.id.yl_tv_personal_setting_address)
    TextView yl_tv_personal_setting_address;

    @BindView(R.id.yl_tv_personal_setting_birthday)
    TextView yl_tv_personal_setting_birthday;

    @BindView(R.id.yl_tv_personal_setting_gender)
    TextView yl_tv_personal_setting_gender;

    @BindView(R.id.yl_tv_personal_setting_signature)
    TextView yl_tv_personal_setting_signature;

    @BindView(R.id.yl_tv_personal_setting_skills)
    TextView yl_tv_personal_setting_skills;

    @BindView(R.id.yl_tv_personal_setting_tag)
    TextView yl_tv_personal_setting_tag;

    private String userId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id is read each time the view is created and is sent as the request's show id.
        userId = getArguments().getString("userId");
        // Shown before the request is sent and dismissed again in the callback's onFinished.
        showProgress();
        requestUserBasicInfo(userId);
    }

    /**
     * Gives the paging base class the bound loading layout to use as the progress view.
     */
    @Override
    public View getProgressView() {
        return yl_layout_loading;
    }

    private void requestUserBasicInfo(String userId) {
        GetUserBasicInfo.Request request = new GetUserBasicInfo.Request();
        request.setUserShowID(userId);
        HttpTaskMessage message = new HttpPostTaskMessage(request, GetUserBasicInfo.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // An error only raises a toast, so every field keeps its layout text.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                GetUserBasicInfo.Response response = (GetUserBasicInfo.Response) msg.getResponseBody();
                // A null body leaves the page as laid out; only the progress view is dismissed.
                if (response != null) {
                    setData(response.getData());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Qualified with the outer instance so the call reaches the fragment's own
                // dismissProgress from inside the anonymous callback.
                YlUserCenterBasicInfoFragment.this.dismissProgress();
            }
        });
        sendMessage(message);
    }

    private void setData(GetUserBasicInfo.Response.Data data) {
        // An empty or null value skips the setText, so the layout's default text stays.
        if (!TextUtils.isEmpty(data.getNickName())) {
            yl_et_personal_setting_nick_name.setText(data.getNickName());
        }
        if (!TextUtils.isEmpty(data.getAddress())) {
            yl_tv_personal_setting_address.setText(data.getAddress());
        }
        if (!TextUtils.isEmpty(data.getUserSign())) {
            yl_tv_personal_setting_signature.setText(data.getUserSign());
        }
        if (!TextUtils.isEmpty(data.getProfession())) {
            yl_tv_personal_setting_skills.setText(data.getProfession());
        }
        // A sex of 0 gives female and 她, and any other value gives male and 他; for example, sex 0
        // sets the title 她的基本资料.
        String sex = data.getSex() == 0 ? "女" : "男";
        String ta = data.getSex() == 0 ? "她" : "他";
        setTitle(ta + "的基本资料");
        yl_tv_personal_setting_gender.setText(sex);
        // The birthday is epoch milliseconds, and zero or a negative value means it is unset and
        // leaves the birthday view untouched.
        if (data.getBirthday() > 0) {
            long birthday = data.getBirthday();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(birthday);
            // Calendar months start at 0, hence the +1; month and day are zero-padded, so 5 March
            // 1990 in the device time zone gives 19900305.
            String day = c.get(Calendar.YEAR) + String.format("%1$02d", c.get(Calendar.MONTH) + 1) + String.format("%1$02d", c.get(Calendar.DAY_OF_MONTH));
            setUserBirthday(day);
        }

        // Cleared first because the loop below only appends.
        yl_tv_personal_setting_tag.setText("");
        if (data.getTags() != null) {
            for (String tag : data.getTags()) {
                if (!TextUtils.isEmpty(tag)) {
                    // Each non-empty tag is followed by one space; for example, tags [a, "", b]
                    // show "a b ".
                    yl_tv_personal_setting_tag.append(tag);
                    yl_tv_personal_setting_tag.append(" ");
                }
            }
        }
    }


    /**
     * 设置生日
     *
     * @param yyyyMMdd 格式 yyyyMMdd 的字符串
     */
    public void setUserBirthday(String yyyyMMdd) {
        // Null or short input clears the view. Only characters 4 to 7 are shown, so the year is
        // dropped: 19900305 shows 03月05日.
        if (yyyyMMdd != null && yyyyMMdd.length() >= 8) {
            String month = yyyyMMdd.substring(4, 6);
            String day = yyyyMMdd.substring(6, 8);
            yl_tv_personal_setting_birthday.setText(month + "月" + day + "日");
        } else {
            yl_tv_personal_setting_birthday.setText("");
        }
    }


}
