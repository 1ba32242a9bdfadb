/*
 * Collects three options for an acrostic poem and the text whose characters the poem is built on,
 * then opens the result screen with them. The options are line length, where the characters go,
 * and vocabulary level. Each option is a group of buttons that acts as a single choice: a click
 * stores a string code in length, pos or vocab and restyles the whole group, so only the clicked
 * button looks selected. onClick sends every click through the length, position and vocabulary
 * handlers in turn. Each handler returns true when it recognises the id, and any click none of
 * them claims reaches the make button. The make step copies the current codes into an
 * AcrosticRequest and passes it to AcrosticResultActivity.
 */
package com.example.project2.acrostic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.cloudmodule.acrostic.AcrosticRequest;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 藏头诗生成页面
 */

public class AcrosticMakeActivity extends BaseActivity {

    private static final String TAG = "LOG_AcrosticMake";
    private CustomTitle customTitle;
    private EditText edtTheme;

    /**
     * The five- and seven-character length group.
     */
    private Button btnFive, btnSeven;
    /**
     * The position group: one button for each place from one to seven, plus the lr and rl choices.
     */
    private Button btnOneWord, btnTwoWord,
            btnThreeWord, btnFourWord,
            btnFiveWord, btnSixWord,
            btnSevenWord, btnLrWord,
            btnRlWord;

    private Button btnSimple, btnMedium, btnHard;
    private Button btnMake;
    private Context mContext;
    /**
     * Button ids of the length group, in the order handleBtnList restyles them.
     */
    private List<Integer> lengthList;
    /**
     * Button ids of the position group, so a pos click can reset all nine buttons.
     */
    private List<Integer> posList;
    /**
     * Button ids of the vocabulary group.
     */
    private List<Integer> vocabList;

    /**
     * Codes copied into AcrosticRequest by handleBtnMake, one constant per button.
     */
    private static final String FIVE_LENGTH = "5";
    private static final String SEVEN_LENGTH = "7";

    private static final String ONE_POS = "1";
    private static final String TWO_POS = "2";
    private static final String THREE_POS = "3";
    private static final String FOUR_POS = "4";
    private static final String FIVE_POS = "5";
    private static final String SIX_POS = "6";
    private static final String SEVEN_POS = "7";
    private static final String LR_POS = "lr";
    private static final String RL_POS = "rl";

    private static final String VOCAB_SIMPLE = "simple";
    private static final String VOCAB_MEDIUM = "medium";
    private static final String VOCAB_HARD = "hard";

