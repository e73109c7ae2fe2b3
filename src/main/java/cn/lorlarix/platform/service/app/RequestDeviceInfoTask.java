/*
 * Collects device, app and network details and posts them to the server as a BaseInfoSave request.
 * doBackground first runs GetDeviceIdTask synchronously to get the device ID, then passes it to
 * requestDeviceInfo, which builds the request and sends it. The HTTP callback only logs errors,
 * and when the request finishes it wakes any thread waiting on this task's monitor. The message is
 * returned without new output keys.
 */
package cn.lorlarix.platform.service.app;

import android.os.Build;
import android.text.TextUtils;

import cn.lorlarix.platform.login.model.BaseInfoSave;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.DeviceUtil;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.VersionUtil;

import com.umeng.message.UmengRegistrar;

import java.util.Locale;

/**
 * 采集设备信息，并上报服务器。
 */
public class RequestDeviceInfoTask extends PluginMsgTask {

	public RequestDeviceInfoTask(PluginMsg msg) {
		super(msg);
	}

	@Override
	protected PluginMsg doBackground() throws Throwable {

        /* 在后台线程调用，如果是在UI线程须改用 异步方式*/

		Sdk.app();
		// 构建消息，指定service名为app，taskName为get_device_id
		TaskMessage message = new TaskMessage("app/get_device_id");
		// The task writes into the same TaskMessage object, so the ID is read from message after
		// startSync returns.
		GetDeviceIdTask targetTask = new GetDeviceIdTask(message);
        // 同步执行
		Sdk.task().startSync(targetTask);
		String deviceId = message.getOutParams().getString("device_id");

        requestDeviceInfo(getMsg(), deviceId);

		return getMsg();
	}

	protected void requestDeviceInfo(final PluginMsg  msg, String deviceId) {
		BaseInfoSave.Request request = new BaseInfoSave.Request();
		request.setEquipmentToken(deviceId);
		request.setSystemName("android");
		request.setSystemVersion(Build.VERSION.RELEASE);
		// With two or more CPU entries the first two are joined by a space, e.g. {"ARMv7", "rev
		// 1"} gives "ARMv7 rev 1". A single entry gets " -" appended. A null or empty array leaves
		// the CPU field unset.
		String[] cpu = DeviceUtil.getCpuInfo();
		if (cpu != null && cpu.length >= 2) {
			request.setCpu(cpu[0] + " " + cpu[1]);
		} else if (cpu != null && cpu.length == 1) {
			request.setCpu(cpu[0] + " -");
		}

		Preferences preferences = Preferences.getInstance();
		request.setLastestVersion(preferences.getVersion());
		request.setScreenSize(DensityUtil.getScreenWidth() + "x" + DensityUtil.getScreenHeight());

		request.setAppID(KeyConfigs.getAppKey());
		request.setAppVersion(VersionUtil.getAppVersionName());
		request.setDeviceModel(DeviceUtil.getDeviceModel());// 设备型号
		request.setDeviceId(DeviceUtil.getPrivateDeviceID());// 私有的设备ID
		request.setChannel(VersionUtil.getChannel());// 分发渠道
		request.setLanguage(Locale.getDefault().getLanguage());// 语言
		request.setCarrier(DeviceUtil.getSubscriberId());// 运营商标识
		request.setAccess(NetworkUtil.getCurrentNetType());// 网络类型


		// The Umeng registration ID is sent as the push token only when it is not made of digits
		// alone.
		String deviceToken = UmengRegistrar.getRegistrationId(Sdk.app());
		if(!TextUtils.isDigitsOnly(deviceToken)){
			request.setPushToken(deviceToken);
		}

		HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, BaseInfoSave.Response.class);
		// The callback handles the asynchronous result from send(). Success ignores the response
		// body, and errors are only printed.
		httpMsg.setCallback(new HttpTaskCallback(){

			@Override
			public void onSuccess(HttpTaskMessage msg) {
				if (msg != null) {
					msg.getOutParams();
				}
			}

			@Override
			public void onError(TaskException ex, boolean c) {
				if (ex != null) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// The lock and notify are on the enclosing task, so a thread blocked in wait() on
				// this task instance resumes once the HTTP request ends, whether it succeeded or
				// failed.
				synchronized (RequestDeviceInfoTask.this) {
					RequestDeviceInfoTask.this.notify();
				}
			}

		});
		httpMsg.send();
	}

}
