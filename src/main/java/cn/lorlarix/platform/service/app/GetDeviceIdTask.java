/*
 * Reads the device's private ID and returns it in the message's out params under "device_id",
 * where RequestDeviceInfoTask reads it after running this task synchronously.
 */
package cn.lorlarix.platform.service.app;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.util.DeviceUtil;

public class GetDeviceIdTask extends PluginMsgTask {

	public GetDeviceIdTask(PluginMsg msg) {
		super(msg);
	}

	@Override
	protected PluginMsg doBackground() throws Throwable {
		String deviceId = DeviceUtil.getPrivateDeviceID();
		getMsg().getOutParams().putString("device_id", deviceId);
		return getMsg();
	}

}
