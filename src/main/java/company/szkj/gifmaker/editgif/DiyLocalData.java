/*
 * Builds the fixed choices for text styling: ten color entries, eight font entries and nine
 * font-size presets, each a DiyAttrBean held in a list. The constructor fills these lists, and the
 * getters hand them out. A static table of drawable IDs and a static string map shared by all
 * instances sit beside them, and isCache checks that map.
 */
package company.szkj.gifmaker.editgif;

import android.text.TextUtils;

import company.szkj.gifmaker.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义改本地数据
 */

public class DiyLocalData {

    /**
     * Thirteen drawable resource IDs: the photo-book icon first, then image0 through image11 in
     * order, so an array index picks one icon.
     */
    public static final int[] expressions = new int[]{R.drawable.water_icon_photo_book, R.drawable.water_icon_image0, R.drawable.water_icon_image1,
            R.drawable.water_icon_image2, R.drawable.water_icon_image3, R.drawable.water_icon_image4, R.drawable.water_icon_image5,
            R.drawable.water_icon_image6, R.drawable.water_icon_image7, R.drawable.water_icon_image8, R.drawable.water_icon_image9,
            R.drawable.water_icon_image10, R.drawable.water_icon_image11};
    /**
     * Static, so every DiyLocalData instance reads the same map; isCache is the only method here
     * that touches it.
     */
    private static HashMap<String, String> diyImageCaches = new HashMap<>();
    /**
     * These three lists belong to each instance and are filled once by its constructor.
     */
    private ArrayList<DiyAttrBean> colorAttrs = new ArrayList<>();
    private ArrayList<DiyAttrBean> fontAttrs = new ArrayList<>();
    private ArrayList<DiyAttrBean> fontSizeAttrs = new ArrayList<>();

    /**
     * A null or empty key returns false at once. The loop repeats the same lookup once per map
     * entry, so the result is true only when the map has entries and the key maps to a non-empty
     * string.
     */
    public boolean isCache(String key) {
        if (TextUtils.isEmpty(key)) return false;
        boolean isCache = false;
        for (int i = 0; i < diyImageCaches.size(); i++) {
            if (!TextUtils.isEmpty(diyImageCaches.get(key))) {
                isCache = true;
            }
        }
        return isCache;
    }

    public DiyLocalData() {
        // Filling the lists here means the getters return populated lists as soon as an instance
        // exists.
        loadWordColorAndFront();
    }

