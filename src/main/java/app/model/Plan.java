/*
 * Immutable plan with a name, details, a whole-number price and an id; PlanAdapter displays it and
 * returns the chosen one.
 */
package app.model;

public class Plan {

    private String details;
    private String name;
    private int price;
    private int id;


    /**
     * The label argument becomes the name.
     */
    public Plan(String label, int id, String details, int price) {
        this.name = label;
        this.id = id;
        this.details = details;
        this.price = price;
    }

    public String getDetails() {
        return details;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
