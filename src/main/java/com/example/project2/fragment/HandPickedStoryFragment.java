/*
 * Shows the list of approved love stories, using the LitePal table of LoveStoryDBBean rows as a
 * cache between the Bmob cloud and a RecyclerView. On creation it builds the list, shows whatever
 * rows are already stored, then asks Bmob for up to 200 stories with isForbid false. On success it
 * replaces every stored row with that result and reloads the list from the table. Two sort buttons
 * flip a direction flag, swap their arrow icon and rerun the same fetch ordered by creation time
 * or by view count, with a progress dialog open until the callback ends. The floating button opens
 * WriteActivity.
 */
package com.example.project2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.landalia.pluginmain.commonui.dialog.SpotsDialog;
import com.example.project2.R;
import com.example.project2.activity.WriteActivity;
import com.example.project2.adapter.LoveStoryAdapter;
import com.example.project2.beans.LoveStoryBmobBean;
import com.example.project2.beans.LoveStoryDBBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HandPickedStoryFragment extends Fragment implements View.OnClickListener {
    private final static String TAG="HandPickedStoryFragment";
    /**
     * Set in onCreateView before initView, which needs it as the Context for the layout manager,
     * adapter and dialog; the query callbacks also use it for toasts and strings.
     */
    private Activity activity;
    private RecyclerView mRecyclerView;
    private LoveStoryAdapter mLoveStoryAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The same list object is handed to LoveStoryAdapter, so it must be changed in place (clear
     * and addAll) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<LoveStoryDBBean> loveStoryDBBeanList;
    private FloatingActionButton mFloatBtn;
    /**
     * Shown only by the two sort queries; both readLocalData and the error branches cancel it.
     */
    private SpotsDialog spotsDialog=null;
    private View btnSortTime,btnSortView;
    /**
     * True means newest first. It starts true, so the first tap switches to oldest first.
     */
    private boolean isTimeDes;
    /**
     * True means ascending by viewNumber. It starts true, so the first tap switches to most viewed
     * first.
     */
    private boolean isViewAes;
    private ImageView imgSortTime,imgSortView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_handpicked_story, container, false);
        activity = getActivity();
        initView(view);

        return view;
    }

    private void initView(View view){
        mRecyclerView=(RecyclerView)view.findViewById(R.id.lover_story_recycler_view);
        linearLayoutManager=new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        loveStoryDBBeanList=new ArrayList<>();
        mLoveStoryAdapter=new LoveStoryAdapter(activity,loveStoryDBBeanList);
        mRecyclerView.setAdapter(mLoveStoryAdapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setFocusable(false);

        mFloatBtn=(FloatingActionButton) view.findViewById(R.id.love_story_fab);
        mFloatBtn.setOnClickListener(this);
        spotsDialog=new SpotsDialog(activity);
        // Both flags start true, matching the sort_down icons the toggles set when they return to
        // true.
        isTimeDes=true;
        isViewAes=true;
        btnSortTime=(View) view.findViewById(R.id.btn_sort_time);
        imgSortTime=(ImageView)view.findViewById(R.id.img_sort_time);
        btnSortTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on the first tap isTimeDes goes from true to false, the icon becomes
                // sort_up and the query orders by "createdAt", oldest first; a second tap restores
                // "-createdAt".
                if (isTimeDes){
                    isTimeDes=false;
                    imgSortTime.setBackgroundResource(R.mipmap.sort_up);
                }else {
                    isTimeDes=true;
                    imgSortTime.setBackgroundResource(R.mipmap.sort_down);
                }
                querayBmobDataByTime();
            }
        });

        imgSortView=(ImageView)view.findViewById(R.id.img_sort_view);
        btnSortView=(View) view.findViewById(R.id.btn_sort_view);
        btnSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on the first tap isViewAes goes from true to false, the icon becomes
                // sort_up and the query orders by "-viewNumber", most viewed first; a second tap
                // gives ascending views.
                if (isViewAes){
                    isViewAes=false;
                    imgSortView.setBackgroundResource(R.mipmap.sort_up);
                }else {
                    isViewAes=true;
                    imgSortView.setBackgroundResource(R.mipmap.sort_down);
                }
                querayBmobDataByView();
            }
        });

        // The cached rows appear at once; the cloud query then overwrites the table and refreshes
        // the list when it returns.
        readLocalData();
        querayBmobData();
    }

    private  void readLocalData(){
        // Every successful query ends here, so this closes the dialog that the sort buttons show.
        spotsDialog.cancel();
        // Refilled in place because the adapter holds this exact list.
        loveStoryDBBeanList.clear();
        // findAll has no order clause here; the rows were saved in the cloud result order just
        // before this call.
        loveStoryDBBeanList.addAll(DataSupport.findAll(LoveStoryDBBean.class));
        mLoveStoryAdapter.notifyDataSetChanged();

    }

    /**
     * Initial fetch with no dialog. On error the callback does nothing, so the cached rows stay on
     * screen.
     */
    private void querayBmobData(){
        BmobQuery<LoveStoryBmobBean> query = new BmobQuery<LoveStoryBmobBean>();
        //查询
        query.addWhereEqualTo("isForbid", false);
        // Newest first, and rows with the same createdAt are ordered by ascending view count.
        query.order("-createdAt,viewNumber");
        // At most 200 rows are returned, so older stories past that count never reach the local
        // table.
        query.setLimit(200);
        query.findObjects(new FindListener<LoveStoryBmobBean>() {
            @Override
            public void done(List<LoveStoryBmobBean> object, BmobException e) {
                if (e == null) {
                    LoveStoryBmobBean mLoveStoryBmobBean;
                    // Clearing first makes the table hold exactly this result set instead of
                    // piling new rows onto the old ones.
                    DataSupport.deleteAll(LoveStoryDBBean.class);
                    for (int i = 0; i < object.size(); i++) {
                        LoveStoryDBBean loverStoryDBBean=new LoveStoryDBBean();
                        mLoveStoryBmobBean=object.get(i);
                        loverStoryDBBean.setWriterNickName(mLoveStoryBmobBean.getWriterNickName());
                        loverStoryDBBean.setContent(mLoveStoryBmobBean.getContent());
                        loverStoryDBBean.setContactNumber(mLoveStoryBmobBean.getContactNumber());
                        loverStoryDBBean.setTitle(mLoveStoryBmobBean.getTitle());
                        loverStoryDBBean.setForbid(mLoveStoryBmobBean.getForbid());
                        loverStoryDBBean.setViewNumber(mLoveStoryBmobBean.getViewNumber());
                        loverStoryDBBean.setLoveNumber(mLoveStoryBmobBean.getLoveNumber());
                        // Keeps the cloud objectId so a local row can be matched back to its Bmob
                        // record.
                        loverStoryDBBean.setBmobId(mLoveStoryBmobBean.getObjectId());
                        // One insert per story; contentLen is not copied because the local row has
                        // no such field.
                        loverStoryDBBean.save();

                    }
                    readLocalData();
                }
            }
        });

    }

    private void querayBmobDataByTime(){
        // readLocalData closes this dialog once the results are stored, the error branch when the
        // query fails.
        spotsDialog.show();
        BmobQuery<LoveStoryBmobBean> query = new BmobQuery<LoveStoryBmobBean>();
        //查询
        query.addWhereEqualTo("isForbid", false);
        // Sorts on createdAt alone, with no secondary key, unlike the initial fetch.
        if (isTimeDes){
            query.order("-createdAt");
        } else {
            query.order("createdAt");
        }

        query.setLimit(200);
        query.findObjects(new FindListener<LoveStoryBmobBean>() {
            @Override
            public void done(List<LoveStoryBmobBean> object, BmobException e) {
                if (e == null) {
                    LoveStoryBmobBean mLoveStoryBmobBean;
                    // Same replace-then-insert step as the initial fetch, so the table takes on
                    // the order of this query.
                    DataSupport.deleteAll(LoveStoryDBBean.class);

                    for (int i = 0; i < object.size(); i++) {
                        LoveStoryDBBean loverStoryDBBean=new LoveStoryDBBean();
                        mLoveStoryBmobBean=object.get(i);
                        loverStoryDBBean.setWriterNickName(mLoveStoryBmobBean.getWriterNickName());
                        loverStoryDBBean.setContent(mLoveStoryBmobBean.getContent());
                        loverStoryDBBean.setContactNumber(mLoveStoryBmobBean.getContactNumber());
                        loverStoryDBBean.setTitle(mLoveStoryBmobBean.getTitle());
                        loverStoryDBBean.setForbid(mLoveStoryBmobBean.getForbid());
                        loverStoryDBBean.setViewNumber(mLoveStoryBmobBean.getViewNumber());
                        loverStoryDBBean.setLoveNumber(mLoveStoryBmobBean.getLoveNumber());
                        loverStoryDBBean.setBmobId(mLoveStoryBmobBean.getObjectId());
                        loverStoryDBBean.save();


                    }
                    readLocalData();
                } else {
                    // The list keeps its rows; the dialog closes and the failure is shown.
                    spotsDialog.cancel();
                    Toast.makeText(activity, activity.getString(R.string.tabs_home_love_region_steps_one_tips_error_tips), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void querayBmobDataByView(){
        // readLocalData closes this dialog once the results are stored, the error branch when the
        // query fails.
        spotsDialog.show();
        BmobQuery<LoveStoryBmobBean> query = new BmobQuery<LoveStoryBmobBean>();
        //查询
        query.addWhereEqualTo("isForbid", false);
        // True asks for the least viewed first.
        if (isViewAes){
            query.order("viewNumber");
        } else {
            query.order("-viewNumber");
        }

        // The server sorts before it applies the limit, so the direction decides which 200 stories
        // come back; ascending returns the 200 least viewed.
        query.setLimit(200);
        query.findObjects(new FindListener<LoveStoryBmobBean>() {
            @Override
            public void done(List<LoveStoryBmobBean> object, BmobException e) {
                if (e == null) {
                    LoveStoryBmobBean mLoveStoryBmobBean;
                    DataSupport.deleteAll(LoveStoryDBBean.class);
                    for (int i = 0; i < object.size(); i++) {
                        LoveStoryDBBean loverStoryDBBean=new LoveStoryDBBean();
                        mLoveStoryBmobBean=object.get(i);
                        loverStoryDBBean.setWriterNickName(mLoveStoryBmobBean.getWriterNickName());
                        loverStoryDBBean.setContent(mLoveStoryBmobBean.getContent());
                        loverStoryDBBean.setContactNumber(mLoveStoryBmobBean.getContactNumber());
                        loverStoryDBBean.setTitle(mLoveStoryBmobBean.getTitle());
                        loverStoryDBBean.setForbid(mLoveStoryBmobBean.getForbid());
                        loverStoryDBBean.setViewNumber(mLoveStoryBmobBean.getViewNumber());
                        loverStoryDBBean.setLoveNumber(mLoveStoryBmobBean.getLoveNumber());
                        loverStoryDBBean.setBmobId(mLoveStoryBmobBean.getObjectId());
                        loverStoryDBBean.save();


                    }
                    readLocalData();
                } else {
                    // The list keeps its rows; the dialog closes and the failure is shown.
                    spotsDialog.cancel();
                    Toast.makeText(activity, activity.getString(R.string.tabs_home_love_region_steps_one_tips_error_tips), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        // Only the floating button is registered with this listener; the sort buttons have their
        // own anonymous listeners.
        if (v==mFloatBtn){
            Intent intent=new Intent(activity,WriteActivity.class);
            startActivity(intent);
        }
    }
}
