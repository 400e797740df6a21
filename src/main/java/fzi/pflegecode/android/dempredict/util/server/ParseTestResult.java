/*
 * Collects the outcome of one played test (game name, score, timings, the owning session ID, extra
 * tag/value pairs and image bytes) and uploads it as a "TestResult" object through the Parse SDK.
 * Callers build it with the constructor, add entries with addEntry and addFile, and then call
 * saveTestResultOnServer. That call links the current Parse user and the TestSession fetched by
 * ID, copies every field into the object and saves it in the background.
 */
package fzi.pflegecode.android.dempredict.util.server;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import fzi.pflegecode.android.dempredict.util.DataElement;
import fzi.pflegecode.android.dempredict.util.FileElement;

import java.util.ArrayList;
import java.util.List;

public class ParseTestResult {

    private String game;
    private int score;
    private long playedTime;
    private String startingTime;
    private long pausedTime;
    private String testSessionID;

    private ParseFile file;

    private List<DataElement>otherEntries;
    private List<FileElement>fileEntries;

    public ParseTestResult(String game, int score, long playedTime, String startingTime, long pausedTime, String testSessionID){
        this.game = game;
        this.score = score;
        this.playedTime = playedTime;
        this.startingTime = startingTime;
        this.pausedTime = pausedTime;
        this.testSessionID = testSessionID;

        otherEntries = new ArrayList<>();
        fileEntries = new ArrayList<>();
    }

    public void addEntry(String tag, String entry){
        otherEntries.add(new DataElement(tag, entry));
    }

    public void addFile(byte[] image, String filename){
        fileEntries.add(new FileElement(image, filename));
    }

    /**
     * Returns true once saving has been queued, not once it has finished. Both the files and the
     * object use saveInBackground, so the result says nothing about whether the upload succeeded.
     * Returns false, writing nothing, when no Parse user is logged in.
     */
    public boolean saveTestResultOnServer(){

        ParseObject parseObject = new ParseObject("TestResult");
        ParseUser user = ParseUser.getCurrentUser();

        if (user != null) {

            parseObject.put("User", user);
            try {
                // query.get blocks until the session is fetched. If it throws, the result is still
                // saved, just without a TestSession link.
                ParseQuery <ParseObject>query = ParseQuery.getQuery("TestSession");
                ParseObject testSession = query.get(testSessionID);
                parseObject.put("TestSession", testSession);
            } catch (ParseException e) {
                e.getStackTrace();
            }

            parseObject.put("Test", game);
            parseObject.put("Score", score);
            parseObject.put("Time", startingTime);
            parseObject.put("ProcessingDuration", playedTime);
            parseObject.put("PausedTime", pausedTime);

            // Extra entries become their own columns and are put after the fixed ones, so a tag
            // equal to a fixed column name such as "Score" replaces that value.
            for (DataElement dataElement : otherEntries) {
                parseObject.put(dataElement.getKey(), dataElement.getValue());
            }

            for (FileElement fileElement: fileEntries){
                file = new ParseFile(fileElement.getTestname() + ".png", fileElement.getFileArray());
                file.saveInBackground();
                parseObject.put("ResultImage", file);
            }

            parseObject.saveInBackground();

            return true;
        }else
            return false;

    }
}
