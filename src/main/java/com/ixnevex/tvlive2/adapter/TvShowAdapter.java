/*
 * Binds one day's programme schedule, either TV (mType 1) or radio (any other type), into a
 * timeline of rows that show start time, name and a status label. addList or addRadioList replaces
 * the backing list and the type. For each row, onBindViewHolder asks UITools.isPlayingState about
 * its start time and the next row's, and picks colours and a label from that result and the item's
 * own playing flag. A tap on the label hands the row's replay data to the TvRadioProgramCallBack
 * and records the position that getRadioPosition reads back. For radio, getMusicList turns rows
 * that have already started and have a replay URL into MusicData, and playRadio sends that list to
 * FloatActionController.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.floatlib.FloatActionController;
import com.xw.floatlib.MusicData;
import com.xw.tvlive2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TvShowAdapter extends RecyclerView.Adapter<TvShowAdapter.TvShowViewHolder> {

    private List<TvProgramData.DataBean.ListBean> listBeans = new ArrayList<>();
    /**
     * Radio schedule rows, read whenever mType is not 1, including the initial 0.
     */
    private List<RadioProgram.DataBean.ListBean> radioList = new ArrayList<>();
    /**
     * Chooses which list is shown: 1 means TV and every other value means radio; set by addList
     * and addRadioList.
     */
    private int mType = 0;
    private TvRadioProgramCallBack trProgramCallBack;
    /**
     * Formats start times as 24-hour hour:minute in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    private List<Music> musicList = new ArrayList<>();
    /**
     * Stays -1 until a row binds as playing-and-live or a label is tapped; getRadioPosition maps
     * -1 to 0.
     */
    private int radioPlayPosition = -1; //正在播放广播的位置
    private String radioIcon;   //广播电台icon
    /**
     * Binding only checks 0 against non-0, where 0 paints an unselected live row's label red
     * without a background; a tap overwrites it with the row's tv_id or radio_id.
     */
    private int playShowId = 0; //正在播放的频道 id

    public void setPlayShowId(int playShowId) {
        this.playShowId = playShowId;
    }

    public void setTrProgramCallBack(TvRadioProgramCallBack trProgramCallBack) {
        this.trProgramCallBack = trProgramCallBack;
    }

    @Override
    public TvShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TvShowViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvlive2_item_tv_show, parent, false));
    }

    /**
     * The upper connector is hidden on the first row and the lower one on the last, so the
     * timeline starts and ends at the outer items.
     */
    @Override
    public void onBindViewHolder(TvShowViewHolder holder, int position) {
        if (position > 0) {
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewLine.setVisibility(View.GONE);
        }
        Date date;
        boolean isPlaying;
        //是否是正在播放的电视节目或广播
        int playState = -1; //直播状态
        // This method reads the playState codes as follows: 0 gives a replay label, 1 a
        // now-playing label, 2 an upcoming label, and any other value falls to the live branch. A
        // row's end is taken from the next row's start, and the last row passes null, so
        // isPlayingState judges it by its start alone.
        if (mType == 1) {
            TvProgramData.DataBean.ListBean listBean = listBeans.get(position);
            String start_time = listBean.getStart_time();
            // start_time is whole seconds as a decimal string; multiplying by 1000L in long
            // arithmetic gives milliseconds without int overflow, e.g. "3600" becomes 3,600,000. A
            // non-numeric string makes parseInt throw.
            date = new Date(Integer.parseInt(start_time) * 1000L);
            holder.tv_time.setText(dateFormat.format(date));
            holder.tv_show_name.setText(listBean.getTv_program_name());
            if (position < listBeans.size() - 1) {
                holder.viewLine2.setVisibility(View.VISIBLE);
            } else {
                holder.viewLine2.setVisibility(View.GONE);
            }
            //判断是否是当前选择的item
            isPlaying = listBeans.get(position).isPlaying();
            if (position == listBeans.size() - 1) {
                //推算最后一个直播内容是否正在直播
                playState = UITools.isPlayingState(listBeans.get(position).getStart_time(), null);
            } else {
                //判断直播节目的播放状态
                playState = UITools.isPlayingState(listBeans.get(position).getStart_time(), listBeans.get(position + 1).getStart_time());
            }
        } else {
            RadioProgram.DataBean.ListBean listBean = radioList.get(position);
            String start_time = listBean.getStart_time();
            date = new Date(Integer.parseInt(start_time) * 1000L);
            holder.tv_time.setText(dateFormat.format(date));
            holder.tv_show_name.setText(listBean.getRadio_program_name());
            if (position < radioList.size() - 1) {
                holder.viewLine2.setVisibility(View.VISIBLE);
            } else {
                holder.viewLine2.setVisibility(View.GONE);
            }
            //判断是否是当前选择的item
            isPlaying = radioList.get(position).isPlaying();
            if (position == radioList.size() - 1) {//推算最后一个直播内容是否正在直播
                playState = UITools.isPlayingState(listBean.getStart_time(), null);
            } else {
                //判断直播节目的播放状态
                playState = UITools.isPlayingState(listBean.getStart_time(), radioList.get(position + 1).getStart_time());
            }
        }
        // A row flagged as playing gets the #DD2324 highlight, the play icon and the red circle.
        // Its label then reads replaying for state 0 or now playing for state 1.
        if (isPlaying) {
            holder.tv_time.setTextColor(Color.parseColor("#DD2324"));
            holder.tv_show_name.setTextColor(Color.parseColor("#DD2324"));
            holder.image_play_state.setVisibility(View.VISIBLE);
            holder.tv_butoom.setTextColor(Color.parseColor("#DD2324"));
            holder.tv_butoom.setBackground(null);
            Drawable drawable = holder.itemView.getContext().getDrawable(R.drawable.tv_live2_show_circle_red);
            holder.viewCircle.setBackground(drawable);
            if (playState == 0) {
                holder.tv_butoom.setText(mType == 1 ? "回看中" : "回听中");
            } else if (playState == 1) {
                holder.tv_butoom.setText("正在播放");
                // Binding a playing live row records it for getRadioPosition, and this happens in
                // either mode.
                radioPlayPosition = position;
            }
        } else {
            holder.tv_butoom.setTextColor(Color.parseColor("#000000"));
            holder.tv_butoom.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.tvlive2_comm_text_bg));
            holder.image_play_state.setVisibility(View.GONE);
            Drawable drawable = holder.itemView.getContext().getDrawable(R.drawable.tv_live2_show_circle_gray);
            holder.viewCircle.setBackground(drawable);
            // Upcoming rows (state 2) are greyed and labelled as waiting, and the tap handler
            // below keys on this exact label text.
            if (playState == 2) {
                holder.tv_time.setTextColor(Color.parseColor("#999999"));
                holder.tv_show_name.setTextColor(Color.parseColor("#999999"));
                holder.tv_butoom.setText("待播");
            } else {
                holder.tv_time.setTextColor(Color.parseColor("#000000"));
                holder.tv_show_name.setTextColor(Color.parseColor("#000000"));
                if (playState == 0) {
                    holder.tv_butoom.setText(mType == 1 ? "回看" : "回听");
                } else {
                    //直播
                    if (playShowId == 0) {
                        holder.tv_butoom.setTextColor(Color.parseColor("#DD2324"));
                        holder.tv_butoom.setBackground(null);
                    } else {
                        holder.tv_butoom.setTextColor(Color.parseColor("#000000"));
                        holder.tv_butoom.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.tvlive2_comm_text_bg));
                    }
                    holder.tv_butoom.setText("直播中");
                }

            }
        }

        // The handler keeps the position from bind time instead of reading it at tap time. Tapping
        // an upcoming row only shows a toast. Any other tap updates radioPlayPosition and
        // playShowId and, if a callback is set, passes the replay URL and ids; the radio callback
        // takes the name before the program id, unlike the TV one.
        holder.tv_butoom.setOnClickListener(view -> {
            if ("待播".equals(holder.tv_butoom.getText())) {
                UITools.toastShowLong(holder.itemView.getContext(), "还没到播放时间，请耐心等待");
            } else {
                radioPlayPosition = position;
                if (trProgramCallBack != null) {
                    if (mType == 1) {
                        playShowId = listBeans.get(position).getTv_id();
                        trProgramCallBack.ItemClick(position, listBeans.get(position).getReplay_url(),
                                listBeans.get(position).getTv_program_id(),
                                listBeans.get(position).getTv_id(),
                                listBeans.get(position).getTv_program_name());
                    } else {
                        playShowId = radioList.get(position).getRadio_id();
                        trProgramCallBack.RadioItemClick(position, radioList.get(position).getReplay_url(),
                                radioList.get(position).getRadio_program_name(),
                                radioList.get(position).getRadio_program_id(),
                                radioList.get(position).getRadio_id());
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the list that matches mType, so the count agrees with the list onBindViewHolder
        // indexes.
        return mType == 1 ? listBeans.size() : radioList.size();
    }

    class TvShowViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time, tv_butoom, tv_show_name;
        private ImageView image_play_state;
        private View viewCircle, viewLine, viewLine2;

        public TvShowViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_butoom = itemView.findViewById(R.id.tv_butoom);
            tv_show_name = itemView.findViewById(R.id.tv_show_name);
            image_play_state = itemView.findViewById(R.id.image_play_state);
            viewCircle = itemView.findViewById(R.id.view_circle);
            viewLine = itemView.findViewById(R.id.view_line_show);
            viewLine2 = itemView.findViewById(R.id.view_line_show2);
        }
    }

    /**
     * Replaces the TV rows, sets the type and redraws every row; type 1 is needed for this list to
     * be shown.
     */
    public void addList(List<TvProgramData.DataBean.ListBean> list, int type) {
        listBeans.clear();
        listBeans.addAll(list);
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * Replaces the radio rows, sets the type and stores the station icon that getMusicList uses
     * when a row has no ad image, then redraws.
     */
    public void addRadioList(List<RadioProgram.DataBean.ListBean> list, int type, String radioIcon) {
        radioList.clear();
        radioList.addAll(list);
        mType = type;
        this.radioIcon = radioIcon;
        notifyDataSetChanged();
        musicList.clear();
    }

    /**
     * If FloatActionController's service is already running, the list goes to playItem; otherwise
     * startMonkServer starts it with the same list. position indexes the filtered list from
     * getMusicList, which can be shorter than the adapter's rows.
     */
    public void playRadio(Context context, int position, String radioId) {
        if (FloatActionController.getInstance().isStartService) {
            FloatActionController.getInstance().playItem(position, getMusicList(), radioId);
        } else {
            FloatActionController.getInstance().startMonkServer(context, getMusicList(), position, radioId);
        }
    }

    /**
     * Returns 0 when no row has been recorded, so callers get a usable index.
     */
    public int getRadioPosition() {
        if (radioPlayPosition == -1) {
            return 0;
        } else {
            return radioPlayPosition;
        }
    }

    /**
     * Compares radioId with each row's radio_program_id as a string and returns the adapter
     * position of the first match, or -1.
     */
    public int getPlayIndex(String radioId) {
        for (int i = 0; i < radioList.size(); i++) {
            if (String.valueOf(radioList.get(i).getRadio_program_id()).equals(radioId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a playlist, in schedule order, of radio rows that have a replay URL and a start time
     * already past. It returns null when there are no radio rows, and an empty list when rows
     * exist but none qualify.
     */
    public List<MusicData> getMusicList() {
        List<MusicData> list = null;
        if (radioList.size() > 0) {
            list = new ArrayList<>();
            long itemTime = 0;
            for (RadioProgram.DataBean.ListBean item : radioList) {
                itemTime = Integer.parseInt(item.getStart_time()) * 1000L;
                if (!TextUtils.isEmpty(item.getReplay_url()) && System.currentTimeMillis() > itemTime) {
                    MusicData data = new MusicData();
                    // The id joins name and program id, e.g. name "News" with id 12 gives
                    // "News12".
                    data.setMusicId(item.getRadio_program_name() + item.getRadio_program_id());
                    data.setTitle(item.getRadio_program_name());
                    data.setPathUrl(item.getReplay_url());
                    // A present ad image is resolved against ServerConfig.VERSION_URL; otherwise
                    // the station icon from addRadioList is used.
                    data.setIamgePath(TextUtils.isEmpty(item.getAd_img_url()) ? radioIcon : ServerConfig.VERSION_URL + item.getAd_img_url());
                    list.add(data);
                }
            }
        }
        return list;
    }

}
