/*
 * Handles incoming Firebase data messages by their pushGB value. "GATE" switches a ringing device
 * to vibrate, while "G", "S" and "M" become a system notification that opens PushDummyActivity
 * with every data pair as a string extra. Any other value, including a missing key, is ignored.
 * Before notifying, the screen is woken if the device is not interactive, and helpers choose the
 * icon and, from Android 8.0, the channel.
 */
package mmm.slpck.cue.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.push.PushDummyActivity;
import debug.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * 푸시 메시지 표시
     */
    private void showNotification(Context context, Intent intent, String title, String msg) {
        long now = System.currentTimeMillis();

        // The time in whole seconds is both the PendingIntent request code and the notification
        // id. Two pushes at 5,001 and 5,999 ms both get 5, so the later one replaces the earlier
        // notification and FLAG_UPDATE_CURRENT overwrites the extras of the shared PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (now / 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // 기본 속성값 설정
        builder.setWhen(now);
        builder.setColor(ContextCompat.getColor(context, R.color.color_f57b20));
        builder.setSmallIcon(getNotificationIcon());
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setAutoCancel(true);
        builder.setSound(soundUri);
        builder.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 a notification needs a channel; creating the same channel id with the
        // same values on every push leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "CHINJU_CHANNEL";
            String channelName = "name";

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("description");
            manager.createNotificationChannel(notificationChannel);

            builder.setChannelId(channelId);
        }

        manager.notify((int) (now / 1000), builder.build());
    }

    /**
     * 사용자에게 보여지고 있는지 여부 체크
     *
     * @param context
     * @return 사용자에게 보여지고 있는 경우 true, 아닌 경우 false
     */
    private boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // isInteractive exists from API 20; older devices fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }

    /**
     * 화면 사용 가능하도록
     *
     * @param context
     */
    @SuppressWarnings("deprecation")
    private void wakeScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "");

        // The lock has a 3-second timeout and is released at once: ACQUIRE_CAUSES_WAKEUP turns the
        // screen on at acquire, and ON_AFTER_RELEASE resets the inactivity timer on release so the
        // screen stays lit.
        wakeLock.acquire(3000);
        wakeLock.release();
    }

    /**
     * 기기 벨소리 모드인 경우 진동 모드로 설정
     */
    private void setVibrateMode() {
        final AudioManager am = (AudioManager) this.getBaseContext().getSystemService(Context.AUDIO_SERVICE);

        // Only the normal ringer mode is changed; devices already set to silent or vibrate are
        // left as they are.
        if (AudioManager.RINGER_MODE_NORMAL == am.getRingerMode()) {
            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }

    /**
     * 알림에 사용할 아이콘 번호 반환
     */
    private int getNotificationIcon() {
        // From Lollipop the dedicated notification icon is used; earlier versions show the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.app_icon_noti;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    /**
     * 수신한 푸시 메시지를 처리한다.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();

        Logger.debug("onMessageReceived() from : " + from);
        Logger.debug("onMessageReceived() data : " + data);

        String pushGB = data.get("pushGB");

        if (TextUtils.equals("GATE", pushGB)) {        // 게이트 벨소리 해제(진동모드 설정)
            setVibrateMode();
        } else if (TextUtils.equals("G", pushGB) || TextUtils.equals("S", pushGB) || TextUtils.equals("M", pushGB)) {
            Intent intent = new Intent();
            intent.setClass(this, PushDummyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // extra로 데이터 전달
            Bundle bundle = new Bundle();
            for (String key : data.keySet()) {
                bundle.putString(key, data.get(key));
            }
            intent.putExtras(bundle);

            // The title falls back to the app name when the push_title resource is empty; msg is
            // null when the data has no "msg" key, leaving the notification without body text.
            String title = getString(R.string.push_title);
            String msg = data.get("msg");

            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }

            intent.putExtras(bundle);

            // 화면 상태 확인 후 화면 깨우기
            if (!isScreenOn(this)) {
                wakeScreen(this);
            }

            // 푸시 메시지 표시
            showNotification(this, intent, title, msg);
        }
    }
}
