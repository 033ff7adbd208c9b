/*
 * Serializable state of one editable layer: its image source and bitmap, a rotation, scale and
 * center-point transform, optional text with its color, font and line length, integer edges with
 * separate limit edges, an x/y position, an edit mode and an update flag.
 */
package company.szkj.gifmaker.editgif;

import android.graphics.Bitmap;

import java.io.Serializable;

public class DiyLayerBean implements Serializable {

    private static final long serialVersionUID = -114425485072630639L;
    public String id;
    public String editImageUrl;
    public String editImagePath;

    public float degree = 0;//角度
    /**
     * Defaults leave a new layer at zero rotation, a scale of 1 and a center at the origin.
     */
    public float scale = 1f;//缩放比例
    public float centerPointX = 0f;//中心点x
    public float centerPointY = 0f;//中心点y

    public String editWord;//文本编辑内容
    public String editWordColor;//文本颜色
    public int editWordFontSize;//文本字体大小
    public String editWordFont;//文本字体名称
    public String editWordFontPath;//文本字体路径
    public int editWordLineLength;//文本每行字数
    public String editWordImagePath;

    public int width = 0;
    public int height = 0;
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
    public int leftLimit = 0;
    public int topLimit = 0;
    public int rightLimit = 0;
    public int bottomLimit = 0;
    public float x = 0;
    public float y = 0;

    public int editMode = 0;

    public Bitmap editImageBitmap;

    public boolean isUpdate = false;

}
