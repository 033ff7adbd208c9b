/*
 * A callback with one no-argument method that signals a data load has succeeded.
 */
package company.szkj.gifmaker.user;

public interface OnLoadDataListener {


    void loadSuccess();
}
