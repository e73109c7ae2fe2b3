package cn.lorlarix.platform.utils;

import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

public class DataCheckUtil {
    /**
     * 用于在Activity Finish之前，对数据项进行检测，如果有未设定的项则弹窗提示用户，并返回检测结果。
     * 使用方法示例：
     * if (!DataCheckUtil.checkData(
     * new String[]{"未设置日期", "未设置地点", "未设置人数", "未设置时间"},
     * isSetDate, isSetLocation, isSetCount, isSetTime)) {
     * return;
     * }
     *
     * @param toastList 检测不通过时toast提示
     * @param isSetData 判断数据项是否被设定的数组，设定过为true，未设定过为false
     * @return 全部数据项都被设定过则返回true, 否则返回false
     */
    public static boolean checkData(String[] toastList, boolean... isSetData) {
        // A length mismatch only logs and returns false, so the check fails with no toast.
        if (isSetData.length != toastList.length) {
            YLLog.e("DataCheckUtil", "Toast 数组长度要与待检测的数据项数量保持一致");
        } else {
            int unSettedDataId = getUnsetData(isSetData);
            if (unSettedDataId < 0) {
                return true;
            }
            // Only the first unset item is reported: flags {true, false, false} show toastList[1].
            // Two empty arrays pass and return true.
            ToastUtil.show(toastList[unSettedDataId]);
        }
        return false;
    }

    /**
     * 获取当前数据项是否已被设定。
     *
     * @param data 判断数据项是否被设定的数组，设定过为true，未设定过为false
     * @return 全部数据项都被设定过则返回-1, 否则返回首个未设定数据位置
     */
    public static int getUnsetData(boolean... data) {
        int unSettedDataId = -1;
        for (int i = 0; i < data.length; i++) {
            if (!data[i]) {
                unSettedDataId = i;
                break;
            }
        }
        return unSettedDataId;
    }
}
