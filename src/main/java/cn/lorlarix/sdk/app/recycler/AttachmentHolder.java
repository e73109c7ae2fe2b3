/*
 * Base for the header and footer rows that CommonAdapter places around the data items; a subclass
 * binds by adapter position instead of by a data item.
 */
package cn.lorlarix.sdk.app.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description : 附加的holder，可包含HeaderHolder、FooterHolder
 */

public abstract class AttachmentHolder extends NewAbsViewHolder {

    public AttachmentHolder(Context context, ViewGroup parent) {
        super(context,parent);
    }

    public AttachmentHolder(Context context, ViewGroup parent, int layoutId) {
        super(context,parent,layoutId);
    }

    protected AttachmentHolder(Context context, ViewGroup parent, View itemView) {
        super(context,parent,itemView);
    }

    /**
     * NewAttachment calls this on every registration, even when the callback is null, so an
     * override must accept null.
     */
    public void setHolderCallback(HolderCallback callback){
        //no-op
    }

    public abstract void onBindViewHolder(int position);

}
