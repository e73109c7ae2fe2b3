package cn.lorlarix.platform.manager.redkey;

/**
 * Events RedKeyManager sends after each sync: the red dots changed, and the seller's new-order dot
 * changed.
 */
public class RedKeyEvent {

    public static class TFRedKeyEvent {
    }

    public static class SellerRedKeyEvent {
    }
}
