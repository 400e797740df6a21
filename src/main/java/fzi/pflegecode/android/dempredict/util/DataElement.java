package fzi.pflegecode.android.dempredict.util;

/**
 * One named value of a test result, e.g. "taskNumber" and "3".
 */
public class DataElement {

    private String key;
    private String value;

    public DataElement(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
