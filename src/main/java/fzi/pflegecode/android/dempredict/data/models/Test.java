/*
 * Maps the columns shared by test results through ORMLite: a generated id, start and finish times,
 * three durations, finished and canceled flags, a stage number, a name, and a link to a Session.
 * The class is mapped to the "test" table. Labyrinth extends it, so ORMLite also places these
 * columns in the labyrinth table. Column names are built from static constants prefixed with
 * "test", and the annotations reference those constants.
 */
package fzi.pflegecode.android.dempredict.data.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = Test.TABLE_NAME_TEST )
public class Test {

    public static final String TABLE_NAME_TEST = "test";
    public static final String FIELD_NAME_ID = TABLE_NAME_TEST + "_id";
    public static final String FIELD_NAME_TESTNAME = TABLE_NAME_TEST + "_name";
    public static final String FIELD_NAME_STAGE = TABLE_NAME_TEST + "_stage";
    public static final String FIELD_NAME_STARTTIME = TABLE_NAME_TEST + "_starttime";
    public static final String FIELD_NAME_FINISHTIME = TABLE_NAME_TEST + "_finishtime";
    public static final String FIELD_NAME_TOTALPROCESSINGDURATION = TABLE_NAME_TEST + "_totalProcessingDuration";
    public static final String FIELD_NAME_PROCESSINGDURATION = TABLE_NAME_TEST + "_processingDuration";
    public static final String FIELD_NAME_PAUSEDURATION = TABLE_NAME_TEST + "_pauseDuration";
    public static final String FIELD_NAME_FINISHED= TABLE_NAME_TEST + "_finished";
    public static final String FIELD_NAME_CANCELED = TABLE_NAME_TEST + "_canceled";



    /**
     * ORMLite fills id when the row is created, and until then it holds 0. setId replaces the
     * generated key, and later updates then target whichever row has that key.
     */
    @DatabaseField(columnName =Test.FIELD_NAME_ID, generatedId=true)
    private int id;


    /**
     * Start and finish times have no default, so a test that was never started carries null for
     * both.
     */
    @DatabaseField(columnName = Test.FIELD_NAME_STARTTIME)
    private Date startTime;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @DatabaseField(columnName = Test.FIELD_NAME_FINISHTIME)
    private Date finishTime;

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }
    /**
     * No columnName is given, so ORMLite names the column after the field with "_id" appended
     * ("session_id") and stores only the Session's id. foreignAutoRefresh loads the full Session
     * whenever a test is read, and canBeNull allows a test without a session.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    public Session session;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * The three duration fields are public as well as having accessors, so they can also be
     * written directly without going through the setters.
     */
    @DatabaseField(columnName = Test.FIELD_NAME_TOTALPROCESSINGDURATION)
    public long totalProcessingDuration;

    public long getTotalProcessingDuration() {
        return totalProcessingDuration;
    }

    public void setTotalProcessingDuration(long totalProcessingDuration) {
        this.totalProcessingDuration = totalProcessingDuration;
    }

    @DatabaseField(columnName = Test.FIELD_NAME_PROCESSINGDURATION)
    public long processingDuration;

    public long getProcessingDuration() {
        return processingDuration;
    }

    public void setProcessingDuration(long processingDuration) {
        this.processingDuration = processingDuration;
    }

    @DatabaseField(columnName = Test.FIELD_NAME_PAUSEDURATION)
    public long pauseDuration ;

    public long getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    @DatabaseField(columnName = Test.FIELD_NAME_FINISHED )
    private boolean finished ;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @DatabaseField(columnName = Test.FIELD_NAME_CANCELED )
    private boolean canceled ;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The stage is a plain int stored in "test_stage", and nothing in this class limits its range.
     */
    @DatabaseField(columnName = Test.FIELD_NAME_STAGE)
    private int testStage;

    public int getTestStage() {
        return testStage;
    }

    public void setTestStage(int testStage) {
        this.testStage = testStage;
    }

    /**
     * The column is "test_name", not "test_testName", because the constant decides the column
     * name, not the field name.
     */
    @DatabaseField(columnName = Test.FIELD_NAME_TESTNAME)
    private String testName;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

}
