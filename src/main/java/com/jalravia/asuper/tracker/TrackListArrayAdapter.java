/*
 * Backs the track list. Each entry pairs a full file path with a size text and is shown as folder,
 * file name and size, with buttons that call back into MapsActivity by index to load, share or
 * delete. The context must be a MapsActivity, because every click casts it. MapsActivity drives a
 * row's loading state through ShowProgress, SetProgressStatus and HideProgress, which change the
 * row's view directly. isLoading and loadingPosition let getView redraw recycled rows the same way
 * and block clicks while a track loads. A popup menu, hidden when msm is set, renames the file on
 * disk and updates its entry.
 */
package com.jalravia.asuper.tracker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class TrackListArrayAdapter extends BaseAdapter implements ListAdapter {

    /**
     * first is the full file path and second the size text shown; positions in this list are the
     * indexes passed to MapsActivity.
     */
    public ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
    public Context context;
    private ListView listView;
    public TextView listTitle;
    private boolean isLoading = false;
    /** The row that ShowProgress was last called for. */
    private int loadingPosition = -1;
    /**
     * Alpha given to controls while they are disabled.
     */
    private final float DISABLEDOPACITY = 0.5f;

    public TrackListArrayAdapter(ArrayList<Pair<String, String>> list, Context context, ListView listView, TextView listTitle) {
        this.list = list;
        this.context = context;
        this.listView = listView;
        this.listTitle = listTitle;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
//just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // Copied to a final local so the click listeners below can use it.
        final int position = pos;
        View v = view;
        // A recycled view is reused, so every text, listener and state below is set again for this
        // row.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.track_list_item, null);

        }


        String fullFileName = list.get(pos).first;
        File fl = new File(fullFileName);
        TextView listPath = (TextView) v.findViewById(R.id.list_item_string2);
        // For "/sdcard/Download/run.gpx", the path line shows "/sdcard/Download/" and the name
        // line "run.gpx".
        listPath.setText(fl.getParent() + "/");

        TextView listItem = (TextView) v.findViewById(R.id.list_item_string);
        listItem.setText(fl.getName());

        TextView listSize = (TextView) v.findViewById(R.id.list_item_string1);
        listSize.setText(list.get(pos).second);

        ImageButton btnShare = (ImageButton)v.findViewById(R.id.shareTrack);
        ImageButton btnDeleteItem = (ImageButton) v.findViewById(R.id.removeTrackBtn);


        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Row clicks are ignored while any track is loading.
                if (!isLoading)
                    ((MapsActivity) context).LoadGPXFileByIndex(position);
            }
        });

        ImageButton btnDisplayPopup = (ImageButton)v.findViewById(R.id.moreBtn);

        // When msm is set, the more button is neither made visible nor given a listener here.
        if (!MyProperties.getInstance().msm) {
            btnDisplayPopup.setVisibility(View.VISIBLE);

            final View parentView = v;
            btnDisplayPopup.setOnClickListener(new View.OnClickListener() {

                public void onClick(final View v) {
                    if (!isLoading) {
                        // PopupMenu opens at an anchor view, so a 1x1 transparent view added to
                        // the content root serves as an anchor that can be placed anywhere.
                        ViewGroup viewGroup = (ViewGroup) (((MapsActivity) context).getWindow().getDecorView().findViewById(android.R.id.content));
                        View mView = new View(context);
                        mView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
                        mView.setBackgroundColor(Color.TRANSPARENT);
                        viewGroup.addView(mView);


                        int[] location = new int[2];
                        v.getLocationOnScreen(location);


                        // Place the popup anchor two button heights above the button
                        mView.setX(location[0]);
                        // With the button's top at screen y 800 and a height of 60, the anchor
                        // goes to y 680.
                        mView.setY(location[1] - (v.getMeasuredHeight() * 2));

                        PopupMenu popup = new PopupMenu(
                                v.getContext(), mView, Gravity.RIGHT);

//Inflating the Popup using xml file

                        popup.getMenuInflater()
                                .inflate(R.menu.poupup_menu, popup.getMenu());

//registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // Only rename has an action; any other item just closes
                                        // the menu.
                                        if(item.getItemId() == R.id.rename)
                                            RenameFilewindow(position, parentView);
                                        return true;
                                    }
                                });
                        // The anchor leaves the content together with the popup.
                        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            public void onDismiss(PopupMenu menu) {
                                // The anchor is removed from the content when the menu is
                                // dismissed.
                                viewGroup.removeView(mView);
                            }
                        });

                        popup.show();//showing popup menu
                    }
                }
            });
        }

        // Share and delete clicks are not checked against isLoading; during a load, only the
        // loading row's buttons are disabled below.
        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MapsActivity)context).ShareGPXTrackByInd(position);
            }
        });

        btnDeleteItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MapsActivity) context).DeleteTackByIndex(position);
            }
        });

        // A recycled row may still show the progress of the row it came from, so it is set again.
        boolean rowLoading = isLoading && position == loadingPosition;
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pbProcessing);
        TextView tvLoading = (TextView) v.findViewById(R.id.list_item_progress);
        progressBar.setVisibility(rowLoading ? View.VISIBLE : View.INVISIBLE);
        tvLoading.setVisibility(rowLoading ? View.VISIBLE : View.INVISIBLE);
        if (!rowLoading) {
            progressBar.setProgress(0);
            tvLoading.setText("");
        }
        // Share, delete and more share one state: disabled at 0.5 alpha on the loading row, and
        // enabled at full alpha otherwise.
        for (View control : new View[]{btnShare, btnDeleteItem, btnDisplayPopup}) {
            control.setEnabled(!rowLoading);
            control.setAlpha(rowLoading ? DISABLEDOPACITY : 1f);
        }
        listPath.setEnabled(!rowLoading);
        listItem.setEnabled(!rowLoading);
        listSize.setEnabled(!rowLoading);

        return v;
    }

    /**
     * Builds a rename dialog whose hint is the file's full path and whose field holds the name
     * without its extension. OK renames the file within its own folder and always appends ".gpx":
     * "run.gpx" becomes "run", and entering "morning" gives "morning.gpx".
     */
    private void RenameFilewindow(final int pos, final View view) {

        File oldFile = new File(list.get(pos).first);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.rename);



        //rename of the current file
        RelativeLayout.LayoutParams relativelyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativelyParams.setMargins(20, 20, 20, 20);

        final ScrollView layout = new ScrollView(context);
        LinearLayout linLayout = new LinearLayout(context);
        linLayout.setLayoutParams(relativelyParams);
        linLayout.setOrientation(LinearLayout.VERTICAL);

        TextInputLayout tInputLayout = new TextInputLayout(context);
        tInputLayout.setLayoutParams(relativelyParams);
        tInputLayout.setHint(oldFile.getAbsolutePath()); //name prompt

        final AutoCompleteTextView mInput = new AutoCompleteTextView(context);
        mInput.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // The regex removes the last dot and what follows it: "a.b.gpx" becomes "a.b", and a name
        // without a dot is unchanged.
        mInput.setText(oldFile.getName().replaceFirst("[.][^.]+$", "")); // current file name without extension
        mInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mInput.setSelectAllOnFocus(true);

        tInputLayout.addView(mInput);

        linLayout.addView(tInputLayout);

        layout.addView(linLayout);
        alertDialog.setView(layout);

        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    File newFile = new File(oldFile.getParentFile(), mInput.getText().toString() + ".gpx");

                    // renameTo returns false on failure, and nothing is then changed or reported.
                    if (oldFile.renameTo(newFile))
                    {
                        // The entry keeps its size text and gets the new path, so later load,
                        // share and delete calls by index find the renamed file.
                        if(view != null) {

                            TextView listItem = (TextView)view.findViewById(R.id.list_item_string);
                            listItem.setText(newFile.getName());

                            String fileSize = list.get(pos).second;

                            list.set(pos, new Pair<String, String>(newFile.getPath(), fileSize));
                        }
                    }

                } catch (Exception e) {

                }
            }
        });

        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();



    }

    /**
     * Returns the row's on-screen child when the position is visible; otherwise it builds a new,
     * unattached view through the adapter, and changes to that view are not seen. Any exception
     * gives null. With first visible position 10 and 5 children, positions 10 to 14 are visible,
     * and position 12 maps to child 2.
     */
    private View getViewByPosition(int pos, ListView listView) {
        try {
            final int firstListItemPosition = listView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

            if (pos < firstListItemPosition || pos > lastListItemPosition) {
                return listView.getAdapter().getView(pos, null, listView);
            } else {
                final int childIndex = pos - firstListItemPosition;
                return listView.getChildAt(childIndex);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Records the loading row so getView draws it as loading even after it scrolls out and back.
     */
    public void ShowProgress(int position)
    {
        if(position < 0) return;

        isLoading = true;
        loadingPosition = position;

        View viewCurrent = getViewByPosition(position, listView);

        if (viewCurrent != null) {
            ProgressBar progressBar = (ProgressBar) viewCurrent.findViewById(R.id.pbProcessing);

            ImageButton btnDeleteItem = (ImageButton) viewCurrent.findViewById(R.id.removeTrackBtn);
            ImageButton btnShare = (ImageButton) viewCurrent.findViewById(R.id.shareTrack);
            ImageButton btnMore = (ImageButton) viewCurrent.findViewById(R.id.moreBtn);

            TextView tvLoading = (TextView) viewCurrent.findViewById(R.id.list_item_progress);
            TextView tvName = (TextView) viewCurrent.findViewById(R.id.list_item_string);
            TextView tvSize = (TextView) viewCurrent.findViewById(R.id.list_item_string1);
            TextView tvFullPath = (TextView) viewCurrent.findViewById(R.id.list_item_string2);

            progressBar.setVisibility(View.VISIBLE);

            btnDeleteItem.setEnabled(false);
            btnDeleteItem.setAlpha(DISABLEDOPACITY);

            btnShare.setEnabled(false);
            btnShare.setAlpha(DISABLEDOPACITY);

            btnMore.setEnabled(false);
            btnMore.setAlpha(DISABLEDOPACITY);

            tvName.setEnabled(false);
            tvSize.setEnabled(false);
            tvFullPath.setEnabled(false);

            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(context.getString(R.string.loadingTrack));

        }
    }

    public void HideProgress(int position)
    {
        if(position < 0) return;

        // loadingPosition is left as it is; getView also requires isLoading, so no row is drawn as
        // loading after this.
        isLoading = false;

        View viewCurrent = getViewByPosition(position, listView);

        if (viewCurrent != null) {
            ProgressBar progressBar = (ProgressBar) viewCurrent.findViewById(R.id.pbProcessing);

            ImageButton btnDeleteItem = (ImageButton) viewCurrent.findViewById(R.id.removeTrackBtn);
            ImageButton btnShare = (ImageButton) viewCurrent.findViewById(R.id.shareTrack);
            ImageButton btnMore = (ImageButton) viewCurrent.findViewById(R.id.moreBtn);

            TextView tvLoading = (TextView)viewCurrent.findViewById(R.id.list_item_progress);
            TextView tvName = (TextView)viewCurrent.findViewById(R.id.list_item_string);
            TextView tvSize = (TextView)viewCurrent.findViewById(R.id.list_item_string1);
            TextView tvFullPath = (TextView)viewCurrent.findViewById(R.id.list_item_string2);

            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);

            btnDeleteItem.setEnabled(true);
            btnDeleteItem.setAlpha(1f);

            btnShare.setEnabled(true);
            btnShare.setAlpha(1f);

            btnMore.setEnabled(true);
            btnMore.setAlpha(1f);

            tvName.setEnabled(true);
            tvSize.setEnabled(true);
            tvFullPath.setEnabled(true);

            tvLoading.setVisibility(View.INVISIBLE);
            tvLoading.setText("");
        }
    }

    /**
     * Marks loading again and shows the loading text followed by the percentage, for example "40%"
     * for progress 40, with the bar set to the same value.
     */
    public void SetProgressStatus(int position, int progress)
    {
        if(position < 0) return;

        isLoading = true;

        View viewCurrent = getViewByPosition(position,listView);

        if(viewCurrent != null) {
            ProgressBar progressBar = (ProgressBar) viewCurrent.findViewById(R.id.pbProcessing);
            TextView tvLoading = (TextView)viewCurrent.findViewById(R.id.list_item_progress);

            tvLoading.setText(context.getString(R.string.loadingTrack) + progress + "%");
            progressBar.setProgress(progress);
        }
    }
}
