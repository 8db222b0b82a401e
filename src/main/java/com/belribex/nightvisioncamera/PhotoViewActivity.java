/*
 * Full-screen pager over the same FileManager list the gallery uses, opened at the index passed as
 * "pos". Each page is a plain ImageView: photos load by file uri and videos show a fixed icon.
 * Share, delete and edit act on the pager's current index. Delete and a successful edit change the
 * list, then notify the adapter, which drops every page because getItemPosition returns
 * POSITION_NONE, and refresh the title from the file name. Editing is offered for photos only and
 * reports back through onActivityResult with REQUEST_EDIT.
 */
package com.belribex.nightvisioncamera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belribex.nightvisioncamera.databinding.ActivityPhotoViewBinding;
import com.belribex.nightvisioncamera.utils.FileManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/** Pages through the saved files from the "pos" extra; shares, deletes and edits them. */
public class PhotoViewActivity extends AppCompatActivity {
    private static final int REQUEST_EDIT = 400;
    private ActivityPhotoViewBinding binding;

    /**
     * Count and content are read live from FileManager, so the pages stay in step only while every
     * list change is followed by notifyDataSetChanged.
     */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return FileManager.getInstance().getFilesCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Videos are not played here; the page shows only an icon.
            if (FileManager.getInstance().isVideo(position)) page.setImageResource(R.drawable.ic_video);
            else ImageLoader.getInstance().displayImage("file://" + FileManager.getInstance().getPath(position), page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt after a delete or an edit, as their files have moved.
            return POSITION_NONE;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPhotoViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.viewPager.setAdapter(adapter);
        // Set without animation, right after the adapter and before the listener exists, so the
        // first title comes from the explicit updateTitle call below.
        binding.viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0), false);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        updateTitle();
        binding.btnBack.setOnClickListener(view -> finish());
        binding.btnShare.setOnClickListener(view -> share());
        binding.btnDelete.setOnClickListener(view -> delete());
        binding.btnEdit.setOnClickListener(view -> {
            int position = binding.viewPager.getCurrentItem();
            if (!FileManager.getInstance().isVideo(position)) {
                startActivityForResult(new Intent(this, EditActivity.class).putExtra("pos", position), REQUEST_EDIT);
            }
        });
    }

    private void updateTitle() {
        // An empty list has no current path and getPath would fail, so the title is left as it is.
        if (adapter.getCount() == 0) return;
        binding.txtTitle.setText(new File(FileManager.getInstance().getPath(binding.viewPager.getCurrentItem())).getName());
    }

    private void share() {
        int position = binding.viewPager.getCurrentItem();
        // FileProvider turns the private path into a content uri; the authority must match a
        // provider the app declares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "com.belribex.nightvisioncamera.provider", new File(FileManager.getInstance().getPath(position)));
        // The read grant lets the app picked in the chooser open the uri without storage
        // permission of its own.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType(FileManager.getInstance().isVideo(position) ? "video/mp4" : "image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }

    private void delete() {
        // Removes the file from storage and from the shared list together; the gallery sees the
        // change when it reloads in onResume.
        FileManager.getInstance().deleteFile(binding.viewPager.getCurrentItem());
        // Deleting the last file leaves nothing to page through, so the viewer closes.
        if (adapter.getCount() == 0) {
            finish();
            return;
        }
        // Rebuilds every page, and the pager keeps its index, which now holds the file that
        // followed the deleted one where there is one.
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor saved a new photo, which is the newest file.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
            // Count minus one is the newest entry; with 7 files the pager lands on index 6.
            binding.viewPager.setCurrentItem(adapter.getCount() - 1, false);
            updateTitle();
        }
    }
}
