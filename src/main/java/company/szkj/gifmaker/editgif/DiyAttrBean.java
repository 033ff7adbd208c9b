/*
 * Serializable option record. DiyLocalData fills colors through name, extendColor and
 * specialColor; fonts through name and path; size presets through fontSizeContent, fontSize and
 * path.
 */
package company.szkj.gifmaker.editgif;

import java.io.Serializable;

public class DiyAttrBean implements Serializable {
    private static final long serialVersionUID = -114425485072630639L;
    public String id;
    public String fontSizeContent;
    public String name;
    public String path;
    public String showPath;
    public String specialColor;
    public String extendColor;

    public int fontSize;
    public int width, height, left, top, right, bottom;

    public boolean isSelected = false;
}