    /**
     * Current choices; initView sets them to "7", "1" and "simple". They must match the buttons it
     * highlights there.
     */
    private String length;
    private String pos;
    private String vocab;
    /**
     * Only set when make is pressed, from the trimmed text field.
     */
    private String word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acrostic_make);
        mContext = this;
        initView();
    }

    /**
     * 初始化 View
     */
    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        edtTheme = (EditText) findViewById(R.id.edt_theme);
        btnFive = (Button) findViewById(R.id.btn_five);
        btnSeven = (Button) findViewById(R.id.btn_seven);
        btnOneWord = (Button) findViewById(R.id.btn_one_word);
        btnTwoWord = (Button) findViewById(R.id.btn_two_word);
        btnThreeWord = (Button) findViewById(R.id.btn_three_word);
        btnFourWord = (Button) findViewById(R.id.btn_four_word);
        btnFiveWord = (Button) findViewById(R.id.btn_five_word);
        btnSixWord = (Button) findViewById(R.id.btn_six_word);
        btnSevenWord = (Button) findViewById(R.id.btn_seven_word);
        btnLrWord = (Button) findViewById(R.id.btn_lr_word);
        btnRlWord = (Button) findViewById(R.id.btn_rl_word);
        btnSimple = (Button) findViewById(R.id.btn_simple);
        btnMedium = (Button) findViewById(R.id.btn_medium);
        btnHard = (Button) findViewById(R.id.btn_hard);
        btnMake = (Button) findViewById(R.id.btn_make);

        lengthList = new ArrayList<>();
        posList = new ArrayList<>();
        vocabList = new ArrayList<>();

        lengthList.add(R.id.btn_five);
        lengthList.add(R.id.btn_seven);

        posList.add(R.id.btn_one_word);
        posList.add(R.id.btn_two_word);
        posList.add(R.id.btn_three_word);
        posList.add(R.id.btn_four_word);
        posList.add(R.id.btn_five_word);
        posList.add(R.id.btn_six_word);
        posList.add(R.id.btn_seven_word);
        posList.add(R.id.btn_lr_word);
        posList.add(R.id.btn_rl_word);

        vocabList.add(R.id.btn_simple);
        vocabList.add(R.id.btn_medium);
        vocabList.add(R.id.btn_hard);

        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customTitle.setLeftBtnText(getString(R.string.acrostic_poetry));

        // The activity is the listener for all of these buttons, so every click arrives in onClick
        // below.
        btnFive.setOnClickListener(this);
        btnSeven.setOnClickListener(this);
        btnOneWord.setOnClickListener(this);
        btnTwoWord.setOnClickListener(this);
        btnThreeWord.setOnClickListener(this);
        btnFourWord.setOnClickListener(this);
        btnFiveWord.setOnClickListener(this);
        btnSixWord.setOnClickListener(this);
        btnSevenWord.setOnClickListener(this);
        btnLrWord.setOnClickListener(this);
        btnRlWord.setOnClickListener(this);
        btnSimple.setOnClickListener(this);
        btnMedium.setOnClickListener(this);
        btnHard.setOnClickListener(this);
        btnMake.setOnClickListener(this);

        //设置默认选中按钮圆角背景和文字颜色
        Drawable selectDrawable = getResources().getDrawable(R.drawable.btn_round_select_shap);
        // Only the three default buttons are restyled here; the rest keep the background from the
        // layout until their group is first clicked.
        btnSeven.setBackground(selectDrawable);
        btnSeven.setTextColor(Color.WHITE);
        btnOneWord.setBackground(selectDrawable);
        btnSimple.setBackground(selectDrawable);
        btnOneWord.setTextColor(Color.WHITE);
        btnSimple.setTextColor(Color.WHITE);

        // These defaults must match the buttons highlighted just above; otherwise the screen shows
        // one choice but the request sends another.
        length = SEVEN_LENGTH;
        pos = ONE_POS;
        vocab = VOCAB_SIMPLE;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The || stops at the first handler that claims the id, so one click changes at most one
        // group.
        if (handleLengthBtn(v.getId()) || handlePosBtn(v.getId()) || handleVocabBtn(v.getId())) {
            return;
        }
        // Only the make button can get here, because every option button is claimed above.
        switch (v.getId()) {
            case R.id.btn_make:
                handleBtnMake();
                break;
        }
    }

    /**
     * 开始生成
     */
    private void handleBtnMake() {
        // Trimming means input of only spaces counts as empty and shows the toast.
        word = edtTheme.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            Toast.makeText(mContext, getString(R.string.toast_tips_words_is_empty), Toast.LENGTH_SHORT).show();
        } else {
            AcrosticRequest acrostic = new AcrosticRequest();
            acrostic.setLength(length);
            acrostic.setVocab(vocab);
            acrostic.setWord(word);
            acrostic.setPos(pos);
            // The request also carries this app's package name.
            acrostic.setSource(Utils.getPkgName(mContext));
            Intent intent = new Intent(mContext, AcrosticResultActivity.class);
            // The request travels as a Serializable extra under the key the result screen reads.
            intent.putExtra(AcrosticResultActivity.EXTRA_ACROSTIC_REQUEST, acrostic);
            startActivity(intent);
        }
    }

    /**
     * Returns true only for the two length buttons. Example: with pos "6", tapping five sets
     * length to "5", pos to "1", and highlights btn_one_word.
     */
    private boolean handleLengthBtn(int btnID) {
        boolean flag = true;
        switch (btnID) {
            case R.id.btn_five:
                length = FIVE_LENGTH;
                // Restyles the length group first; the position group is corrected afterwards if
                // needed.
                handleBtnList(btnID, lengthList);
                // A five-character line has no sixth or seventh place, so such a choice goes back
                // to the first.
                if (pos.equals(SIX_POS) || pos.equals(SEVEN_POS)) {
                    pos = ONE_POS;
                    handleBtnList(R.id.btn_one_word, posList);
                }
                break;
            case R.id.btn_seven:
                length = SEVEN_LENGTH;
                handleBtnList(btnID, lengthList);
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * 处理按钮的样式
     */
    private void handleBtnList(int btnID, List<Integer> list) {
        if (list == null) {
            Log.i(TAG, "handleLenghtBtnList: list == null");
            return;
        }
        Drawable selectDrawable = getResources().getDrawable(R.drawable.btn_round_select_shap);
        Drawable unselectDrawable = getResources().getDrawable(R.drawable.btn_round_unselect_shap);
        for (int i = 0; i < list.size(); i++) {
            // Each id in the list must be a Button in this layout, or the cast fails.
            Button btn = (Button) findViewById(list.get(i));
            // The Integer from the list is unboxed, so this compares id values rather than object
            // identity.
            if (list.get(i) == btnID) {
                btn.setBackground(selectDrawable);
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setBackground(unselectDrawable);
                btn.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Returns true for all nine position buttons, including a refused six or seven, so the click
     * goes no further.
     */
    private boolean handlePosBtn(int btnID) {
        boolean flag = true;
        switch (btnID) {
            case R.id.btn_one_word:
                pos = ONE_POS;
                handleBtnList(btnID, posList);
                break;
            case R.id.btn_two_word:
                pos = TWO_POS;
                handleBtnList(btnID, posList);

                break;
            case R.id.btn_three_word:
                pos = THREE_POS;
                handleBtnList(btnID, posList);
                break;
            case R.id.btn_four_word:
                pos = FOUR_POS;
                handleBtnList(btnID, posList);
                break;
            case R.id.btn_five_word:
                pos = FIVE_POS;
                handleBtnList(btnID, posList);
                break;
            case R.id.btn_six_word:
                // With five-character lines a sixth place does not exist. pos and the highlight
                // stay as they were, and only a toast is shown.
                if (length.equals(FIVE_LENGTH)) {
                    Toast.makeText(mContext, getString(R.string.toast_tips_this_is_five_acrostic), Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    pos = SIX_POS;
                    handleBtnList(btnID, posList);
                }
                break;
            case R.id.btn_seven_word:
                // Choosing five characters later puts pos back to the first place.
                if (length.equals(FIVE_LENGTH)) {
                    Toast.makeText(mContext, getString(R.string.toast_tips_this_is_five_acrostic), Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    pos = SEVEN_POS;
                    handleBtnList(btnID, posList);
                }
                break;
            case R.id.btn_lr_word:
                // lr and rl are allowed at either length.
                pos = LR_POS;
                handleBtnList(btnID, posList);
                break;
            case R.id.btn_rl_word:
                pos = RL_POS;
                handleBtnList(btnID, posList);
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * Returns true for the three vocabulary buttons and false for anything else, which lets
     * onClick reach its switch.
     */
    private boolean handleVocabBtn(int btnID) {
        boolean flag = true;
        switch (btnID) {
            case R.id.btn_simple:
                vocab = VOCAB_SIMPLE;
                handleBtnList(btnID, vocabList);
                break;
            case R.id.btn_medium:
                vocab = VOCAB_MEDIUM;
                handleBtnList(btnID, vocabList);
                break;
            case R.id.btn_hard:
                vocab = VOCAB_HARD;
                handleBtnList(btnID, vocabList);
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.showBannerAd(this, R.id.ad_relativeLayout);
    }
}
