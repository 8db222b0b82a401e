package com.belribex.nightvisioncamera.utils;

import android.os.Environment;

import com.belribex.nightvisioncamera.NVApplication;
import com.belribex.nightvisioncamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The app's photos and videos in Pictures/<folder_name>, oldest first. */
public class FileManager {
    /**
     * One list shared by the gallery, the viewer and the camera screen. It stays empty until
     * initPhotosPaths runs.
     */
    private static FileManager instance;
    private final List<String> paths = new ArrayList<>();

    public static synchronized FileManager getInstance() {
        if (instance == null) instance = new FileManager();
        return instance;
    }

    private static boolean isMedia(String name) {
        // The match is case-sensitive, so ".JPG" files are not listed.
        return name.endsWith(".jpg") || name.endsWith(".mp4");
    }

    /** Reads the folder again, ordered by time with the newest last. */
    public synchronized void initPhotosPaths() {
        paths.clear();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                NVApplication.getContext().getString(R.string.folder_name));
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = folder.listFiles(file -> file.isFile() && isMedia(file.getName()));
        if (files == null) return;
        // Files with equal modification times are ordered by name, so the order stays stable.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        for (File file : files) paths.add(file.getAbsolutePath());
    }

    public void addPhoto(File file) {
        add(file);
    }

    public void addVideo(File file) {
        add(file);
    }

    private synchronized void add(File file) {
        // Duplicates are skipped. A new path is appended last, which keeps the newest last only
        // when the file is newer than the others.
        if (!paths.contains(file.getAbsolutePath())) paths.add(file.getAbsolutePath());
    }

    /** The newest photo as a file uri for the image loader, or null without photos. */
    public synchronized String getLastPhotoUri() {
        for (int i = paths.size() - 1; i >= 0; i--) {
            if (!isVideo(i)) return "file://" + paths.get(i);
        }
        return null;
    }

    public synchronized String getPath(int position) {
        return paths.get(position);
    }

    public synchronized int getFilesCount() {
        return paths.size();
    }

    public synchronized boolean isVideo(int position) {
        return paths.get(position).endsWith(".mp4");
    }

    /** Deletes the file from storage and from the list. */
    public synchronized void deleteFile(int position) {
        // An index out of range throws. The entry leaves the list whatever delete() returns.
        new File(paths.remove(position)).delete();
    }
}
