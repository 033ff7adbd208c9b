/*
 * Editor screen that lets the user draw brush strokes and place sticker pictures and text layers
 * over a GIF, then merges them into a new GIF. The list diyLayerBeans is the single record of
 * sticker and text layers: every add, delete, reorder or text edit changes the list and then calls
 * loadAllLayerToContent, which rebuilds the views in flDiyEditContent in list order so the last
 * entry sits on top. The pen, sticker and text buttons share the svEditArea panel and are tracked
 * by the flags isFreeDraw, isWatermark and isWordMark, each button clearing the other two first.
 * Text returns from EditImageWordAddActivity under request codes 701 and 702, and picked pictures
 * under REQUEST_SELECTED_IMAGE. On submit, flWaterArea is drawn into a bitmap scaled to the source
 * picture's size and passed with the GIF path to FFmpegCommands.gifAddWater, run by
 * VideoFFmpegUtils.
 */
package company.szkj.gifmaker.editgif;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AttrsUtils;
import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.ViewInject;

import company.szkj.core.ABaseActivity;
import company.szkj.core.FFmpegCommands;
import company.szkj.core.TuyaPaintView;
import company.szkj.core.VideoFFmpegUtils;
import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.user.OnLoadDataListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditGifImageActivity extends ABaseActivity implements View.OnClickListener {


    /**
     * Request code for the picture picker; onFileSelected only acts when the result arrives under
     * this code.
     */
    public static final int REQUEST_SELECTED_IMAGE = 0x848;

    @ViewInject(R.id.rl_close)
    private RelativeLayout rl_close;
    @ViewInject(R.id.iv_pen)
    private ImageView iv_pen;
    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;
    @ViewInject(R.id.tvEditImageSubmit)
    private TextView tvEditImageSubmit;
    @ViewInject(R.id.ivEditImage)
    private ImageView ivEditImage;    // 底层显示图片的 imageview

    @ViewInject(R.id.tuyaPaintView)
    private TuyaPaintView tuyaPaintView;

    @ViewInject(R.id.flWaterArea)
    private FrameLayout flWaterArea;

    @ViewInject(R.id.llEditPaintSeekBar)
    private LinearLayout llEditPaintSeekBar;

    @ViewInject(R.id.svEditArea)
    private ScrollView svEditArea;
    @ViewInject(R.id.llEditArea)
    private LinearLayout llEditArea;

    @ViewInject(R.id.rlMaxContainer)
    private RelativeLayout rlMaxContainer;

    @ViewInject(R.id.flDiyEditContent)
    private FrameLayout flDiyEditContent;

    private final String TAG = "EditGifImageActivity";

    private int paintSize = 3;  // 画笔的粗细

    private DiyLocalData diyLocalData;
    private Drawable deleteDrawable;    // 删除按钮的 drawable
    private Drawable editDrawable;
    private float degree = 0f;  // 图片的角度

    /**
     * Size of the source picture after EXIF rotation; these defaults stay in use when path is
     * empty or the file does not exist, and mergeImage scales the overlay to this size.
     */
    private float imageWidth = 1080;
    private float imageHeight = 1920;

    private String path;        // 编辑的图片的路径
    /**
     * Copied into each layer's limit fields in addWordTouchToContent.
     */
    private int left, top, right, bottom;
    private boolean isFirstOutBorder = true;
    private DesignParamBean designParamBean;
    /**
     * Set by loadAllLayerToContent to the editMode of the top layer: 1 for a picture, 0 for text.
     */
    private int editMode = 0;

    private ArrayList<DiyAttrBean> colorAttrs = new ArrayList<>();
    private ArrayList<DiyAttrBean> fontAttrs = new ArrayList<>();
    private ArrayList<DiyAttrBean> fontSizeAttrs = new ArrayList<>();
    public ArrayList<DiyLayerBean> diyLayerBeans = new ArrayList<>();     // 文字列表 map 对象  -- 里面存放的是分行的对象
    /**
     * Indexes into colorAttrs and fontAttrs; both start at 0, so those lists must be non-empty
     * before loadWordColorAndFront marks entries as selected.
     */
    private int colorIndex = 0, styleIndex = 0;
    /**
     * EXIF rotation read in loadImageEdit; a value of 90 swaps imageWidth and imageHeight and
     * makes mergeImage rotate the overlay.
     */
    private int mDegree = 0;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.edit_image_activity);
        initWidget();
    }

    /**
     * Runs after the layout is added. The attribute lists are filled before the picture is
     * measured, and the container size from loadImageEdit must be set before layers are added,
     * because layer scale is derived from designParamBean.
     */
    protected void initWidget() {
        path = getIntent().getStringExtra("image_path");
        deleteDrawable = resources.getDrawable(R.drawable.edit_cancel);
        editDrawable = resources.getDrawable(R.drawable.edit_image_word);
        diyLocalData = new DiyLocalData();
        // 初始化数据
        loadWordColorAndFront();
        // 初始化界面
        initUI();
        // 加载图片
        loadImageEdit();
        // 编辑区域监听
        tuyaPaintView.setOnTouchListener(new TuyaPaintView.OnTouchListener() {
            @Override
            public void onDown() {
                // Touching the drawing view hides the panel and clears isFreeDraw without calling
                // switchPenState, so draw mode stays on; the next pen tap sets the flag again and
                // reopens the colour grid.
                isFreeDraw = false;
                svEditArea.setVisibility(View.GONE);
            }

            @Override
            public void onUp() {
            }
        });
    }

    /**
     * Pairs each colour with the name at the same index, so the name array needs at least as many
     * entries as the colour array. Every colour gets white as its specialColor, which later sets
     * the cell's text colour.
     */
    private void loadWordColorAndFront() {
        // 颜色值
        List<String> colors = AttrsUtils.getListFormArray(mActivity, R.array.seven_color);
        List<String> colorNames = AttrsUtils.getListFormArray(mActivity, R.array.seven_color_name);
        for (int z = 0; z < colors.size(); z++) {
            DiyAttrBean diyAttrBean = new DiyAttrBean();
            diyAttrBean.name = colorNames.get(z);
            diyAttrBean.extendColor = colors.get(z);
            diyAttrBean.specialColor = "#FFFFFF";
            colorAttrs.add(diyAttrBean);
        }
        // 字体样式值
        fontAttrs.addAll(diyLocalData.getFontAttrs());
        // 字体大小
        fontSizeAttrs.addAll(diyLocalData.getFontSizeAttrs());
        // Marks the starting colour and font; an empty fontAttrs or colorAttrs makes these calls
        // throw.
        colorAttrs.get(colorIndex).isSelected = true;
        fontAttrs.get(styleIndex).isSelected = true;
    }

    /**
     * Reads only the bounds of the file (inJustDecodeBounds), so no pixel memory is used here; the
     * full decode is left to Glide.
     */
    private void loadImageEdit() {
        if (!TextUtils.isEmpty(path)) {
            File fileTemp = new File(path);
            if (fileTemp != null && fileTemp.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // 拍摄的角度
                mDegree = BitmapReadUtils.readPictureDegree(path);
                LogUtil.e("BitmapReadUtils", "Bitmap mDegree == " + mDegree);
                LogUtil.e("BitmapReadUtils", "Bitmap Width == " + options.outWidth);
                LogUtil.e("BitmapReadUtils", "Bitmap Height == " + options.outHeight);
                // Only a reading of exactly 90 swaps the sides; any other value, 180 and 270
                // included, keeps the decoded order. For example a 4000x3000 file with 90 gives
                // imageWidth 3000 and imageHeight 4000.
                if (mDegree == 90) {
                    imageWidth = options.outHeight;
                    imageHeight = options.outWidth;
                } else {
                    imageWidth = options.outWidth;
                    imageHeight = options.outHeight;
                }
            }

        }
        // The source size and the content area minus the 50dp bottom bar go to getFitDesignParam,
        // and its result becomes the size of rlMaxContainer and the base for layer scaling.
        DesignParamBean source = new DesignParamBean();
        source.width = imageWidth;
        source.height = imageHeight;

        DesignParamBean target = new DesignParamBean();
        target.width = contentWidth;
        target.height = contentHeight - SizeUtils.dp2px(mActivity,50); // 减去底部栏高度
        designParamBean = DesignParamBean.getFitDesignParam(source, target);

        // The layout params are cast to RelativeLayout.LayoutParams, so rlMaxContainer must sit in
        // a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlMaxContainer.getLayoutParams();
        params.width = (int) designParamBean.width;
        params.height = (int) designParamBean.height;
        rlMaxContainer.setLayoutParams(params);

        Glide.with(mActivity)
                .load(path)
                .into(ivEditImage);
    }

    private void initUI() {
        LinearLayout rlPen = findViewById(R.id.rl_pen);
        LinearLayout rlIcon = findViewById(R.id.rl_icon);
        LinearLayout rlText = findViewById(R.id.rl_text);
        rlPen.setOnClickListener(this);
        rlIcon.setOnClickListener(this);
        rlText.setOnClickListener(this);
        tvEditImageSubmit.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        initColorPaintUI();
    }

    /**
     * Shows the current width in tvLineWidth and sends every change to tuyaPaintView.
     */
    private void initColorPaintUI() {
        TextView tvLineWidth = findViewById(R.id.tvLineWidth);
        SeekBar paintSeekBar = findViewById(R.id.sbPaintSize);
        tvLineWidth.setText(resources.getString(R.string.tuya_paint_width, paintSize + ""));
        paintSeekBar.setMax(100);
        paintSeekBar.setProgress(paintSize);
        paintSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is clamped to 1..100, so dragging to 0 still gives a width of 1.
                paintSize = progress;
                if (progress < 1) {
                    paintSize = 1;
                }
                if (progress > 100) {
                    paintSize = 100;
                }
                tvLineWidth.setText(resources.getString(R.string.tuya_paint_width, paintSize + ""));
                tuyaPaintView.setNewPaintSize(paintSize);
            }
        });
    }


    /**
     * Builds the sticker grid four cells per row, each cell a quarter of contentWidth wide and
     * 80dp high; the grid is rebuilt every time the sticker panel opens.
     */
    private void initWaterMark() {
        llEditArea.removeAllViews();
        final int itemHeight = SizeUtils.dp2px(mActivity, 80);
        int space = SizeUtils.dp2px(mActivity, 10);
        int lineMaxItem = 4;
        // Rounds up so a short last row is kept. With 10 expressions: 10 / 4 = 2, remainder 2 adds
        // 1, so 3 rows, the last holding 2 cells.
        int lineCount = DiyLocalData.expressions.length / lineMaxItem
                + ((DiyLocalData.expressions.length % lineMaxItem == 0) ? 0 : 1);
        for (int lineNumber = 0; lineNumber < lineCount; lineNumber++) {
            LinearLayout lineLayout = new LinearLayout(mActivity);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < lineMaxItem; column++) {
                int factX = lineNumber * lineMaxItem + column;
                // 超出提前结束
                if (factX >= DiyLocalData.expressions.length) {
                    break;
                }
                final ImageView imageView = new ImageView(this);
                imageView.setPadding(space, space, space, space);
                final int expressionRes = DiyLocalData.expressions[factX];
                imageView.setImageResource(expressionRes);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(contentWidth / lineMaxItem, itemHeight));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isWatermark = false;
                        switchWatermark();
                        // The first cell opens the picture picker instead of adding its own
                        // drawable; the chosen picture comes back through onActivityResult under
                        // REQUEST_SELECTED_IMAGE. Either way the panel is closed first.
                        if (factX == 0) {
                            pageJumpUtils.selectedImage(mActivity, REQUEST_SELECTED_IMAGE);
                            return;
                        }
                        addExpressionToWindow(expressionRes);
                    }
                });
                lineLayout.addView(imageView);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, itemHeight);
            llEditArea.addView(lineLayout, params);
        }
    }

    private void addExpressionToWindow(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        // 加到顶层
        addBitmapToArea(bitmap);
    }

    /**
     * Writes the bitmap to a PNG file so the layer can later be reloaded from a path; the layer is
     * added at the end of the list, so it shows on top.
     */
    private void addBitmapToArea(Bitmap bitmap) {
        String path = BitmapReadUtils.savePNGToSD(bitmap, "temp");
        DiyLayerBean bean = new DiyLayerBean();
        bean.editMode = 1;
        // When saving gives no path, the layer keeps the bitmap itself, which
        // loadAllLayerToContent uses instead of decoding a file.
        if (TextUtils.isEmpty(path)) {
            bean.editImageBitmap = bitmap;
        } else {
            bean.editImagePath = path;
        }
        diyLayerBeans.add(bean);
        loadAllLayerToContent();
    }

    // 每次添加矢量文字都放到顶层
    private void addWordToArea(DiyLayerBean diyLayerBean) {
        diyLayerBean.editMode = 0;
        // Text layers take the font of the currently selected style, and adding to the end of the
        // list puts them on top.
        diyLayerBean.editWordFont = fontAttrs.get(styleIndex).name;
        diyLayerBean.editWordFontPath = fontAttrs.get(styleIndex).path;
        diyLayerBeans.add(diyLayerBean);
        loadAllLayerToContent();
    }


    // 加载当前图层到页面
    private void loadAllLayerToContent() {
        // Each call discards all layer views and creates them again from diyLayerBeans. Each
        // view's listeners capture its list index, so after any change to the list this rebuild
        // must run to keep those indices matching.
        if (diyLayerBeans.size() > 0) {
            flDiyEditContent.removeAllViews();
            // Records the top layer's mode before the loop, read from the last list entry.
            editMode = diyLayerBeans.get(diyLayerBeans.size() - 1).editMode;
            for (int i = 0; i < diyLayerBeans.size(); i++) {
                final DiyLayerBean diyLayerBean = diyLayerBeans.get(i);
                if (diyLayerBean.editMode == 1) {  // 图片
                    // A layer with neither a path nor a bitmap is skipped, so layers after it are
                    // still shown.
                    if (TextUtils.isEmpty(diyLayerBean.editImagePath)) {
                        if (diyLayerBean.editImageBitmap == null) {
                            AlertUtil.showLong(mActivity, "访问图片异常，请确保图片存储权限已开启");
                            continue;
                        }
                        addWordTouchToContent(diyLayerBean.editImageBitmap, i);
                    } else {
                        addWordTouchToContent(BitmapReadUtils.decode2KBitmapFromFile(diyLayerBean.editImagePath), i);
                    }
                } else {
                    Bitmap bitmap = createWordBitmap(diyLayerBean);
                    addWordTouchToContent(bitmap, i);
                }
            }
            // Center points can only be set once the new views have been laid out, so this waits
            // for the next layout pass and removes itself so it runs once per rebuild.
            flDiyEditContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setDiyLayerCenterPoint();
                    flDiyEditContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LogUtil.e(TAG, "addOnGlobalLayoutListener   loadAllLayerToContent");
                }
            });
        } else {
            flDiyEditContent.removeAllViews();
        }

    }

    // 根据参数对象创建字体
    private Bitmap createWordBitmap(DiyLayerBean diyLayerBean) {
        // Size starts at 600 and scales by editWordFontSize / 13; a size of 26 gives 600 * 2 =
        // 1200. Text longer than 50 characters sets 700, and longer than 100 sets 800, replacing
        // the scaled value.
        int fontSizePx = 600; // 创建文字 bitmap 的初始字体大小
        // 字体大小
        if (diyLayerBean.editWordFontSize > 0) {
            fontSizePx = (int) (fontSizePx * (diyLayerBean.editWordFontSize / 13d));
        }
        // 行数
        int lineSize = 1;
        // Line count comes from the layer, with 1 as the least.
        if (diyLayerBean.editWordLineLength > 1) {
            lineSize = diyLayerBean.editWordLineLength;
        }
        // 字数较多时调整字体大小
        if (!TextUtils.isEmpty(diyLayerBean.editWord)) {
            if (diyLayerBean.editWord.length() > 50) {
                fontSizePx = 700;
            }
            if (diyLayerBean.editWord.length() > 100) {
                fontSizePx = 800;
            }
        } else {
            // Empty text is replaced in the bean itself by the app name, so the layer keeps that
            // text from then on.
            diyLayerBean.editWord = resources.getString(R.string.app_name);
        }
        return Text2BitmapUtils.getBitmap(mActivity, diyLayerBean.editWord, fontSizePx, lineSize, 1,
                diyLayerBean.editWordColor, diyLayerBean.editWordFontPath, 0x00ffffff);
    }

    // 设置每一个图层的中心点
    private void setDiyLayerCenterPoint() {
        // Runs after layout; every view is marked as placed, and layers that came back from an
        // edit (isUpdate) have their saved center restored.
        if (flDiyEditContent.getChildCount() > 0) {
            for (int i = 0; i < flDiyEditContent.getChildCount(); i++) {
                // Each view holds its own layer, as a layer whose bitmap is null adds no view.
                ImageEditView imageEditView = (ImageEditView) flDiyEditContent.getChildAt(i);
                DiyLayerBean diyLayerBean = imageEditView.getBean();
                imageEditView.setLocationComplete(true);
                if (diyLayerBean.isUpdate) {
                    // 设置中心点位置
                    PointF centerPoint = new PointF(diyLayerBean.centerPointX, diyLayerBean.centerPointY);
                    imageEditView.setCenterPoint(centerPoint);
                }
            }
        }
    }

    // 添加矢量文字到显示区域
    private void addWordTouchToContent(Bitmap bitmap, final int position) {
        // A null bitmap adds no view, so the layer stays in the list without anything on screen.
        if (null == bitmap) {
            return;
        }
        // Views already in the frame are set not editable before the new view is added, so during
        // a rebuild each earlier view is switched off as a later one arrives.
        setAllLayerNotEdit();
        // 最外层图层的矩阵
        final DiyLayerBean diyLayerBean = diyLayerBeans.get(position);
        diyLayerBean.leftLimit = left;
        diyLayerBean.topLimit = top;
        diyLayerBean.rightLimit = right;
        diyLayerBean.bottomLimit = bottom;
        LogUtil.e(TAG, "addWordTouchToContent" + "   LEFT" + left + "  TOP" + top + "  RIGHT" + right + "  BOTTOM" + bottom);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Only new layers get a computed scale, fitting the bitmap into half the container; layers
        // marked isUpdate keep the scale they already have.
        if (!diyLayerBean.isUpdate) {
            diyLayerBean.scale = getZoomToHalfZditWidth(designParamBean.width / 2f, designParamBean.height / 2f, width, height);
        }
        final ImageEditView imageEditView = (ImageEditView) View.inflate(mActivity, R.layout.layout_common_edit_view, null);
        // Picture layers get no edit drawable, so only text layers offer the edit action.
        if (diyLayerBean.editMode == 1) {
            imageEditView.setInitParam(true, null, deleteDrawable, bitmap, diyLayerBean);
        } else {
            imageEditView.setInitParam(true, editDrawable, deleteDrawable, bitmap, diyLayerBean);
        }
        flDiyEditContent.addView(imageEditView);

        // 行为监听 -> 点击事件
        imageEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移到顶层：先添加到末尾再移除原位置
                diyLayerBeans.add(diyLayerBean);
                // Moves this layer to the top. With [A, B, C] and a tap on A at position 0: adding
                // gives [A, B, C, A], and removing index 0 leaves [B, C, A]. The rebuild then
                // draws A last.
                diyLayerBeans.remove(position);
                LogUtil.e(TAG, diyLayerBeans.size() + ",");
                loadAllLayerToContent();
            }
        });
        // 行为监听
        imageEditView.setOnOperationListener(new ImageEditView.OnOperationListener() {
            @Override
            public void onDelete() {
                // 点击删除
                diyLayerBeans.remove(position);
                if (diyLayerBeans.size() == 0) {
                    flDiyEditContent.removeAllViews();
                } else {
                    loadAllLayerToContent();
                }
            }

            @Override
            public void onEdit() {
                // 点击编辑
                Intent intent = new Intent(mActivity, EditImageWordAddActivity.class);
                // Edits the top layer rather than necessarily the tapped one; the result comes
                // back under 702 and is written into that same top layer.
                DiyLayerBean diyLayerBean = getTopEditLayerBean();
                intent.putExtra("add_word_tag", diyLayerBean.editWord);
                startActivityForResult(intent, 702);
            }

            @Override
            public void onImageOutBorder() {
                // 界限提示
                if (isFirstOutBorder) {
                    isFirstOutBorder = false;
                }
            }

            // Shows the quality warning on every scale callback, with no check of the scale value.
            @Override
            public void onScale(float scale) {
                // 字体被放大判断
                AlertUtil.showShort(mActivity, "缩放比例过大会影响显示质量哦!");
            }

            @Override
            public void onCompleteOneStep() {

            }
        });
    }

    /**
     * Picks the smaller of the two ratios so the whole bitmap fits inside useWidth by useHeight,
     * with a floor of 0.05. For a 540x960 area and a 600x300 bitmap: 540/600 = 0.9 and 960/300 =
     * 3.2, so 0.9.
     */
    public float getZoomToHalfZditWidth(float useWidth, float useHeight, float bitmapWidth, float bitmapHeigth) {
        float sacle = 1;
        float sacleW = useWidth / bitmapWidth;
        float sacleH = useHeight / bitmapHeigth;
        sacle = sacleW > sacleH ? sacleH : sacleW;
        if (sacle < 0.05F) {
            sacle = 0.05F;
        }
        LogUtil.e(TAG, "  useWidth" + useWidth + "  useHeight" + useHeight + "  bitmapWidth" + bitmapWidth + "  bitmapHeigth" + bitmapHeigth + "sacleW" + sacleW + "sacleH" + sacleH);
        return sacle;
    }

    // 显示或隐藏编辑图层
    private void setAllLayerVisible(boolean isShow) {
        // Uses INVISIBLE rather than GONE, so hidden layers keep their place in the layout.
        if (flDiyEditContent.getChildCount() > 0) {
            for (int i = 0; i < flDiyEditContent.getChildCount(); i++) {
                ImageEditView imageEditView = (ImageEditView) flDiyEditContent.getChildAt(i);
                imageEditView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    // 设置所有图层为不可编辑
    private void setAllLayerNotEdit() {
        // Casts each child to ImageEditView, so flDiyEditContent must hold only those views.
        if (flDiyEditContent.getChildCount() > 0) {
            for (int i = 0; i < flDiyEditContent.getChildCount(); i++) {
                ImageEditView imageEditView = (ImageEditView) flDiyEditContent.getChildAt(i);
                imageEditView.setEditable(false);
            }
        }
    }

    /**
     * Takes the layer of the last child view, which is the topmost. Returns null when there
     * are no views or no layers.
     */
    private DiyLayerBean getTopEditLayerBean(){
        DiyLayerBean diyLayerBean = null;
        if (flDiyEditContent.getChildCount() > 0 && diyLayerBeans.size()>0) {
            diyLayerBean = getTopEditLayerView().getBean();
        }
        return diyLayerBean;
    }

    /**
     * The last child is the one drawn on top in the frame; returns null when the frame is empty.
     */
    private ImageEditView getTopEditLayerView() {
        ImageEditView imageEditView = null;
        if (flDiyEditContent.getChildCount() > 0) {
            imageEditView = (ImageEditView) flDiyEditContent.getChildAt(flDiyEditContent.getChildCount() - 1);
        }
        return imageEditView;
    }

    /**
     * Passes 4 and the corner size ahead of the stroke and fill colours in the order
     * pageJumpUtils.getGradientDrawable takes them.
     */
    private GradientDrawable getGradientDrawable(int stroke, int solidColor, int cornersSize) {
        return pageJumpUtils.getGradientDrawable(4, cornersSize, stroke, solidColor);
    }


    // 创建线条样式属性列表
    private void createColorAttrsList() {
        // Rebuilds the whole colour grid each time, six cells per row; a tap on a cell calls this
        // again to redraw the selection.
        final int listSize = this.colorAttrs.size();
        int horizontalWidth = SizeUtils.dp2px(mActivity, 10);
        llEditArea.removeAllViews();
        llEditArea.setPadding(horizontalWidth, horizontalWidth, horizontalWidth, horizontalWidth);
        this.viewCache.clear();
        // Splits the width into six cells after the panel padding and twelve cell margins. With
        // contentWidth 1080 and 10dp = 30px: (1080 - 60 - 360) / 6 = 110, and 6 * (110 + 60) + 60
        // padding fills 1080.
        final int viewSize =  (contentWidth - horizontalWidth * 2 - (horizontalWidth * 12)) / 6;
        int listHorizontalCount = 6;
        if (listSize > 0) {
            // Rounds rows up; every row always holds six views, so the grid stays even. With 8
            // colours there are 2 rows and 12 cells.
            int LineCount = listSize / listHorizontalCount + ((listSize % listHorizontalCount == 0) ? 0 : 1);
            for (int z = 0; z < LineCount; z++) {
                LinearLayout lineLayout = new LinearLayout(mActivity);
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout.setGravity(Gravity.CENTER_VERTICAL);
                for (int i = 0; i < listHorizontalCount; i++) {
                    View view = View.inflate(mActivity, R.layout.layout_diy_select_style_item, null);
                    lineLayout.addView(view);
                    this.viewCache.add(view);
                }
                llEditArea.addView(lineLayout);
            }
        }

        for (int factorX = 0; factorX < this.viewCache.size(); factorX++) {
            View view = this.viewCache.get(factorX);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewSize, viewSize);
            //平均分成 6 等分
            params.setMargins(horizontalWidth, horizontalWidth, horizontalWidth, horizontalWidth);
            view.setLayoutParams(params);
            // Cells past the end of the colour list stay INVISIBLE so they keep their space
            // without showing.
            if (factorX >= listSize) {
                view.setVisibility(View.INVISIBLE);
            } else {
                DiyAttrBean diyAttrBean = colorAttrs.get(factorX);
                int extendColor = Color.parseColor(diyAttrBean.extendColor);
                int selectColor = resources.getColor(R.color.black);
                final LinearLayout llStyle = (LinearLayout) view.findViewById(R.id.llDiyStyle);
                TextView tvDiyStyle = (TextView) view.findViewById(R.id.tvDiyStyle);
                GradientDrawable drawable;
                int cornersSize = viewSize / 2;     // 设置圆角形
                // A selected cell gets a black stroke around its colour fill; an unselected one
                // uses its own colour for both, so no ring shows.
                if (diyAttrBean.isSelected) {
                    drawable = getGradientDrawable(selectColor, extendColor, cornersSize);
                    if (factorX == 0) {
                        tvDiyStyle.setText("");
                    } else {
                        tvDiyStyle.setText("");
                    }
                } else {
                    drawable = getGradientDrawable(extendColor, extendColor, cornersSize);
                    if (factorX == 0) {
                        tvDiyStyle.setText("");
                    } else {
                        tvDiyStyle.setText("");
                    }
                }
                // The first cell shows the delete drawable instead of a colour swatch, since it
                // works as the undo button.
                if (factorX == 0) {
                    llStyle.setBackgroundDrawable(resources.getDrawable(R.drawable.edit_delete));
                } else {
                    llStyle.setBackgroundDrawable(drawable);
                    tvDiyStyle.setBackgroundColor(extendColor);
                }

                // 设置本来的颜色值
                if (!TextUtils.isEmpty(diyAttrBean.specialColor)) {
                    tvDiyStyle.setTextColor(Color.parseColor(diyAttrBean.specialColor));
                }

                final int index = factorX;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every selection, marks this one and redraws the grid before
                        // applying the tool. Index 0 steps back one path in tuyaPaintView; any
                        // other index sets the brush colour.
                        colorIndex = index;
                        for (int z = 0; z < colorAttrs.size(); z++) {
                            colorAttrs.get(z).isSelected = false;
                        }
                        diyAttrBean.isSelected = true;
                        createColorAttrsList();
                        // 编辑部分
                        if (colorIndex == 0) {//橡皮擦
                            tuyaPaintView.backPath();
                        } else {
                            int colorValue = Color.parseColor(colorAttrs.get(colorIndex).extendColor);
                            tuyaPaintView.setNewPaintColor(colorValue);
                        }
                    }
                });

            }
        }
    }


    /**
     * The layer views are drawn into a new ARGB_8888 bitmap the size of flWaterArea, which is then
     * scaled to imageWidth by imageHeight. For a 540x960 area and a 1080x1920 picture both factors
     * are 2.0.
     */
    private String mergeImage(String imagePath) {
        String fileName = ApplicationLL.getRandomFileName("mergeWaterImage.png");
        final File handFile = new File(fileName);
        Bitmap loadBitmap = Bitmap.createBitmap(flWaterArea.getWidth(), flWaterArea.getHeight(), Bitmap.Config.ARGB_8888);//创建一个位图
        Canvas canvas = new Canvas(loadBitmap);
        flWaterArea.draw(canvas);
        int scaleW = (int) imageWidth;
        int scaleH = (int) imageHeight;
        Bitmap bitmap = null;
        // With a 90 degree reading the overlay is turned 270 degrees before scaling, then
        // stretched to imageWidth by imageHeight.
        if (mDegree == 90) {
            Matrix matrix = new Matrix();
            matrix.postRotate(270f);
            Bitmap rotateMap = Bitmap.createBitmap(loadBitmap, 0, 0, loadBitmap.getWidth(), loadBitmap.getHeight(), matrix, true);
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale((float) scaleW * 1.0f / rotateMap.getWidth(), (float) scaleH * 1.0f / rotateMap.getHeight());
            bitmap = Bitmap.createBitmap(rotateMap, 0, 0, rotateMap.getWidth(), rotateMap.getHeight(), scaleMatrix, true);
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale((float) scaleW * 1.0f / loadBitmap.getWidth(), (float) scaleH * 1.0f / loadBitmap.getHeight());//长和宽放大缩小的比例
            bitmap = Bitmap.createBitmap(loadBitmap, 0, 0, loadBitmap.getWidth(), loadBitmap.getHeight(), matrix, true);
        }
        LogUtil.e("mergeImage", "imageWidth" + imageWidth + "imageHeight" + imageHeight + "----------->scaleW" + scaleW + "-->scaleH" + scaleH);
        // The stream is closed by try-with-resources; a write failure returns null, which
        // gifAddWaterMaking turns into an error dialog.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(handFile))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fileName;
    }


    /********************
     *                  *
     *   开始加水印程序   *
     *                  *
     ********************/

    private void gifAddWaterMaking() {
        // Layers are set not editable before the overlay is drawn. The overlay is merged before
        // the path checks, so it is written even when the path is then rejected.
        setAllLayerNotEdit();
        String maskImagePath = mergeImage(path);
        String mPath = path;
        if (TextUtils.isEmpty(maskImagePath)) {
            AlertUtil.showDialogAlert(mActivity, "对不起，图层合成失败，请稍后再试!");
            return;
        }
        if (TextUtils.isEmpty(mPath)) {
            AlertUtil.showDialogAlert(mActivity, "请先选择需要倒放的Gif!");
            return;
        }
        // Only paths ending in lowercase or uppercase ".gif" pass; a mixed case ending such as
        // ".Gif" is turned away.
        if (!(mPath.endsWith(".gif") || mPath.endsWith(".GIF"))) {
            AlertUtil.showDialogAlert(mActivity, "请先选择Gif动图,不用选择普通图片!");
            return;
        }
        // On success the new file at savePath is opened; the command runs through VideoFFmpegUtils
        // with a progress message.
        final String savePath = ApplicationLL.getRandomFileName("gifAddWord.gif");
        // 加水印
        String[] commands = FFmpegCommands.gifAddWater(mPath, maskImagePath, savePath);
        VideoFFmpegUtils videoUtils = new VideoFFmpegUtils(mActivity);
        videoUtils.exeCommends(commands, "正在努力制作Gif....", new OnLoadDataListener() {
            @Override
            public void loadSuccess() {
                pageJumpUtils.jumpToOneImage(savePath, false);
            }
        });
    }


    // 退出
    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every exit, whether or not a GIF was made, and the close button
        // comes through here too.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /*******-----------------------------------------------------分割线---------------------------------------------------*********/

    // 表情
    private boolean isWatermark = false;

    /**
     * Opening rebuilds the sticker grid and shows the zoom hint; closing only hides the panel.
     */
    private void switchWatermark() {
        if (isWatermark) {
            initWaterMark();
            svEditArea.setVisibility(View.VISIBLE);
            AlertUtil.showLong(mActivity, resources.getString(R.string.image_zoom_tip));
        } else {
            svEditArea.setVisibility(View.GONE);
        }
    }

    // 画笔
    private boolean isFreeDraw = false;

    /**
     * Turning the pen on enables draw mode, applies the colour at colorIndex, rebuilds the colour
     * grid and shows both the panel and the width bar; turning it off hides both and leaves draw
     * mode.
     */
    private void switchPenState() {
        if (isFreeDraw) {
            tuyaPaintView.setDrawMode(true);
            int colorValue = Color.parseColor(colorAttrs.get(colorIndex).extendColor);
            tuyaPaintView.setNewPaintColor(colorValue);
            createColorAttrsList();
            svEditArea.setVisibility(View.VISIBLE);
            llEditPaintSeekBar.setVisibility(View.VISIBLE);
        } else {
            tuyaPaintView.setDrawMode(false);
            svEditArea.setVisibility(View.GONE);
            llEditPaintSeekBar.setVisibility(View.GONE);
        }
    }

    // 矢量文字
    private boolean isWordMark = false;

    /**
     * Only shows or hides the shared panel; text entry itself happens in EditImageWordAddActivity.
     */
    private void switchWordMark() {
        if (isWordMark) {
            svEditArea.setVisibility(View.VISIBLE);
        } else {
            svEditArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tool button clears the other two flags and calls their switch methods to hide their
        // panels, then toggles its own flag, so at most one tool is active.
        switch (v.getId()) {
            case R.id.rl_pen:
                isWatermark = false;
                isWordMark = false;
                switchWatermark();
                switchWordMark();
                isFreeDraw = !isFreeDraw;
                switchPenState();
                break;
            case R.id.rl_icon:
                isFreeDraw = false;
                isWordMark = false;
                switchPenState();
                switchWordMark();
                isWatermark = !isWatermark;
                switchWatermark();
                break;
            case R.id.rl_text:
                isFreeDraw = false;
                isWatermark = false;
                switchWatermark();
                switchPenState();
                isWordMark = !isWordMark;
                // Request code 701 makes onActivityResult add the returned text as a new top
                // layer.
                Intent intent = new Intent(mActivity, EditImageWordAddActivity.class);
                startActivityForResult(intent, 701);
                break;
            // 提交
            case R.id.tvEditImageSubmit:
                gifAddWaterMaking();
                break;
            case R.id.rl_close:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private ArrayList<View> viewCache = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            // 701 adds a text layer and 702 edits the top one in place, keeping its place and
            // size. Every other request code is treated as an image pick.
            if (701 == requestCode || 702 == requestCode) {
                // The returned layer arrives as a Serializable extra under the same key used to
                // send the text out.
                DiyLayerBean diyLayerBean = (DiyLayerBean) data.getSerializableExtra("add_word_tag");
                DiyLayerBean topLayerBean = getTopEditLayerBean();
                // Only text, colour and line count are copied into the top layer, so its position,
                // scale and font stay as they were. A 701 result, or a 702 with no top layer, adds
                // a new layer instead.
                if (diyLayerBean != null && 702 == requestCode && topLayerBean != null) {
                    topLayerBean.editWord = diyLayerBean.editWord;
                    topLayerBean.editWordColor = diyLayerBean.editWordColor;
                    topLayerBean.editWordLineLength = diyLayerBean.editWordLineLength;
                    loadAllLayerToContent();
                } else if (diyLayerBean != null) {
                    addWordToArea(diyLayerBean);
                }
            } else {// REQUEST_SELECTED_IMAGE
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                // Each picked item becomes its own layer, in the order the picker returns them.
                for (LocalMedia media : result) {
                    Log.i("GIF_LOG", "是否压缩:" + media.isCompressed());
                    Log.i("GIF_LOG", "压缩:" + media.getCompressPath());
                    Log.i("GIF_LOG", "原图:" + media.getPath());
                    Log.i("GIF_LOG", "是否裁剪:" + media.isCut());
                    Log.i("GIF_LOG", "裁剪:" + media.getCutPath());
                    Log.i("GIF_LOG", "是否开启原图:" + media.isOriginal());
                    Log.i("GIF_LOG", "原图路径:" + media.getOriginalPath());
                    Log.i("GIF_LOG", "Android Q 特有Path:" + media.getAndroidQToPath());
                    Log.i("GIF_LOG", "Size: " + media.getSize());
                    // A cropped file is preferred; without one, versions above Android P use the
                    // copy returned by getAndroidQToPath, and older versions the plain path.
                    if (media.isCut()) {
                        onFileSelected(requestCode, media.getCutPath());
                    } else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            onFileSelected(requestCode, media.getAndroidQToPath());
                        } else {
                            onFileSelected(requestCode, media.getPath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only under REQUEST_SELECTED_IMAGE, so other request codes that reach this method add
     * nothing.
     */
    public void onFileSelected(int requestCode, String path) {
        if (requestCode == REQUEST_SELECTED_IMAGE) {
            Bitmap bitmap = BitmapReadUtils.decode2KBitmapFromFile(path);
            // When the size-limited decode gives null, the file is read again with
            // readFileToBitmap before the picture becomes a new top layer.
            if (bitmap == null) {
                bitmap = BitmapReadUtils.readFileToBitmap(path);
            }
            addBitmapToArea(bitmap);
        }
    }
}
