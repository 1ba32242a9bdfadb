/*
 * Lists selectable music tracks and plays the chosen one through the shared MediaUtil. A row tap
 * stores its index in selectPosition and rebinds all rows; binding the chosen row shows its tick
 * and seek bar, asks MediaUtil to play that track's URL, hands it the seek bar and shows a toast.
 * The first row counts as chosen from the start, so binding it calls playMusic without any tap.
 */
package com.example.project2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.plugincommonbase.utils.MediaUtil;
import com.landalia.pluginmain.beans.MusicSelectDB;
import com.example.project2.R;

import java.util.List;

public class SelectMusicAdapter extends RecyclerView.Adapter<SelectMusicAdapter.MusicViewHolder> {

    private static final String TAG = "SelectMusicAdapter";
    private Context mContext;
    private List<MusicSelectDB> musicSelectDBList;
    private LayoutInflater layoutInflater;
    /**
     * Starts at 0, so getSelecedtMusic returns the first track before any tap and throws if the
     * list is empty.
     */
    private int selectPosition = 0;

    /**
     * Replaces the list without notifying and keeps selectPosition, so rows change only after the
     * caller notifies, and the old index may lie past the new list's end.
     */
    public void setMusicSelectDBList(List<MusicSelectDB> musicSelectDBList) {
        this.musicSelectDBList = musicSelectDBList;
    }

    private MediaUtil mediaUtil = null;

    public SelectMusicAdapter(Context context, List<MusicSelectDB> musicSelectDBS, MediaUtil mediaUtil) {
        mContext = context;
        musicSelectDBList = musicSelectDBS;
        layoutInflater = LayoutInflater.from(mContext);
        this.mediaUtil = mediaUtil;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicViewHolder musicViewHolder = new MusicViewHolder(layoutInflater.inflate(R.layout.item_select_music, parent, false));
        return musicViewHolder;
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, final int position) {
        final MusicSelectDB musicSelectDB = musicSelectDBList.get(position);
        final int currentPosion = position;
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPosition = currentPosion;
                notifyDataSetChanged();
            }
        });

        // Every row is first reset to unselected with the seek bar hidden because holders are
        // recycled; only the chosen row turns them back on.
        holder.imgSelect.setBackgroundResource(R.drawable.un_selected_gray_01);
        holder.progressBar.setVisibility(View.GONE);
        // This branch runs on every bind of the chosen row, including the rebind from a tap, so
        // playMusic and the toast come again with each rebind.
        if (selectPosition == currentPosion) {
            holder.imgSelect.setBackgroundResource(R.drawable.selected_green);
            holder.progressBar.setVisibility(View.VISIBLE);
            //播放音乐
            mediaUtil.playMusic(musicSelectDB.getMusic_url());
            mediaUtil.setProgressBar(holder.progressBar);
            Toast.makeText(mContext, mContext.getString(R.string.tabs_home_love_region_steps_music_select), Toast.LENGTH_LONG)
                    .show();

        }
        holder.txtTitle.setText(musicSelectDB.getMusic_title());
        holder.txtDesc.setText(musicSelectDB.getMusic_desc());

    }

    @Override
    public int getItemCount() {
        return musicSelectDBList.size();
    }

    public MusicSelectDB getSelecedtMusic() {
        return musicSelectDBList.get(selectPosition);
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private TextView txtDesc;
        private View rootView;
        private ImageView imgSelect;
        private SeekBar progressBar;

        public MusicViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtDesc = itemView.findViewById(R.id.txt_desc);
            rootView = itemView.findViewById(R.id.root_container);
            imgSelect = itemView.findViewById(R.id.img_select);
            progressBar = itemView.findViewById(R.id.progress_bar);
            // The holder is stored as the seek bar's tag, so code that has only the bar can reach
            // its holder through getTag.
            progressBar.setTag(this);
        }
    }
}
