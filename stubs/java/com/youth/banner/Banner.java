/*
 * A stub of the Banner 1.x carousel: the setters only store options, start() attaches or refreshes
 * the pager adapter, and a main-looper Handler drives auto-play, which is removed on detach and
 * posted again on attach once start() has run.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Banner 1.x (com.youth.banner:banner), which is not served here: a ViewPager of
 * images drawn by an ImageLoader, with the current page's title in a strip at the bottom. While
 * auto-play is on it turns to the next page after each delay (back to the first after the last).
 * No page indicator is drawn. Call the setters first and start() last; update() replaces the
 * images and titles later.
 */
public class Banner extends FrameLayout {
    private static final String TAG = "Banner";

    /** 显示标题的样式：NUM_INDICATOR_TITLE、CIRCLE_INDICATOR_TITLE、CIRCLE_INDICATOR_TITLE_INSIDE */
    private static final int STYLE_TITLE_FIRST = 3;
    private static final int STYLE_TITLE_LAST = 5;

    private int bannerStyle = 1;
    /** 指示器位置（5 左, 6 中, 7 右）；这里不画指示器，只保存 */
    private int indicatorGravity = 6;
    private int delayTime = 2000;
    private boolean isAutoPlay = true;
    private boolean started;

    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<Object>();
    private List<String> titles = new ArrayList<String>();
    private OnBannerListener listener;

    private ViewPager viewPager;
    private TextView titleView;
    private BannerPagerAdapter adapter = new BannerPagerAdapter();
    private Handler handler = new Handler(Looper.getMainLooper());

    /** 自动轮播：翻到下一页后再排下一次 */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (isAutoPlay && count > 1) {
                // From the last page this scrolls back across every page to the first, unlike
                // Banner 1.x, which pads the pager with extra pages so it keeps sliding forward.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x44000000);
        titleView.setSingleLine(true);
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        titleView.setVisibility(View.GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** 图片地址，交给 ImageLoader.displayImage；列表会被复制 */
    public Banner setImages(List<?> images) {
        this.images = images == null ? new ArrayList<Object>() : new ArrayList<Object>(images);
        return this;
    }

    /** 与图片一一对应的标题；列表会被复制 */
    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : new ArrayList<String>(titles);
        return this;
    }

    /** Instantiates the transformer class, as Transformer.DepthPage. */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "setBannerAnimation: " + e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    /** 轮播间隔，毫秒 */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the images and titles set so far and starts auto-play.
     */
    public Banner start() {
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        started = true;
        showTitle(viewPager.getCurrentItem());
        startAutoPlay();
        return this;
    }

    /**
     * Replaces both lists and redraws the pages.
     */
    public void update(List<?> images, List<String> titles) {
        setImages(images);
        setBannerTitles(titles);
        start();
    }

    private void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        if (isAutoPlay && adapter.getCount() > 1) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    private void showTitle(int position) {
        boolean styleShowsTitle = bannerStyle >= STYLE_TITLE_FIRST && bannerStyle <= STYLE_TITLE_LAST;
        if (styleShowsTitle && position >= 0 && position < titles.size()) {
            titleView.setText(titles.get(position));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    /**
     * 每一页是 ImageLoader 创建的 ImageView，点击时把页码报给 OnBannerListener
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = imageLoader.createImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(position), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** update 之后所有页面都重新创建 */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
