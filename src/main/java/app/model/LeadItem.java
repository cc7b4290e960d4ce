/*
 * Holds one lead's display values: the constructor sets every field once and only getters read
 * them, so nothing in this class changes a lead after it is built.
 */
package app.model;

/** One lead row: service, user, message, status text, time and id. */
public class LeadItem {
    private String service;
    private String user;
    private String message;
    private String status;
    private String time;
    /**
     * The id is the only numeric field; the five strings are kept exactly as passed, with no
     * parsing, trimming or null checks.
     */
    private int id;

    public LeadItem(String service, String user, String message, String status, String time, int id) {
        this.service = service;
        this.user = user;
        this.message = message;
        this.status = status;
        this.time = time;
        this.id = id;
    }

    public String getService() {
        return service;
    }

    public String getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public int getId() {
        return id;
    }
}
