/*
 * Queries MediaStore for one page of external images, newest first, with an upper date limit and
 * an optional album filter. Rows are dropped when their file path is empty, missing, unreadable or
 * zero-length, or when the image is a GIF. Each remaining row becomes a PhotoItem in the list
 * under "data". Any exception is printed and whatever was gathered so far is still returned, so a
 * page can hold fewer than pageSize items.
 */
package cn.lorlarix.platform.service.commons;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.lorlarix.platform.commons.model.PhotoItem;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;

import java.io.File;
import java.util.ArrayList;

/**
 * 获取SDCard指定相册中指定时间点及之前的一页照片列表
 * <pre>
 * 入参 long folderId 相册id(-1 为全部), long searchTime 日期上限(按添加日期从大到小拉取照片), int pageNum 页数
 * </pre>
 * <pre>
 * 出参 ArrayList<PhotoItem>
 * </pre>
 */
public class GetPhotoListTask extends PluginMsgTask {

	/**
	 * Rows per page. It is used as the LIMIT and as the step for the OFFSET.
	 */
	private final int pageSize;
	
	public GetPhotoListTask(PluginMsg msg) {
		super(msg);
		// 每一页多少条
		pageSize = 100;
	}
	
	/**
	 * Projection for the query. DATA holds the file path used for the existence, readability and
	 * size checks.
	 */
	private static final String[] ALBUM_COLUMNS = {
			MediaStore.Images.Media._ID, 
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, 
			MediaStore.Images.Media.DISPLAY_NAME, 
			MediaStore.Images.ImageColumns.MIME_TYPE,
			MediaStore.Images.ImageColumns.DATE_ADDED,
			MediaStore.Images.Media.DATA
	}; 
	
	@Override
	protected PluginMsg doBackground() throws Throwable {
		PluginMsg msg = getMsg();
		long folderId = msg.getInParams().getLong("folderId");						//相册id
		long mSearchTime = msg.getInParams().getLong("searchTime");					//日期上限
		int pageNum = msg.getInParams().getInt("pageNum");						//页数
		ArrayList<PhotoItem> data = new ArrayList<>();
		try {
			String orders = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
			String searchCondition = MediaStore.Images.ImageColumns.DATE_ADDED + " <= ?";  // 限时间
			String[] queryParam = null;
			// A folderId of -1 means all albums, so the bucket clause and its second bind argument
			// are added only for other values. The bind array must match the number of "?" in the
			// condition.
			if(folderId != -1L) {
				searchCondition += " AND " + MediaStore.Images.Media.BUCKET_ID + " = ?";    //限制本相册
				queryParam = new String[]{String.valueOf(mSearchTime), String.valueOf(folderId)};
			}else {
				queryParam = new String[]{String.valueOf(mSearchTime)};
			}

			// pageNum is 1-based, e.g. pageNum 3 gives "LIMIT 100 OFFSET 200". Paging is done by
			// appending this to the sort-order string passed to the provider.
			orders += " LIMIT " + pageSize + " OFFSET " + (pageNum - 1) * pageSize;             // 限页

			Cursor c = Sdk.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ALBUM_COLUMNS,
					searchCondition, queryParam, orders);

            if(c != null && c.getCount()>0) {
				while (c.moveToNext()) {
					String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					File file = new File(path);
					// GIFs are excluded here by file extension, and again below by MIME type.
					if (!file.exists() || !file.canRead() || path.endsWith(".gif")) {
						continue;
					}
					// 屏蔽gif
					String imgType = c.getString(c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
					if (!TextUtils.isEmpty(imgType) &&  imgType.contains("/gif")) {
						continue;
					}
					long imageId = c.getLong(c.getColumnIndex(MediaStore.Images.Media._ID));
					long bucketId = c.getLong(c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
					String bucketName = c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					c.getString(c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					c.getLong(c.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
					// Zero-length files are skipped, so only files with content become PhotoItems.
					if (!TextUtils.isEmpty(path) && new File(path).length() != 0) {
						PhotoItem photoItem = new PhotoItem(imageId, bucketId, bucketName, path);
						data.add(photoItem);
					}
				}
            }
            if (c != null) {
				c.close();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		getMsg().getOutParams().putParcelableArrayList("data", data);
		return getMsg();
	}
}
