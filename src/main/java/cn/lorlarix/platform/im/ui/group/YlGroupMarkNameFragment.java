/*
 * Edits the logged-in user's nickname within one group, up to 12 characters, with a live
 * remaining-character counter. The starting value comes from the "groupNickName" argument, or else
 * from the local GroupMarkName record for this user and group. Saving an unchanged name just
 * closes the page. Otherwise the name is POSTed as a GroupUpdateNick request; on success the
 * change is tracked, cached, broadcast and the page closes, and on error the message is toasted.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.im.ChatConfig;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupUpdateNick;
import cn.lorlarix.platform.im.model.db.GroupMarkName;
import cn.lorlarix.platform.im.task.ChatMemberCache;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.ex.DbException;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_edit)
public class YlGroupMarkNameFragment extends PageFragment {

  @BindView(R.id.yl_et_text)
  EditText yl_et_text;
  @BindView(R.id.yl_tv_editor_number)
  TextView yl_tv_editor_number;
  @BindView(R.id.yl_layout_loading)
  View yl_widget_progress_layout_trans;

  String memberId;
  private String groupId;
  private String markName = "";

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initTitle();

    // The logged-in user's id keys the database lookup, the cached record and the update
    // broadcast.
    memberId = LoginUserPrefs.getInstance().getId();
    Bundle bundle = getArguments();
    // With no arguments, groupId stays null and markName keeps its empty default.
    if(bundle!=null){
      groupId = bundle.getString("groupId");
      markName = bundle.getString("groupNickName");
    }

    // 最多可以输入12个字符
    yl_et_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
    // Added before the text is filled in below, so that setText(markName) also sets the counter
    // for the first time.
    yl_et_text.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // 剩余输入字数
        int len = 12 - yl_et_text.length();
        // For example, 5 characters typed shows "7".
        yl_tv_editor_number.setText("" + len);
      }
    });
    // 从缓存读本地用户群昵称
    if(TextUtils.isEmpty(markName)){
      // Looks up the first record matching both member_id and group target_id; a database failure
      // is only printed and the name is left as it was.
      DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
      try {
        GroupMarkName groupMarkName = db.selector(GroupMarkName.class)
            .where("member_id","=", memberId)
            .and("target_id","=", groupId)
            .findFirst();

        // With no matching record, markName keeps the value from the arguments, which may be empty
        // or null.
        if(groupMarkName!=null) {
          markName = groupMarkName.getMarkName();
        }
      } catch (DbException e) {
        e.printStackTrace();
      }
    }
    yl_et_text.setText(markName);
    yl_et_text.setHint("请输入12个字以内的群昵称");
    yl_et_text.setHint(LoginUserPrefs.getInstance().getNickName());

    // The keyboard opens straight away on the edit field.
    KeyboardUtil.showKeyboard(yl_et_text, getAttachedActivity());
  }

  @Override
  public View getProgressView() {
    // Supplies the bound loading layout as this page's progress view.
    return yl_widget_progress_layout_trans;
  }

  private void initTitle() {
    setTitle("我在本群的昵称");
    setHomeIconVisible(View.GONE);
    setHomeText("取消");
    addMenuTextLight("save", "保存", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final String name = yl_et_text.getText().toString().trim();
        // If markName is null, every input, including an empty one, goes on to the request.
        if (markName != null && name.equals(markName)) {
          finish();// 群昵称没变化，关闭页面
          return;
        }
        requestSaveGroupMarkName(name);
      }
    });
  }

  private void requestSaveGroupMarkName(final String name) {
    // Progress is dismissed in both onError and onSuccess.
    showProgress();
    GroupUpdateNick.Request request = new GroupUpdateNick.Request();
    request.setGroupId(groupId);
    request.setGroupNickName(name);

    HttpTaskMessage message = new HttpPostTaskMessage(request, GroupUpdateNick.Response.class);
    message.setCallback(new HttpTaskCallback() {
      @Override
      public void onError(TaskException error, boolean callback) {
        super.onError(error, callback);
        ToastUtil.show(error.getMessage());
        dismissProgress();
      }

      @Override
      public void onSuccess(HttpTaskMessage msg) {
        // On success the event is tracked with the group id, the name is written to the local
        // cache and broadcast, a toast confirms it, and the page closes.
        super.onSuccess(msg);
        Bundle bundle = new Bundle();
        bundle.putString("GroupID", groupId);
        Tracker.onControlEvent("GroupNickname", getPageName(), bundle);// 埋点
        saveGroupMarkName2Db(name);
        ChatUtil.sendUpdateMarkNameBroadcast(memberId, groupId, name);
        ToastUtil.show("保存成功");
        dismissProgress();
        finish();

      }

      @Override
      public void onFinished() {
        super.onFinished();
      }
    });
    sendMessage(message);
  }

  /**
   * 保存群昵称到缓存数据库
   *
   * @param name 群昵称
   */
  private void saveGroupMarkName2Db(String name) {
    // 保存群昵称数据到缓存
    GroupMarkName groupMarkName = new GroupMarkName();
    // The cached record is keyed by group id and the logged-in member id, the same pair the lookup
    // in onViewCreated uses.
    groupMarkName.setTargetID(groupId);
    groupMarkName.setMemberId(memberId);
    groupMarkName.setMarkName(name);

    ChatMemberCache.saveMarkName(groupMarkName);
  }
}
