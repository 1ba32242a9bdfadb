/*
 * Draws a styled QR code for text passed in by the skip screen and lets the user adjust, save and
 * share it. onCreate reads the type and content from the launching intent, then initView picks one
 * of six branches. Each branch sets the title, draws a first image and wires the Create button;
 * three of them also wire minus and plus buttons for a number. Every drawing path stores its
 * result in qrBitmap, so Save writes the image last shown. Saving writes a file, records a
 * QRDBBean row and puts the path in the static QRTypeFragment.imgPath, which the title's share
 * button reads back.
 */
package com.example.project2.personalqr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.utils.FileUtil;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.beans.QRDBBean;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.landalia.pluginmain.utils.EncourageUtil;
import com.landalia.pluginshare.shareutils.ShareUtils;
import com.example.project2.QRTypeFragment;
import com.example.project2.R;
import com.example.project2.personalqr.zxing.CreateDCode;

/**
 * @des : 个性图像二维码内容展示界面
 */
public class PersonalQRShowActivity extends BaseActivity {

    private CustomTitle customTitle;

    private View btnSave;
    private TextView saveTips;

    private View btnCreate;
    private ImageView imageView;
    /**
     * Set once from the launching intent, and 0 when that extra is missing.
     */
    private int qrType;//QRCode type
    private String qrContent;//QRCode content

    /**
     * Image last drawn by any branch, the one the Save button writes; null until a branch draws.
     */
    private Bitmap qrBitmap;

    private View minusBtn,plusBtn;
    private TextView nemView;
    /**
     * Value passed to CreateQRCodeSmooth. The TYPE_RRCODE branch resets it to 0.5, and its buttons
     * keep it between about 0.1 and 1 in steps of 0.1.
     */
    private float nemFloat=0.1f;
    /**
     * Count passed to CreateQRCodePolygon or CreateQRCodeStar. It starts at 3, and the buttons
     * keep it within 3 to 10; one field serves both styles because a screen shows a single type.
     */
    private int nemInt=3;

    // TYPE_BITMAPCODE
    private Bitmap bitmaps[];
    /**
     * This image and the seven in bitmaps are read once in the TYPE_BITMAPCODE branch and reused
     * on every Create click.
     */
    private Bitmap iconBitmap;

