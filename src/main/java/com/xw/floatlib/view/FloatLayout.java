/*
 * Builds a draggable floating music control that lives in a WindowManager overlay. It shows a
 * round cover image with a progress ring, plus a hidden menu of previous, play/pause, next and
 * close buttons. Touches are intercepted to move the window with the finger and, on release, to
 * dock it at the left or right screen edge. Taps open or close the menu, and button taps go to the
 * FloatActionController singleton. setParams must supply the window's layout params before any
 * drag or dock. updataProgress sets the track index that upDataUI and getRadioProgramID read, and
 * each click re-arms a 3-second runnable that collapses the menu.
 */
package com.xw.floatlib.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xw.floatlib.FloatActionController;
import com.xw.floatlib.MusicData;
import com.xw.floatlib.R;

import java.util.ArrayList;
import java.util.List;

public class FloatLayout extends FrameLayout implements View.OnClickListener {
    //悬浮按钮
    private ImageView mFloatView;
    //上一首，播放，下一首，关闭
    private ImageView image_last,image_start,image_next,image_cancle;
    /**
     * Root container of the control. It stays GONE from construction until show() is called.
     */
    private View view;
    private LinearLayout linear_menu;
    //圆形进度条
    private FloatRoundSeekBar float_seekbar;
    //管理悬浮窗口
    private WindowManager mWindowManager;
    //记录悬浮处于屏幕那个位置
    private WindowManager.LayoutParams mWmParams;
    //触屏监听
    private float mTouchStartX;
    /**
     * Together with mTouchStartX, this is the touch-down point in the view's own coordinates, used
     * as the finger's offset inside the window while dragging.
     */
    private float mTouchStartY;
    //x，y坐标
    private int x;
    /**
     * Last raw screen coordinates seen by onInterceptTouchEvent. x later decides which edge
     * snapToEdge picks and is 0 until the first touch.
     */
    private int y;
    //音乐在list中的位置
    private int musicIndex;
    //屏幕宽度
    private int screenWidth;
    //是否显示上一首，播放下一首，关闭
    private boolean isShowImageBtn = false;
    //是否在播放状态
    private boolean isPlaying = true;
    //悬浮窗口是否打开
    private boolean isWindowLive;
    //图片操作
    private RequestOptions options;

    /**
     * Bound to the looper of the thread that constructs the view. It only schedules the menu
     * auto-hide runnable.
     */
    private Handler handler = new Handler();
    private Context mContext;

    //音乐跳转
    private List<MusicData> musicList = new ArrayList<>();

    private String mPlateId;

    /**
     * mContext is assigned only in this constructor, after the chained one returns. upDataUI hands
     * mContext to Glide, so it depends on the view being created this way.
     */
    public FloatLayout(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The window service is kept to move the overlay. The screen width below is read once,
        // here.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_normal_view, this);
        mFloatView = findViewById(R.id.iv_show_control_view);
        image_last = findViewById(R.id.image_last);
        image_start = findViewById(R.id.image_start);
        image_next = findViewById(R.id.image_next);
        image_cancle = findViewById(R.id.image_cancle);
        view = findViewById(R.id.ll_float_normal);
        linear_menu = findViewById(R.id.linear_menu);
        float_seekbar = findViewById(R.id.float_seekbar);

        view.setVisibility(GONE);

        //初始化屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        mFloatView.setOnClickListener(this);
        image_last.setOnClickListener(this);
        image_start.setOnClickListener(this);
        image_next.setOnClickListener(this);
        image_cancle.setOnClickListener(this);

        //图片设置
        options = new RequestOptions()
                .placeholder(R.drawable.float_music_icon)
                .error(R.drawable.float_music_icon)
                .circleCrop();
    }


    /**
     * Interception sees each event before the child buttons do, so a drag that starts on a button
     * still moves the window. Raw coordinates are stored on every event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //获取点击的位置和触屏的行为
        x = (int) event.getRawX();
        y = (int) event.getRawY();


        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Offset of the finger inside the view, kept for the whole gesture.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                //当拖动时，记录移动
                if(Math.abs(mTouchStartX - mMoveStartX) > 3
                        || Math.abs(mTouchStartY - mMoveStartY) > 3){
                    // Moves the window so the finger keeps its offset: a touch 20 px into the view
                    // at raw x 500 puts the window at x 480. The 3 px threshold ignores small
                    // jitter.
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    //应用更新后的布局参数
                    mWindowManager.updateViewLayout(this,mWmParams);
                    // Returns the default result, so moving does not by itself take the gesture
                    // away from a child.
                    return super.onInterceptTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                //实现悬浮效果
                if(event.getRawX() > screenWidth / 2){
                    // A release on the right half docks the window flush right. For a 1080 px
                    // screen and a 150 px view, a release at raw x 700 gives x = 930; a release on
                    // the left half gives x = 0.
                    mWmParams.x = screenWidth - getWidth();
                    mWindowManager.updateViewLayout(this,mWmParams);
                }else {
                    mWmParams.x = 0;
                    mWindowManager.updateViewLayout(this,mWmParams);
                }
                float mMoveStartX1 = event.getX();
                float mMoveStartY1 = event.getY();
                //手指移动的阈值，大于则为创建音乐悬浮时移动屏幕
                if (Math.abs(mMoveStartX1 - mTouchStartX) > 30
                        || Math.abs(mMoveStartY1 - mTouchStartY) > 30){
                    // A gesture that travelled more than 30 px from its down point is claimed
                    // here, so the child under the finger gets no click. Shorter gestures fall
                    // through and still count as taps.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Every drag and dock mutates this object and passes it to updateViewLayout. If it was never
     * set, the first drag or live dock throws a NullPointerException.
     */
    public void setParams(WindowManager.LayoutParams params){
        mWmParams = params;
    }

