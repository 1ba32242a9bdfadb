/*
 * Lets the user write a story with a title, a body, a nickname and a contact number marked as QQ
 * or phone, then saves it as a LoveStoryBmobBean through the Bmob SDK. The upload button runs
 * uploadLoveStory, which first calls checkWritCompleted; that check trims the inputs into fields,
 * and the upload then reads those fields. Each outcome, whether a validation error or the save
 * callback, is posted to mHandler as a message code, which shows a toast and closes the screen on
 * success. The upload button is disabled while a save is pending and is re-enabled only on
 * failure.
 */
package com.example.project2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.dialog.SpotsDialog;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;
import com.example.project2.beans.LoveStoryBmobBean;

import java.util.ArrayList;
import java.util.List;

public class WriteActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "LOG_WriteActivity";
    /**
     * Message codes for mHandler; each case in handleMessage turns one code into a toast plus any
     * dialog, button or finish step.
     */
    private static final int MSG_WRITER_NOT_COMPLETED = 10001;
    private static final int MSG_UPLOAD_SUCCUSS = 10002;
    private static final int MSG_CONTENT_TOO_SHORT = 10003;
    private static final int MSG_UPLOAD_FAILED = 10004;
    private static final int MSG_TITLE_NICK_NAME_TOO_LONG = 10005;
    private static final int MSG_NUMBER_TOO_LONG = 10006;

    private Activity activity;
    private CustomTitle customTitle;
    private EditText edtTitle,edtContent,edtNickName,edtContactNumber;
    private CheckBox checkBoxQQ,checkBoxPhone;
    private Button btnUpload;

    /**
     * Trimmed input values set by checkWritCompleted and read by uploadLoveStory; they only hold a
     * valid story after a check that returned true.
     */
    private String title,content,nickName,contactNumber;
    private SpotsDialog dialog;
    private List<CheckBox> checkBoxList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);
        activity = this;
        initView();

    }

    private void initView(){
        customTitle = (CustomTitle)findViewById(R.id.custom_title);
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        edtTitle = (EditText)findViewById(R.id.edit_title);
        edtContent = (EditText)findViewById(R.id.edit_content);
        edtContactNumber = (EditText)findViewById(R.id.edt_contact_number);
        edtNickName = (EditText)findViewById(R.id.edit_writer_nick_name);
        btnUpload = (Button)findViewById(R.id.btn_upload);
        btnUpload.setOnClickListener(this);
        checkBoxList = new ArrayList<>();
        checkBoxQQ = (CheckBox)findViewById(R.id.checkbox_qq);
        checkBoxPhone = (CheckBox)findViewById(R.id.checkbox_phone);
        // Checking one box unchecks the other, so at most one contact type is chosen; the
        // unchecked box fires its listener with false, which does nothing, so there is no loop.
        // Unchecking a box changes nothing else, so both boxes can end up unchecked.
        checkBoxQQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkBoxQQ.setChecked(true);
                    checkBoxPhone.setChecked(false);
                }
            }
        });
        checkBoxPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkBoxQQ.setChecked(false);
                    checkBoxPhone.setChecked(true);
                }
            }
        });
        checkBoxList.add(checkBoxQQ);
        checkBoxList.add(checkBoxPhone);
        // One dialog is built here and reused for every upload attempt.
        dialog = new SpotsDialog(activity);
    }

    private void uploadLoveStory(){
        // Nothing is sent unless every check passes; the failing check has already posted its own
        // message.
        if (checkWritCompleted()){
            // Stops repeat taps from starting a second save while this one is pending; only the
            // failure case in mHandler makes it clickable again.
            btnUpload.setClickable(false);
            dialog.show();
            final LoveStoryBmobBean loveStoryBmobBean = new LoveStoryBmobBean();
            loveStoryBmobBean.setTitle(title);
            loveStoryBmobBean.setContent(content);
            loveStoryBmobBean.setForbid(true);
            // The contact type follows a semicolon, e.g. "12345" with QQ checked is stored as
            // "12345;QQ"; with neither box checked the contact number is not set at all.
            if(checkBoxQQ.isChecked()){
                loveStoryBmobBean.setContactNumber(contactNumber + ";QQ");
            }else if(checkBoxPhone.isChecked()){
                loveStoryBmobBean.setContactNumber(contactNumber + ";Phone");
            }
            loveStoryBmobBean.setWriterNickName(nickName);
            // View and love counters both start at 1, and contentLen records the length of the
            // trimmed body.
            loveStoryBmobBean.setViewNumber(1);
            loveStoryBmobBean.setLoveNumber(1);
            loveStoryBmobBean.setContentLen(content.length());
            // save runs asynchronously; a null BmobException means success, and both outcomes go
            // through mHandler instead of touching views from the callback.
            loveStoryBmobBean.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    if (e == null){
                        mHandler.sendEmptyMessage(MSG_UPLOAD_SUCCUSS);
                    }else{
                        mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                    }
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears: empty
     * title, body of 200 or fewer characters, empty nickname, empty contact, then the length
     * limits. For example, a 150-character body is reported as too short even if the nickname is
     * still empty.
     */
    private boolean checkWritCompleted(){
        title = getEditTextTrimStr(edtTitle);
        if ( getEditTextTrimStr(edtTitle).isEmpty() ){
            mHandler.sendEmptyMessage(MSG_WRITER_NOT_COMPLETED);
            return false;
        }
        content = getEditTextTrimStr(edtContent);
        // The body must exceed 200 trimmed characters, so exactly 200 fails; an empty body also
        // fails here and gets the too-short message.
        if(content.length() <= 200){
            mHandler.sendEmptyMessage(MSG_CONTENT_TOO_SHORT);
            return false;
        }
        if ( getEditTextTrimStr(edtContent).isEmpty() ){
            mHandler.sendEmptyMessage(MSG_WRITER_NOT_COMPLETED);
            return false;
        }
        nickName = getEditTextTrimStr(edtNickName);
        if ( getEditTextTrimStr(edtNickName).isEmpty() ){
            mHandler.sendEmptyMessage(MSG_WRITER_NOT_COMPLETED);
            return false;
        }
        contactNumber = getEditTextTrimStr(edtContactNumber);
        if ( getEditTextTrimStr(edtContactNumber).isEmpty() ){
            mHandler.sendEmptyMessage(MSG_WRITER_NOT_COMPLETED);
            return false;
        }
        // Title and nickname share one message; 21 characters in either one fails, 20 passes.
        if(title.length() > 20  || nickName.length() > 20){
            mHandler.sendEmptyMessage(MSG_TITLE_NICK_NAME_TOO_LONG);
            return false;
        }
        if (contactNumber.length() > 20){
            mHandler.sendEmptyMessage(MSG_NUMBER_TOO_LONG);
            return false;
        }
        return true;
    }

    /**
     * Created with the activity on the main thread, so the toasts, dialog and button changes run
     * on the UI thread whichever thread posted the message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_WRITER_NOT_COMPLETED:
                    Toast.makeText(activity,activity.getString(R.string.info_not_completed),Toast.LENGTH_LONG).show();
                    break;
                case MSG_UPLOAD_SUCCUSS:
                    Toast.makeText(activity,activity.getString(R.string.upload_success),Toast.LENGTH_LONG).show();
                    // The button is left disabled on success because the screen finishes right
                    // after.
                    dialog.cancel();
                    activity.finish();
                    break;
                case MSG_UPLOAD_FAILED:
                    btnUpload.setClickable(true);
                    Toast.makeText(activity,activity.getString(R.string.upload_failed),Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    break;
                case MSG_CONTENT_TOO_SHORT:
                    Toast.makeText(activity,activity.getString(R.string.content_too_short),Toast.LENGTH_LONG).show();
                    break;
                case MSG_TITLE_NICK_NAME_TOO_LONG:
                    Toast.makeText(activity,activity.getString(R.string.title_nick_name_too_long),Toast.LENGTH_LONG).show();
                    break;
                case MSG_NUMBER_TOO_LONG:
                    Toast.makeText(activity,activity.getString(R.string.input_number_too_long),Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Surrounding whitespace is removed, so a field holding only spaces counts as empty and
     * lengths are measured without it.
     */
    private String getEditTextTrimStr(EditText editText){
        return editText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_upload:
                uploadLoveStory();
                break;
        }
    }
}
