package cn.lorlarix.platform.shop;

import android.os.Bundle;
import android.widget.EditText;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommodityPublishTest extends ShopAppTest {

    @Test
    public void publishesACommodityInTwoSteps() throws Exception {
        signInSeller();
        openPage("commodity/publish/stepFirst", null);
        assertShows("选择分类");
        clickText("美食");
        clickItem(R.id.yl_gv_categories, "烘焙甜点");
        clickText("下一步");
        assertTrue(topFragment() instanceof CommodityFormFragment);
        assertShows("详情介绍");
    }
}