    /**
     * Replaces the cached list only when its length differs or some musicId at the same position
     * differs by equals, so incoming entries need non-null ids. The cover is reloaded on every
     * call from the incoming list at musicIndex, which must be a valid index; an empty list
     * throws.
     */
    public void upDataUI(List<MusicData> list) {
        //列表有变化时更新数据，并根据list更换图片
        if (list.size() == musicList.size()) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getMusicId().equals(musicList.get(i).getMusicId())) {
                    musicList.clear();
                    musicList.addAll(list);
                    break;
                }
            }
        } else {
            musicList.clear();
            musicList.addAll(list);
        }

        Glide.with(mContext).load(list.get(musicIndex).getIamgePath())
                .apply(options)
                .into(mFloatView);
    }



    /**
     * Passed straight to the ring. A negative max throws there, and a smaller max clamps the
     * current progress.
     */
    public void setMaxProgress(int max) {
        float_seekbar.setMax(max);
    }

    /**
     * Besides moving the ring, this stores the track index that the next upDataUI and
     * getRadioProgramID use. Progress must not be negative and is clamped to the ring's max.
     */
    public void updataProgress(int current, int musicIndex) {
        float_seekbar.setProgress(current);
        this.musicIndex = musicIndex;
    }

    @Override
    public void onClick(View view) {
        // Cancels the pending auto-hide first, so the delay posted at the end counts from this
        // tap.
        handler.removeCallbacks(runnable);
        if (view.getId() == R.id.iv_show_control_view) {
            if (!isShowImageBtn) {
                linear_menu.setVisibility(View.VISIBLE);
                isShowImageBtn = true;
            } else {
                linear_menu.setVisibility(View.GONE);
                isShowImageBtn = false;
                // Collapsing the menu also re-docks the window when it is live.
                snapToEdge();
            }
        } else if (view.getId() == R.id.image_last) {
            //上一首
            FloatActionController.getInstance().lastMusic();
            // Skipping shows the playing image and sets isPlaying without any report from the
            // player. startOrStop can later set the real state.
            image_start.setImageResource(R.drawable.float_image_stop);
            isPlaying = true;
        } else if (view.getId() == R.id.image_start) {
            //开始暂停
            if (isPlaying) {
                image_start.setImageResource(R.drawable.float_image_start);
                isPlaying = false;
            } else {
                image_start.setImageResource(R.drawable.float_image_stop);
                isPlaying = true;
            }
            FloatActionController.getInstance().stop2Start();
        } else if (view.getId() == R.id.image_next) {
            //下一首
            FloatActionController.getInstance().nextMusic();
            image_start.setImageResource(R.drawable.float_image_stop);
            isPlaying = true;
        } else if (view.getId() == R.id.image_cancle) {
            //关闭
            FloatActionController.getInstance().cancle();
            handler.removeCallbacks(runnable);
        }

        // Re-armed after every click, so the menu hides 3 s after the last tap.
        handler.postDelayed(runnable,3000);
    }

    //开启悬浮移动，悬浮始终保持在屏幕的左、右边缘
    private void snapToEdge() {
        // Does nothing unless windowState(true) was called. It uses the last raw touch x: past
        // half the screen sets the window x to screenWidth, otherwise to 0. Before any touch, x is
        // 0, so the window docks left.
        if(isWindowLive){
            // 创建悬浮
            if (x > screenWidth / 2) {
                mWmParams.x = screenWidth;
                mWindowManager.updateViewLayout(this,mWmParams);
            }else {
                mWmParams.x = 0;
                mWindowManager.updateViewLayout(this,mWmParams);
            }
        }else {
            return;
        }
    }

    public void hide(){
        view.setVisibility(GONE);
    }
    /**
     * Showing always starts with the menu collapsed and the window docked.
     */
    public void show(){
        view.setVisibility(VISIBLE);
        //展示时如果菜单按钮还在显示，则将其隐藏
        if(linear_menu.getVisibility() == VISIBLE){
            linear_menu.setVisibility(GONE);
            isShowImageBtn = false;
        }
        snapToEdge();
    }

    /**
     * Syncs the icon and flag from the player's reported state without calling the controller, so
     * it triggers no further toggle.
     */
    public void startOrStop(boolean isPlayer) {
        if(isPlayer){
            isPlaying = true;
            image_start.setImageResource(R.drawable.float_image_stop);
        }else {
            isPlaying = false;
            image_start.setImageResource(R.drawable.float_image_start);
        }
    }


    /**
     * While the window is live, any pending auto-hide is cancelled. Passing false only clears the
     * flag, which makes snapToEdge a no-op.
     */
    public void windowState(boolean state){
        isWindowLive = state;

        if(isWindowLive){
            //打开窗口，将隐藏按钮停掉
            handler.removeCallbacks(runnable);
        }
    }

    public boolean getWindowState(){
        return isWindowLive;
    }

    public void setRadioID(String id){
        mPlateId = id;
    }

    /**
     * Returns the id at musicIndex only when more than one track is cached. An empty or
     * single-item list yields null.
     */
    public String getRadioProgramID(){
        if(musicList.size() > 1){
            return musicList.get(musicIndex).getMusicId();
        }
        return null;
    }

    //移除服务的时候，清空音乐列表数据
    public void remove() {
        // After clearing, the next upDataUI sees a size change for any non-empty list and copies
        // it again.
        musicList.clear();
    }

    /**
     * Collapses the menu and re-docks the window. It runs 3 s after the last click unless
     * cancelled.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isShowImageBtn = false;
            linear_menu.setVisibility(GONE);
            snapToEdge();
        }
    };
}