    /**
     * Kept so the anonymous listeners can pass this screen as a Context.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_qr_show);
        activity = this;
        // initData must run first, because initView's switch branches on qrType and the generators
        // read qrContent.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent the screen finishes, but onCreate still calls initView afterwards with
        // qrType 0, which matches no case.
        if (intent == null) {
            finish();
        } else {
            // A missing type extra gives 0, which no branch in initView handles, so no image is
            // drawn.
            qrType = intent.getIntExtra(PersonalQRSkipActivity.EXTRA_QR_TYPE, 0);
            qrContent = intent.getStringExtra(PersonalQRSkipActivity.EXTRA_QR_CONTENT);
        }
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_panel);
        customTitle.setRightBtnVisible(View.VISIBLE);
        customTitle.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imgPath is a static field on QRTypeFragment that saveBitmap sets; while it is
                // empty, a toast is shown instead of a share.
                if (TextUtils.isEmpty(QRTypeFragment.imgPath)) {
                    Toast.makeText(activity, getString(R.string.tost_2), Toast.LENGTH_SHORT).show();
                } else {

                    // When shareEventHandle returns true, the share stops here.
                    if (EncourageUtil.shareEventHandle(activity)) {// encourage
                        return;
                    }

                    // Shares the saved file by its path; the string is the FileProvider authority
                    // the share goes through.
                    ShareUtils.shareBigImageFilePath(activity, QRTypeFragment.imgPath, "com.example.project2.FileProvider");
                }
            }
        });
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave = findViewById(R.id.btn_save);
        // The activity itself is the listener, and the onClick override below routes the btn_save
        // id to saveBitmap.
        btnSave.setOnClickListener(this);
        saveTips = (TextView) findViewById(R.id.save_tips_txt);
        // Each case finds imageView before drawing. A qrType outside 1 to 6 skips every case, so
        // imageView, btnCreate and the title stay unset.
        switch (qrType) {
            case PersonalQRSkipActivity.TYPE_RCODE:
                customTitle.setTitleText(getString(R.string.cycler_qr_code));
                imageView = (ImageView) findViewById(R.id.img_code);
                // The tt view holds the number controls; this style takes no number, so it is
                // hidden.
                findViewById(R.id.tt).setVisibility(View.GONE);
                btnCreate = findViewById(R.id.bt);
                // The first image is drawn at size 1000 with no withIcon call; Create redraws it
                // and adds the launcher icon through withIcon with 0.2f.
                qrBitmap=CreateDCode.CreateQRCodeDot(qrContent, 1000);
                imageView.setImageBitmap(qrBitmap);
                btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bitmap bitmap=CreateDCode.CreateQRCodeDot(qrContent,1000);
                        bitmap =  CreateDCode.withIcon(bitmap, Utils.readBitMap(activity, R.mipmap.ic_launcher),0.2f);
                        qrBitmap = bitmap;

                        imageView.setImageBitmap(bitmap);
                    }
                });
                break;
            case PersonalQRSkipActivity.TYPE_SRCODE:
                customTitle.setTitleText(getString(R.string.random_cycler_qr_code));
                imageView = (ImageView) findViewById(R.id.img_code);
                findViewById(R.id.tt).setVisibility(View.GONE);
                btnCreate = findViewById(R.id.bt);
                // Same flow as TYPE_RCODE, but drawn with CreateQRCodeSDot.
                qrBitmap=CreateDCode.CreateQRCodeSDot(qrContent,1000);
                imageView.setImageBitmap(qrBitmap);
                btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bitmap bitmap=CreateDCode.CreateQRCodeSDot(qrContent,1000);
                        bitmap =  CreateDCode.withIcon(bitmap,Utils.readBitMap(activity, R.mipmap.ic_launcher),0.2f);
                        qrBitmap = bitmap;
                        imageView.setImageBitmap(bitmap);
                    }
                });
                break;
            case PersonalQRSkipActivity.TYPE_RRCODE:
                customTitle.setTitleText(getString(R.string.water_cycler_qr_code));
                imageView = (ImageView) findViewById(R.id.img_code);
                findViewById(R.id.tt).setVisibility(View.VISIBLE);
                minusBtn = findViewById(R.id.m);
                plusBtn = findViewById(R.id.a);
                nemView = (TextView)findViewById(R.id.nem);
                btnCreate = findViewById(R.id.bt);
                // Overrides the field's 0.1 default so this style opens at 0.5.
                nemFloat = 0.5f;

                nemView.setText(nemFloat+"");
                refFloatRRCode();
                minusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps by 0.1 in double arithmetic and casts back, so 0.5 becomes about
                        // 0.4; the image is then redrawn right away without the icon.
                        if(nemFloat>0.1) {
                            nemFloat = (float) (nemFloat - 0.1);
                            nemView.setText(nemFloat+"");
                            refFloatRRCode();
                        }
                    }
                });
                plusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Upper guard: once the value reaches 1 or more, plus does nothing.
                        if(nemFloat<1) {
                            nemFloat = (float) (nemFloat + 0.1);
                            nemView.setText(nemFloat + "");
                            refFloatRRCode();
                        }

                    }
                });
                btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the current nemFloat, so Create shows the chosen value with the
                        // launcher icon added.
                        Bitmap bitmap=CreateDCode.CreateQRCodeSmooth(qrContent,1000,nemFloat);
                        bitmap = CreateDCode.withIcon(bitmap,Utils.readBitMap(activity, R.mipmap.ic_launcher),0.2f);
                        qrBitmap = bitmap;
                        imageView.setImageBitmap(bitmap);
                    }
                });

                break;
            case PersonalQRSkipActivity.TYPE_BCODE:
                customTitle.setTitleText(getString(R.string.polygon_cycler_qr_code));
                imageView = (ImageView) findViewById(R.id.img_code);
                findViewById(R.id.tt).setVisibility(View.VISIBLE);
                minusBtn = findViewById(R.id.m);
                plusBtn = findViewById(R.id.a);
                nemView = (TextView)findViewById(R.id.nem);
                btnCreate = findViewById(R.id.bt);
                // Shows the starting count of 3 and draws the first polygon image from it.
                nemView.setText(nemInt+"");
                refIntBCode();
                minusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps nemInt at 3 or more. For example, from 5 one click gives 4 and
                        // redraws with CreateQRCodePolygon(qrContent, 1000, 4).
                        if(nemInt>3) {
                            nemInt = nemInt-1;
                            nemView.setText(nemInt+"");
                            refIntBCode();
                        }
                    }
                });
                plusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Caps the count at 10: from 9 a click gives 10, and after that plus is
                        // ignored.
                        if(nemInt<10) {
                            nemInt = nemInt+1;
                            nemView.setText(nemInt+"");
                            refIntBCode();
                        }

                    }
                });
                btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Create uses the current count and adds the launcher icon on top.
                        Bitmap bitmap=CreateDCode.CreateQRCodePolygon(qrContent,1000,nemInt);

                        bitmap = CreateDCode.withIcon(bitmap,Utils.readBitMap(activity, R.mipmap.ic_launcher),0.2f);
                        qrBitmap = bitmap;
                        imageView.setImageBitmap(bitmap);
                    }
                });
                break;
            case PersonalQRSkipActivity.TYPE_STCODE:
                customTitle.setTitleText(getString(R.string.asteroid_cycler_qr_code));
                imageView = (ImageView) findViewById(R.id.img_code);
                findViewById(R.id.tt).setVisibility(View.VISIBLE);
                minusBtn = findViewById(R.id.m);
                plusBtn = findViewById(R.id.a);
                nemView = (TextView)findViewById(R.id.nem);
                btnCreate = findViewById(R.id.bt);
                nemView.setText(nemInt+"");
                // Same controls and limits as TYPE_BCODE, but each change redraws through
                // CreateQRCodeStar.
                refIntSTCode();
                minusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(nemInt>3) {
                            nemInt = nemInt-1;
                            nemView.setText(nemInt+"");
                            refIntSTCode();
                        }
                    }
                });
                plusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(nemInt<10) {
                            nemInt = nemInt+1;
                            nemView.setText(nemInt+"");
                            refIntSTCode();
                        }

                    }
                });
                btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bitmap bitmap=CreateDCode.CreateQRCodeStar(qrContent,1000,nemInt);

                        bitmap = CreateDCode.withIcon(bitmap,Utils.readBitMap(activity, R.mipmap.ic_launcher),0.2f);
                        qrBitmap = bitmap;
                        imageView.setImageBitmap(bitmap);
                    }
                });
                break;
            case PersonalQRSkipActivity.TYPE_BITMAPCODE:
                customTitle.setTitleText(getString(R.string.img_cycler_qr_code));
                imageView = (ImageView) findViewById(R.id.img_code);
                findViewById(R.id.tt).setVisibility(View.GONE);
                btnCreate = findViewById(R.id.bt);
                // Seven mipmap images fill a fixed array of seven and, with kys as iconBitmap, go
                // to CreateQRCodeBitmap.
                bitmaps = new Bitmap[7];
                bitmaps[0] = Utils.readBitMap(this, R.mipmap.deg);
                bitmaps[1] = Utils.readBitMap(this, R.mipmap.ebo);
                bitmaps[2] = Utils.readBitMap(this, R.mipmap.ecn);
                bitmaps[3] = Utils.readBitMap(this, R.mipmap.eco);
                bitmaps[4] = Utils.readBitMap(this, R.mipmap.eep);
                bitmaps[5] = Utils.readBitMap(this, R.mipmap.eer);
                bitmaps[6] = Utils.readBitMap(this, R.mipmap.eft);
                iconBitmap = Utils.readBitMap(this, R.mipmap.kys);
                // Unlike the Create click, this first image gets no withIcon call.
                qrBitmap=CreateDCode.CreateQRCodeBitmap(qrContent,1000,bitmaps, iconBitmap);
                imageView.setImageBitmap(qrBitmap);
                btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bitmap bitmap=CreateDCode.CreateQRCodeBitmap(qrContent,1000,bitmaps, iconBitmap);
                        bitmap =  CreateDCode.withIcon(bitmap, Utils.readBitMap(activity, R.mipmap.ic_launcher),0.2f);
                        qrBitmap = bitmap;
                        imageView.setImageBitmap(bitmap);
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is shown again each time the screen comes back to
        // the front.
        AdManager.showBannerAd(activity, R.id.ad_relativeLayout);
    }

    /**
     * Redraws from nemFloat with no withIcon call. The first draw and both buttons share this
     * method, and it replaces qrBitmap, so Save follows the current value.
     */
    private void refFloatRRCode(){
        qrBitmap = CreateDCode.CreateQRCodeSmooth(qrContent,1000,nemFloat);
        imageView.setImageBitmap(qrBitmap);
    }

