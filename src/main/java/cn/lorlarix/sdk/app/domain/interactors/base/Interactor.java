package cn.lorlarix.sdk.app.domain.interactors.base;

/**
 * 表示所有的用例的接口。
 */
public interface Interactor {

  /**
   * 执行用例。
   */
  void execute();
}
