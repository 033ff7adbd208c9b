/*
 * Screen for adding a text layer: the user types text, picks one colour from a grid of round
 * swatches, and sets a line length from 1 to 30 with a seek bar. Any existing text arrives as the
 * "add_word_tag" string extra. The swatch models in colorAttrs and their views in viewCache are
 * rebuilt together on every tap, and colorIndex records the pick. Confirming returns a
 * DiyLayerBean under the same extra key with RESULT_OK. Cancel and back both hide the keyboard and
 * finish with RESULT_CANCELED after a short delay.
 */
package company.szkj.gifmaker.editgif;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AttrsUtils;
import com.vellatec.platform.utils.KeyboardUtils;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.R;

import java.util.ArrayList;
import java.util.List;

public class EditImageWordAddActivity extends ABaseActivity {

    @ViewInject(R.id.ivAddCancel)
    private ImageView ivAddCancel;
    @ViewInject(R.id.ivAddSure)
    private ImageView ivAddSure;
    @ViewInject(R.id.etAddWord)
    private EditText etAddWord;

    @ViewInject(R.id.llWordColor)
    private LinearLayout llWordColor;

    @ViewInject(R.id.tvLineLength)
    private TextView tvLineLength;
    @ViewInject(R.id.sbLineLength)
    private SeekBar sbLineLength;

    /**
     * Text passed in by the caller; may be null when the extra is absent.
     */
    protected String word;
    /**
     * Characters per line; defaults to 10, and the seek bar listener keeps it between 1 and 30.
     */
    protected int wordLength = 10;

    @Override
    public void initApplicationData() {
        super.initApplicationData();
        word = getIntent().getStringExtra("add_word_tag");
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_add_word);
        // Prefills the field only when text was passed in, so a new layer starts empty.
        if (!TextUtils.isEmpty(word)) etAddWord.setText(word);
        // The colour and name arrays are read as parallel lists: the loop runs over the colours,
        // so the names array needs at least as many entries or get(i) throws.
        List<String> colors = AttrsUtils.getListFormArray(mActivity, R.array.seven_color);
        List<String> names = AttrsUtils.getListFormArray(mActivity, R.array.seven_color_name);
        for (int i = 0, size = colors.size(); i < size; i++) {
            DiyAttrBean bean = new DiyAttrBean();
            bean.name = names.get(i);
            bean.extendColor = colors.get(i);
            // Every swatch gets white as its special colour, which is later used as the label text
            // colour.
            bean.specialColor = "#FFFFFF";
            colorAttrs.add(bean);
        }
        // No bean is selected yet, so each swatch is drawn with its stroke equal to its fill,
        // while colorIndex 0 still decides the colour returned on confirm.
        createColorAttrsList();

