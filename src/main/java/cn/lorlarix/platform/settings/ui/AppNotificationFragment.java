/*
 * Settings screen for trying out system notifications. The user types ticker, title and summary
 * text and taps one of three buttons. "Now" and "delay" build an auto-cancelling, high-priority
 * big-text notification with sound that opens a web page when tapped. It is posted through a
 * Handler after 0 or 5 seconds, with an id that differs per button. "Cancel" removes all of the
 * app's shown notifications. Only the latest scheduled post is kept, because each new tap removes
 * the previous pending one.
 */
package cn.lorlarix.platform.settings.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;

public class AppNotificationFragment extends BaseSettingsFragment implements View.OnClickListener {


    private TextView tickerView;
    private TextView titleView;
    private TextView summaryView;
    private Button btnNow;
    private Button btnDelay;
    private Button btnCancel;
    /**
     * Created without a looper argument, so it runs posts on the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();
    /**
     * Holds the last scheduled post so that the next tap can remove it from the handler before it
     * fires.
     */
    private Runnable pendingRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_notify_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("Notification");

        titleView = (TextView) view.findViewById(R.id.title);
        summaryView = (TextView) view.findViewById(R.id.summary);
        tickerView = (TextView) view.findViewById(R.id.ticker);

        btnNow = (Button) view.findViewById(R.id.btn_now);
        btnDelay = (Button) view.findViewById(R.id.btn_delay);
        btnCancel = (Button) view.findViewById(R.id.btn_cancle);

        btnNow.setOnClickListener(this);
        btnDelay.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Fetched on every click and captured by the Runnable below.
        final NotificationManager notificationManager = (NotificationManager) Sdk.app().getSystemService(Sdk.app().NOTIFICATION_SERVICE);
        if (view == btnCancel) {
            notificationManager.cancelAll();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.baidu.com"));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every tap reuse one PendingIntent and
            // update it in place.
            PendingIntent pendingIntent = PendingIntent.getActivity(Sdk.app(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            final String title = titleView.getText().toString();
            final String summary = summaryView.getText().toString();
            String ticker = tickerView.getText().toString();

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(Sdk.app());

            builder.setTicker(ticker);
            builder.setContentTitle(title);
            builder.setContentText(summary);
            builder.setLargeIcon(BitmapFactory.decodeResource(Sdk.app().getResources(), R.drawable.ic_launcher));
            builder.setSmallIcon(R.drawable.ic_notify_logo);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(summary);
            builder.setStyle(bigTextStyle);
            builder.setPriority(Notification.PRIORITY_HIGH);

            final Notification notification = builder.build();
            // Sound is added after build() by OR-ing the flag into defaults, which keeps the other
            // default bits.
            notification.defaults |= Notification.DEFAULT_SOUND;

            int id = 0;
            int delay = 0;
            // The two buttons get different ids and delays (5000 ms versus 0), so a delayed
            // notification and an immediate one can be shown side by side.
            if (view == btnDelay) {
                id = 111111;
                delay = 5 * 1000;
            } else {
                id = 101010;
                delay = 0;
            }
            // This removes only a post that has not yet run; a notification that is already shown
            // stays.
            if (pendingRunnable != null)
                handler.removeCallbacks(pendingRunnable);

            // Copied into a final local so the anonymous Runnable can capture it.
            final int notifyId = id;
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // The id is also used as the tag, so tapping the same button again replaces
                    // that button's notification instead of adding a new one.
                    notificationManager.notify(String.valueOf(notifyId), notifyId, notification);
                }
            };
            // A delay of 0 still goes through the handler queue, so the "now" case posts on a
            // later pass of the looper.
            handler.postDelayed(pendingRunnable, delay);
        }
    }
}
