/*
 * Full-screen player page that stands in for the floating window while open. onCreate hides the
 * floating controller and registers this page under key "0" with FloatMonkService to receive
 * progress callbacks, and onDestroy shows the controller again and unregisters. The track list,
 * index, play state and progress arrive as Intent extras. Button presses and seek drags go to
 * FloatActionController, and updateProgress pushes playback state back into the seek bar and
 * labels.
 */
package com.xw.floatlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xw.floatlib.callback.MusicCallBack;
import com.xw.floatlib.view.PlayerStateData;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends AppCompatActivity implements MusicCallBack,View.OnClickListener {

    private TextView title_music, tvProgress, tvLength;

    private SeekBar seekBar;
    private RelativeLayout relat_view;
    private ImageView image_icon, imageLast, imagePause, imageNext, imageCancle;

    private List<MusicData> musicDataList = new ArrayList<>();

    /**
     * Local mirror of playback used only to pick the play/stop icon. The pause button toggles it
     * without confirmation from the player.
     */
    private boolean isPlaying = true;

    /**
     * Last max length seen. It starts at 0, so the first callback with a nonzero length sets the
     * bar range, total time and title.
     */
    private int maxLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        getSupportActionBar().hide(); //隐藏掉整个ActionBar

        findId();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.float_music_bg);
        Tools.initTitleBarBitMap(this, relat_view, bitmap);
        FloatActionController.getInstance().hide();
        FloatMonkService.registerCallback("0", this);

        musicDataList = (List<MusicData>) getIntent().getSerializableExtra("music_list");
        int index = getIntent().getIntExtra("music_position", 0);
        isPlaying = getIntent().getBooleanExtra("playState", false);
        int progress = getIntent().getIntExtra("progress", 0);

        title_music.setText(musicDataList.get(index).getTitle());
        imagePause.setImageResource(isPlaying ? R.drawable.ic_float_music_stop : R.drawable.ic_float_music_start);
        // The bar still has SeekBar's default max of 100 here, so a larger progress is clamped
        // until updateProgress sets the real max.
        seekBar.setProgress(progress);

        setClick();
    }

    private void findId() {
        seekBar = findViewById(R.id.seekbar);
        title_music = findViewById(R.id.title_music);
        relat_view = findViewById(R.id.relat_view);
        image_icon = findViewById(R.id.image_icon);
        imageLast = findViewById(R.id.image_last);
        imagePause = findViewById(R.id.image_pause);
        imageNext = findViewById(R.id.image_nest);
        imageCancle = findViewById(R.id.image_cancle);
        tvProgress = findViewById(R.id.text_progress);
        tvLength = findViewById(R.id.text_lenght);
    }

    private void setClick() {
        imageLast.setOnClickListener(this);
        imagePause.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        imageCancle.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. Programmatic setProgress calls from
                // updateProgress also fire this listener and would otherwise seek back to the
                // reported position.
                if (fromUser){
                    FloatActionController.getInstance().updataProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void updateProgress(PlayerStateData stateData) {
        seekBar.setProgress(stateData.getProgress());
        tvProgress.setText(Tools.getMusicTime(stateData.getProgress()));
        // Title, max and total time refresh only when the max length changes, which is treated as
        // a new track. Progress and elapsed time update on every callback.
        if (maxLength != stateData.getMaxLength()){
            maxLength = stateData.getMaxLength();
            seekBar.setMax(maxLength);
            tvLength.setText(Tools.getMusicTime(maxLength));
            title_music.setText(stateData.getAudioName());
        }
    }

    @Override
    public void MusicPlatState(boolean isPlaying) {

    }

    @Override
    public void onClick(View v) {
        // Skipping back or forward starts playback, so the icon switches to stop and the flag to
        // playing.
        if (v.getId() == R.id.image_last) {
            FloatActionController.getInstance().lastMusic();
            imagePause.setImageResource(R.drawable.ic_float_music_stop);
            isPlaying = true;
        } else if (v.getId() == R.id.image_pause) {
            // Toggles the player, then flips the icon: while playing it shows stop, while paused
            // it shows start.
            FloatActionController.getInstance().stop2Start();
            if (isPlaying) {
                imagePause.setImageResource(R.drawable.ic_float_music_start);
                isPlaying = false;
            } else {
                imagePause.setImageResource(R.drawable.ic_float_music_stop);
                isPlaying = true;
            }
        } else if (v.getId() == R.id.image_nest) {
            FloatActionController.getInstance().nextMusic();
            imagePause.setImageResource(R.drawable.ic_float_music_stop);
            isPlaying = true;
        } else if (v.getId() == R.id.image_cancle) {
            // Unregisters before finish. onDestroy then unregisters key "0" a second time.
            FloatMonkService.unRegister("0");
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with hide and registerCallback in onCreate.
        FloatActionController.getInstance().show();
        FloatMonkService.unRegister("0");
    }
}
