/*
 * Immutable option holding its position, a display label and a string value.
 */
package app.model;

public class Option {

    /**
     * Package-private, unlike the other fields, so classes in app.model can read it directly.
     */
    int index;

    private String label;
    private String value;


    public Option(int index, String label, String value) {
        this.index = index;
        this.label = label;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
