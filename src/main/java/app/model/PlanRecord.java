/*
 * Holds a plan record with its price kept as text, plus details, id and duration; only duration
 * can change after construction.
 */
package app.model;

public class PlanRecord {
    private String details;
    private String name;
    private String price;
    private  int id;
    private int duration ;

    /**
     * model is stored as the name and amount as the price.
     */
    public PlanRecord(int id, String model, String amount, String dodTimestamp, int duration, String details) {
        this.price = amount;
        this.details = details;
        this.id = id;
        this.duration = duration;
        this.name = model;

    }

    public int getId() {
        return id;
    }

    public String getDetails() {
        return details;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
