/*
 * Edits the building and door-number parts of the user's address and saves them to the server.
 * onViewCreated puts a text cancel button and a confirm menu on the page. It shows the community
 * name read-only and prefills the two edit fields from the arguments. Confirming hides the
 * keyboard, reads both fields into zone and house, and calls requestInfo, which posts a
 * SetUserProfile request with those two values. On success the same values are returned in a
 * result bundle and the page pops back; on error a toast is shown and the page stays open.
 */
package cn.lorlarix.platform.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.user.SetUserProfile;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

@ContentView(R.layout.yl_fragment_usercenter_personal_setting_edit_address)
public class YlUserCenterEditorAddressFrament extends PageFragment {

    /* 小区名称 */
    @ViewInject(R.id.yl_tv_address_editor_community_name)
    private TextView communityNameView;

    /* 楼门号 */
    @ViewInject(R.id.yl_et_address_editor_sub_community_name)
    private EditText subCommunityNameView;

    /* 门牌号 */
    @ViewInject(R.id.yl_et_address_editor_door_num)
    private EditText doorNumView;

    /**
     * Shared between the confirm handler and the success callback, so the result bundle carries
     * exactly the values that were sent.
     */
    private String house,zone;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The home button shows text instead of an icon and acts as the cancel action.
        setHomeText("取消");
        setHomeIconVisible(View.GONE);
        setTitle("详细住址");

        addMenuTextLight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard before the request starts, so the keyboard is down while
                // progress shows and after the page pops.
                KeyboardUtil.hideKeyboard(getAttachedActivity());

                communityNameView.getText().toString();
                zone = subCommunityNameView.getText().toString();
                // Both edit values pass through Utils.trimEnter before they are stored and sent.
                zone = Utils.trimEnter(zone);
                house = doorNumView.getText().toString();
                house = Utils.trimEnter(house);
                requestInfo();
            }
        });

        String communityName = getArguments().getString("adressEditorAddress");
        // A missing or empty community name falls back to the placeholder label "小区名称".
        communityNameView.setText(TextUtils.isEmpty(communityName) ? "小区名称" : communityName);

        // These argument keys, spelled "adressEditor...", must match what the caller puts in the
        // bundle.
        house = getArguments().getString("adressEditorHouse");
        zone = getArguments().getString("adressEditorZone");

        subCommunityNameView.setText(zone);
        doorNumView.setText(house);

    }

    @Override
    public boolean onBackPressedPre() {
        // Hides the keyboard before the default back handling runs.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }

    private void requestInfo() {
        SetUserProfile.Request request = new SetUserProfile.Request();
        // Only the action, zone and house are set on this request.
        request.setAction("save_action");

        request.setZone(zone);
        request.setHouse(house);

        HttpPostTaskMessage message = new HttpPostTaskMessage(request, SetUserProfile.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onStarted() {
                super.onStarted();
                // Progress is shown when the task starts and dismissed in onFinished.
                YlUserCenterEditorAddressFrament.this.showProgress();
            }

            @Override
            public void onError(TaskException e, boolean onCallback) {
                super.onError(e, onCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage taskMessage) {
                super.onSuccess(taskMessage);

                Bundle bundle = new Bundle();
                // The caller reads the saved values under the keys "AddressZone" and
                // "AddressHouse".
                bundle.putString("AddressZone", YlUserCenterEditorAddressFrament.this.zone);
                bundle.putString("AddressHouse", YlUserCenterEditorAddressFrament.this.house);

                // Passes -1 as the result code together with the bundle, then closes the page.
                YlUserCenterEditorAddressFrament.this.setResult(-1, bundle);

                YlUserCenterEditorAddressFrament.this.popToBack();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                YlUserCenterEditorAddressFrament.this.dismissProgress();
            }
        });

        sendMessage(message);
    }
}
