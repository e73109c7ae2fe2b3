/*
 * Lets the user edit the building and door-number parts of an address, with the community name
 * shown read-only. The arguments prefill the form. The confirm menu item reads and trims the two
 * edit fields into zone and house, then requestInfo posts them as a SetUserProfile save. On
 * success the same zone and house go back to the caller under AddressZone and AddressHouse, and
 * the page pops. zone and house are fields because the click handler and the callback both use
 * them.
 */
package cn.lorlarix.platform.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.user.model.SetUserProfile;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 *  用户中心   编辑详细地址
 */
@ContentView(R.layout.yl_fragment_usercenter_personal_setting_edit_address)
public class YlUserCenterEditorAddressFrament extends PageFragment {

    @BindView(R.id.yl_et_address_editor_door_num)
    EditText yl_et_address_editor_door_num;

    @BindView(R.id.yl_et_address_editor_sub_community_name)
    EditText yl_et_address_editor_sub_community_name;

    @BindView(R.id.yl_tv_address_editor_community_name)
    TextView yl_tv_address_editor_community_name;

    /**
     * Set from the arguments in onViewCreated and overwritten on confirm just before requestInfo
     * reads them.
     */
    private   String zone;
    private   String house;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHomeText("取消");
        setHomeIconVisible(View.GONE);
        setTitle("详细住址");
        // Hides the keyboard, then takes the current form text and sends it.
        addMenuTextLight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                String communty = yl_tv_address_editor_community_name.getText().toString();//小区名
                zone = yl_et_address_editor_sub_community_name.getText().toString();//楼栋
                zone = UtilStr.trimEnter(zone);
                house = yl_et_address_editor_door_num.getText().toString();//门牌号
                house = UtilStr.trimEnter(house);
                requestInfo();

            }
        });

        String address = getArguments().getString("adressEditorAddress");
        // A missing or empty address shows the placeholder 小区名称 in place of a name.
        yl_tv_address_editor_community_name.setText(TextUtils.isEmpty(address) ? "小区名称" : address);

        // The caller must use these exact keys; a missing key yields null, which the edit text
        // shows as empty.
        house = getArguments().getString("adressEditorHouse");
        zone = getArguments().getString("adressEditorZone");

        yl_et_address_editor_sub_community_name.setText(zone);
        yl_et_address_editor_door_num.setText(house);
    }

    private void requestInfo() {
        SetUserProfile.Request request = new SetUserProfile.Request();
        // Only zone and house are set on the request, along with this fixed action string.
        request.setAction("save_action");
        request.setZone(zone);
        request.setHouse(house);
        HttpPostTaskMessage message = new HttpPostTaskMessage(request, SetUserProfile.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onStarted() {
                super.onStarted();
                // Progress is shown when the task starts and hidden in onFinished.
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
                Bundle args = new Bundle();
                // Returns the trimmed local values, not anything read from the response.
                args.putString("AddressZone", zone);
                args.putString("AddressHouse", house);
                // The result is set before popToBack so the caller can receive it.
                setResult(Activity.RESULT_OK, args);
                popToBack();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(message);
    }

    @Override
    public boolean onBackPressedPre() {
        // Hides the keyboard first, then returns whatever the base back handling decides.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }
}
