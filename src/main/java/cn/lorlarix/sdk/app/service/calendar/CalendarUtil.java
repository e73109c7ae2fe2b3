/*
 * Adds the events of a JSON array to the device calendar through the calendar content provider,
 * skipping those whose title and start time already exist in the chosen calendar. addEvents picks
 * the calendar, getAllEventsById splits the input into existing matches (ids kept in eventIds) and
 * pending events, and insertEvent writes the pending ones, each with a reminder. Results go as
 * messages 1, 2 or 3 to a main-looper handler, which shows a toast, opens the system insert
 * screen, or asks whether to delete and re-add. All state sits in one shared instance, so the
 * handler acts on whatever the latest addEvents call left there.
 */
package cn.lorlarix.sdk.app.service.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.view.View;

import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class CalendarUtil {

    /**
     * Single shared instance; the context given on the first getInstance call is the only one ever
     * stored.
     */
    private static CalendarUtil instance;

    /**
     * Also handed to CalendarHandler, which uses it for the dialog and the fallback activity
     * start.
     */
    private Context context;
    private String calendarId;
    /**
     * Array from the latest addEvents call, read again later by the intent fallback and by the
     * delete-and-re-add dialog.
     */
    private JSONArray events;
    /**
     * Input events with no title-and-start match in the target calendar; these are the ones
     * insertEvent writes.
     */
    private JSONArray pendingEvents;
    private CalendarHandler handler;
    /**
     * Provider ids of existing rows that matched an input event; deleteExistEvent removes exactly
     * these.
     */
    private ArrayList<Long> eventIds;


    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static CalendarUtil getInstance(Context context){
        if(instance == null){
            synchronized (CalendarUtil.class){
                if (instance == null){
                    instance = new CalendarUtil(context);
                }
            }
        }
        return instance;
    }

    private CalendarUtil(Context context){
        this.context = context;
        pendingEvents = new JSONArray();
        handler = new CalendarHandler(context);
        eventIds = new ArrayList<>();
    }


    /**
     * Builds the insert screen from only the first element of events; dtstart and dtend are parsed
     * as epoch milliseconds, so a non-numeric value throws NumberFormatException.
     */
    public void handleCalenderByIntent(){
        JSONObject event = events.getJSONObject(0);
        Intent calIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(event.getString("dtstart")))
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.parseLong(event.getString("dtend")))
                .putExtra(CalendarContract.Events.TITLE, event.getString("title"))
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        if(event.containsKey("description")){
            calIntent.putExtra(CalendarContract.Events.DESCRIPTION, event.getString("description"));
        }
        if(event.containsKey("eventLocation")){
            calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getString("eventLocation"));
        }
        // Needed because the stored context can be the application context, which cannot start an
        // activity without a new task.
        calIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(calIntent);
    }

    /**
     * The last row of the calendars query becomes the target calendar. If there are no calendars,
     * message 2 is posted to the main-thread handler. The queue and the matches of an earlier call
     * are dropped first.
     */
    public void addEvents(JSONArray events){
        this.events = events;
        // 每次只处理本次传入的活动
        pendingEvents.clear();
        eventIds.clear();
        // Queries every calendar with no selection or sort order, so the row order, and thus which
        // calendar is last, is the provider's.
        Cursor userCursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
        if(userCursor.getCount() > 0) {
            userCursor.moveToLast();
            calendarId = userCursor.getString(userCursor.getColumnIndex("_id"));
            userCursor.close();
            getAllEventsById();
        } else {
            userCursor.close();
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * The window runs from one day before now to one year after, e.g. now = T ms gives dtstart
     * between T − 86,400,000 and T plus one calendar year; input events outside it never match and
     * are always inserted.
     */
    private  void getAllEventsById() {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(new Date());
        startCal.add(Calendar.DATE, -1);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(new Date());
        endCal.add(Calendar.YEAR, 1);
        String whereClauseString = "(dtstart>" + startCal.getTimeInMillis() + " and dtstart<" + endCal.getTimeInMillis() + " and calendar_id = '" + calendarId + "')";
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, whereClauseString, null, null);
        // Each input event scans all cursor rows from the first; an event matching several rows
        // adds every matching id.
        for (int i = 0; i < events.size(); i++) {
            JSONObject event = events.getJSONObject(i);
            boolean avaliable = true;
            if(cursor != null && cursor.moveToFirst()){
                do {
                    boolean bTitleFind = false, bDtStartFind = false;
                    // Rows with a null title never count as a match.
                    if (cursor.getString(cursor.getColumnIndex("title")) != null && cursor.getString(cursor.getColumnIndex("title")).equals(event.getString("title"))){
                        bTitleFind = true;
                    }
                    // Start times are compared as text, so the input's dtstart must be the exact
                    // decimal millisecond string the provider returns, e.g. "1700000000000".
                    if (cursor.getString(cursor.getColumnIndex("dtstart")).equals(event.getString("dtstart"))) {
                        bDtStartFind = true;
                    }
                    if (bTitleFind && bDtStartFind) {
                        long eventId = cursor.getLong(cursor.getColumnIndex("_id"));
                        eventIds.add(eventId);
                        avaliable = false;
                    }
                } while (cursor.moveToNext());
            }
            // Only events that matched no row are queued for insertion.
            if(avaliable){
                pendingEvents.add(event);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Message 3 is sent only when every event already exists, which lets the user remove the
        // existing copies and add them again.
        if(pendingEvents.size() > 0){
            insertEvent(pendingEvents);
        } else {
            Message msg = Message.obtain();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * For each event, inserts the event row, takes the new id from the last path segment of the
     * returned URI, and then inserts an alert reminder tied to that id.
     */
    private void insertEvent(JSONArray events) {
        for (int i = 0; i < events.size(); i++) {
            JSONObject event = events.getJSONObject(i);
            ContentValues calEvent = new ContentValues();
            calEvent.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            calEvent.put(CalendarContract.Events.TITLE, event.getString("title"));
            if(event.containsKey("description")){
                calEvent.put(CalendarContract.Events.DESCRIPTION, event.getString("description"));
            }
            calEvent.put(CalendarContract.Events.DTSTART, Long.parseLong(event.getString("dtstart")));
            calEvent.put(CalendarContract.Events.DTEND, Long.parseLong(event.getString("dtend")));
            // Marks the event as having alarms, matching the reminder row inserted just below.
            calEvent.put(CalendarContract.Events.HAS_ALARM, 1);
            calEvent.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            if(event.containsKey("eventLocation")){
                calEvent.put(CalendarContract.Events.EVENT_LOCATION, event.getString("eventLocation"));
            }
            Uri newEvent = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), calEvent);
            long id = Long.parseLong(newEvent.getLastPathSegment());
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, id);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // interval is in milliseconds and is cut to whole minutes by integer division, e.g.
            // "900000" gives 15 and "90000" gives 1.
            reminders.put(CalendarContract.Reminders.MINUTES, Integer.parseInt(event.getString("interval")) / 60000);
            context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
        }

        // Sent once after the whole loop, also when called from the dialog's re-add path.
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);

    }

    /**
     * Deletes the single event row whose id is appended to the events URI.
     */
    public void deleteEvent(long entryID) {
        Uri eventUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), entryID);
        context.getContentResolver().delete(eventUri, null, null);
    }

    /**
     * The id list is left as it is here; only the next addEvents call clears it.
     */
    public void deleteExistEvent(){
        Iterator<Long> it = eventIds.iterator();
        while (it.hasNext()) {
            long eventId = it.next();
            deleteEvent(eventId);
        }
    }

    /**
     * Bound to the main looper so the dialog, the toast and the activity start run on the UI
     * thread while addEvents runs on the calling thread.
     */
    static class CalendarHandler extends Handler {
        private Context context;
        public CalendarHandler(Context context) {
            super(Looper.getMainLooper());
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    YlDialog.getInstance(context)
                            .setTitle("亲，活动提醒已添加，请确定是否删除重新添加？")
                            .setBottomButton(new CharSequence[]{"确定", "取消"})
                            .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                                @Override
                                public boolean onClick(View v) {
                                    // Deletes the events matched during the last duplicate scan and
                                    // adds them again.
                                    CalendarUtil util = CalendarUtil.getInstance(context);
                                    util.deleteExistEvent();
                                    // Re-adds the full array of the latest addEvents call; in this
                                    // case pendingEvents is empty, so every event is written
                                    // again.
                                    util.insertEvent(util.events);
                                    return false;
                                }
                            })
                            .show();
                    break;
                case 2:
                    // No calendar exists, so the first event is offered through the system insert
                    // screen instead.
                    CalendarUtil.getInstance(context).handleCalenderByIntent();
                    break;
                case 1:
                    ToastUtil.show("添加日历成功");
                    break;
            }
        }
    }
}
