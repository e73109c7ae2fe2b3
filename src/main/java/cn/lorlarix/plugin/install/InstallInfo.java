package cn.lorlarix.plugin.install;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 插件安装信息, 以 JSON 文本保存在 Installer.getInstallInfoFile 中
 */
public final class InstallInfo {

    private final JSONObject info;

    /**
     * @param infoStr the text that toString() produced
     */
    public InstallInfo(String infoStr) {
        JSONObject parsed = JSON.parseObject(infoStr);
        this.info = parsed == null ? new JSONObject() : parsed;
    }

    @Override
    public String toString() {
        return info.toJSONString();
    }
}
