/*
 * Immutable display name paired with an Integer value; FilterableTextAdapter and OptionListAdapter
 * show and filter by the name.
 */
package app.model;

public class NamedValue {

    private String name;
    private Integer value;


    public NamedValue(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
