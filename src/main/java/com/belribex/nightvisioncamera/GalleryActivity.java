/*
 * Shows every file FileManager lists as a three-column grid, with the list built in code rather
 * than from a layout file. The adapter reads the count, paths and video flag straight from the
 * shared FileManager list. onResume reloads that list from storage before redrawing, so files
 * added or deleted in other screens appear on return. Photos load through the image loader by file
 * uri, and videos show an icon and a length read from the file. A tap passes the tapped index as
 * "pos" to the viewer, which indexes the same list.
 */
package com.belribex.nightvisioncamera;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belribex.nightvisioncamera.databinding.ItemGalleryBinding;
import com.belribex.nightvisioncamera.utils.FileManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/** The saved photos and videos in a grid; a tap opens the viewer on that file. */
public class GalleryActivity extends AppCompatActivity {
    private final RecyclerView.Adapter<ItemHolder> adapter = new RecyclerView.Adapter<ItemHolder>() {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(ItemGalleryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared list, so it changes only when onResume reloads the
            // list and notifies the adapter.
            return FileManager.getInstance().getFilesCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before notifyDataSetChanged, because the rebuild reads the freshly loaded list.
        FileManager.getInstance().initPhotosPaths();
        adapter.notifyDataSetChanged();
    }

    /** A video's length as mm:ss, read from the file; 00:00 when it can't be read. */
    static String videoLength(String path) {
        long seconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata gives milliseconds and integer division drops the remainder, so
            // "125400" becomes 125 seconds and the result "02:05".
            if (duration != null) seconds = Long.parseLong(duration) / 1000;
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private final ItemGalleryBinding binding;

        ItemHolder(ItemGalleryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(view -> startActivity(new Intent(GalleryActivity.this, PhotoViewActivity.class)
                    .putExtra("pos", getBindingAdapterPosition())));
        }

        void bind(int position) {
            String path = FileManager.getInstance().getPath(position);
            boolean video = FileManager.getInstance().isVideo(position);
            binding.iconVideo.setVisibility(video ? View.VISIBLE : View.GONE);
            binding.txtLength.setVisibility(video ? View.VISIBLE : View.GONE);
            // Clears what a recycled holder showed before, so a video cell or a slow load never
            // shows the previous file's picture.
            binding.img.setImageDrawable(null);
            // The length is read synchronously on each bind.
            if (video) binding.txtLength.setText(videoLength(path));
            else ImageLoader.getInstance().displayImage("file://" + path, binding.img);
        }
    }
}
