/*
 * Wraps floatlib's playback service as a process-wide singleton. initialize must run before
 * getInstance returns anything, and the constructor registers the player under PLATE_ID so that
 * the service's reports come back to updateProgress and MusicPlatState. play either starts the
 * service with the whole list converted to MusicData or, while it runs, asks it to play an index.
 * The reports then update playingIndex and the playing flag and are passed on to the listener
 * lists. Each list is walked over a copy, so a listener may unregister itself while it is being
 * called.
 */
package com.ixnevex.fc.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.ixnevex.fc.musicplayer.bean.Music;
import com.xw.floatlib.FloatActionController;
import com.xw.floatlib.FloatMonkService;
import com.xw.floatlib.FloatWindowManager;
import com.xw.floatlib.MusicData;
import com.xw.floatlib.callback.MusicCallBack;
import com.xw.floatlib.view.PlayerStateData;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放器: plays its list through floatlib's FloatMonkService, which shows the notification and
 * the floating view, and hands the service's reports on to the registered listeners.
 */
public class MusicPlayer implements MusicCallBack {
    /** The plate id under which the service reports to this player. */
    static final String PLATE_ID = "music_player";

    /**
     * Null until initialize runs with a non-null context; getInstance returns it as is, null
     * included.
     */
    private static MusicPlayer instance;

    private final Context context;
    /**
     * Holds its own copy of the caller's list. toMusicData rebuilds the service's list from it in
     * order on each play and update, so the same index names the same entry in both.
     */
    private final List<Music> musicList = new ArrayList<>();
    private final List<BaseMusicPlayer.OnBufferingListener> bufferingListeners = new ArrayList<>();
    private final List<BaseMusicPlayer.OnMusicChangeListener> musicChangeListeners = new ArrayList<>();
    private final List<BaseMusicPlayer.OnProgressListener> progressListeners = new ArrayList<>();
    private final List<BaseMusicPlayer.OnStatusChangeListener> statusListeners = new ArrayList<>();
    /**
     * -1 until the first play or a matching progress report; only play and updateProgress change
     * it.
     */
    private int playingIndex = -1;
    /**
     * Mirrors the last state reported through MusicPlatState; pause reads it.
     */
    private boolean playing;
    /**
     * Set by showFloatingView and never cleared here, so the floating view is shown again each
     * time playback starts later.
     */
    private boolean floatingWanted;

    private MusicPlayer(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        FloatMonkService.registerCallback(PLATE_ID, this);
    }

    public static synchronized void initialize(Context context) {
        // A second call is ignored, so the first context wins; a null context leaves the player
        // uninitialised.
        if (instance == null && context != null) {
            instance = new MusicPlayer(context);
        }
    }

    public static boolean isInitialize() {
        return instance != null;
    }

    public static MusicPlayer getInstance() {
        return instance;
    }

