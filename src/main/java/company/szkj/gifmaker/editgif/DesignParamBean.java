/*
 * Fits a reference aspect ratio into an available area by first matching the available width and,
 * only if that makes the result too tall, shrinking both sides by one factor. The result is a new
 * bean; neither input is modified.
 */
package company.szkj.gifmaker.editgif;

import com.vellatec.platform.utils.LogUtil;

import java.io.Serializable;

public class DesignParamBean implements Serializable {

    private static final long serialVersionUID = -114425485072630639L;

    public float width;
    public float height;

    /**
     * Example: a 400x200 reference has ratio 2; in a 300x200 area the height is 150, which fits,
     * so the result is 300x150. In a 300x100 area the height of 150 is too tall, so the scale is
     * 100/150 and the result is 200x100.
     */
    public static DesignParamBean getFitDesignParam(DesignParamBean knowParam, DesignParamBean factUseParam) {
        DesignParamBean designParamBean;
        //图片真实尺寸与预制尺寸比较，获取缩放比例
        float knowScale = knowParam.width / knowParam.height;

        //设计的GIF因为等比设计，将岁图片导入到同在预览尺寸，计算导入后的高度
        float useHeight = factUseParam.width / knowScale;
        float scale = 1;
        //用导入后的高度与实际预览高度判断比例，超出就以预览高度为实际高度计算比例；
        if (useHeight > factUseParam.height) {
            scale = factUseParam.height / useHeight;
        }

        float width = factUseParam.width * scale;
        float height = useHeight * scale;

        LogUtil.e("FitScale",
                "  knowParam.width" + knowParam.width + "  knowParam.height" + knowParam.height
                        + "  factUseParam.width" + factUseParam.width + "  factUseParam.height" + factUseParam.height);

        designParamBean = new DesignParamBean();
        designParamBean.width = width;
        designParamBean.height = height;

        LogUtil.e("FitScale",
                "  designParamBean.width" + designParamBean.width + "  designParamBean.height" + designParamBean.height);

        return designParamBean;
    }
}
