/*
 * Keeps the adapter's track list in step with the readable `.gpx` files on external storage. It
 * walks the storage tree recursively and skips the file at `MyProperties.gpxFilePath`. The files
 * found are sorted newest first. The background pass publishes a remove for every list entry with
 * no matching file, then an add for every file not yet listed. The UI thread applies each change
 * in `onProgressUpdate`, and `onPostExecute` restores the title and calls the optional callback.
 */
package com.jalravia.asuper.tracker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UpdateGPXFilesListTask extends AsyncTask<Void, String, String> {

    private TrackListArrayAdapter adapter = null;
    private Context context = null;
    /**
     * May be null. It is called once after syncing, with the task's result string.
     */
    private OnEventListener callback = null;
    /**
     * Every recursive `getfile` call adds to this same list, which is also what `getfile` returns.
     */
    private ArrayList<File> fileList = new ArrayList<File>();

    public UpdateGPXFilesListTask(TrackListArrayAdapter adapter, Context context, OnEventListener callback) {
        super();
        this.adapter = adapter;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Depth-first walk; the return values of the recursive calls are ignored because they all fill
     * `fileList`. A directory whose `listFiles` gives null or nothing is skipped. The name is
     * lowercased before matching, so ".GPX" files match the lowercase extension ".gpx".
     */
    private ArrayList<File> getfile(File dir, String extension) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getfile(listFile[i], extension);
                } else {
                    if (listFile[i].getName().toLowerCase().endsWith(extension)) {
                       // The exclusion compares path strings exactly.
                       if (listFile[i].canRead() && !listFile[i].getPath().equals(MyProperties.getInstance().gpxFilePath)){
                            fileList.add(listFile[i]);
                       }
                    }
                }
            }
        }
        return fileList;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            ArrayList<File> localList = getfile(f, ".gpx");
            final File[] data = localList.toArray(new File[localList.size()]);

            // Sorts newest first: modification times 300, 100, 200 end up as 300, 200, 100.
            // `Arrays.sort` on objects is stable, so files with equal times keep the order they
            // were found in.
            Arrays.sort(data, new Comparator() {
                public int compare(Object o1, Object o2) {

                    if (((File)o1).lastModified() > ((File)o2).lastModified()) {
                        return -1;
                    } else if (((File)o1).lastModified() < ((File)o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });

            // from the end, so that each removal leaves the indexes of the entries before it
            for(int i = adapter.list.size() - 1; i >= 0; i--){
                boolean needRemove = true;
                for (int j = 0; j < data.length; j++) {
                    // Paths are matched without regard to case, both here and in the add pass.
                    if (adapter.list.get(i).first.equalsIgnoreCase(data[j].getPath())) {
                        needRemove = false;
                        break;
                    }
                }

                if (needRemove){
                    // A "-" entry tells `onProgressUpdate` to remove the row at this index.
                    publishProgress(adapter.list.get(i).first, "-", Integer.toString(i), "");
                }
            }

            for(int i = 0; i <data.length; i++){
                boolean needAdd = true;
                for (int j = 0; j < adapter.list.size(); j++) {
                    if (data[i].getPath().equalsIgnoreCase(adapter.list.get(j).first)) {
                        needAdd = false;
                        break;
                    }
                }

                if (needAdd){
                    // Publishes an add with the file's position in the sorted array as the
                    // insertion index and an empty description.
                    publishProgress(data[i].getPath(), "+", Integer.toString(i), "");
                }
            }
        } catch(Exception e) {
        }

        return "Task Completed.";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Drops the loading suffix shown while the scan ran.
        adapter.listTitle.setText(adapter.context.getString(R.string.trackList));
        try {
            // Exceptions from the callback are swallowed, so they cannot affect the task.
            if (callback != null) {
                callback.onFinished(result);
            }
        } catch (Exception e){
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        adapter.listTitle.setText(adapter.context.getString(R.string.trackList)+"(" + adapter.context.getString(R.string.loadingTrack) + ")");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        //values[0] - file path;
        //values[1] - to add or to delete;
        //values[2] - index;
        //values[3] - descr;
        try{
            // A "+" inserts at the index and any other marker removes at it. An out-of-range index
            // throws and is swallowed without changing the list.
            int index = Integer.parseInt(values[2]);
            if (values[1].equalsIgnoreCase("+")){
                adapter.list.add(index, new Pair<String, String>(values[0], values[3]));
                adapter.notifyDataSetChanged();
            } else {
                adapter.list.remove(index);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e){
        }
    }
}