    public void setMusicList(List<Music> list) {
        musicList.clear();
        // The entries are copied, and a null list throws from addAll. The service is not told
        // until the next play or updateFloatingView.
        musicList.addAll(list);
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public Music getMusic(int index) {
        // Out-of-range indexes, -1 included, give null instead of throwing.
        return index >= 0 && index < musicList.size() ? musicList.get(index) : null;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRunningPlayService() {
        return FloatActionController.getInstance().isStartService;
    }

    /**
     * True when notifications are off, since the player lives in a notification.
     */
    public boolean requestNotification() {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Plays the entry at index: the service is started on the list, or handed it. Playing the entry
     * that is already loaded resumes it.
     */
    public void play(int index) {
        // An index outside the list does nothing: no listener is called and playingIndex stays as
        // it was.
        if (getMusic(index) == null) {
            return;
        }
        int old = playingIndex;
        playingIndex = index;
        // Buffering is announced before the service is asked; onBufferingEnd follows only when
        // MusicPlatState reports playing.
        for (BaseMusicPlayer.OnBufferingListener listener : new ArrayList<>(bufferingListeners)) {
            listener.onBufferingStart();
        }
        // Both branches send the whole current list, so a list changed through setMusicList
        // reaches the service together with the play request.
        if (FloatActionController.getInstance().isStartService) {
            FloatActionController.getInstance().playItem(index, toMusicData(), PLATE_ID);
        } else {
            FloatActionController.getInstance().startMonkServer(context, toMusicData(), index, PLATE_ID);
        }
        // Replaying the current index fires no change event; for example, play(2) after play(2)
        // only restarts buffering.
        if (old != index) {
            for (BaseMusicPlayer.OnMusicChangeListener listener : new ArrayList<>(musicChangeListeners)) {
                listener.onMusicChange(old, index);
            }
        }
    }

    public void pause() {
        if (playing) {
            // Does nothing unless the last state report said playing.
            FloatActionController.getInstance().stop2Start();
        }
    }

    /**
     * Shows the floating view now if the service has made it, otherwise once playback starts.
     */
    public void showFloatingView(Activity activity) {
        floatingWanted = true;
        FloatActionController.getInstance().show();
    }

    /** The floating view takes the current list; it shows the cover of the entry playing. */
    public void updateFloatingView(Activity activity, int index) {
        // An empty list is not sent, so the floating view keeps what it had.
        if (!musicList.isEmpty()) {
            FloatWindowManager.upDate(toMusicData());
        }
    }

    private ArrayList<MusicData> toMusicData() {
        ArrayList<MusicData> list = new ArrayList<>();
        for (Music music : musicList) {
            MusicData data = new MusicData();
            data.setMusicId(music.getMusicId());
            data.setTitle(music.getTitle());
            // The summary is shown as the singer and the thumbnail as the image path.
            data.setSinger(music.getSummary());
            data.setPathUrl(music.getUrl());
            data.setIamgePath(music.getThumbnail());
            list.add(data);
        }
        return list;
    }

    @Override
    public void updateProgress(PlayerStateData stateData) {
        // The report names its entry by id. When that entry is not playingIndex, the player
        // follows it: the id of entry 3 arriving while at 1 fires onMusicChange(1, 3). Entries
        // with null ids are skipped, and if ids repeat, each later match fires again and the last
        // one wins.
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).getMusicId() != null && musicList.get(i).getMusicId().equals(stateData.getMusicId()) && i != playingIndex) {
                int old = playingIndex;
                playingIndex = i;
                for (BaseMusicPlayer.OnMusicChangeListener listener : new ArrayList<>(musicChangeListeners)) {
                    listener.onMusicChange(old, i);
                }
            }
        }
        // The service reports seconds, which are scaled to milliseconds: 30 of 120 gives 30000,
        // 120000 and 25 percent. A zero length gives 0 percent instead of dividing by zero.
        long current = stateData.getProgress() * 1000L;
        long all = stateData.getMaxLength() * 1000L;
        for (BaseMusicPlayer.OnProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onProgress(current, all, all > 0 ? (int) (current * 100 / all) : 0);
        }
    }

    @Override
    public void MusicPlatState(boolean state) {
        // Set before any listener runs, so listeners see the new state through isPlaying.
        playing = state;
        if (state) {
            for (BaseMusicPlayer.OnBufferingListener listener : new ArrayList<>(bufferingListeners)) {
                listener.onBufferingEnd();
            }
            // Shown again on every start of playback while floatingWanted is set.
            if (floatingWanted) {
                FloatActionController.getInstance().show();
            }
        }
        // Not playing maps to paused while the service still runs, and to stopped once it no
        // longer does.
        int status = state ? BaseMusicPlayer.STATUS_PLAYING
                : FloatActionController.getInstance().isStartService ? BaseMusicPlayer.STATUS_PAUSED : BaseMusicPlayer.STATUS_STOPPED;
        for (BaseMusicPlayer.OnStatusChangeListener listener : new ArrayList<>(statusListeners)) {
            listener.onStatusChange(status);
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice; remove takes out only one
     * copy.
     */
    public void registerBuffingListener(BaseMusicPlayer.OnBufferingListener listener) {
        bufferingListeners.add(listener);
    }

    public void unregisterBuffingListener(BaseMusicPlayer.OnBufferingListener listener) {
        bufferingListeners.remove(listener);
    }

    public void registerMusicChangeListener(BaseMusicPlayer.OnMusicChangeListener listener) {
        musicChangeListeners.add(listener);
    }

    public void unregisterMusicChangeListener(BaseMusicPlayer.OnMusicChangeListener listener) {
        musicChangeListeners.remove(listener);
    }

    /** floatlib's floating view reports no clicks on an entry, so there is nothing to tell. */
    public void registerMusicClickListener(BaseMusicPlayer.OnMusicClickListener listener) {
    }

    public void unregisterMusicClickListener(BaseMusicPlayer.OnMusicClickListener listener) {
    }

    public void registerProgressListener(BaseMusicPlayer.OnProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unregisterProgressListener(BaseMusicPlayer.OnProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void registerStatusChangeListener(BaseMusicPlayer.OnStatusChangeListener listener) {
        statusListeners.add(listener);
    }

    public void unregisterStatusChangeListener(BaseMusicPlayer.OnStatusChangeListener listener) {
        statusListeners.remove(listener);
    }
}
