/*
 * Shows the device's stored favourite images in a two-column staggered grid. initView builds the
 * grid and its adapter over an empty list of QrCodeSayBean, wires the scroll listener and title
 * bar, then calls initData to fill the list from the local LitePal table of FavoritePictureDB
 * rows. The scroll listener keeps lastVisibleItemPosition current while the user scrolls. When
 * scrolling stops with the last item on screen, it only writes a log line.
 */
package com.example.project2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;
import com.example.project2.adapter.QrCodeSayRcyAdapter;
import com.example.project2.beans.FavoritePictureDB;
import com.example.project2.beans.QrCodeSayBean;
import com.example.project2.fragment.QrCodeSayFragment;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FavoriteActivity extends BaseActivity {


    private static final String TAG = "FavoriteActivity";
    private CustomTitle customTitle;
    /**
     * 表情包
     */
    private RecyclerView recyclerView;
    /**
     * 适配器
     */
    private QrCodeSayRcyAdapter qrCodeSayRcyAdapter;
    /**
     * 数据
     */
    private List<QrCodeSayBean> qrCodeSayBeanList;

    private Activity activity;



    /**
     * Highest adapter position currently on screen, written by onScrolled and read by
     * onScrollStateChanged; it stays 0 until the first scroll callback.
     */
    private int lastVisibleItemPosition;
    /**
     * One slot per staggered column, created on first use and reused on every later scroll so no
     * array is allocated per frame.
     */
    private int[] lastPositions;


    /**
     * LayoutManager的类型
     */
    protected QrCodeSayFragment.LayoutManagerType layoutManagerType;

    /**
     * RecyclerView的滚动状态
     */
    private int currentScrollState = RecyclerView.SCROLL_STATE_IDLE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initView(this);


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the list, its layout manager and adapter before initData runs, because initData fills
     * the same list the adapter was given.
     */
    private void initView(Activity activity) {
        this.activity = this;
        qrCodeSayBeanList = new ArrayList<>();

        recyclerView = activity.findViewById(R.id.recyclerView);

        // Two columns stacked vertically; items of different heights pack into whichever column is
        // shorter.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off the manager does not move items by itself to close gaps; the
        // scroll listener compensates by calling invalidateSpanAssignments.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Set here so onScrolled can skip its type detection and go straight to the staggered
        // branch.
        layoutManagerType = QrCodeSayFragment.LayoutManagerType.StaggeredGridLayout;
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        qrCodeSayRcyAdapter = new QrCodeSayRcyAdapter(activity, qrCodeSayBeanList);
        recyclerView.setAdapter(qrCodeSayRcyAdapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputes which column each item belongs to whenever the scroll state changes,
                // which closes gaps left after scrolling with gap handling off.
                staggeredGridLayoutManager.invalidateSpanAssignments();
                currentScrollState = newState;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Reached the end only when items are on screen, the list has stopped and the last
                // visible position is the final index; for example with 10 items and
                // lastVisibleItemPosition 9, 9 >= 9 holds.
                if (visibleItemCount > 0
                        && currentScrollState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition >= totalItemCount - 1) {

                    Log.i(TAG, "onScrollStateChanged: ...");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Works out the manager type only when the field is null; any other manager type
                // throws.
                if (layoutManagerType == null) {
                    if (layoutManager instanceof LinearLayoutManager) {
                        layoutManagerType = QrCodeSayFragment.LayoutManagerType.LinearLayout;
                    } else if (layoutManager instanceof GridLayoutManager) {
                        layoutManagerType = QrCodeSayFragment.LayoutManagerType.GridLayout;
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        layoutManagerType = QrCodeSayFragment.LayoutManagerType.StaggeredGridLayout;
                    } else {
                        throw new RuntimeException(
                                "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                    }
                }

                switch (layoutManagerType) {
                    case LinearLayout:
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        break;
                    case GridLayout:
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        break;
                    case StaggeredGridLayout:
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        // Sized from getSpanCount, which is 2 here.
                        if (lastPositions == null) {
                            lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        }
                        // Fills lastPositions with each column's last visible position.
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                        // Takes the largest, since the columns end at different items.
                        lastVisibleItemPosition = findMax(lastPositions);
                        break;
                }
            }
        });



        customTitle = findViewById(R.id.custom_title);
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteActivity.this.activity.finish();
            }
        });
        // Runs last, after the adapter is attached, so the filled list can be shown.
        initData();
    }

    private void initData() {
        ArrayList<FavoritePictureDB> favoritePictureDBs = new ArrayList<>();
        // The true flag makes LitePal load associated models eagerly, so getQrCodeSayBean returns
        // the linked bean and not an unloaded reference.
        favoritePictureDBs.addAll(DataSupport.findAll(FavoritePictureDB.class, true));
        for (int i=0;i<favoritePictureDBs.size();i++) {
            qrCodeSayBeanList.add(favoritePictureDBs.get(i).getQrCodeSayBean());
        }
        // The list was handed to the adapter empty in initView, so the RecyclerView is told to
        // rebind now that it holds data.
        qrCodeSayRcyAdapter.notifyDataSetChanged();
    }


    /**
     * Needs a non-empty array because it seeds from index 0; for example {7, 8} gives 8.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public enum LayoutManagerType {
        LinearLayout,
        StaggeredGridLayout,
        GridLayout
    }

}
