/*
 * Holds one played test's result and converts it to and from a single text line. Callers fill it
 * through the setters, where the two time setters stamp the current time, and through addEntry,
 * which keeps entries in order, repeated keys included. getSavableResult escapes each field and
 * joins the fields with tabs. The String constructor splits on tabs and unescapes, so both methods
 * rely on the same field order. getSavableResultText builds a separate, unescaped line meant for
 * reading only.
 */
package fzi.pflegecode.android.dempredict.views.tests;

import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.DataElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The result of one played test: its name, start and finish time, user, a result text and named
 * entries in the order they were added. getSavableResult() gives it as one line of tab-separated
 * fields (tabs, newlines and backslashes escaped), which TestResult(String) reads back.
 */
public class TestResult {

    /**
     * Tabs inside values are escaped; otherwise they would split a value and shift every later
     * field.
     */
    private static final String FIELD_SEPARATOR = "\t";
    private static final String TIME_FORMAT = "dd.MM.yyyy HH:mm:ss";

    private String test = "";
    private String currentStartingTime = "";
    private String currentFinishTime = "";
    private String resultText = "";
    private User user;
    private List<DataElement> entries = new ArrayList<>();

    public TestResult() {
    }

    /**
     * Reads back one line of getSavableResult(). The user is known by name only.
     */
    public TestResult(String line) {
        // The limit -1 keeps trailing empty fields, so an empty last value still counts as a
        // field.
        String[] fields = line.split(FIELD_SEPARATOR, -1);
        test = unescape(fields[0]);
        // A line of fewer than five fields sets only the test name.
        if (fields.length >= 5) {
            currentStartingTime = unescape(fields[1]);
            currentFinishTime = unescape(fields[2]);
            String userName = unescape(fields[3]);
            user = userName.isEmpty() ? null : new User(userName);
            resultText = unescape(fields[4]);
            // Entries are key, value pairs from field 5 on; with 8 fields only fields 5 and 6 are
            // read, and the unpaired field 7 is dropped.
            for (int i = 5; i + 1 < fields.length; i += 2) {
                entries.add(new DataElement(unescape(fields[i]), unescape(fields[i + 1])));
            }
        }
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getTest() {
        return test;
    }

    public String getGameName() {
        return test;
    }

    public void setCurrentStartingTime() {
        currentStartingTime = now();
    }

    public String getCurrentStartingTime() {
        return currentStartingTime;
    }

    public void setCurrentFinishTime() {
        currentFinishTime = now();
    }

    public void addEntry(String key, String value) {
        entries.add(new DataElement(key, value));
    }

    /**
     * The value last added under the key, or null when there is none.
     */
    public String getEntry(String key) {
        // Every entry is scanned, so a repeated key yields its last value: after taskNumber 1 and
        // then 2, it returns 2.
        String value = null;
        for (DataElement entry : entries) {
            if (entry.getKey().equals(key)) {
                value = entry.getValue();
            }
        }
        return value;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public String getSavableResult() {
        // The constructor reads fields by these positions, so both must change together.
        StringBuilder line = new StringBuilder(escape(test));
        line.append(FIELD_SEPARATOR).append(escape(currentStartingTime));
        line.append(FIELD_SEPARATOR).append(escape(currentFinishTime));
        line.append(FIELD_SEPARATOR).append(escape(user == null ? "" : user.getName()));
        line.append(FIELD_SEPARATOR).append(escape(resultText));
        for (DataElement entry : entries) {
            line.append(FIELD_SEPARATOR).append(escape(entry.getKey()));
            line.append(FIELD_SEPARATOR).append(escape(entry.getValue()));
        }
        return line.toString();
    }

    /**
     * The result for a reader, on one line.
     */
    public String getSavableResultText() {
        StringBuilder line = new StringBuilder(test);
        line.append(", Start: ").append(currentStartingTime);
        line.append(", Ende: ").append(currentFinishTime);
        if (user != null) {
            line.append(", Nutzer: ").append(user.getName());
        }
        for (DataElement entry : entries) {
            line.append(", ").append(entry.getKey()).append(": ").append(entry.getValue());
        }
        line.append(", ").append(resultText);
        // Runs of line breaks become one space, which keeps each result on one line.
        return line.toString().replaceAll("[\\r\\n]+", " ");
    }

    private static String now() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.GERMANY).format(new Date());
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first. Done last, the backslashes added for tabs and line breaks
        // would be doubled too, and they would read back as a backslash and a letter.
        return value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String value) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A lone trailing backslash is kept; after a backslash, any character other than t, n
            // or r stands for itself.
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                result.append(next == 't' ? '\t' : next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
