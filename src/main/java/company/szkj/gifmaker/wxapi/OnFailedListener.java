/*
 * A callback with one no-argument method that WX_Pay calls when ordering fails or the reply lacks
 * a prepay id.
 */
package company.szkj.gifmaker.wxapi;

public interface OnFailedListener {
    void loadFailed();
}
