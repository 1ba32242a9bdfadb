/*
 * Builds a title bar by inflating a layout into itself and keeping references to its child views:
 * a left and a right button, each with a text and an image, a centre title text and a container.
 * After construction, callers set it up through the helper methods, which pass text, background
 * images, click listeners and visibility on to those cached children. Each helper acts on whatever
 * view its field holds when it is called, so replacing a field through a plain setter redirects
 * later calls without changing the view tree.
 */
package com.landalia.pluginmain.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.pluginmain.R;

/**
 * 自定义ActionBar
 */
public class CustomTitle extends RelativeLayout {

    private static final String TAG = "TAG_CustomTitle";

    /**
     * Clickable wrappers; click listeners are attached to these, not to the inner text or image
     * views.
     */
    private LinearLayout leftBtn, rightBtn;

    private TextView titleTextView, leftTextView, rightTextView;
    private ImageView leftImageView, rightImageView;
    /**
     * Looked up by id like the others and only exposed through the getter and setter.
     */
    private RelativeLayout relativeContaner;

    public RelativeLayout getRelativeContaner() {
        return relativeContaner;
    }

    /**
     * Only replaces the cached reference; the inflated view stays in the hierarchy and later calls
     * no longer reach it.
     */
    public void setRelativeContaner(RelativeLayout relativeContaner) {
        this.relativeContaner = relativeContaner;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public void setLeftImageView(ImageView leftImageView) {
        this.leftImageView = leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void setRightImageView(ImageView rightImageView) {
        this.rightImageView = rightImageView;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public void setLeftTextView(TextView leftTextView) {
        this.leftTextView = leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightTextView(TextView rightTextView) {
        this.rightTextView = rightTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public LinearLayout getLeftBtn() {
        return leftBtn;
    }

    public void setLeftBtn(LinearLayout leftBtn) {
        this.leftBtn = leftBtn;
    }

    public LinearLayout getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(LinearLayout rightBtn) {
        this.rightBtn = rightBtn;
    }

    /**
     * Inflation and every lookup happen here, so each cached field is filled before any helper can
     * run. This is the only constructor, so code that creates the view must pass both a Context
     * and an AttributeSet.
     */
    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the layout's views directly under this RelativeLayout,
        // which is what lets findViewById below resolve them.
        LayoutInflater.from(context).inflate(R.layout.item_custom_title, this);
        relativeContaner = (RelativeLayout) findViewById(R.id.relative_contaner);
        leftImageView = (ImageView) findViewById(R.id.left_img);
        rightImageView = (ImageView) findViewById(R.id.right_img);
        leftTextView = (TextView) findViewById(R.id.left_txt);
        rightTextView = (TextView) findViewById(R.id.right_txt);
        leftBtn = (LinearLayout) findViewById(R.id.left_btn);
        rightBtn = (LinearLayout) findViewById(R.id.right_btn);


        titleTextView = (TextView) findViewById(R.id.title_txt);
    }

    /**
     * Same effect as setLeftBtnImg: it sets the left image view's background, not its image
     * source.
     */
    public void setLeftBtnBackground(int id) {
        leftImageView.setBackgroundResource(id);
    }

    public void setLeftBtnOnClickListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    /**
     * Only VISIBLE, GONE and INVISIBLE are acted on; any other int leaves the current visibility
     * unchanged, so passing 3 does nothing.
     */
    public void setLeftBtnVisible(int visible) {
        if (View.VISIBLE == visible)
            leftBtn.setVisibility(View.VISIBLE);
        else if (View.GONE == visible)// 8 or GONE
            leftBtn.setVisibility(View.GONE);
        else if (View.INVISIBLE == visible)// 4 or INVISIBLE
            leftBtn.setVisibility(View.INVISIBLE);
    }


    public void setRightBtnVisible(int visible) {
        if (View.VISIBLE == visible)
            rightBtn.setVisibility(View.VISIBLE);
        else if (View.GONE == visible)// 8
            rightBtn.setVisibility(View.GONE);
        else if (View.INVISIBLE == visible)// 4
            rightBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * A null title is ignored and the current text stays, while an empty string clears it.
     */
    public void setTitleText(String titleStr) {
        if (null != titleStr) {
            titleTextView.setText(titleStr);
        }
    }

    /**
     * Besides setting the text, it centres it; a null title leaves both the text and the gravity
     * unchanged.
     */
    public void setTitleTextCenter(String titleStr) {
        if (null != titleStr) {
            titleTextView.setText(titleStr);
            titleTextView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Unlike setTitleText, there is no null check here; the value goes straight to setText.
     */
    public void setLeftBtnText(String textStr) {
        leftTextView.setText(textStr);
    }

    public void setRightBtnText(String textStr) {
        rightTextView.setText(textStr);
    }

    /**
     * Hides or shows just the image inside the right button, while the button itself and its text
     * keep their visibility.
     */
    public void setRightBtnImgVisible(int visible) {
        if (View.VISIBLE == visible)
            rightImageView.setVisibility(View.VISIBLE);
        else if (View.GONE == visible)// 8
            rightImageView.setVisibility(View.GONE);
        else if (View.INVISIBLE == visible)// 4
            rightImageView.setVisibility(View.INVISIBLE);
    }


    public void setLeftBtnImgVisible(int visible) {
        if (View.VISIBLE == visible)
            leftImageView.setVisibility(View.VISIBLE);
        else if (View.GONE == visible)// 8
            leftImageView.setVisibility(View.GONE);
        else if (View.INVISIBLE == visible)// 4
            leftImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses setBackgroundResource, so the drawable is stretched to fill the image view's bounds
     * rather than drawn as its content.
     */
    public void setRightBtnImg(int id) {
        rightImageView.setBackgroundResource(id);
    }

    public void setLeftBtnImg(int id) {
        leftImageView.setBackgroundResource(id);
    }


}
