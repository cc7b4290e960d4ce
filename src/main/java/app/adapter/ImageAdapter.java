/*
 * Shows a RecyclerView of network images, one per NamedValue, and uses each entry's name as the
 * image URL. A single ImageLoader, taken from the app-wide AppController when the adapter is
 * built, fetches images for every row through Volley's NetworkImageView. The caller's list is held
 * by reference, and getItem returns an entry by position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.NamedValue;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pksenterprises.partner.R;
import com.solsaren.business.app.AppController;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    /**
     * Fetched during construction, so AppController must already have an instance by then.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private ArrayList<NamedValue> images;
    public ImageAdapter(ArrayList<NamedValue> images) {
        this.images = images;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_image, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        NamedValue namedValue = images.get(position);
        // setImageUrl starts the load. The same loader drawable is then set as both the
        // placeholder and the error image.
        holder.image.setImageUrl(namedValue.getName(), imageLoader);
        holder.image.setDefaultImageResId(R.drawable.ic_image_loader);
        holder.image.setErrorImageResId(R.drawable.ic_image_loader);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public Object getItem(int position) {
        return images.get(position);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        NetworkImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

}
