/*
 * Fills in the description text for every row of the adapter's track list, working on a background
 * thread. For each file path, it reads the `desc` text inside the GPX `<metadata>`, parses it as
 * JSON into `StatsValue`, and formats it with a trophy mark on the track that leads each stat. The
 * text is prefixed with the file size and cached in `MyProperties.gpxFilesDescrMap`. Each finished
 * row is published to the UI thread, which swaps it into the list in place. The first pass only
 * chooses the leading rows, so the second pass can mark them while formatting.
 */
package com.jalravia.asuper.tracker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The type arguments are: no input parameters, String progress values, and a String result that
 * only `onPostExecute` receives.
 */
public class UpdateGPXFilesDescrTask extends AsyncTask<Void, String, String> {

    /**
     * The background loops read `adapter.list`, and only `onProgressUpdate` on the UI thread
     * replaces entries in it.
     */
    private TrackListArrayAdapter adapter = null;
    /**
     * Used only for the unit and duration resource strings in `TrackDescrToText`.
     */
    private Context context = null;

    public UpdateGPXFilesDescrTask(TrackListArrayAdapter adapter, Context context) {
        super();
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The -1 starting values let any positive stat take the lead. An index left at -1
            // never equals a loop index, so no row gets a trophy for that stat.
            long millisDuration = -1;
            float distanceInMeters = -1;
            float maxSpeed = -1;
            float avgSpeed = -1;

            int indexInListForMillisDuration = -1;
            int indexInListForDistanceInMeters = -1;
            int indexInListForMaxSpeed = -1;
            int indexInListForAvgSpeed = -1;


            //*************************** first loop just to compare max/avg values on the track list ********************
            for (int i = 0; i < adapter.list.size(); i++) {

                String trackFileName = adapter.list.get(i).first;

                // Cached tracks are left out, so leaders are picked only among tracks not yet
                // described. Their cached text keeps the markers it was built with.
                if (MyProperties.getInstance().gpxFilesDescrMap.containsKey(trackFileName)){
                    continue;
                }

                String trackFileDescr = "";
                // Any read or parse failure leaves the description empty, and the track is
                // skipped.
                try{
                    trackFileDescr = GetFileDescrText(adapter.list.get(i).first);
                } catch (Exception e) {
                }

                // Requiring the substring "avs" is a quick check that the description holds stats
                // JSON before handing it to Gson.
                if (trackFileDescr == null || trackFileDescr.isEmpty() || !trackFileDescr.contains("avs")){
                    continue;
                }

                StatsValue statsVals = Utils.TrackDescrToStatVals(trackFileDescr);
                if (statsVals == null){
                    continue;
                }

                // The strict comparison keeps the earliest row on ties. For example, durations
                // 5000, 9000, 9000 give index 1.
                if (statsVals.d > 0 && statsVals.d > millisDuration) {
                    millisDuration = statsVals.d;
                    indexInListForMillisDuration = i;
                }
                if (statsVals.dm > 0 && statsVals.dm > distanceInMeters) {
                    distanceInMeters = statsVals.dm;
                    indexInListForDistanceInMeters = i;
                }
                if (statsVals.ms > 0 && statsVals.ms > maxSpeed) {
                    maxSpeed = statsVals.ms;
                    indexInListForMaxSpeed = i;
                }
                if (statsVals.avs > 0 && statsVals.avs > avgSpeed) {
                    avgSpeed = statsVals.avs;
                    indexInListForAvgSpeed = i;
                }
            }

            //*************************** second loop just to enumerate values on the track list ********************
            String trophyEmoji = Utils.getEmojiByUnicode(0x1F3C6);
            // `getEmojiByUnicode` returns an empty string when emoji are turned off, so "*" marks
            // the leaders instead.
            if (trophyEmoji == null || trophyEmoji.isEmpty()){
                trophyEmoji = "*";
            }

            for (int i = 0; i < adapter.list.size(); i++) {
                String trackFileName = adapter.list.get(i).first;
                String resultValue = "";
                // Cached text is reused unchanged but is still published below, so the row is
                // refreshed anyway.
                if (MyProperties.getInstance().gpxFilesDescrMap.containsKey(trackFileName)){
                    resultValue = MyProperties.getInstance().gpxFilesDescrMap.get(trackFileName);
                } else {

                    String trackFileDescr = "";
                    try{
                        trackFileDescr = GetFileDescrText(trackFileName);
                    } catch (Exception e) {
                    }

                    // This is the same test as the first pass, so the leader indexes line up with
                    // the rows formatted here.
                    if (trackFileDescr != null && !trackFileDescr.isEmpty() && trackFileDescr.contains("avs")){
                        try {
                            StatsValue statsVals = Utils.TrackDescrToStatVals(trackFileDescr);
                            if (statsVals != null) {
                                resultValue = Utils.TrackDescrToText(statsVals, context, trophyEmoji,
                                        (i == indexInListForMillisDuration),
                                        (i == indexInListForDistanceInMeters),
                                        (i == indexInListForMaxSpeed),
                                        (i == indexInListForAvgSpeed));
                            } else {
                                resultValue = "";
                            }
                        } catch (Exception e) {
                            // If formatting throws, the raw description text is shown as it is.
                            resultValue = trackFileDescr;
                        }
                    } else {
                        resultValue = trackFileDescr;
                    }

                    // The size is in whole KB by integer division: 1536 bytes gives "1Kb" and 900
                    // bytes gives "0Kb". A missing file has length 0.
                    if (resultValue.isEmpty()){
                        resultValue = (new File(trackFileName).length()/1024) + "Kb";
                    } else {
                        resultValue = (new File(trackFileName).length()/1024) + "Kb" + " | " + resultValue;
                    }
                    // The cached value is the full row text, including the size prefix.
                    MyProperties.getInstance().gpxFilesDescrMap.put(trackFileName, resultValue);
                }

                // The values are path, an unused slot, row index and text, matching what
                // `onProgressUpdate` reads.
                publishProgress(trackFileName, "", Integer.toString(i), resultValue);
                // An interrupt during this pause leaves both loops through the outer catch.
                Thread.sleep(10);
            }
        } catch(Exception e) {
        }

