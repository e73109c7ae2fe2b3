/*
 * Shows the chosen image paths in a horizontal list that ends with an add button, plus a notice
 * line telling how many of four images are used. The layout owns one DataSet of path strings,
 * which the adapter renders through ImageHolderItem rows; the add and remove methods change that
 * set and then notify the adapter. A registered data observer re-runs refreshNotice on changed,
 * inserted and removed notifications, so the notice follows the list. Taps on the footer or on any
 * image ask the OnImageListListener to open the album, and an image's delete button removes that
 * image and reports the deletion.
 */
package cn.lorlarix.platform.im.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;
import java.util.Arrays;

public class InputImageListLayout extends RelativeLayout {


    /**
     * Renders dataSet as ImageHolderItem rows plus the add footer; it is built in init, and the
     * add, remove and notice methods use it without a null check.
     */
    private AbsAdapter<String> adapter;
    private RecyclerView recyclerView;
    private TextView noticeView;
    private View rootView;
    private DataSet<String> dataSet;
    private OnImageListListener listener;


    public interface OnImageListListener extends ViewHolderListener {

        void onOpenPhotoAlbumPage();

        void onDeleteImage(int position, String uri);
    }


    public InputImageListLayout(Context context) {
        this(context, null);
    }

    public InputImageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The set must exist before init, because the adapter is built over it.
        dataSet = new DataSet<String>();
        init();
    }

    public void clear() {
        dataSet.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Also given to the adapter as its view-holder listener; ImageHolderItem casts whatever it
     * receives through setOnViewHolderListener back to this type.
     */
    public void setOnImageListListener(OnImageListListener mOnImageListListener) {
        this.listener = mOnImageListListener;
        adapter.setViewHolderListener(mOnImageListListener);
    }

    private void init() {
        // Inflated without attaching, so the root is added as a child only at the end of init,
        // after the list is fully wired.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.yl_widget_input_action_bar_picture_list, this, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.yl_recycler_images);
        noticeView = (TextView) rootView.findViewById(R.id.yl_tv_notice);
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(getContext());
        imageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(imageLayoutManager);
        adapter = new AbsAdapter<String>(getContext(), dataSet, ImageHolderItem.class);
        Attachment attachment = adapter.getAttachment();
        // The footer reuses the image row layout but always shows the add drawable with the delete
        // button hidden; tapping it asks the listener to open the album.
        attachment.addFooter(new AttachmentViewHolder(getContext(), recyclerView, R.layout.yl_widget_input_action_bar_picture_list_item) {

            ImageView pictureView;
            ImageView deleteView;

            @Override
            protected void onViewInit(View view) {
                super.onViewInit(view);
                pictureView = ButterKnife.findById(view, R.id.yl_iv_pic);
                deleteView = ButterKnife.findById(view, R.id.yl_iv_pic_delete);
                deleteView.setVisibility(GONE);
                pictureView.setImageResource(R.drawable.btn_detail_add);
            }

            @Override
            public void onClick(int position) {
                super.onClick(position);
                if (listener != null) {
                    listener.onOpenPhotoAlbumPage();
                }
            }
        });
        // Only changed, range-inserted and range-removed notifications refresh the notice; move
        // and item-change notifications do not.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshNotice();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                refreshNotice();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                refreshNotice();
            }
        });
        recyclerView.setAdapter(adapter);
        // Tapping an image row also opens the album rather than previewing that image.
        adapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public boolean onItemClick(int position, String data) {
                if (listener != null) {
                    listener.onOpenPhotoAlbumPage();
                }
                return true;
            }
        });
        addView(rootView);
        setBackgroundColor(getResources().getColor(R.color.bg_dark));
        // Sets the first notice text while the list is still empty.
        refreshNotice();

    }


    public ArrayList<String> getImages() {
        return dataSet.getDataSet();
    }


    public int getImageSize() {
        // Returns 0 when the adapter or its data set is missing, otherwise the image count.
        return (adapter == null || adapter.getDataSet() == null) ? 0 : dataSet.getCount();
    }


    /**
     * One image row; its binding fills the two image views by the same ids that the footer layout
     * uses.
     */
    public static final class ImageHolderItem extends AbsViewHolder implements IViewHolder<String> {

        @BindView(R.id.yl_iv_pic)
        ImageView yl_iv_pic;
        @BindView(R.id.yl_iv_pic_delete)
        ImageView yl_iv_pic_delete;

        public ImageHolderItem(Context context, ViewGroup parent) {
            super(context, parent, R.layout.yl_widget_input_action_bar_picture_list_item);
        }

        @Override
        public void onClick(int position, String data) {

        }

        @Override
        public boolean onLongClick(int position, String data) {
            return false;
        }

        /**
         * Set through setOnViewHolderListener and used only by the delete button.
         */
        private OnImageListListener listener;

        @Override
        public void onBindViewHolder(final String item) {

            // A null path is drawn like the add footer: add drawable and no delete button.
            if (item == null) {
                yl_iv_pic_delete.setVisibility(GONE);
                yl_iv_pic.setImageResource(R.drawable.btn_detail_add);

            } else {
                yl_iv_pic_delete.setVisibility(VISIBLE);
                // The click removes the path from the data set before calling onDeleteImage, so a
                // listener that reads the images, as ReplyInputActionBar does to update its badge,
                // already sees the reduced count; notifyItemRemoved then fires the observer that
                // refreshes the notice.
                yl_iv_pic_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The live adapter position: the bound one goes stale when an earlier row
                        // is removed, and there is no header before the images.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        ((DataSet) getDataSet()).removeData(position);
                        if (listener != null) {
                            listener.onDeleteImage(position, item);
                        }
                        getAdapter().notifyItemRemoved(position);
                    }
                });
                ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL)
                        .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                        .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                        .setFadeIn(true).build();
                Sdk.image().bind(yl_iv_pic, "file://" + item, options, null);
            }
        }

        @Override
        public void setOnViewHolderListener(ViewHolderListener listener) {
            super.setOnViewHolderListener(listener);
            // Because of this cast, any non-null listener given here must be an
            // OnImageListListener, or a ClassCastException is thrown.
            this.listener = (OnImageListListener) listener;
        }
    }


    /**
     * Ignores null and appends the path at the end; with two images present, the new one lands at
     * position 2.
     */
    public void addImage(String uri) {
        if (uri == null) {
            return;
        }
        adapter.getDataSet().addData(uri);
        final int lastPos = adapter.getDataSet().getCount() - 1;
        adapter.notifyItemInserted(lastPos);
        adapter.notifyDataSetChanged();
        refreshNotice();
    }

    /**
     * Ignores a null or empty list, appends all paths, then scrolls to the last one; adding two
     * paths to three existing images scrolls to position 4.
     */
    public void addImages(ArrayList<String> uris) {
        if (uris == null || uris.size() == 0) {
            return;
        }
        adapter.getDataSet().addDataSet(uris);
        final int lastPos = adapter.getDataSet().getCount() - 1;
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(lastPos);
        refreshNotice();
    }

    public void addImages(String... uris) {
        if (uris == null || uris.length == 0) {
            return;
        }
        // The array is copied into a new list before it is appended.
        dataSet.addDataSet(new ArrayList<String>(Arrays.asList(uris)));
        final int lastPos = adapter.getDataSet().getCount() - 1;
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(lastPos);
        refreshNotice();
    }

    /**
     * Out-of-range positions are ignored, but the notice is still refreshed; with three images,
     * position 3 gives lastPos 2 and nothing is removed.
     */
    public void clearImage(int position) {
        if (position < 0) {
            return;
        }
        final int size = adapter.getDataSet().getCount();
        final int lastPos = size - 1;
        if (position <= lastPos) {
            adapter.getDataSet().removeData(position);
            adapter.notifyDataSetChanged();
        }
        refreshNotice();
    }

    public void clearAllImages() {
        adapter.getDataSet().clear();
        adapter.notifyDataSetChanged();
        refreshNotice();
    }

    /**
     * An empty list says four images can be added in total; otherwise the text gives the selected
     * count and how many of four remain, so 3 selected leaves 1.
     */
    public void refreshNotice() {
        if (adapter.getDataSet().isEmpty()) {
            noticeView.setText("共可添加4张图片");
        } else {
            int size = adapter.getDataSet().getCount();
            noticeView.setText("已选" + size + "张,还可以添加" + (4 - size) + "张");
        }
    }


}
