/*
 * Adapter contract exposing its data set and attachment, accepting a view holder listener, and
 * offering a call that announces changed data.
 */
package cn.lorlarix.sdk.app.adapter;

import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.dataset.YlDataSet;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

public interface YlAdapter {

	public void setViewHolderListener(ViewHolderListener listener);

	public Attachment getAttachment();

	public void notifyDataSetChanged();

	public YlDataSet getDataSet();

}