    /**
     * 加载文字相关颜色和字体
     */
    private void loadWordColorAndFront() {

        // Clearing the color and font lists first keeps their entries from doubling if this method
        // runs again.
        colorAttrs.clear();
        fontAttrs.clear();

        // Index 0 of the color list is the go-back entry. It and the black entry at index 1 are
        // the only ones that set specialColor, both to white; the other entries leave it null.
        DiyAttrBean bean1 = new DiyAttrBean();
        bean1.name = "回退";
        bean1.extendColor = "#0f0f0f";
        bean1.specialColor = "#FFFFFF";
        colorAttrs.add(bean1);

        DiyAttrBean bean2 = new DiyAttrBean();
        bean2.name = "黑";
        bean2.extendColor = "#0f0f0f";
        bean2.specialColor = "#FFFFFF";
        colorAttrs.add(bean2);

        // The remaining entries set only a name and an extendColor hex string, in the order grey,
        // white, orange, yellow, green, cyan, blue and purple.
        DiyAttrBean bean3 = new DiyAttrBean();
        bean3.name = "灰";
        bean3.extendColor = "#8b8b8b";
        colorAttrs.add(bean3);

        DiyAttrBean bean4 = new DiyAttrBean();
        bean4.name = "白";
        bean4.extendColor = "#ffffff";
        colorAttrs.add(bean4);

        DiyAttrBean bean5 = new DiyAttrBean();
        bean5.name = "橙";
        bean5.extendColor = "#f99154";
        colorAttrs.add(bean5);

        DiyAttrBean bean6 = new DiyAttrBean();
        bean6.name = "黄";
        bean6.extendColor = "#f8e654";
        colorAttrs.add(bean6);

        DiyAttrBean bean7 = new DiyAttrBean();
        bean7.name = "绿";
        bean7.extendColor = "#cbe198";
        colorAttrs.add(bean7);

        DiyAttrBean bean8 = new DiyAttrBean();
        bean8.name = "青";
        bean8.extendColor = "#54f9ef";
        colorAttrs.add(bean8);

        DiyAttrBean bean9 = new DiyAttrBean();
        bean9.name = "蓝";
        bean9.extendColor = "#549ef9";
        colorAttrs.add(bean9);

        DiyAttrBean bean10 = new DiyAttrBean();
        bean10.name = "紫";
        bean10.extendColor = "#f954ef";
        colorAttrs.add(bean10);


        // Font entries pair a display name with an asset path under fonts/: three Chinese fonts
        // followed by five English fonts, in file-number order.
        DiyAttrBean bean11 = new DiyAttrBean();
        bean11.name = "字体1";
        bean11.path = "fonts/ziti1.ttf";
        fontAttrs.add(bean11);

        DiyAttrBean bean12 = new DiyAttrBean();
        bean12.name = "字体2";
        bean12.path = "fonts/ziti2.ttf";
        fontAttrs.add(bean12);

        DiyAttrBean bean13 = new DiyAttrBean();
        bean13.name = "字体3";
        bean13.path = "fonts/ziti3.ttf";
        fontAttrs.add(bean13);

        DiyAttrBean bean14 = new DiyAttrBean();
        bean14.name = "英文1";
        bean14.path = "fonts/yingwen1.ttf";
        fontAttrs.add(bean14);

        DiyAttrBean bean15 = new DiyAttrBean();
        bean15.name = "英文2";
        bean15.path = "fonts/yingwen2.ttf";
        fontAttrs.add(bean15);

        DiyAttrBean bean16 = new DiyAttrBean();
        bean16.name = "英文3";
        bean16.path = "fonts/yingwen3.ttf";
        fontAttrs.add(bean16);

        DiyAttrBean bean17 = new DiyAttrBean();
        bean17.name = "英文4";
        bean17.path = "fonts/yingwen4.ttf";
        fontAttrs.add(bean17);

        DiyAttrBean bean18 = new DiyAttrBean();
        bean18.name = "英文5";
        bean18.path = "fonts/yingwen5.ttf";
        fontAttrs.add(bean18);


        // Size presets reuse the font labels and paths and step down from 32 to 10. The last two
        // presets both use yingwen5, with sizes 11 and 10, so the same label appears twice.
        DiyAttrBean bean19 = new DiyAttrBean();
        bean19.fontSizeContent = "字体1";
        bean19.fontSize = 32;
        bean19.path = "fonts/ziti1.ttf";
        fontSizeAttrs.add(bean19);

        DiyAttrBean bean20 = new DiyAttrBean();
        bean20.fontSizeContent = "字体2";
        bean20.fontSize = 28;
        bean20.path = "fonts/ziti2.ttf";
        fontSizeAttrs.add(bean20);

        DiyAttrBean bean21 = new DiyAttrBean();
        bean21.fontSizeContent = "字体3";
        bean21.fontSize = 24;
        bean21.path = "fonts/ziti3.ttf";
        fontSizeAttrs.add(bean21);

        DiyAttrBean bean22 = new DiyAttrBean();
        bean22.fontSizeContent = "英文1";
        bean22.fontSize = 22;
        bean22.path = "fonts/yingwen1.ttf";
        fontSizeAttrs.add(bean22);

        DiyAttrBean bean23 = new DiyAttrBean();
        bean23.fontSizeContent = "英文2";
        bean23.fontSize = 20;
        bean23.path = "fonts/yingwen2.ttf";
        fontSizeAttrs.add(bean23);

        DiyAttrBean bean24 = new DiyAttrBean();
        bean24.fontSizeContent = "英文3";
        bean24.fontSize = 18;
        bean24.path = "fonts/yingwen3.ttf";
        fontSizeAttrs.add(bean24);

        DiyAttrBean bean25 = new DiyAttrBean();
        bean25.fontSizeContent = "英文4";
        bean25.fontSize = 13;
        bean25.path = "fonts/yingwen4.ttf";
        fontSizeAttrs.add(bean25);

        DiyAttrBean bean26 = new DiyAttrBean();
        bean26.fontSizeContent = "英文5";
        bean26.fontSize = 11;
        bean26.path = "fonts/yingwen5.ttf";
        fontSizeAttrs.add(bean26);

        DiyAttrBean bean27 = new DiyAttrBean();
        bean27.fontSizeContent = "英文5";
        bean27.fontSize = 10;
        bean27.path = "fonts/yingwen5.ttf";
        fontSizeAttrs.add(bean27);

    }

    /**
     * Each getter returns the instance's own list rather than a copy, so changes a caller makes
     * show up in later calls.
     */
    public ArrayList<DiyAttrBean> getColorAttrs() {
        return colorAttrs;
    }

    public ArrayList<DiyAttrBean> getFontAttrs() {
        return fontAttrs;
    }

    public ArrayList<DiyAttrBean> getFontSizeAttrs() {
        return fontSizeAttrs;
    }
}
