package cn.lorlarix.platform.shop;

import cn.lorlarix.platform.studio.StudioAppTest;

import com.alibaba.fastjson.JSONObject;

/**
 * Shop page tests: the seller "90001" of the seeded orders (bought on the buyers' web pages), as a
 * user of the first seeded community; the rest is done on the pages.
 */
public abstract class ShopAppTest extends StudioAppTest {

    protected static final String SELLER = "90001";

    /** The seller, owner of the shop (studio) "曲奇小铺", signed in; the app started. */
    protected void signInSeller() {
        JSONObject user = new JSONObject();
        user.put("userId", SELLER);
        user.put("nickName", "曲奇小铺");
        user.put("sex", 2);
        user.put("commId", "1001");
        user.put("commName", server.store().find("communities", "id", "1001").getString("communityName"));
        user.put("studioId", "");
        server.store().insert("users", "userId", user);
        studio(SELLER, "曲奇小铺", "美食");
        signIn(SELLER);
    }

    protected JSONObject order(String orderId) {
        return server.store().find("orders", "orderID", orderId);
    }
}
