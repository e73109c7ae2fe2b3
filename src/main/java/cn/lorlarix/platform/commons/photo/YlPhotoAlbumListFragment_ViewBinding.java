/*
 * Connects YlPhotoAlbumListFragment's fields to views in its layout and routes two events to its
 * methods. A folder list item click passes only the position to onItemClick, and a debounced click
 * on the folder button calls toggleFolderList. The list and button views are kept in fields so
 * that unbind can detach both listeners after nulling the target's fields. A second unbind throws
 * IllegalStateException.
 */
package cn.lorlarix.platform.commons.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlPhotoAlbumListFragment_ViewBinding<T extends YlPhotoAlbumListFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the item click listener set in the constructor.
   */
  private View foldersListView;

  private View foldersButtonView;

  public YlPhotoAlbumListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.yl_gv_photo_albums = Utils.findRequiredViewAsType(source, R.id.yl_gv_photo_albums, "field 'yl_gv_photo_albums'", RecyclerView.class);
    target.yl_tv_preview = Utils.findRequiredViewAsType(source, R.id.yl_tv_preview, "field 'yl_tv_preview'", TextView.class);
    // findRequiredView throws when the id is absent and castView throws when the view is not a
    // ListView, so a mismatched layout fails at binding time.
    view = Utils.findRequiredView(source, R.id.yl_list_folders, "field 'yl_list_folders' and method 'onItemClick'");
    target.yl_list_folders = Utils.castView(view, R.id.yl_list_folders, "field 'yl_list_folders'", ListView.class);
    foldersListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    target.mProgressView = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'mProgressView'");
    view = Utils.findRequiredView(source, R.id.yl_btn_folders, "field 'yl_btn_folders' and method 'toggleFolderList'");
    target.yl_btn_folders = Utils.castView(view, R.id.yl_btn_folders, "field 'yl_btn_folders'", Button.class);
    foldersButtonView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFolderList(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_gv_photo_albums = null;
    target.yl_tv_preview = null;
    target.yl_list_folders = null;
    target.mProgressView = null;
    target.yl_btn_folders = null;

    ((AdapterView<?>) foldersListView).setOnItemClickListener(null);
    foldersListView = null;
    foldersButtonView.setOnClickListener(null);
    foldersButtonView = null;

    this.target = null;
  }
}
