/*
 * One tile of the home grid, with an icon resource, a title and a status. HomeFragment first
 * builds tiles with status 0 and then replaces them with server statuses, where 1 on the last tile
 * means published.
 */
package app.model;

public class SectionItem {


    private String title;
    private Integer imageRes;

    private Integer status ;

    public SectionItem(Integer imageId, String title, Integer status) {
        this.imageRes = imageId;
        this.title = title;
        this.status = status;
    }

    public Integer getImageRes() {
        return imageRes;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }



}
