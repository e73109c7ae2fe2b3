/*
 * Reads a contact from a content URI passed in the in-params and returns its display name and
 * first phone number. The contact's _ID from the first row is used to query the phone data table
 * for that contact's numbers.
 */
package cn.lorlarix.platform.service.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;

/**
 *  入参 Uri
 *  出参 String name, String phoneNumber
 */
public class ContactQueryTask extends PluginMsgTask {

    /**
     * In-param key for the contact Uri, stored as a Parcelable.
     */
    public static final String KEY_URI = "key_uri";

    public ContactQueryTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        Bundle params = getMsg().getInParams();
        // A missing or null URI, or a null or empty cursor, returns the message with no output keys set.
        if (!params.containsKey(KEY_URI)) {
            return getMsg();
        }
        Uri contactUri = (Uri) params.getParcelable(KEY_URI);
        if (contactUri == null) {
            return getMsg();
        }
        ContentResolver contentResolver = Sdk.app().getContentResolver();
        Cursor cursor = contentResolver.query(contactUri, null, null, null, null);
        if (cursor == null) {
            return getMsg();
        }
        Cursor phonesCursor = null;
        try {
            //移动到第一行
            if (!cursor.moveToFirst()) {
                return getMsg();
            }
            // Only the first row of the contact cursor is used.
            String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // 根据contactId 获取联系人的电话号码
            phonesCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{ContactId}, null);

            String phoneNumber = null;

            //移到第一条记录，联系人没有电话号码时保持为 null
            if (phonesCursor != null && phonesCursor.moveToFirst()) {
                // When a contact has several numbers, only the first row's number is returned.
                phoneNumber = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }

            Bundle bundle = getMsg().getOutParams();
            // "name" is always written once a row exists. "phoneNumber" may be written as null.
            bundle.putString("name", contactName);
            bundle.putString("phoneNumber", phoneNumber);

            return getMsg();
        } finally {
            // Both cursors are closed here on every path once the contact cursor is open.
            IOUtil.closeQuietly(phonesCursor);
            IOUtil.closeQuietly(cursor);
        }
    }
}