    /**
     * Polygon counterpart of refFloatRRCode, driven by nemInt.
     */
    private void refIntBCode(){
        qrBitmap = CreateDCode.CreateQRCodePolygon(qrContent,1000,nemInt);
        imageView.setImageBitmap(qrBitmap);
    }

    /**
     * Star counterpart of refIntBCode, also driven by nemInt.
     */
    private void refIntSTCode(){
        qrBitmap = CreateDCode.CreateQRCodeStar(qrContent,1000,nemInt);
        imageView.setImageBitmap(qrBitmap);
    }

    //保存bitmap至文件
    private void saveBitmap(Bitmap qrBitmap) {
        // The file write, static path, database row and tip text happen in that order. An
        // exception at any step shows a toast while earlier steps stay done; for example, a failed
        // qrBean.save() leaves imgPath set, so sharing still works.
        try {
            // Setting this static path is what lets the title's share button find the file.
            QRTypeFragment.imgPath = FileUtil.saveBitmapToFile(activity, qrBitmap);
            // 插入数据库
            QRDBBean qrBean = new QRDBBean();
            qrBean.setContent(qrContent);
            qrBean.setTime(com.landalia.plugincommonbase.utils.Utils.getCurrentDate());
            qrBean.setImgPath(QRTypeFragment.imgPath);
            // 保存数据
            qrBean.save();

            saveTips.setText(getString(R.string.image_save_to) + QRTypeFragment.imgPath);
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.failed_save_image), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick is called first; only btn_save is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                saveBitmap(qrBitmap);
                break;
        }
    }
}
