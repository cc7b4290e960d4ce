/*
 * Stand-in for the image picker library's image model (the registry does not serve the library):
 * the file path of a picked image.
 */
package core.media.picker.model;

public class PickedImage {

    private final String path;

    public PickedImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