        initLineLength();
    }


    /**
     * Swatch models in display order; index i here matches index i in viewCache.
     */
    private ArrayList<DiyAttrBean> colorAttrs = new ArrayList<>();
    private ArrayList<View> viewCache = new ArrayList<>();

    private GradientDrawable getGradientDrawable(final int strokeColor, final int solidColor, int radius) {
        return pageJumpUtils.getGradientDrawable(4, radius, strokeColor, solidColor);
    }

    /**
     * Index of the chosen swatch; staying at 0 means confirming without a tap returns the first
     * colour.
     */
    private int colorIndex = 0;

    /**
     * Rebuilds the whole grid from colorAttrs; a tap on a swatch calls it again so the selection
     * ring is redrawn.
     */
    private void createColorAttrsList() {
        final int num = 6;
        int dp10 = SizeUtils.dp2px(mActivity, 10);
        // container padding on both sides plus margins on both sides of every item
        int marAll = dp10 * 2 + dp10 * num * 2;
        // Example: contentWidth 1080 px and dp10 = 30 px give marAll = 60 + 360 = 420, so each
        // square swatch is (1080 - 420) / 6 = 110 px.
        int width = (contentWidth - marAll) / num;
        llWordColor.removeAllViews();
        llWordColor.setBackgroundColor(resources.getColor(R.color.white));
        llWordColor.setPadding(dp10, dp10, dp10, dp10);
        viewCache.clear();
        final int size = colorAttrs.size();
        if (size > 0) {
            // Ceiling division: 7 colours give 1 + 1 = 2 rows of 6 cells.
            int rows = size / num + (size % num == 0 ? 0 : 1);
            for (int i = 0; i < rows; i++) {
                LinearLayout layout = new LinearLayout(mActivity);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                for (int pos = 0; pos < num; pos++) {
                    View view = View.inflate(mActivity, R.layout.layout_diy_select_style_item, null);
                    layout.addView(view);
                    viewCache.add(view);
                }
                llWordColor.addView(layout);
            }
        }
        for (int i = 0, lenI = viewCache.size(); i < lenI; i++) {
            final View view = viewCache.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(dp10, dp10, dp10, dp10);
            view.setLayoutParams(params);
            // Cells past the last colour are made INVISIBLE rather than GONE, so they keep their
            // space and the short last row stays aligned under the full ones.
            if (i >= size) {
                view.setVisibility(View.INVISIBLE);
            } else {
                final DiyAttrBean bean = colorAttrs.get(i);
                final int color = Color.parseColor(bean.extendColor);
                int strokeColor = resources.getColor(R.color.black);
                LinearLayout llDiyStyle = view.findViewById(R.id.llDiyStyle);
                TextView tvDiyStyle = view.findViewById(R.id.tvDiyStyle);
                GradientDrawable drawable;
                // Half the side length as corner radius turns the square background into a circle.
                int radius = width / 2;
                final int index = i;
                // A selected swatch gets a black stroke around its fill; an unselected one uses
                // its own colour for both, so no ring shows.
                if (bean.isSelected) {
                    drawable = getGradientDrawable(strokeColor, color, radius);
                    if (i == 0) {
                        tvDiyStyle.setText("");
                    } else {
                        tvDiyStyle.setText("");
                    }
                } else {
                    drawable = getGradientDrawable(color, color, radius);
                    if (i == 0) {
                        tvDiyStyle.setText("");
                    } else {
                        tvDiyStyle.setText("");
                    }
                }
                llDiyStyle.setBackgroundDrawable(drawable);
                tvDiyStyle.setBackgroundColor(color);

                if (!TextUtils.isEmpty(bean.specialColor)) {
                    int specialColor = Color.parseColor(bean.specialColor);
                    tvDiyStyle.setTextColor(specialColor);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            colorIndex = index;
                            // Clearing every flag before setting this one keeps at most one swatch
                            // selected.
                            for (int i = 0, size = colorAttrs.size(); i < size; i++)
                                colorAttrs.get(i).isSelected = false;
                            bean.isSelected = true;
                            createColorAttrsList();
                            // colorIndex now equals this swatch's index, so the text field
                            // previews the same colour that confirm will return.
                            etAddWord.setTextColor(Color.parseColor(colorAttrs.get(colorIndex).extendColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void initLineLength() {
        tvLineLength.setText(resources.getString(R.string.addWordLengthTip, wordLength + ""));
        sbLineLength.setMax(30);
        sbLineLength.setProgress(wordLength);
        sbLineLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wordLength = progress;
                // A progress of 0 is stored and shown as 1, so the returned line length is never
                // 0.
                if (progress < 1) wordLength = 1;
                tvLineLength.setText(resources.getString(R.string.addWordLengthTip, wordLength + ""));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @OnClick({R.id.ivAddCancel, R.id.ivAddSure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAddCancel:
                onBackDo();
                break;
            case R.id.ivAddSure:
                String addWord = etAddWord.getText().toString();
                // Empty text shows the input hint and leaves the screen open.
                if (TextUtils.isEmpty(addWord)) {
                    AlertUtil.showShort(mActivity, resources.getString(R.string.input_hint));
                    return;
                }
                DiyLayerBean layerBean = new DiyLayerBean();
                layerBean.editWord = addWord;
                // Reads the colour by colorIndex, so colorAttrs must be non-empty when confirming.
                layerBean.editWordColor = colorAttrs.get(colorIndex).extendColor;
                layerBean.editWordLineLength = wordLength;
                KeyboardUtils.hideSoftInput(mActivity);
                Intent intent = new Intent();
                // The result uses the same key as the input extra, but carries the whole layer
                // bean instead of a string.
                intent.putExtra("add_word_tag", layerBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }

    /**
     * The keyboard is hidden at once, and finishing with RESULT_CANCELED and no data waits 300 ms
     * on a new Handler.
     */
    private void onBackDo() {
        KeyboardUtils.hideSoftInput(mActivity);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same delayed cancel path instead of finishing straight
        // away.
        onBackDo();
    }
}
