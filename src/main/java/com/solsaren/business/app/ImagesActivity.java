/*
 * Shows the images of one category on the server in a two-column grid, and lets the user upload,
 * replace or delete them. The category key and its label come from the launching intent's "type"
 * and "title" extras, which onCreate reads and every request sends. An upload starts at the
 * button, goes through the image picker to onActivityResult, which decodes the chosen file into a
 * bitmap, and then to uploadImage, which sends it as Base64 JPEG. Tapping a grid item opens a
 * dialog whose choice is sent through updateImage. A "success" reply to either request calls
 * loadImages, which refills the shared images list and notifies the adapter, so the grid is
 * refreshed from the server.
 */
package com.solsaren.business.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePicker;

import app.adapter.ImageAdapter;
import app.model.NamedValue;
import app.network.ApiClient;
import app.session.SessionManager;
import app.ui.RecyclerTouchListener;
import core.media.picker.model.PickedImage;

import com.pksenterprises.partner.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagesActivity extends AppCompatActivity {

    /**
     * Label for the image category, read from the "title" extra and used in the button, header,
     * dialog and picker texts.
     */
    String title;
    private RecyclerView.Adapter adapter;
    private Button uploadButton;
    private View progressView;
    private TextView selectorText;
    /**
     * Receives the picker's result list; only its first entry is read, since openPicker puts the
     * picker in single mode.
     */
    private ArrayList<PickedImage> selectedImages = new ArrayList<>();
    /**
     * Category key from the "type" extra, sent as "type" with every request; the item dialog
     * offers different actions depending on its value.
     */
    String type;
    /**
     * File-name part of the picked path, sent as "name" with the upload.
     */
    private String imageName;
    private Bitmap selectedBitmap;
    private RecyclerView recyclerView;
    /**
     * Passed to the picker on start and matched in onActivityResult to recognise the picker's
     * result.
     */
    private int pickerRequestCode = 1;
    Bundle extras;
    ImageView backImage;
    TextView titleView;
    SessionManager session = new SessionManager();
    /**
     * Given to the ImageAdapter in onCreate; loadImages clears and refills this same list and then
     * calls notifyDataSetChanged.
     */
    ArrayList<NamedValue> images = new ArrayList<>();

    /**
     * Posts the bitmap as Base64 JPEG together with the type, file name, session token and action
     * "upload". The reply's "message" is shown whatever the outcome, and only a "response" of
     * "success" reloads the grid.
     */
    private void uploadImage(Bitmap uploadedBitmap) {
        // Stays visible until one of the two callbacks hides it.
        progressView.setVisibility(View.VISIBLE);
        String photoEncodedToBase64 = encodeBitmap(uploadedBitmap);
        String token = session.get("token");

        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("image", photoEncodedToBase64);
        requestBody.put("type", type);
        requestBody.put("name", imageName);
        requestBody.put("token", token);
        requestBody.put("action", "upload");

        String link = "https://service.example/app/v1/business-image";
        ApiClient.post(ImagesActivity.this, link, requestBody, new ApiClient.ResponseListener() {
            @Override
            public void onError(String error) {
                Toast.makeText(ImagesActivity.this, "Uploading Failed", Toast.LENGTH_SHORT).show();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Hidden before parsing, so a malformed reply that throws below still removes
                    // the spinner.
                    progressView.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response");

                    String message = jsonObject.getString("message");
                    Toast.makeText(ImagesActivity.this, message, Toast.LENGTH_LONG).show();
                    if (status.equals("success")) {
                        loadImages();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the list with a GET whose query carries action=get, the session token and the type.
     * On success each entry's "src" and "id" become a NamedValue(src, id). A non-success reply
     * passes its "message" to onError, and a parse failure passes the unexpected_reply text, so
     * both end in the same hidden progress and toast.
     */
    private void loadImages() {
        String url = "https://service.example/app/v1/business-image?action=get&token=" + session.getToken() + "&type=" + type;
        ApiClient.get(this, url, new ApiClient.JsonResponseListener() {
            @Override
            public void onError(String error) {
                progressView.setVisibility(View.GONE);
                Toast.makeText(ImagesActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("response");

                    if (status.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("images");
                        progressView.setVisibility(View.GONE);
                        int jsonLength = jsonArray.length();
                        //destroy existing data
                        images.clear();
                        // An empty array leaves the list cleared, so the notification below
                        // empties the grid.
                        if (jsonLength > 0) {
                            for (int i = 0; jsonLength > i; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                int id = object.getInt("id");
                                String src = object.getString("src");
                                NamedValue imageFile = new NamedValue(src, id);
                                // Each insert goes at index i of a freshly cleared list, which
                                // appends in server order; three entries end at positions 0, 1 and
                                // 2.
                                images.add(i, imageFile);
                            }
                        }
                        // Runs after the whole loop, so the adapter sees the fully rebuilt list in
                        // one change.
                        adapter.notifyDataSetChanged();
                    } else {
                        onError(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(getString(R.string.unexpected_reply));
                }
            }
        });
    }

    /**
     * Opens the picker for a single image with a camera option. The titles are built from title: a
     * title of "Logo" gives the folder title "Select Logo From Folder". The result comes back to
     * onActivityResult under pickerRequestCode.
     */
    private void openPicker() {
        ImagePicker imagePicker = ImagePicker.create(this);
        imagePicker.single();
        imagePicker.showCamera(true);
        imagePicker.folderTitle("Select " + this.title + " From Folder");
        imagePicker.imageTitle(this.title);
        imagePicker.theme(R.style.AppTheme);
        imagePicker.start(pickerRequestCode);
    }

    /**
     * Compresses to JPEG at quality 100 into memory and Base64-encodes the bytes. With
     * Base64.DEFAULT the output is wrapped with newlines, so the "image" field holds multi-line
     * text.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Posts the image id, type, token and action; the item dialog calls it with "save" or
     * "delete". Unlike uploadImage it does not show the progress view first, although both
     * callbacks hide it.
     */
    public void updateImage(int imageID, String action) {
        String token = session.get("token");

        Map<String, String> requestBody = new HashMap<>();
        // Appending to "" turns the int into its decimal text, so 42 becomes "42", because the
        // body map holds only strings.
        requestBody.put("id", imageID + "");
        requestBody.put("type", type);
        requestBody.put("token", token);
        requestBody.put("action", action);

        String url = "https://service.example/app/v1/business-image";
        ApiClient.post(this, url, requestBody, new ApiClient.ResponseListener() {
            @Override
            public void onError(String error) {
                Toast.makeText(ImagesActivity.this, "Changes could not be saved!", Toast.LENGTH_LONG).show();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    progressView.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    Toast.makeText(ImagesActivity.this, message, Toast.LENGTH_LONG).show();

                    String status = jsonObject.getString("response");
                    if (status.equals("success")) {
                        // On success the grid is reloaded, so a deleted image disappears and a
                        // saved one reflects the server's new state.
                        loadImages();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickerRequestCode && resultCode == RESULT_OK && data != null) {
            selectedImages = (ArrayList<PickedImage>) ImagePicker.getImages(data);
            PickedImage image = selectedImages.get(0);
            String imageFilePath = image.getPath();
            File imgFile = new File(imageFilePath);
            selectedBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            // Keeps the text after the last slash, so "/storage/DCIM/a.jpg" gives "a.jpg"; a path
            // without a slash gets lastIndexOf -1 and is kept whole.
            imageName = imageFilePath.substring(imageFilePath.lastIndexOf("/") + 1);
            if (selectedBitmap != null) {
                uploadImage(selectedBitmap);
            }
        } else if (resultCode != RESULT_CANCELED) {
            Toast.makeText(this, "Uploading Failed!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        selectorText = findViewById(R.id.selector_text);
        backImage = findViewById(R.id.back_img);
        titleView = findViewById(R.id.title);

        extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            type = extras.getString("type");
        } else {
            // The rest of onCreate still runs after this call, with title and type left unset.
            this.onBackPressed();
        }

        uploadButton = findViewById(R.id.upload_image);
        recyclerView = findViewById(R.id.my_recycler_view);
        progressView = findViewById(R.id.setting_progress);

        // The adapter starts on the empty shared list; loadImages fills it later.
        adapter = new ImageAdapter(images);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);

        uploadButton.setText("Upload " + title);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The cast is needed because the field is declared as RecyclerView.Adapter. The
                // position indexes the same list that loadImages fills.
                NamedValue image = (NamedValue) ((ImageAdapter) adapter).getItem(position);
                //build dialog box
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagesActivity.this);
                // For the single-image categories the dialog offers a single-choice list: index 0
                // sends "save", which sets the tapped image as the current one, and index 1 sends
                // "delete". Any type outside these and "gallery" gets only the Cancel button.
                if (type.equals("profile_pic") || type.equals("background") || type.equals("logo")) {
                    builder.setTitle("Select an Option");
                    // Item 0 starts checked, so pressing OK without changing the choice sends
                    // "save".
                    builder.setSingleChoiceItems(new CharSequence[]{
                            "Set as new " + title, "Delete this?"}, 0, null);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ListView listView = ((AlertDialog) dialog).getListView();
                            // The checked position is read from the dialog's own list when OK is
                            // pressed, because no choice listener was registered.
                            if (listView.getCheckedItemPosition() == 0) {
                                updateImage(image.getValue(), "save");
                            } else if (listView.getCheckedItemPosition() == 1) {
                                updateImage(image.getValue(), "delete");
                            }
                            dialog.dismiss();
                        }
                    });
                }
                // A separate if rather than else; since the type values differ, at most one of the
                // two blocks adds buttons.
                if (type.equals("gallery")) {
                    builder.setTitle("Delete from " + title + " ?");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateImage(image.getValue(), "delete");
                            dialog.dismiss();
                        }
                    });
                }
                // Cancel is added for every type, after any type-specific buttons.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText(title);
        selectorText.setText("Upload " + title + " To Display Here!");

        // First load of the grid; later loads happen only after a successful upload or update.
        loadImages();

    }

    @Override
    public void onStart() {
        super.onStart();
        if(!session.isLoggedIn()) {
            Intent intent = new Intent(ImagesActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
