package fzi.pflegecode.android.dempredict.data.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One run of the tests; each Test row refers to it through its session_id column.
 */
@DatabaseTable(tableName = Session.TABLE_NAME_SESSION)
public class Session {

    public static final String TABLE_NAME_SESSION = "session";
    public static final String FIELD_NAME_ID = "id";

    @DatabaseField(columnName = Session.FIELD_NAME_ID, generatedId = true)
    private int id;

    /**
     * No-argument constructor that ORMLite needs to build Session objects from query results.
     */
    public Session() {
    }

    public int getId() {
        return id;
    }
}
