package cn.lorlarix.platform.ui.wiget.parallaxscroll;

/**
 * Target driven by ParallaxHelper: touch pulls go to pullZoom, scroll offsets go to parallx.
 */
public interface IParallx {
    /**
     * 视差
     *
     * @param offset offset
     */
    void parallx(int offset);

    /**
     * 下拉放大
     *
     * @param move move
     */
    boolean pullZoom(int move);

    /**
     * 重置视图
     */
    void reset();
}
