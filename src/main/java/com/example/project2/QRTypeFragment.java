/*
 * Builds the text for a QR code from one of five input forms (plain text, contact card, Wi‑Fi, QQ
 * link, WeChat link), renders it with AwesomeQRCode using the styling options in the config view,
 * and saves the image with a history record. newInstance stores a type index that onCreateView
 * reads; initView uses it to show one form, and getQRCodeString uses it to pick the matching
 * builder. The generate button parses the option fields with defaults and calls generate, which
 * renders asynchronously and switches from the config view to the result view on the UI thread.
 * The generating flag blocks a second render until a callback clears it, and qrContent ties the
 * saved record to the text of the shown image.
 */
package com.example.project2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.plugincommonbase.utils.FileUtil;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.beans.QRDBBean;
import com.github.sumimakito.awesomeqr.AwesomeQRCode;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.AddressType;
import ezvcard.property.Address;
import ezvcard.property.Birthday;

import java.util.ArrayList;

/**
 * Instances are made through newInstance so the type index lives in the arguments bundle, which
 * onCreateView reads back.
 */
public class QRTypeFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = "QRTypeFragment";
    /**
     * Bundle key written by newInstance and read in onCreateView.
     */
    private static final String TYPE = "TYPE";

    /**
     * Index of the visible form and of the getQRCodeString case; it is -1 when the arguments lack
     * the key, which hides every form and yields an empty string.
     */
    private int type;
    private Activity activity;

    private TextView tipsTxt;
    /**
     * initView fills this list, and each form's position in it is compared with type to choose the
     * one visible form.
     */
    private ArrayList<LinearLayout> linearLayouts = new ArrayList<>();
    private LinearLayout txtLinear;
    private EditText contentsEdt;
    private LinearLayout exchangeLinear;
    private EditText nameEdt;
    private EditText phoneEdt;
    private EditText mailEdt;
    private EditText urlEdt;
    private EditText birthEdt;
    private EditText wechatEdt;
    private EditText qqEdt;
    private EditText addressEdt;
    private EditText introduceEdt;

    private LinearLayout wifiLinear;
    private EditText wifiAccountEdt;
    private EditText wifiPassWordEdt;
    private RadioButton wpaBtn;
    private RadioButton wepBtn;
    private RadioButton noEncryptBtn;
    private LinearLayout qqLinear;
    private EditText qqlinkEdt;

    private LinearLayout wechatLinear;
    private EditText wechatlinkEdt;

    private ViewGroup configViewContainer;
    private ViewGroup resultViewContainer;
    private ScrollView scrollView;
    private ImageView qrCodeImageView;
    private EditText etContents;
    private EditText etSize;
    private EditText etMargin;
    private EditText etDotScale;
    private EditText etColorDark;
    private EditText etColorLight;
    /**
     * Null means no background; the picker result sets it, the remove button clears it, and every
     * generate passes its current value to the renderer.
     */
    private Bitmap backgroundImage = null;
    private Button btSelectBG;
    private Button btSelectLogo;
    private Button btOpen;
    private TextView txtBackGroundImgPath;
    private TextView txtLogoImgPath;
    private TextView txtGenerateImgPath;
    private Button btRemoveBackgroundImage;
    private Button btRemoveLogoImage;
    private Button btGenerate;
    private CheckBox ckbWhiteMargin;
    private CheckBox ckbAutoColor;
    private CheckBox ckbBinarize;
    private EditText etBinarizeThreshold;
    private CheckBox ckbRoundedDataDots;
    private EditText etLogoMargin;
    private EditText etLogoScale;
    private EditText etLogoCornerRadius;
    /**
     * Same lifecycle as backgroundImage, but for the logo drawn over the code.
     */
    private Bitmap logoImage;
    /**
     * Set only when a render succeeds, and the save button does nothing while it is null.
     */
    private Bitmap qrBitmap;
    /**
     * Created for each generate call, then dismissed by whichever render callback runs.
     */
    private AlertDialog progressDialog;

    /**
     * Set true when generate starts and false in both callbacks; generate ignores calls while it
     * is true.
     */
    private boolean generating = false;
    /** The text the shown code encodes, kept for the history record when it is saved. */
    private String qrContent;
    /**
     * Kept per instance, so a new fragment instance asks again.
     */
    private boolean storagePermissionAsked = false;

    /**
     * Static, so the last saved path is shared by every instance of this fragment; only saveBitmap
     * writes it.
     */
    public static String imgPath = "";

    /**
     * Request code passed with the activity to ActivityCompat.requestPermissions, so the answer
     * goes to the activity, not to this fragment.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, but acquireStoragePermissions decides whether to
     * ask by checking only the write permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public QRTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Types 0 to 4 select a form; any other value leaves every form hidden and the content empty.
     */
    public static Fragment newInstance(int type) {
        QRTypeFragment fragment = new QRTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qr_type, container, false);
        // Must run before initView, which compares each form's index with type.
        type = getArguments().getInt(TYPE, -1);
        // Cached as the context for toasts, dialogs and the runOnUiThread calls in the render
        // callbacks.
        activity = getActivity();

        // Both setup methods must finish before the view is returned, because the click listeners
        // read the fields they assign.
        initView(view);
        intitAweQRcode(view);
        return view;
    }

    /**
     * Binds the fields of the five forms and adds each form to linearLayouts in a fixed order:
     * text, contact card, Wi‑Fi, QQ, WeChat. The loop then shows only the form whose position
     * equals type.
     */
    private void initView(View view) {
        tipsTxt = view.findViewById(R.id.txt_tips);
        txtLinear = view.findViewById(R.id.txt_linear);
        contentsEdt = view.findViewById(R.id.contents_edt);
        linearLayouts.add(txtLinear);

        exchangeLinear = view.findViewById(R.id.exchange_linear);
        nameEdt = view.findViewById(R.id.name_edt);
        phoneEdt = view.findViewById(R.id.phone_edt);
        mailEdt = view.findViewById(R.id.mail_edt);
        urlEdt = view.findViewById(R.id.url_edt);
        birthEdt = view.findViewById(R.id.birth_edt);
        wechatEdt = view.findViewById(R.id.wechat_edt);
        qqEdt = view.findViewById(R.id.qq_edt);
        addressEdt = view.findViewById(R.id.address_edt);
        introduceEdt = view.findViewById(R.id.introduce_edt);
        linearLayouts.add(exchangeLinear);

        wifiLinear = view.findViewById(R.id.wifi_linear);
        wifiAccountEdt = view.findViewById(R.id.wifi_account_edt);
        wifiPassWordEdt = view.findViewById(R.id.wifi_password_edt);
        wpaBtn = view.findViewById(R.id.wpa_btn);
        wepBtn = view.findViewById(R.id.wep_btn);
        noEncryptBtn = view.findViewById(R.id.no_encrypt_btn);
        linearLayouts.add(wifiLinear);

        qqLinear = view.findViewById(R.id.qq_linear);
        qqlinkEdt = view.findViewById(R.id.qq_contents_edt);
        linearLayouts.add(qqLinear);

        wechatLinear = view.findViewById(R.id.weixin_linear);
        wechatlinkEdt = view.findViewById(R.id.weixin_contents_edt);
        linearLayouts.add(wechatLinear);

        // For example, type 2 leaves wifiLinear visible and hides the other four; type -1 hides
        // all five.
        for (int i = 0; i < linearLayouts.size(); i ++) {
            if (i == type) {
                linearLayouts.get(i).setVisibility(View.VISIBLE);
            } else {
                linearLayouts.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns an empty string for any type outside 0 to 4, and the generate button then
     * substitutes its placeholder text.
     */
    private String getQRCodeString() {
        String qrCodeString = "";
        // type indexes follow the order of linearLayouts: text, exchange card, wifi, qq, wechat
        switch (type) {
            case 0:
                qrCodeString = contentsEdt.getText().toString();
                break;
            case 1:
                qrCodeString = getExchangeVcardStr();
                break;
            case 2:
                qrCodeString = getWifiVcardStr();
                break;
            case 3:
                qrCodeString = getQQVcardStr();
                break;
            case 4:
                qrCodeString = getWechatVcardStr();
                break;
        }
        return qrCodeString;
    }

    /**
     * Builds a vCard 4.0 string from the nine fields and adds every field even when it is empty.
     * The address text goes into the extended-address part, typed WORK. The birthday is passed as
     * text to the Birthday constructor, and the introduction is stored as an interest.
     */
    private String getExchangeVcardStr() {
        String name = nameEdt.getText().toString();
        String phone = phoneEdt.getText().toString();
        String email = mailEdt.getText().toString();
        String webSite = urlEdt.getText().toString();
        String birthDay = birthEdt.getText().toString();
        String wechatNumb = wechatEdt.getText().toString();
        String qqNumb = qqEdt.getText().toString();
        String address = addressEdt.getText().toString();
        String indroduce = introduceEdt.getText().toString();

        VCard vCard = new VCard();
        vCard.setFormattedName(name);
        vCard.addTelephoneNumber(phone);
        vCard.addEmail(email);
        Address vcAdress = new Address();
        vcAdress.setExtendedAddress(address);
        vcAdress.getTypes().add(AddressType.WORK);
        vCard.addAddress(vcAdress);
        vCard.addUrl(webSite);
        Birthday birthday = new Birthday(birthDay);
        vCard.setBirthday(birthday);
        // The QQ number is passed before the WeChat number, so the placeholders in vcard_qr_note_1
        // must follow that order.
        String note = String.format(activity.getResources().getString(R.string.vcard_qr_note_1), qqNumb, wechatNumb);
        vCard.addNote(note);
        vCard.addInterest(indroduce);
        // Serialises the card as version 4.0 text, which becomes the QR payload unchanged.
        String vcardStr = Ezvcard.write(vCard).version(VCardVersion.V4_0).go();
        Log.d(TAG, "getExchangeVcardStr: end string is : " + vcardStr );
        return vcardStr;
    }

    private String getWifiVcardStr() {
        // Backslash, ';', ',', ':' and '"' are escaped with a backslash, as scanners expect.
        String wifiAccount = wifiAccountEdt.getText().toString().trim().replaceAll("([\\\\;,:\"])", "\\\\$1");
        // Trimming runs before escaping, so outer spaces are dropped and inner ones kept; for
        // example, a password p:1 becomes p\:1.
        String wifiPassword = wifiPassWordEdt.getText().toString().trim().replaceAll("([\\\\;,:\"])", "\\\\$1");
        // The radios are checked in the order WPA, WEP, no password, so the first checked one sets
        // the type.
        String wifiEncryptType = "";
        if (wpaBtn.isChecked()) {
            wifiEncryptType = "WPA";
        } else if (wepBtn.isChecked()) {
            wifiEncryptType = "WEP";
        } else if (noEncryptBtn.isChecked()) {
            wifiEncryptType = "nopass";
        }
        // Builds the WIFI:S:<ssid>;P:<password>;T:<type>;; form. With no radio checked, T is left
        // empty. For example, ssid home, password abc and WPA give WIFI:S:home;P:abc;T:WPA;;.
        return "WIFI:S:"+wifiAccount+";P:"+wifiPassword+";T:"+wifiEncryptType+";;";
    }

    /**
     * Passed through as typed, with no escaping or checking.
     */
    private String getQQVcardStr() {
        return qqlinkEdt.getText().toString();
    }

    /**
     * Passed through as typed, with no escaping or checking.
     */
    private String getWechatVcardStr() {
        return wechatlinkEdt.getText().toString();
    }

    /**
     * Hides all five forms, whereas initView's loop keeps the one that matches type.
     */
    private void setAllGone() {
        txtLinear.setVisibility(View.GONE);
        exchangeLinear.setVisibility(View.GONE);
        wifiLinear.setVisibility(View.GONE);
        qqLinear.setVisibility(View.GONE);
        wechatLinear.setVisibility(View.GONE);
    }

    /**
     * Binds the styling inputs and the config and result containers. It wires the checkboxes that
     * enable their dependent fields, the image pickers and remove buttons, the save button and the
     * generate button.
     */
    private void intitAweQRcode(View view) {
        configViewContainer = view.findViewById(R.id.configViewContainer);
        resultViewContainer = view.findViewById(R.id.resultViewContainer);
        scrollView = view.findViewById(R.id.scrollView);

        scrollView = view.findViewById(R.id.scrollView);
        qrCodeImageView = view.findViewById(R.id.qrcode);
        etColorLight = view.findViewById(R.id.colorLight);
        etColorDark = view.findViewById(R.id.colorDark);
        etContents = view.findViewById(R.id.contents);
        etSize = view.findViewById(R.id.size);
        etMargin = view.findViewById(R.id.margin);
        etDotScale = view.findViewById(R.id.dotScale);
        btSelectBG = view.findViewById(R.id.backgroundImage);
        btSelectLogo = view.findViewById(R.id.logoImage);
        btRemoveBackgroundImage = view.findViewById(R.id.removeBackgroundImage);
        btRemoveLogoImage = view.findViewById(R.id.removeLogoImage);
        btGenerate = view.findViewById(R.id.generate);
        btOpen = view.findViewById(R.id.open);
        ckbWhiteMargin = view.findViewById(R.id.whiteMargin);
        ckbAutoColor = view.findViewById(R.id.autoColor);
        ckbBinarize = view.findViewById(R.id.binarize);
        ckbRoundedDataDots = view.findViewById(R.id.rounded);
        etBinarizeThreshold = view.findViewById(R.id.binarizeThreshold);
        etLogoMargin = view.findViewById(R.id.logoMargin);
        etLogoScale = view.findViewById(R.id.logoScale);
        etLogoCornerRadius = view.findViewById(R.id.logoRadius);
        etBinarizeThreshold = view.findViewById(R.id.binarizeThreshold);

        txtBackGroundImgPath = view.findViewById(R.id.txt_background_img_path);
        txtLogoImgPath = view.findViewById(R.id.txt_logo_img_path);
        txtGenerateImgPath = view.findViewById(R.id.txt_generate_img_path);

        ckbAutoColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With auto colour on, generate passes fixed black and white, so the colour fields
                // are disabled and their text is not parsed.
                etColorLight.setEnabled(!isChecked);
                etColorDark.setEnabled(!isChecked);
            }

        });

        ckbBinarize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The threshold is editable only while binarize is checked, but generate still
                // parses whatever text it holds.
                etBinarizeThreshold.setEnabled(isChecked);
            }

        });

        btSelectBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Up to KitKat the picker uses ACTION_GET_CONTENT; newer versions use
                // ACTION_OPEN_DOCUMENT, and CATEGORY_OPENABLE limits the choices to documents that
                // can be opened as streams.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
                intent.setType("image/*");
                // The request code tells onActivityResult to store the pick as the background.
                startActivityForResult(intent, BKG_IMAGE);
            }
        });

        btSelectLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
                intent.setType("image/*");
                // The request code tells onActivityResult to store the pick as the logo.
                startActivityForResult(intent, LOGO_IMAGE);
            }
        });

        btOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved until a render has succeeded at least once.
                if (qrBitmap != null) {
                    saveBitmap(qrBitmap);
                }
            }
        });

        btRemoveBackgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bitmap is cleared; the path text stays, and the next generate renders
                // without a background.
                backgroundImage = null;
                Toast.makeText(activity, getString(R.string.background_remove), Toast.LENGTH_SHORT).show();
            }
        });

        btRemoveLogoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bitmap is cleared; the logo path text stays as it was.
                logoImage = null;
                Toast.makeText(activity, getString(R.string.logo_image_remove), Toast.LENGTH_SHORT).show();
            }
        });

        btGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty content is replaced with a fixed placeholder, so the renderer never
                    // gets an empty string.
                    String qrCodeStr = getQRCodeString();
                    // An empty option field falls back to a default: size 800, margin 20, dot
                    // scale 0.3, threshold 128, logo margin 10, corner radius 8, logo scale 10.
                    // Text that does not parse, such as a size of abc or a colour that
                    // Color.parseColor rejects while auto colour is off, throws before generate
                    // runs.
                    generate(qrCodeStr.length()==0?"noting input":qrCodeStr,
                            etSize.getText().length() == 0 ? 800 : Integer.parseInt(etSize.getText().toString()),
                            etMargin.getText().length() == 0 ? 20 : Integer.parseInt(etMargin.getText().toString()),
                            etDotScale.getText().length() == 0 ? 0.3f : Float.parseFloat(etDotScale.getText().toString()),
                            ckbAutoColor.isChecked() ? Color.BLACK : Color.parseColor(etColorDark.getText().toString()),
                            ckbAutoColor.isChecked() ? Color.WHITE : Color.parseColor(etColorLight.getText().toString()),
                            backgroundImage,
                            ckbWhiteMargin.isChecked(),
                            ckbAutoColor.isChecked(),
                            ckbBinarize.isChecked(),
                            etBinarizeThreshold.getText().length() == 0 ? 128 : Integer.parseInt(etBinarizeThreshold.getText().toString()),
                            ckbRoundedDataDots.isChecked(),
                            logoImage,
                            etLogoMargin.getText().length() == 0 ? 10 : Integer.parseInt(etLogoMargin.getText().toString()),
                            etLogoCornerRadius.getText().length() == 0 ? 8 : Integer.parseInt(etLogoCornerRadius.getText().toString()),
                            etLogoScale.getText().length() == 0 ? 10f : Float.parseFloat(etLogoScale.getText().toString()));
                } catch (Exception e) {
                    // Any parse failure lands here, so generate is not called and the error toast
                    // asks the user to check the options.
                    Log.d(TAG, "onClick: e : " + e.getStackTrace());
                    Toast.makeText(activity, getString(R.string.error_check_your_config), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     *
     * @return true if the result view was closed and the config view shown again
     */
    public boolean cancleSelect() {
        // Returns false when the view has not been created (null container) or when the config
        // view is already visible; otherwise it hides the result view and reports true.
        boolean res = false;
        if (configViewContainer != null && configViewContainer.getVisibility() != View.VISIBLE) {
            configViewContainer.setVisibility(View.VISIBLE);
            resultViewContainer.setVisibility(View.GONE);
            res = true;
        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked once per screen: closing the request dialog resumes this fragment, and asking
        // again then would bring the dialog straight back after a refusal.
        if (!storagePermissionAsked) {
            storagePermissionAsked = true;
            acquireStoragePermissions();
        }
    }

    /**
     * When the write permission is already granted, nothing is requested.
     */
    private void acquireStoragePermissions() {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Request codes that tell background picks from logo picks; results with other codes only
     * reach the super call.
     */
    private final int BKG_IMAGE = 822;
    private final int LOGO_IMAGE = 379;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or any result other than RESULT_OK, leaves both images and their
        // path texts unchanged.
        if (resultCode == Activity.RESULT_OK && data.getData() != null) {
            try {
                Uri imageUri = data.getData();
                if (requestCode==BKG_IMAGE) {
                    // The content URI is resolved to a file path by ContentHelper and decoded from
                    // that path, while the shown text comes from a separate URI-to-path helper.
                    backgroundImage = BitmapFactory.decodeFile(ContentHelper.absolutePathFromUri(activity, imageUri));
                    txtBackGroundImgPath.setText(Utils.getPathByUri4kitkat(activity, imageUri));
                    Toast.makeText(activity, getString(R.string.background_add), Toast.LENGTH_SHORT).show();
                }else if (requestCode==LOGO_IMAGE) {
                    logoImage = BitmapFactory.decodeFile(ContentHelper.absolutePathFromUri(activity, imageUri));
                    txtLogoImgPath.setText(Utils.getPathByUri4kitkat(activity, imageUri));
                    Toast.makeText(activity, getString(R.string.logo_image_add), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // If resolving or decoding throws before the assignment, the earlier bitmap stays
                // in place; only its shown path is cleared.
                e.printStackTrace();
                if (requestCode==BKG_IMAGE) {
                    txtBackGroundImgPath.setText("");
                    Toast.makeText(activity, getString(R.string.failed_to_add_background_img), Toast.LENGTH_SHORT).show();
                }else if (requestCode==LOGO_IMAGE) {
                    txtLogoImgPath.setText("");
                    Toast.makeText(activity, getString(R.string.failed_to_add_logo_img), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs for every result, whether or not this fragment handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns at once while a render is in flight. Otherwise it records the contents, shows a
     * progress dialog that cannot be cancelled, and starts an asynchronous render whose callbacks
     * update the views and clear the flag.
     */
    private void generate(String contents, int size, int margin, float dotScale, int colorDark, int colorLight, Bitmap background, boolean whiteMargin, boolean autoColor, boolean binarize, int binarizeThreshold, boolean roundedDD, Bitmap logoImage, int logoMargin, int logoCornerRadius, float logoScale) {
        if (!generating) {
            generating = true;
            qrContent = contents;
            // Not cancelable, so the dialog stays up for the whole time generating is true, and
            // only the callbacks close it.
            progressDialog = new AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.generating))
                    .setCancelable(false)
                    .create();
            progressDialog.show();



            // Each argument maps to one renderer option; renderAsync returns at once and reports
            // through the callback.
            new AwesomeQRCode.Renderer().contents(contents).size(size).margin(margin).dotScale(dotScale)

                    .colorDark(colorDark).colorLight(colorLight)

                    .background(background).whiteMargin(whiteMargin)

                    .autoColor(autoColor)

                    .roundedDots(roundedDD)

                    .binarize(binarize).binarizeThreshold(binarizeThreshold)

                    .logo(logoImage).logoMargin(logoMargin).logoRadius(logoCornerRadius).logoScale(logoScale)

                    .renderAsync(new AwesomeQRCode.Callback() {
                        @Override
                        public void onRendered(AwesomeQRCode.Renderer renderer, final Bitmap bitmap) {
                            //确保在主线程运行
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Kept for the save button, which writes this bitmap.
                                    qrBitmap = bitmap;
                                    qrCodeImageView.setImageBitmap(bitmap);
                                    // Swaps to the result view; cancleSelect swaps back.
                                    configViewContainer.setVisibility(View.GONE);
                                    resultViewContainer.setVisibility(View.VISIBLE);
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // Cleared only after the views are updated, so a new generate
                                    // cannot start halfway through this update.
                                    generating = false;
                                }
                            });
                        }

                        @Override
                        public void onError(AwesomeQRCode.Renderer renderer, Exception e) {
                            // On failure the config view is shown again, and qrBitmap keeps the
                            // image from any earlier successful render.
                            e.printStackTrace();
                            //确保在主线程运行
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    configViewContainer.setVisibility(View.VISIBLE);
                                    resultViewContainer.setVisibility(View.GONE);
                                    generating = false;
                                }
                            });
                        }
                    });
        }
    }

    /**
     * The stored content is the one the shown image encodes, even when the fields were edited
     * after generating.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            // The returned path is stored in the static imgPath before the record is built, so it
            // changes even if a later step throws.
            imgPath = FileUtil.saveBitmapToFile(activity, bitmap);

            // The record pairs the text of the shown image with the current date and the file
            // path, then persists itself through its own save().
            QRDBBean qrBean = new QRDBBean();
            qrBean.setContent(qrContent);
            qrBean.setTime(Utils.getCurrentDate());
            qrBean.setImgPath(imgPath);
            qrBean.save();

            // Updated only when every step succeeds; any exception shows the failure toast
            // instead.
            txtGenerateImgPath.setText(getString(R.string.image_save_to) + imgPath);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, getString(R.string.failed_save_image), Toast.LENGTH_LONG).show();
        }
    }

}
