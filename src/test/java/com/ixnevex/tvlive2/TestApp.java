package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xw.floatlib.FloatActionController;
import com.xw.floatlib.FloatMonkService;
import com.xw.tvlive2.R;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.ApiStubServer;

/**
 * Starts the app as the launcher does, against the stub API server, and lets its requests finish.
 */
public final class TestApp {
    private static ApiStubServer server;
    /** The source the media player was last given. */
    public static DataSource lastSource;

    private TestApp() {
    }

    /**
     * Starts the stub server on ServerConfig's address; null when one already listens there (started
     * by a test class in another Robolectric sandbox of this JVM). Also gives the media player its
     * sources.
     */
    public static synchronized ApiStubServer startServer() throws IOException {
        // The device's part: every source the media player is given plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            lastSource = source;
            return new ShadowMediaPlayer.MediaInfo(60000, 50);
        });
        if (server == null) {
            try {
                server = new ApiStubServer(ServerConfig.VERSION_URL).start();
                return server;
            } catch (BindException alreadyRunning) {
                return null;
            }
        }
        return null;
    }

    /** The launcher activity showing entry (null for the main screen) with args as its extras. */
    public static ActivityController<MainActivity> launch(String entry, Bundle args) throws IOException {
        startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        if (entry != null) {
            intent.putExtra(MainActivity.EXTRA_FRAGMENT, entry);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper, with the clock moving, until the requests in flight have answered. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger dragging the refresh layout down (to refresh) or up (to load more) by 300 px, in
     * steps, then lifting.
     */
    public static void pull(View refreshLayout, boolean down) {
        long time = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        float y = down ? 10 : refreshLayout.getHeight() - 10;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            float moved = y + (down ? 30 : -30) * step;
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, x, moved, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + (down ? 300 : -300), 0));
        settle();
    }

    /** The first view under root showing text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The system's part when the app starts a service: creates and starts the service last asked
     * for, or returns null when none was.
     */
    public static ServiceController<FloatMonkService> startAskedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return null;
        }
        ServiceController<FloatMonkService> service = Robolectric.buildService(FloatMonkService.class, intent).create().startCommand(0, 1);
        settle();
        return service;
    }

    /** The user closes the floating player, and the system stops its service. */
    public static void closePlayer(ServiceController<FloatMonkService> service) {
        FloatActionController.getInstance().cancle();
        if (service != null) {
            service.destroy();
        }
        FloatActionController.getInstance().stopMonkServer(RuntimeEnvironment.getApplication());
    }

    /** The status label of a schedule row, scrolled into view. */
    public static TextView programLabel(RecyclerView programs, int position) {
        programs.scrollToPosition(position);
        settle();
        return programs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_butoom);
    }

    /**
     * Pages a schedule sheet to its end, past an empty page, then picks its first day, which pages
     * again.
     */
    public static void pageToTheEndThenPickADay(Dialog sheet) {
        RecyclerView programs = sheet.findViewById(R.id.show_recycler);
        View refresh = sheet.findViewById(R.id.refreshLayout);
        for (int end = 9; end <= 10; end++) {
            programLabel(programs, end);
            pull(refresh, false);
        }
        assertEquals(11, programs.getAdapter().getItemCount());
        ((ListView) sheet.findViewById(R.id.listview_day)).performItemClick(null, 0, 0);
        settle();
        assertEquals(10, programs.getAdapter().getItemCount());
        programLabel(programs, 9);
        pull(refresh, false);
        assertEquals(11, programs.getAdapter().getItemCount());
    }

    /** The texts shown under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
