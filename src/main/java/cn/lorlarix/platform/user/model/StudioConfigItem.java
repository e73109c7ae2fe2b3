package cn.lorlarix.platform.user.model;

import java.io.Serializable;

/**
 * 工作室配置项（个人资料里的 studioConfig），原样保存与传递
 */
public class StudioConfigItem implements Serializable {
}
