/*
 * RecyclerView adapter that shows a list of image files as square thumbnails loaded by Picasso and
 * opens the tapped file in an external image viewer. setNames replaces the adapter's own copy of
 * the list; it does not notify the RecyclerView, so rows change only after the caller sends a
 * notify call. Each row is inflated from row_image and bound by position into that copy.
 */
package org.Obrovia.LongScreen.screenshots;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.Obrovia.LongScreen.G;
import org.Obrovia.LongScreen.R;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.AppsViewHolder> {

    private ArrayList<File> names = new ArrayList<>();

    public void setNames(List<File> names) {
        // Copying keeps later changes to the caller's list from affecting the adapter's rows.
        this.names.clear();
        this.names.addAll(names);
    }

    public static class AppsViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imgPicture;

        public AppsViewHolder(View itemView) {
            super(itemView);
            imgPicture = itemView.findViewById(R.id.imgPicture);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public AppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(G.context).inflate(R.layout.row_image, viewGroup, false);
        return new AppsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AppsViewHolder holder, int position) {

        final File image = names.get(position);
        // Resize plus centerCrop fills a 300x300 square, cropping whatever overhangs.
        Picasso.with(G.context).load(image).resize(300,300).centerCrop().into(holder.imgPicture);

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent();
            // The new-task flag is required because the viewer is started from the application
            // context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(image), "image/*");
            G.context.startActivity(intent);

        });

    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
