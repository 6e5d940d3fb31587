package com.jalravia.asuper.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses the folders from a starting one: a tap on a folder opens it, the parent entry goes up.
 * With the select-directory option a button picks the folder shown.
 */
public class FileDialog {
    private static final String PARENT_DIR = "..";

    public interface DirectorySelectedListener {
        void directorySelected(File directory);
    }

    private final Activity activity;
    private final ArrayList<DirectorySelectedListener> directoryListeners = new ArrayList<DirectorySelectedListener>();
    private boolean selectDirectoryOption = false;
    private File currentPath;
    private String[] fileList;

    public FileDialog(Activity activity, File path) {
        this.activity = activity;
        loadFileList(path);
    }

    public void setSelectDirectoryOption(boolean selectDirectoryOption) {
        this.selectDirectoryOption = selectDirectoryOption;
    }

    public void addDirectoryListener(DirectorySelectedListener listener) {
        directoryListeners.add(listener);
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(currentPath.getPath());

        if (selectDirectoryOption) {
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    for (DirectorySelectedListener listener : directoryListeners) {
                        listener.directorySelected(currentPath);
                    }
                }
            });
        }
        builder.setNegativeButton(R.string.cancel, null);

        builder.setItems(fileList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = fileList[which];
                File chosen = PARENT_DIR.equals(name) ? currentPath.getParentFile() : new File(currentPath, name);
                // A tap on a file keeps the folder shown.
                if (chosen.isDirectory()) {
                    loadFileList(chosen);
                }
                showDialog();
            }
        });

        builder.show();
    }

    private void loadFileList(File path) {
        currentPath = path;
        ArrayList<String> names = new ArrayList<String>();
        if (path.getParentFile() != null) {
            names.add(PARENT_DIR);
        }
        String[] entries = Utils.LoadFileList(path, new String[]{".gpx"});
        if (entries != null) {
            names.addAll(Arrays.asList(entries));
        }
        fileList = names.toArray(new String[names.size()]);
    }
}
