/*
 * Shows QrCodeSayBean items of one image type in a two-column staggered grid, filled first from
 * the LitePal store and then page by page from the cloud. initData loads cached beans whose
 * img_type matches the fragment type. On the first visible visit with an empty cache, initData or
 * setUserVisibleHint calls requestMoreData; the scroll listener calls it again whenever scrolling
 * stops at the last item. Cloud results go through mHandler to paresCloudData, which updates the
 * paging fields, saves and merges beans, then posts a refresh. currentPage and totalPages gate
 * requests, and isFirstVisit and isFirstRequestData decide when the dialog closes and how the
 * adapter is notified.
 */
package com.example.project2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.pluginmain.cloudmodule.CloudRequestUtils;
import com.landalia.pluginmain.cloudmodule.qrcodesay.QrcodeSayRequest;
import com.landalia.pluginmain.commonui.dialog.LoadingDailog;
import com.landalia.pluginmain.commonui.view.CustomStaggeredGridLayoutManager;
import com.example.project2.R;
import com.example.project2.adapter.QrCodeSayRcyAdapter;
import com.example.project2.beans.QrCodeSayBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Also declares itself a click listener, but onClick does nothing.
 */
public class QrCodeSayFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "LOG_QrCodeSayFragment";
    private static final String TYPE = "TYPE";
    public static final int QR_FRAGMENT_TYPE = 1;
    public static final int ECY_FRAGMENT_TYPE = 2;
    public static final int DT_FRAGMENT_TYPE = 3;

    private int type;
    private Activity activity;

    private RecyclerView recyclerView;
    private int[] lastPositions;
    private int lastVisibleItemPosition;
    protected LayoutManagerType layoutManagerType;
    public enum LayoutManagerType {
        LinearLayout,
        StaggeredGridLayout,
        GridLayout
    }

    private QrCodeSayRcyAdapter qrCodeSayRcyAdapter;
    private List<QrCodeSayBean> qrCodeSayBeanList;

    private int count = 0;
    /**
     * Starts above currentPage so that the first request passes the gate in requestMoreData (0 + 1
     * > 2 is false). Each response then overwrites it.
     */
    private int totalPages = 2;
    private int pageSize = 10;
    private int currentPage = 0;
    private LoadingDailog loadingDailog;

    private int currentScrollState = RecyclerView.SCROLL_STATE_IDLE;
    private boolean isFirstRequestData = true;
    private boolean isFirstVisit = true;
    private static final int MSG_REFRESH_VIEW = 10001;
    private static final int MSG_NO_MORE_DATA = 10002;
    private static final int MSG_NET_WORK_ERROR = 10003;
    private static final int MSG_PARES_CLOUD_DATA = 1004;
    /**
     * Built without a Looper argument, so it runs on the thread that constructs the fragment.
     * Cloud callbacks post here, so parsing, list changes and adapter calls all happen on that one
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PARES_CLOUD_DATA:
                    String resultData = (String) msg.obj;
                    paresCloudData(resultData);
                    break;
                case MSG_REFRESH_VIEW:
                    refreshView();
                    break;
                case MSG_NO_MORE_DATA:
                    responseNoMoreData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The type stored here is read back in initData, which uses -1 when the argument is missing.
     */
    public static Fragment newInstance(int type) {
        QrCodeSayFragment fragment = new QrCodeSayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_say, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();
        // Created before the adapter is built with it. After that the fragment only changes this
        // instance in place (add, clear, addAll) and never reassigns it.
        qrCodeSayBeanList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        final StaggeredGridLayoutManager staggeredGridLayoutManager =
                new CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Set here so that the detection branch in onScrolled is skipped and the staggered case is
        // always taken.
        layoutManagerType = LayoutManagerType.StaggeredGridLayout;
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        qrCodeSayRcyAdapter = new QrCodeSayRcyAdapter(activity, qrCodeSayBeanList);
        recyclerView.setAdapter(qrCodeSayRcyAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                staggeredGridLayoutManager.invalidateSpanAssignments();
                currentScrollState = newState;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // lastVisibleItemPosition comes from the latest onScrolled call. Example: 20 items
                // with position 19 shown gives 19 >= 19, so a request fires when scrolling stops.
                // With no children nothing is requested.
                if (visibleItemCount > 0
                        && currentScrollState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition >= totalItemCount - 1) {
                    Log.i(TAG, "onScrollStateChanged: ...");
                    requestMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if(layoutManagerType == null) {
                    // GridLayoutManager extends LinearLayoutManager, so a grid also matches this
                    // first check. Both branches call findLastVisibleItemPosition, so the result
                    // is the same.
                    if (layoutManager instanceof LinearLayoutManager) {
                        layoutManagerType = LayoutManagerType.LinearLayout;
                    } else if (layoutManager instanceof GridLayoutManager) {
                        layoutManagerType = LayoutManagerType.GridLayout;
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        layoutManagerType = LayoutManagerType.StaggeredGridLayout;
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
                        if (lastPositions == null) {
                            // Allocated once, with one slot per span, and reused on every scroll.
                            lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        }
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                        // A staggered grid reports one last position per span. For example, {7, 8}
                        // gives 8.
                        lastVisibleItemPosition = findMax(lastPositions);
                        break;
                }
            }
        });

        LoadingDailog.Builder loadingBuilder = new LoadingDailog.Builder(activity)
                .setMessage(activity.getString(R.string.tabs_home_love_region_steps_one_request_data))
                .setCancelOutside(true)
                .setCancelable(true);
        // The dialog is built once, shown before the first request, and dismissed by refreshView
        // or responseNoMoreData.
        loadingDailog = loadingBuilder.create();

        initData();
    }

    private void initData() {
        // A type outside 1 to 3 (including the default -1) leaves the request's image type unset
        // and matches only cached rows with that img_type.
        type = getArguments().getInt(TYPE, -1);

        ArrayList<QrCodeSayBean> imgBeanList = (ArrayList<QrCodeSayBean>)DataSupport.findAll(QrCodeSayBean.class);
        for (int i = 0; i < imgBeanList.size(); i++) {
            QrCodeSayBean qrCodeSayBean = imgBeanList.get(i);
            if(qrCodeSayBean != null && qrCodeSayBean.getImg_type() == type) {
                qrCodeSayBeanList.add(qrCodeSayBean);
            }
        }

        // Posted even when the cache is empty. Because it is the first refresh, it uses
        // stopLoadingNotifyAll and clears isFirstRequestData.
        mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);

        if(qrCodeSayBeanList.size() > 0) {
            // With cached beans no automatic request is made; page 1 is fetched only once the user
            // scrolls to the end.
            isFirstVisit = false;
        }

        // The pager can mark this page visible before it is attached, when setUserVisibleHint
        // skips the request; the first visible visit then asks here.
        if(getUserVisibleHint() && isFirstVisit) {
            loadingDailog.show();
            requestMoreData();
            isFirstVisit = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before the view exists, so it waits for an attached activity, and
        // initData makes the request when it came earlier. It requests only on the first visible
        // visit, and only when initData found no cached beans of this type, since initData clears
        // isFirstVisit when the cache is non-empty.
        if(getActivity() != null && getUserVisibleHint() && isFirstVisit) {
            loadingDailog.show();
            requestMoreData();
            isFirstVisit = false;
        }
    }

    private void requestMoreData() {
        Log.i(TAG, "requestMoreData: ");
        // Example: after a response with currentPage 2 and totalPages 2, 3 > 2 holds, so only the
        // loading state is stopped.
        if(currentPage + 1 > totalPages) {
            Log.i(TAG, "requestMoreData: currentPage + 1 > totalPages");
            mHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
        } else {
            // Paired with stopLoading or stopLoadingNotifyAll, which every outcome reaches through
            // the handler.
            qrCodeSayRcyAdapter.startLoading();

            QrcodeSayRequest qrcodeSayRequest = new QrcodeSayRequest();
            // Pages are 1-based: a currentPage of 0 asks for page 1.
            qrcodeSayRequest.setPageNo(currentPage+1);
            qrcodeSayRequest.setPageSize(pageSize);
            qrcodeSayRequest.setQueryType(0);
            if(type == QR_FRAGMENT_TYPE) {
                qrcodeSayRequest.setImgType(1);
            } else if(type == ECY_FRAGMENT_TYPE) {
                qrcodeSayRequest.setImgType(2);
            } else if(type == DT_FRAGMENT_TYPE) {
                qrcodeSayRequest.setImgType(3);
            }

            // Both callbacks only post to mHandler. A failure stops loading but leaves the paging
            // fields unchanged, so the next scroll to the end asks for the same page again.
            CloudRequestUtils.queryQrCodeSay(qrcodeSayRequest, new IBaseCallBack() {
                @Override
                public void onSuccess(int err_code, Object object) {
                    String resultData = (String) object;
                    Log.i(TAG, "queryQrCodeSay result data = " + resultData);

                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_PARES_CLOUD_DATA;
                    msg.obj = resultData;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailuer(int err_code, Object object) {
                    mHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
                }
            });
        }
    }

    /**
     * Expects JSON shaped as data.result with count, totalPages, pageSize, currentPage and a data
     * array. Any exception ends in MSG_NO_MORE_DATA. Fields assigned before the failure and beans
     * already saved stay as they are.
     */
    private void paresCloudData(String paresData) {
        if(TextUtils.isEmpty(paresData)) {
            mHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
        } else {
            Gson gson = new Gson();

            try {
                JSONObject dataObject = new JSONObject(paresData);
                JSONObject resultObject = dataObject.getJSONObject("data").getJSONObject("result");
                count = resultObject.getInt("count");
                totalPages = resultObject.getInt("totalPages");
                pageSize = resultObject.getInt("pageSize");
                // Taken from the server, so the next request asks for this value plus one.
                currentPage = resultObject.getInt("currentPage");

                JSONArray dataArray = resultObject.getJSONArray("data");
                //先删除指定类型的数据
                // Only the first page replaces the cache; later pages add to it.
                if(currentPage == 1) {
                    // Keeps cached rows of this type whose isFavorite is above 0 and deletes the
                    // rest before page 1 is stored.
                    DataSupport.deleteAll(QrCodeSayBean.class, "img_type = ? and isFavorite <= ?",String.valueOf(type),String.valueOf(0));
                }

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    QrCodeSayBean qrCodeSayBean = gson.fromJson(jsonObject.toString(), QrCodeSayBean.class);
                    // Copies the server's id into cloudId before the bean is saved locally.
                    qrCodeSayBean.setCloudId(qrCodeSayBean.getId());
                    qrCodeSayBean.save();
                    qrCodeSayBeanList.add(qrCodeSayBean);
                }

                //去重
                ArrayList<QrCodeSayBean> arrayImgBean = new ArrayList<>();
                // contains and indexOf rely on QrCodeSayBean.equals. A later duplicate replaces
                // the earlier one at the earlier one's position, so [A, B, A'] with A equal to A'
                // becomes [A', B]. Without an overridden equals, only identical objects merge.
                for (int i = 0; i < qrCodeSayBeanList.size(); i++) {
                    // 去除list中重复内容的对象
                    if (arrayImgBean.contains(qrCodeSayBeanList.get(i))) {
                        int index = arrayImgBean.indexOf(qrCodeSayBeanList.get(i));
                        arrayImgBean.set(index, qrCodeSayBeanList.get(i));
                    } else {
                        arrayImgBean.add(qrCodeSayBeanList.get(i));
                    }
                }
                //清除重复数据之前数据
                qrCodeSayBeanList.clear();
                // Refilling the same instance keeps the list the adapter was built with.
                qrCodeSayBeanList.addAll(arrayImgBean);

                mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);

            } catch (Exception e) {
                mHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
                Log.i(TAG, "onSuccess: " + e.getStackTrace());
            }
        }
    }

    /**
     * Only the first refresh notifies all items; later ones just stop the loading state. The
     * dialog is dismissed only once isFirstVisit is false.
     */
    private void refreshView() {
        if(isFirstRequestData) {
            isFirstRequestData = false;
            qrCodeSayRcyAdapter.stopLoadingNotifyAll();
        } else {
            qrCodeSayRcyAdapter.stopLoading();
        }

        if(!isFirstVisit) {
            loadingDailog.dismiss();
        }
    }

    /**
     * Handles three cases: the last page has been passed, the request failed, or the response was
     * empty or could not be parsed.
     */
    private void responseNoMoreData() {
        qrCodeSayRcyAdapter.stopLoading();
        loadingDailog.dismiss();
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Needs at least one element. Here the array has one slot per span, and this grid has two
     * spans.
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
}
