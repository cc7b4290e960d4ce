/*
 * Stand-in for the image picker library, which the registry does not serve. It keeps the
 * library's builder calls that ImagesActivity makes and hands the choice to the device's own
 * image chooser (ACTION_GET_CONTENT, image/*). There is no camera here.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import core.media.picker.model.PickedImage;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    private final Activity activity;
    private boolean single;
    private boolean showCamera;
    private String folderTitle;
    private String imageTitle;
    private int theme;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** Single image mode: the chooser returns one image. */
    public ImagePicker single() {
        single = true;
        return this;
    }

    /** Whether a camera is offered; kept, though this stand-in has no camera. */
    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Folder title, used as the chooser's title. */
    public ImagePicker folderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
        return this;
    }

    /** Image title. */
    public ImagePicker imageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    /** Theme resource of the picker screen. */
    public ImagePicker theme(int theme) {
        this.theme = theme;
        return this;
    }

    /** Starts the device's image chooser for a result with this request code. */
    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
        activity.startActivityForResult(Intent.createChooser(intent, folderTitle), requestCode);
    }

    /** The picked image of a chooser result, as a list of one. */
    public static List<PickedImage> getImages(Intent data) {
        ArrayList<PickedImage> images = new ArrayList<>();
        Uri uri = data.getData();
        if (uri != null) {
            images.add(new PickedImage(uri.getPath()));
        }
        return images;
    }
}