        return "Task Completed.";
    }

    /**
     * Parses the whole file into a DOM and searches the children of the first `metadata` element
     * for `desc`. It returns an empty string when there is no metadata or when any parse or IO
     * step fails.
     */
    protected String GetFileDescrText(String fullFileName) {
        String res = "";
        FileInputStream fis = null;
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = docFactory.newDocumentBuilder();
            fis   =  new FileInputStream(fullFileName);
            Document doc = builder.parse(fis);

            Element root = doc.getDocumentElement();
            NodeList meta = root.getElementsByTagName("metadata");

            Node item = meta.item(0);
            if(item != null) {
                NodeList gpx = item.getChildNodes();
                res = GPX.searchNodeListForTaget(gpx, "desc");
                // Removes `\n`, `\r` and the platform line separator, so a description spread over
                // several lines becomes one line of text.
                res = res.replaceAll("\n", "").replace("\r", "");
                res = res.replaceAll(System.getProperty("line.separator"), "");
                res = res.trim();
            }

        } catch (ParserConfigurationException e) {

        } catch (FileNotFoundException e) {

        } catch (SAXException e) {

        } catch (IOException e) {

        } catch (Exception e) {

        }
        finally {
            // The stream is closed whether parsing succeeded or failed.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {

            }
        }

        return res;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Drops the loading suffix once every row has been published.
        adapter.listTitle.setText(adapter.context.getString(R.string.trackList));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before `doInBackground`, showing the loading suffix for the whole
        // run.
        adapter.listTitle.setText(adapter.context.getString(R.string.trackList)+"(" + adapter.context.getString(R.string.loadingTrack) + ")");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        //values[0] - file path;
        //values[2] - index;
        //values[3] - descr;
        try{
            // Keeps the path, replaces only the text at the published row, and redraws. A bad
            // index is swallowed and leaves the list unchanged.
            int index = Integer.parseInt(values[2]);

            adapter.list.set(index, new Pair<String, String>(values[0], values[3]));
            adapter.notifyDataSetChanged();
        } catch (Exception e){
        }
    }
}
