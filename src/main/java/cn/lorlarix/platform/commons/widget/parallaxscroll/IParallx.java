/*
 * Views driven by scroll offset, pull-to-zoom drags and release reset.
 */
package cn.lorlarix.platform.commons.widget.parallaxscroll;

public interface IParallx {

    void parallx(int scrollOffset);

    boolean pullZoom(int pullOffset);

    void reset();
}
