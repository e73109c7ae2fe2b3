/*
 * Contract that each topic image child follows: take tile sizes, load a list of images, report
 * taps by index and return each tile's rectangle.
 */
package cn.lorlarix.platform.studio.widget;

import android.graphics.Rect;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;

public interface StudioTopicImageView {

    void setSize(int maxSize, int minSize, int minHeight);

    void setImages(ArrayList<Image> images, ImageOptions imageOptions);

    void setOnItemClick(StudioTopicImageLayout.OnImageItemClickListener listener);

    ArrayList<Rect> getImageRects();

}
