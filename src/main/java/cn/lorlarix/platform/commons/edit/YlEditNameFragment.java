/*
 * Lets the user rename a personal nickname, a group or a studio from one single-line field, with
 * the "source" argument choosing the title, the length limit and the server request. onViewCreated
 * reads the arguments and fills the field. The "确定" menu action runs onClickOk, which trims the
 * text, checks it and compares it with the original before passing it to one of three request
 * builders. Each request is posted through sendMessage. Its callback shows and hides progress,
 * toasts errors, and on success returns the trimmed name under "nickName" with RESULT_OK and pops
 * the page.
 */
package cn.lorlarix.platform.commons.edit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupContractUpdateAndroid;
import cn.lorlarix.platform.studio.model.StudioModifyBaseInfo;
import cn.lorlarix.platform.user.model.SetUserProfile;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * 姓名编辑
 */
@ContentView(R.layout.yl_fragment_edit)
public class YlEditNameFragment extends PageFragment {

	@BindView(R.id.yl_et_text)
	EditText yl_et_text;
	@BindView(R.id.yl_tv_editor_number)
	TextView yl_tv_editor_number;
	@BindView(R.id.yl_layout_loading)
	View yl_widget_progress_layout_trans;

	/**
	 * Set once in onViewCreated from the "source" argument and read again in onClickOk and
	 * onCheckLegal; only "person", "group" and "studio" lead to any behaviour.
	 */
	private String sourceType;//区分是个人、群组还是小铺

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		addMenuTextLight("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOk();
			}
		});

		final Bundle args = getArguments();
		// Defaults to an empty string so the equals checks below never see null; an unknown value
		// leaves the title and the hint suffix blank.
		sourceType = args.getString("source", "");
		String nickName = args.getString("nickName");
		String title = "";

		if ("person".equals(sourceType)) {
			title = "昵称";
		} else if ("group".equals(sourceType)) {
			title = "群组名称";
		} else if ("studio".equals(sourceType)) {
			title = "小铺名称";
		}
		setTitle(title);

		yl_et_text.setSingleLine();
		yl_et_text.setHint("输入" + title);
		yl_et_text.setText(nickName);

		// The remaining-character counter is hidden here, so the length limits are enforced only
		// when the user confirms, in onCheckLegal.
		yl_tv_editor_number.setVisibility(View.GONE);
		// Moving the cursor to the end and showing the keyboard are posted on the field with the
		// delay that Anims.getDelayTime returns, instead of running right away.
		yl_et_text.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 获取焦点
				yl_et_text.setSelection(yl_et_text.length(),yl_et_text.length());
				KeyboardUtil.showKeyboard(yl_et_text, getAttachedActivity());
			}
		}, Anims.getDelayTime(System.currentTimeMillis()));
	}

	/**
	 * Trims surrounding whitespace, then applies UtilStr.trimEnter; onClickOk, isEdited and
	 * onCheckLegal all read the field through this method, so they judge the same string.
	 */
	private String getContentText(){
		String text = yl_et_text.getText().toString().trim();
		return UtilStr.trimEnter(text);
	}

	private void onClickOk() {
		String text = getContentText();
		// An empty or all-whitespace name is never sent: the page just finishes without setting a
		// result.
		if (TextUtils.isEmpty(text)) {
			finish();
			return;
		}

		if (!onCheckLegal()) {
			return;
		}else {
			// An unchanged name pops back without a request, so no result is set in that case
			// either.
			if (!isEdited()){
				popToBack();
				return;
			}
		}

		KeyboardUtil.hideKeyboard(getAttachedActivity());

		// A sourceType outside the three known values sends nothing, and the page stays open with
		// the keyboard hidden.
		if ("person".equals(sourceType)) {
			requestPerson(text);
		} else if ("group".equals(sourceType)) {
			requestGroup(text);
		} else if ("studio".equals(sourceType)) {
			requestStudio(text);
		}
	}

	@Override
	public View getProgressView() {
		return yl_widget_progress_layout_trans;
	}

	/**
	 * Rebuilds the studio record from the arguments: id, tags and summary are passed through
	 * unchanged and only the name is replaced, so any of them the caller left out is set as null.
	 */
	private void requestStudio(final String text) {
		final StudioModifyBaseInfo.Request request = new StudioModifyBaseInfo.Request();
		StudioModifyBaseInfo.ModifyStudio modifyStudio = new StudioModifyBaseInfo.ModifyStudio();
		Bundle bundle = getArguments();
		String id= bundle.getString("id");
		ArrayList<String> tags = bundle.getStringArrayList("tags");
		String summary = bundle.getString("summary");
		modifyStudio.setId(id);
		modifyStudio.setName(text);
		modifyStudio.setSummary(summary);

		String[] stringTag = parseTag(tags);
		modifyStudio.setTags(stringTag);
		request.setStudio(modifyStudio);

        HttpTaskMessage message = new HttpPostTaskMessage(request, StudioModifyBaseInfo.Response.class);
		message.setCallback(new HttpTaskCallback() {

			@Override
			public void onStarted() {
				super.onStarted();
				showProgress();
			}

			@Override
			public void onError(TaskException ex, boolean onCallback) {
				super.onError(ex, onCallback);
				ToastUtil.show(ex.getMessage());
			}

			@Override
			public void onSuccess(HttpTaskMessage msg) {
				super.onSuccess(msg);
				Bundle bundle = new Bundle();
				bundle.putString("nickName", UtilStr.trimEnter(text));
				setResult(Activity.RESULT_OK, bundle);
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

	/**
	 * The original defaults to "" when absent. The raw argument is compared with the trimmed
	 * field, so surrounding spaces count as a change: an original " Tom " left untouched reads as
	 * "Tom" and counts as edited.
	 */
	public boolean isEdited(){
		Bundle bundle = getArguments();
		String oldName = bundle.getString("nickName", "");
		String newName = getContentText();

		return !oldName.equals(newName);
	}

	private void requestGroup(final String text) {
		final GroupContractUpdateAndroid.Request request = new GroupContractUpdateAndroid.Request();
		Bundle bundle = getArguments();
		String id = bundle.getString("id");
		ArrayList<String> tags = bundle.getStringArrayList("tags");
		String summary = bundle.getString("summary");
		request.setGroupId(id);
		request.setGroupName(text);
		request.setGroupTag(tags);
		request.setGroupIntro(summary);

        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupContractUpdateAndroid.Response.class);
		message.setCallback(new HttpTaskCallback() {

			@Override
			public void onStarted() {
				super.onStarted();
				showProgress();
			}

			@Override
			public void onError(TaskException ex, boolean onCallback) {
				super.onError(ex, onCallback);
				ToastUtil.show(ex.getMessage());
			}

			@Override
			public void onSuccess(HttpTaskMessage msg) {
				super.onSuccess(msg);
				// Group renames also fire the ChatUtil update broadcast before the result is
				// returned.
				ChatUtil.sendUpdateGroupItemBroadcast();
				Bundle bundle = new Bundle();
				bundle.putString("nickName", UtilStr.trimEnter(text));
				setResult(Activity.RESULT_OK, bundle);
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

	/**
	 * The nickname is saved through the profile request with action "save_action"; unlike the
	 * group and studio requests, it needs no id from the arguments.
	 */
	private void requestPerson(final String text) {
		SetUserProfile.Request request = new SetUserProfile.Request();
		request.setAction("save_action");
		request.setNickName(text);

        HttpTaskMessage message = new HttpPostTaskMessage(request, SetUserProfile.Response.class);
		message.setCallback(new HttpTaskCallback() {

			@Override
			public void onStarted() {
				super.onStarted();
				showProgress();
			}

			@Override
			public void onError(TaskException ex, boolean onCallback) {
				super.onError(ex, onCallback);
				ToastUtil.show(ex.getMessage());
			}

			@Override
			public void onSuccess(HttpTaskMessage msg) {
				super.onSuccess(msg);
				Bundle bundle = new Bundle();
				bundle.putString("nickName", UtilStr.trimEnter(text));
				setResult(Activity.RESULT_OK, bundle);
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

	/**
	 * Limits differ by source: person is measured with UtilStr.length against 12, while group and
	 * studio use String.length against 8 and 10. Any other source always passes.
	 */
	private boolean onCheckLegal() {
		String text = getContentText();
		if ("person".equals(sourceType)) { // 昵称
			if (UtilStr.length(text) > 12) {
				ToastUtil.show("昵称限定6个字哦");
				return false;
			}
		}else if ("group".equals(sourceType)){
			if(text.length() > 8){
				ToastUtil.show("长度不能超过8个字");
				return false;
			}
		}else if("studio".equals(sourceType)){
			if(text.length() > 10){
				ToastUtil.show("长度不能超过10个字");
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onBackPressedPre() {
		KeyboardUtil.hideKeyboard(getAttachedActivity());
		return super.onBackPressedPre();
	}

	/**
	 * Copies the tags into an array of the same size and order; a null list stays null and an
	 * empty list gives a zero-length array.
	 */
	private String[] parseTag(ArrayList<String> tag){
		String [] stringTag ;
		if (tag == null){
			stringTag = null;
		}else {
			stringTag = new String[tag.size()];
			for(int i = 0 ; i < tag.size() ; i++){
				stringTag[i] = tag.get(i);
			}
		}
		return stringTag;
	}
}
