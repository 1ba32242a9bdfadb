/*
 * Collects the fields for a love QR code: title, content, two user names, a date, a background
 * music and a jump type. The date comes from a date picker dialog and reaches the screen through
 * the handler. The music and the type come back from two child screens, told apart by their
 * request codes in onActivityResult. The right title button checks that content and a type are
 * present, then packs every field into a QrCodeRequest and passes it to LoveRegionStep2Activity.
 */
package com.example.project2.activity.loveregionactivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.beans.MusicSelectDB;
import com.landalia.pluginmain.beans.QrTypeBean;
import com.landalia.pluginmain.cloudmodule.qrcode.QrCodeRequest;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoveRegionStep1Activity extends BaseActivity{
    private static final String TAG = "LOG_LoveRegionSkip";
    private CustomTitle customTitle ;
    private Activity activity ;

    private View btnDatePick ;
    private View btnH5Type;
    private View btnBackMuisc ;

    private TextView txtTogetherDate ;
    private TextView txtMusicSelect;
    private TextView txtH5Type;

    /**
     * Request code for SelectBackMusicActivity; onActivityResult uses it to tell a music result
     * from a jump-type result.
     */
    private static final int START_RESULT_CODE = 0x1002 ;
    /**
     * Request code for LoveQRH5TypeSelectActivity; it must differ from START_RESULT_CODE or the
     * two results would be confused.
     */
    private static final int START_RESULT_H5_TYPE = 0x1003 ;

    private MusicSelectDB musicSelectDB ;
    private QrTypeBean qrTypeBean ;

    private EditText edtTitle ;
    private EditText edtQrCotent ;
    private EditText edtUserName1 ;
    private EditText edtUserName2 ;

    //当前选中的日期
    private String togetherDate ;

    /**
     * Message code that the date listener posts once a date has been formatted.
     */
    private static final int MSG_SET_DATE_OK = 0x10001 ;

    /**
     * 通过MessageHandler进行View的刷新
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_SET_DATE_OK is acted on; any other what value falls through and is ignored.
            switch (msg.what){
                case MSG_SET_DATE_OK:
                    updateTogetherView(msg);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_region_step_one);
        activity = this ;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView(){
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //定义左侧按钮的点击事件
                activity.finish();
            }
        });
        customTitle.setRightBtnVisible(View.VISIBLE);
        customTitle.setRightBtnText(getString(R.string.tabs_home_love_region_steps_one_tips_next_step));
        customTitle.setRightBtnImgVisible(View.INVISIBLE);
        customTitle.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNextStep();
            }
        });

        btnDatePick = findViewById(R.id.btn_together_date);
        // Passing this routes the click to the onClick override below, which dispatches on the
        // view id.
        btnDatePick.setOnClickListener(this);
        txtTogetherDate = (TextView)findViewById(R.id.txt_togetherDate);
        txtMusicSelect = (TextView)findViewById(R.id.txt_music_select);

        btnH5Type = findViewById(R.id.btn_h5_type);
        btnH5Type.setOnClickListener(this);
        txtH5Type = (TextView)findViewById(R.id.txt_h5_type);

        edtTitle = (EditText)findViewById(R.id.edt_love_title) ;
        edtQrCotent = (EditText)findViewById(R.id.edt_love_content);
        edtUserName1 = (EditText)findViewById(R.id.edt_user_name_1);
        edtUserName2 = (EditText)findViewById(R.id.edt_user_name_2);

        btnBackMuisc = findViewById(R.id.btn_music_select);
        btnBackMuisc.setOnClickListener(this);


        // Shows a banner ad in the layout's ad_relativeLayout container.
        AdManager.showBannerAd(this,R.id.ad_relativeLayout);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first, then the switch picks the action by the clicked
        // view's id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_together_date:
                //点击日期选择
                setTogetherDate() ;
                break;
            case R.id.btn_music_select:
                //点击选择背景音乐
                chooseBackMuisc() ;
                break;
            case R.id.btn_h5_type:
                go2SelectH5Type() ;
                break;
            default:
                break;
        }
    }

    /**
     * 点击选择跳转类型
     */
    private void go2SelectH5Type(){
        Intent intent = new Intent(activity,LoveQRH5TypeSelectActivity.class);
        startActivityForResult(intent,START_RESULT_H5_TYPE);
    }

    /**
     * 点击日期选择
     */
    private void setTogetherDate(){
        // Today's date becomes the dialog's starting selection; Calendar.MONTH is zero-based, as
        // the dialog expects, so it can be passed through unchanged.
        Calendar calendar =  Calendar.getInstance()  ;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        Log.i(TAG,"calender year is "+ year+"month is "+month+"day is "+day);

        android.app.DatePickerDialog dateDialog = new android.app.DatePickerDialog(activity, android.app.DatePickerDialog.THEME_HOLO_DARK, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Log.i(TAG,"year is "+year+" month + 1 is : "+month+"1 day of month is : "+dayOfMonth);
                Calendar calendar = Calendar.getInstance();
                // The picker gives a zero-based month; SimpleDateFormat's MM prints it one-based,
                // so month 0 and day 5 come out as "-01-05" after the year.
                calendar.set(year,month,dayOfMonth);

                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sDateFormat.format(calendar.getTime());
                Message msg = new Message();
                msg.what = MSG_SET_DATE_OK ;
                msg.obj = dateStr ;
                // The update goes through mHandler, so the TextView and togetherDate change in
                // handleMessage rather than inside the listener.
                mHandler.sendMessage(msg);
            }
        },year,month,day );
        dateDialog.show();
    }

    /**
     * 更新View
     * @param msg
     */
    private void updateTogetherView(Message msg){
        if(msg == null){
            Log.i(TAG,"updateTogetherView: msg == null");
        }else{
            // msg.obj is the "yyyy-MM-dd" string built in the date listener.
            String date = (String) msg.obj ;
            togetherDate = date ;
            // clickNextStep reads the date back from this TextView, not from togetherDate.
            txtTogetherDate.setText(date);
        }
    }

    /**
     * 点击下一步
     */
    private void clickNextStep(){
        String qrText = edtQrCotent.getText().toString().trim() ;
        // -1 marks "no jump type chosen yet"; it stays -1 until onActivityResult stores a
        // QrTypeBean.
        int qrType = -1 ;
        if(qrTypeBean!=null){
            qrType = qrTypeBean.getQr_type_id() ;
        }
        // Only the content and the jump type are required; the title, names, date and music may be
        // left empty.
        if(TextUtils.isEmpty(qrText)||qrType==-1){
            Toast.makeText(activity,getString(R.string.tabs_home_love_region_steps_one_tips_info_must_complete),Toast.LENGTH_SHORT).show();
        }else{
            String qrTitle = edtTitle.getText().toString().trim() ;
            String qrUserName1 = edtUserName1.getText().toString().trim() ;
            String qrUserName2 = edtUserName2.getText().toString().trim() ;
            // If no date was ever picked, this is whatever text the layout first gave the
            // TextView.
            String qrTogetherDate = txtTogetherDate.getText().toString().trim() ;

            QrCodeRequest request = new QrCodeRequest() ;
            request.setQrTitle(qrTitle);
            request.setQrText(qrText);
            request.setQrType(qrType);
            request.setQrUserName1(qrUserName1);
            request.setQrUserName2(qrUserName2);
            request.setQrTogetherDate(qrTogetherDate);
            request.setQrSource(Utils.getPkgName(activity));
            // With no music chosen, setMusicID is never called and the request keeps its own
            // default for that field.
            if(musicSelectDB!=null){
                request.setMusicID(musicSelectDB.getMusic_id());
            }
            Intent intent = new Intent(activity,LoveRegionStep2Activity.class);
            // The step-2 screen has to read the request with this exact key,
            // "extra_intent_requst".
            intent.putExtra("extra_intent_requst",request);
            startActivity(intent);
        }
    }

    /**
     * 点击选择背景音乐
     */
    private void  chooseBackMuisc(){
        Intent intent = new Intent(activity,SelectBackMusicActivity.class);
        startActivityForResult(intent,START_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched only by request code and resultCode is not checked; data is null
        // when the child finishes without setting a result, and the earlier choice then stays.
        if(START_RESULT_CODE==requestCode){
            //选择了背景音乐
            if(data!=null){
                // "extra_db" is the key SelectBackMusicActivity uses in setResultBack.
                musicSelectDB = (MusicSelectDB) data.getSerializableExtra("extra_db");
                if(musicSelectDB!=null){
                    //更新View
                    txtMusicSelect.setText(musicSelectDB.getMusic_title());
                }
            }
        }else if(START_RESULT_H5_TYPE==requestCode){
            //点击选择跳转类型
            if(data!=null){
                // The type screen must return its QrTypeBean under "extra_h5_type"; a null bean
                // leaves the earlier type in place.
                qrTypeBean = (QrTypeBean) data.getSerializableExtra("extra_h5_type");

                if(qrTypeBean!=null){
                    txtH5Type.setText(qrTypeBean.getType_desc());
                }
            }
        }
    }
}
