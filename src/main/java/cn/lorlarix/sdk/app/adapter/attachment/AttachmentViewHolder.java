package cn.lorlarix.sdk.app.adapter.attachment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolderAttach;

/**
 * Header or footer row of an adapter (see Attachment). Its item position is the adapter position.
 */
public abstract class AttachmentViewHolder extends AbsViewHolder implements IViewHolderAttach {

    public AttachmentViewHolder(Context context, ViewGroup parent, View itemView) {
        super(context, parent, itemView);
    }

    public AttachmentViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolderAttachment(int position) {
        //no-op
    }

    @Override
    public boolean onLongClick(int position) {
        return false;
    }

    @Override
    public void onClick(int position) {
        //no-op
    }
}
