package cn.lorlarix.sdk.app.presentation.presenter;

/**
 * <p>
 * 用于标志是一个可接受P的view的接口宿主
 * </p>
 */
public interface IPresenterHost {
}
