/*
 * Shows the device's images in a three-column vertical grid of square cells inside a page
 * fragment. When the view is created, the fragment reads the image list from ImageMediaUtils and
 * gives it to ImageAdapter. The adapter treats position 0 as its own view type and leaves it
 * without an image. Every other position loads its picture from a local file path through the SDK
 * image loader, with placeholder and failure drawables. Cell size comes from the screen width and
 * is applied to each view as it is bound.
 */
package cn.lorlarix.platform.ui.image;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.wiget.YlImageView;
import cn.lorlarix.platform.util.ImageMediaUtils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

public class ImageLibraryFragment extends PageFragment {
    private RecyclerView recyclerView;

    private ImageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yl_fragment_image_library, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = getAttachedActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.yl_image_list);

        // Three spans with no span-size lookup, so each cell takes exactly one third of the row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The image list is fetched right here while the view is being set up, and the adapter
        // keeps it as its data set.
        adapter = new ImageAdapter(context, ImageMediaUtils.getImages(context));
        recyclerView.setAdapter(adapter);
    }


    public class ImageAdapter extends AbsRecyclerAdapter<ImageMediaUtils.ImageInfo> {
        private final int itemWidth;
        private final int itemHeight;

        public ImageAdapter(Context mContext, ArrayList<ImageMediaUtils.ImageInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_album_list_item_camera, R.layout.yl_widget_photo_albums_item);

            // Integer division sets the cell size, for example 1080 / 3 = 360 px. A width of 1081
            // still gives 360, leaving one spare pixel.
            int screenWidth = DensityUtil.getScreenWidth();
            itemWidth = screenWidth / 3;
            // Height equals width, so every cell is square.
            itemHeight = itemWidth;

        }

        @Override
        public int getRecyclerItemViewType(int position) {
            // Only the first position gets type 0, so there are exactly two view types.
            return position == 0 ? 0 : 1;
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView) {
            // The type-0 holder is an empty anonymous subclass because nothing is bound into that
            // cell's views.
            return viewType == 0 ? new AbsViewHolder(itemView, this) {
            } : new ImageViewHolder(itemView, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder holder, ImageMediaUtils.ImageInfo data, int position, int realPosition) {
            View convertView = holder.itemView;
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // Layout params are written back only when they differ, so a recycled view that
            // already has the right size does not request another layout.
            if (layoutParams.width != itemWidth || layoutParams.height != itemHeight) {
                layoutParams.width = itemWidth;//宽
                layoutParams.height = itemHeight;//高
                convertView.setLayoutParams(layoutParams);
            }

            // Position 0 gets only the sizing above. The cast below is valid because
            // onCreateViewHolder builds an ImageViewHolder for every non-zero position.
            if (position != 0) {
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                // The item is looked up again by position instead of using the data parameter.
                ImageMediaUtils.ImageInfo item = (ImageMediaUtils.ImageInfo) getItem(position);
                ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL)
                        .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                        .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setPlaceholderScaleType(ImageView.ScaleType.CENTER)
                        .setFadeIn(true)
                        .build();

                Sdk.image().bind(viewHolder.image, "file://" + item.path, options, null);
            }
        }

        public class ImageViewHolder extends AbsViewHolder {
            /**
             * When the data is bound, in order to quickly obtain a field View
             */
            YlImageView image;
            CheckBox checkBox;

            public ImageViewHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);

                // Views are found once per holder, so binding does not have to search the item
                // layout again.
                image = (YlImageView) itemView.findViewById(R.id.yl_iv_image);
                checkBox = (CheckBox) itemView.findViewById(R.id.yl_cb_image_checked);
            }

            @Override
            public void setItemPosition(int position) {
                super.setItemPosition(position);

                // 也可使用 getAdapterPosition 代替  set
                checkBox.setTag(position);

            }
        }
    }
}
