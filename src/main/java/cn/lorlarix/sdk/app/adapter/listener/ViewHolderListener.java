package cn.lorlarix.sdk.app.adapter.listener;

/**
 * @description view holder listener
 */
public interface ViewHolderListener {
}
