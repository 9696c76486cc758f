/*
 * Plays a list of tracks behind a float window and a notification. FloatActionController starts it
 * with a list, a start index and a plate id; playItem stores them and loads the cover with
 * LoadImage, whose completion opens or updates the window and prepares the MediaPlayer
 * asynchronously. onPrepared then starts the track through stop2Start, the single play/pause
 * toggle shared by the notification buttons, the call listener and the controller. Each toggle
 * updates the notification, the window and the MusicCallBack registered under the current plate
 * id. A handler runnable ticks each second to report progress and moves on to the next track when
 * one ends.
 */
package com.xw.floatlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.xw.floatlib.callback.FloatCallBack;
import com.xw.floatlib.callback.MusicCallBack;
import com.xw.floatlib.view.PlayerStateData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatMonkService extends Service implements FloatCallBack, MediaPlayer.OnPreparedListener {

    private static final String TAG = "FloatMonkService";
    /**
     * Broadcast actions that link the notification buttons to notificationReceiver; the filter in
     * onCreate and the PendingIntents in initNotificationBar must use the same strings.
     */
    private static final String NOTIFICATION_PLAY_PAUSE = "notification_play_pause";
    private static final String NOTIFICATION_PRE = "notification_pre";
    private static final String NOTIFICATION_NEX = "notification_next";
    private static final String NOTIFICATION_CANCEL = "notification_cancel";
    private String channelID = "channelID";
    private CharSequence channelName = "channelName";
    /**
     * One id for startForeground, notify and cancel, so each update replaces the same
     * notification.
     */
    private int notificationId = 1;

    private MediaPlayer mPlayer;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    private List<MusicData> floatDataList = new ArrayList<>();
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private Notification notification;
    private Notification.Builder builder;
    /**
     * Index of the current track in floatDataList; -1 means none, which makes the progress
     * runnable skip its updates and makes the next playItem count as a new track.
     */
    private int postion = -1;
    private AudioFocusManager audioFocusManager;
    /**
     * True while no float window exists. initWindow creates a window only in that state.
     */
    private boolean isCancle = true;

    /**
     * Static, so registrations are shared across service instances and survive onDestroy. Entries
     * are looked up by mPlateID; stop2Start expects one to exist, while cancle, updataProgress and
     * the runnable check for null.
     */
    private static Map<String, MusicCallBack> callBackMap = new HashMap<>();
    /**
     * Created during service construction, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();
    private String mPlateID = "";
    /**
     * Stays true until the first onPrepared, so the call listener does not resume anything before
     * a track has loaded.
     */
    private boolean isFirstInit = true;
    /**
     * True while a call that went off hook keeps the playback it paused.
     */
    private boolean pausedForCall;

    public static void registerCallback(String type, MusicCallBack back) {
        callBackMap.put(type, back);
    }

    public static void unRegister(String type) {
        callBackMap.remove(type);
    }


    /**
     * One reused state object that is filled in and handed to the registered MusicCallBack on each
     * report.
     */
    private PlayerStateData stateData;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering first lets controller calls reach this instance as soon as it exists.
        FloatActionController.getInstance().registerCallLittleMonk(this);
        audioFocusManager = new AudioFocusManager(this);
        audioFocusManager.requestAudioFocus();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFICATION_PLAY_PAUSE);
        filter.addAction(NOTIFICATION_PRE);
        filter.addAction(NOTIFICATION_NEX);
        filter.addAction(NOTIFICATION_CANCEL);
        // Unregistered in onDestroy; without registration the notification buttons would have no
        // effect.
        registerReceiver(notificationReceiver, filter);
        stateData = new PlayerStateData();
        isFirstInit = true;
        startTelephonyListener();
    }

    private void startTelephonyListener() {
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mTelephonyManager == null) {
            Log.e(TAG, "Failed to initialize TelephonyManager!!!");
            return;
        }

        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.d(TAG, "PhoneStateListener: CALL_STATE_IDLE");
                        // Going idle after a call resumes only what the call paused, and nothing
                        // before the first track is prepared.
                        if (mPlayer == null || isFirstInit || !pausedForCall) {
                            return;
                        }
                        pausedForCall = false;
                        stop2Start();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.d(TAG, "PhoneStateListener: CALL_STATE_OFFHOOK");
                        if (mPlayer == null) {
                            return;
                        }
                        // Only playback that is running when the call goes off hook is paused and
                        // marked, so music the user paused stays paused after the call.
                        if (mPlayer.isPlaying()) {
                            pausedForCall = true;
                            // stop2Start toggles: here it pauses, and in the idle branch the same
                            // call starts playback again.
                            stop2Start();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.d(TAG, "PhoneStateListener: CALL_STATE_RINGING: " + incomingNumber);
                        break;
                }
            }
        };

        // If registering the listener throws, the exception is printed and the service runs on
        // without reacting to calls.
        try {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTelephonyListener() {
        if (mTelephonyManager == null || mPhoneStateListener == null) {
            return;
        }

        // LISTEN_NONE removes the listener; nulling both fields makes a second call return at
        // once.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mTelephonyManager = null;
        mPhoneStateListener = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system after its process died, the service has nothing left to play.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // A missing or empty list keeps the list already held, so a restart intent can carry only
        // a new index and plate id.
        List<MusicData> dates = (List<MusicData>) intent.getSerializableExtra("music_dates");
        if (dates != null && !dates.isEmpty()) {
            floatDataList.clear();
            floatDataList.addAll(dates);
        }
        mPlateID = intent.getStringExtra("plate_id");
        playItem(intent.getIntExtra("start_index", -1), floatDataList, mPlateID);
        // The base implementation returns START_STICKY, which is why a null intent from a system
        // restart is handled above.
        return super.onStartCommand(intent, flags, startId);
    }


    private void initWindow() {
        // The window is created once per isCancle cycle; later calls only refresh its list and
        // prepare the current track.
        if (isCancle) {
            FloatWindowManager.createFloatWindow(this);
            isCancle = false;
        }
        FloatWindowManager.upDate(floatDataList);
        initMusic();
    }


    private void initMusic() {
        try {
            // reset puts the player back in the idle state so setDataSource is allowed after
            // playing or stop. prepareAsync returns at once and playback continues in onPrepared.
            // A bad index or data source is caught and printed, and nothing plays.
            mPlayer.reset();
            mPlayer.setDataSource(floatDataList.get(postion).getPathUrl());
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        audioFocusManager.abandonAudioFocus();
        FloatWindowManager.removeFloatWindowManager();
        stopTelephonyListener();
        unregisterReceiver(notificationReceiver);
        floatDataList.clear();
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
        FloatActionController.getInstance().unRegisterCallbackMonk();
    }


    @Override
    public void show() {
        // getFloatWindowState is checked so show is only called for a window that is not visible.
        if (!FloatWindowManager.getFloatWindowState()) {//如果已经消失则再次显示
            FloatWindowManager.show();
        }
        FloatWindowManager.upDate(floatDataList);
    }

    @Override
    public void hide() {
        FloatWindowManager.hide();
    }

    @Override
    public void last() {
        switchMusic(-1);
    }

    private void switchMusic(int diffChoose) {
        // Lists with fewer than two tracks ignore last and next.
        if (floatDataList.size() < 2) {
            return;
        }
        if (diffChoose < 0) {
            // Wraps around both ways. With 3 tracks: from 0 last goes to 2 and from 2 next goes to
            // 0. From -1, last gives 2 (since -1 < 1) and next gives 0.
            postion = postion < 1 ? floatDataList.size() - 1 : postion - 1;
        } else {
            postion = postion == floatDataList.size() - 1 ? 0 : postion + 1;
        }

        // With an empty path the notification falls back to the default cover.
        imageIconPath = floatDataList.get(postion).getIamgePath();
        if (!TextUtils.isEmpty(imageIconPath)) {
            new LoadImage().execute(imageIconPath);
        }
        //切换歌曲
        initMusic();
        // The notification and window show the playing state before the new track has finished
        // preparing.
        upDateNotification(true);
    }

    @Override
    public void next() {
        switchMusic(1);
    }

    @Override
    public void stop2Start() {
        try {
            // The current player state decides the direction, so the same call pauses or resumes.
            if (isPlaying()) {
                mPlayer.pause();
                upDateNotification(false);
                // Throws when no MusicCallBack is registered under mPlateID; the catch below then
                // swallows it after the player and notification have changed.
                callBackMap.get(mPlateID).MusicPlatState(false);
            } else {
                mPlayer.start();
                // Removing before posting keeps a single one-second loop; each resume would
                // otherwise add another runnable.
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                upDateNotification(true);
                callBackMap.get(mPlateID).MusicPlatState(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancle() {
        try {
            if (callBackMap.get(mPlateID) != null) {
                callBackMap.get(mPlateID).MusicPlatState(false);
            }
            // Resetting the index makes a later playItem with any index load a fresh track.
            postion = -1;
            stopForeground(true);
            // Nothing was posted yet when the first track has not started.
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
            handler.removeCallbacks(runnable);
            // The stopped player can be reused, because initMusic calls reset before setting a new
            // source.
            mPlayer.stop();
            // Stopping through the controller also clears its isStartService flag; onDestroy
            // follows.
            FloatActionController.getInstance().stopMonkServer(FloatMonkService.this);
            isCancle = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void updataProgress(int progress) {
        // progress is in seconds; seekTo converts it to milliseconds.
        FloatWindowManager.updataProgress(progress, postion); // update window
        seekTo(progress);
        stateData.setProgress(progress);
        if (callBackMap.get(mPlateID) != null) {
            callBackMap.get(mPlateID).updateProgress(stateData);
        }
    }

    @Override
    public void playItem(int position, List<MusicData> dates, String type) {
        // Same index and same music id means the user tapped the current track, so it toggles
        // play/pause instead of restarting. Example: track 2 is playing and playItem(2, ...) is
        // called with track 2's id, so playback pauses.
        if (this.postion == position && dates.get(this.postion).getMusicId().equals(floatDataList.get(this.postion).getMusicId())) {
            stop2Start();
        } else {
            // The stored list is replaced only when its size differs or any music id differs at
            // the same index; otherwise the current list objects are kept.
            if (dates.size() == floatDataList.size()) {
                for (int i = 0; i < dates.size(); i++) {
                    if (!dates.get(i).getMusicId().equals(floatDataList.get(i).getMusicId())) {
                        floatDataList.clear();
                        floatDataList.addAll(dates);
                        break;
                    }
                }
            } else {
                floatDataList.clear();
                floatDataList.addAll(dates);
            }
            this.postion = position;
            if (!mPlateID.equals(type)) {
                mPlateID = type;
            }
            // A cover path equal to the one already loaded reuses the cached bitmap. Otherwise
            // LoadImage fetches it, and its onPostExecute then calls initWindow.
            if (!TextUtils.isEmpty(imageIconPath) && floatDataList.get(this.postion).getIamgePath().equals(imageIconPath)) {
                initWindow();
            } else {
                imageIconPath = floatDataList.get(this.postion).getIamgePath();
                new LoadImage().execute(imageIconPath);
            }
        }
    }


    /**
     * The views, click intents, channel and notification are built once. Later calls only change
     * the play icon, title, singer and cover, then post under notificationId.
     */
    private Notification initNotificationBar( boolean isPlay) {
        // Requires postion to be a valid index, so it is only called while a track is selected.
        MusicData data = floatDataList.get(postion);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (builder == null) {
            builder = new Notification.Builder(FloatMonkService.this);
        }
        try {

            if (remoteViews == null) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notiification);
                // All four PendingIntents share request code 0 but have different actions, so each
                // button gets its own broadcast.
                PendingIntent intent = PendingIntent.getBroadcast(FloatMonkService.this, 0, new Intent(NOTIFICATION_PLAY_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.image_start, intent);
                PendingIntent preIntent = PendingIntent.getBroadcast(FloatMonkService.this, 0, new Intent(NOTIFICATION_PRE), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.image_last, preIntent);
                PendingIntent nextIntent = PendingIntent.getBroadcast(FloatMonkService.this, 0, new Intent(NOTIFICATION_NEX), 0);
                remoteViews.setOnClickPendingIntent(R.id.image_next, nextIntent);
                PendingIntent cancelIntent = PendingIntent.getBroadcast(FloatMonkService.this, 0, new Intent(NOTIFICATION_CANCEL), 0);
                remoteViews.setOnClickPendingIntent(R.id.image_cancle, cancelIntent);
                builder.setContentIntent(null)
                        .setContent(remoteViews)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(false)
                        .setSmallIcon(R.drawable.float_music_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.float_image_icon))
                        .setDefaults(Notification.DEFAULT_ALL);
                // From API 26 a notification needs a channel; it is created with low importance
                // and only once, because this block runs only on the first call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelID, channelName,
                            NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(channel);
                    builder.setChannelId(channelID);
                }
                // The notification keeps this RemoteViews object, so the changes below reach it on
                // each later call before it is posted again.
                notification = builder.build();
            }
            remoteViews.setImageViewResource(R.id.image_start, isPlay ? R.drawable.float_image_stop : R.drawable.float_image_start);
            remoteViews.setTextViewText(R.id.music_title, data.getTitle());
            remoteViews.setTextViewText(R.id.music_singer, data.getSinger());
            if (TextUtils.isEmpty(data.getIamgePath()) || imageIcon == null) {
                remoteViews.setImageViewResource(R.id.image_music_icon, R.drawable.float_image_icon);
            } else {
                remoteViews.setImageViewBitmap(R.id.image_music_icon, imageIcon);
            }
            // FLAG_NO_CLEAR keeps a clear-all from removing it, even though setOngoing is false.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    private void upDateNotification(boolean isPlay) {

        try {
            if (isPlay) {
                if (notificationManager == null) {
                    // The first play has no manager yet and goes through startForeground, which
                    // posts the notification and makes the service foreground; later plays only
                    // repost it.
                    startForeground(notificationId, initNotificationBar( isPlay));
                } else {
                    notificationManager.notify(notificationId, initNotificationBar( true));
                }
            } else {
                // On pause the service leaves the foreground but keeps the notification, so the
                // buttons stay available.
                stopForeground(false);
                notificationManager.notify(notificationId, initNotificationBar( isPlay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The float window gets the play state even if building the notification threw.
        FloatWindowManager.startMusic(isPlay);
    }

    /**
     * One-second tick on the main thread that pushes progress to the window and the callback and
     * detects the end of a track.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (stateData == null) {
                stateData = new PlayerStateData();
            }
            if (postion > -1) {
                // Name and id are rewritten only when the track has changed.
                if (TextUtils.isEmpty(stateData.getMusicId()) || !stateData.getMusicId().equals(floatDataList.get(postion).getMusicId())) {
                    stateData.setAudioName(floatDataList.get(postion).getTitle());
                    stateData.setMusicId(floatDataList.get(postion).getMusicId());
                }
                stateData.setMaxLength(getDuration());
                stateData.setProgress(getCurrenPostion());
                if (isPlaying()) {
                    FloatWindowManager.updataProgress(getCurrenPostion(), postion);
                }
                if (callBackMap.get(mPlateID) != null) {
                    callBackMap.get(mPlateID).updateProgress(stateData);
                }
            }

            // The end is detected in whole seconds. Example: a duration of 185500 ms is 185 s, and
            // a position from 185000 ms on also reads 185, so next runs one second later. The loop
            // is not reposted here; the next track's onPrepared starts it again through
            // stop2Start. With fewer than two tracks next does nothing, so the ticks stop until
            // playback is started again.
            if (getCurrenPostion() == getDuration() && getDuration() > 0) {
                handler.postDelayed(() -> {
                    next();
                }, 1000);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };


    /**
     * Path of the cover in imageIcon, compared by playItem to decide whether a new fetch is
     * needed.
     */
    private String imageIconPath = "";
    /**
     * Last fetched cover, scaled to 200x200; null when the fetch failed, so the notification shows
     * the default icon.
     */
    private Bitmap imageIcon = null;

    /**
     * Receives the notification button broadcasts on the main thread and maps each action to the
     * same method the controller would call.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            } else {
                if (action.equals(NOTIFICATION_PLAY_PAUSE)) {
                    stop2Start();
                } else if (action.equals(NOTIFICATION_PRE)) {
                    last();
                } else if (action.equals(NOTIFICATION_NEX)) {
                    next();
                } else if (action.equals(NOTIFICATION_CANCEL)) {
                    cancle();
                }
            }
        }
    };


    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }


    public int getDuration() {
        // Milliseconds to whole seconds, truncating: 185999 ms gives 185.
        return mPlayer.getDuration() / 1000;
    }

    public int getCurrenPostion() {
        return mPlayer.getCurrentPosition() / 1000;
    }


    public void seekTo(int time) {
        // Seconds to milliseconds: 30 seeks to 30000 ms.
        mPlayer.seekTo(time * 1000);
    }


    @Override
    public void onPrepared(MediaPlayer player) {
        // Gives the window the plate id, the track length in seconds and a zero progress before
        // playback begins.
        FloatWindowManager.setRadioID(mPlateID);
        FloatWindowManager.setMaxProgress(getDuration());
        FloatWindowManager.updataProgress(0, postion);
        if (isFirstInit) {
            isFirstInit = false;
        }
        // A freshly prepared player is not playing, so this stop2Start starts it, posts the
        // progress runnable and shows the notification.
        stop2Start();//start()方法系统自动
    }


    /**
     * Fetches a cover image over HTTP and scales it to exactly 200x200 without keeping the aspect
     * ratio; a 400x300 image is scaled by 0.5 and about 0.667. Any failure, including a stream
     * that does not decode to a bitmap, returns null.
     */
    private class LoadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            String imagePath = params[0];//获取URl
            try {
                URL url = new URL(imagePath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();//打开Url
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();//返回打开连接的输入流
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(200 / (float) width, 200 / (float) height);
                return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread. initWindow then shows the window and prepares the current
            // track.
            imageIcon = bitmap;
            // Runs even with a null bitmap, so the track still loads and shows the default cover.
            initWindow();
        }
    }
}
