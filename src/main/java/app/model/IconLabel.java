/*
 * Immutable pair of a drawable resource id and the text shown beside it.
 */
package app.model;

public class IconLabel {
    Integer iconRes;
    String label;

    public IconLabel(Integer iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }
}
