/*
 * Lists publish options, each row showing a title, a subtitle and an icon, and starts the
 * push_up_in animation on a row each time getView binds it. The icon comes from a local resource
 * when the config has no icon URL. Otherwise it is loaded from that URL through the SDK image
 * loader.
 */
package cn.lorlarix.platform.post.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.post.model.PostTypeResult;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.List;

/**
 * 发布类型的选择适配器
 */
public final class PostTypeSelectAdapter extends BaseAdapter {

    /**
     * Kept by reference; the caller's list is used as is.
     */
    private final List<PostTypeResult.PublishConfig> configs;
    private final Context context;
    /**
     * Created once so getView does not have to fetch an inflater for each row.
     */
    private final LayoutInflater inflater;
    private final ImageOptions imageOptions;

    public PostTypeSelectAdapter(Context context, List<PostTypeResult.PublishConfig> dateSet) {
        this.context = context;
        this.configs = dateSet;
        this.inflater = LayoutInflater.from(context);

        this.imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(0)
                .setLoadingDrawableId(0)
                .build();
    }

    /**
     * Used only inside getView: it is loaded at the start of each call and cleared once the
     * animation has been started.
     */
    Animation animation = null;

    @Override
    public int getCount() {
        return configs != null ? configs.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return configs != null ? configs.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new Animation is loaded on each call, so every row runs its own instance instead of
        // sharing one.
        animation = AnimationUtils.loadAnimation(viewGroup.getContext(), R.anim.push_up_in);

        ItemHolder itemHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.yl_fragment_post_type_item, viewGroup, false);
            itemHolder = new ItemHolder(view);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }

        PostTypeResult.PublishConfig data = configs.get(i);
        itemHolder.yl_tv_title.setText(data.getBtnTitle());
        itemHolder.yl_tv_desc.setText(data.getBtnSubTitle());
        // TextUtils.isEmpty treats both a null and an empty URL as missing, so either case falls
        // back to the resource from getResId.
        if (TextUtils.isEmpty(data.getBtnIconUrl())) {
            itemHolder.yl_iv_icon.setImageResource(data.getResId());
        } else {
            Sdk.image().bind(itemHolder.yl_iv_icon, data.getBtnIconUrl(), imageOptions, null);
        }

        // The duration is set here to 200 ms and replaces whatever the animation resource
        // declares.
        animation.setDuration(200);
        // Starts each time getView runs for a row, which includes a recycled row being rebound.
        view.startAnimation(animation);
        animation = null;

        return view;
    }

    class ItemHolder {

        @BindView(R.id.yl_iv_icon)
        ImageView yl_iv_icon;
        @BindView(R.id.yl_tv_title)
        TextView yl_tv_title;
        @BindView(R.id.yl_tv_desc)
        TextView yl_tv_desc;

        public ItemHolder(View view) {
            Sdk.view().inject(this, view);
        }
    }

}
