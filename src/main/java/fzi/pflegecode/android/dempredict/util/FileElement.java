package fzi.pflegecode.android.dempredict.util;

/**
 * A file of a test result, e.g. a drawing as PNG bytes, with the name of the test it belongs to.
 */
public class FileElement {

    private byte[] data;
    private String name;

    public FileElement(byte[] data, String name) {
        this.data = data;
        this.name = name;
    }

    public byte[] getFileArray() {
        return data;
    }

    public String getTestname() {
        return name;
    }
}
