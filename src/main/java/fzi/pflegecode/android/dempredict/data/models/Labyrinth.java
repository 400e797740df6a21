/*
 * Holds one labyrinth test result as an ORMLite row in the "labyrinth" table. Labyrinth extends
 * Test, and ORMLite maps superclass fields too, so the shared test columns (id, times, durations,
 * flags and the session link) sit in the same row as the labyrinth ones. Each column name comes
 * from a static constant that the matching @DatabaseField references, and each persisted field has
 * a plain getter and setter. The counters fall into two blocks: names ending in 0 belong to the
 * first block and names ending in 1 to the block after it.
 */
package fzi.pflegecode.android.dempredict.data.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name is the constant below, so queries that use Labyrinth.TABLE_NAME_TEST_LABYRINTH
 * and the annotation always name the same table.
 */
@DatabaseTable(tableName = Labyrinth.TABLE_NAME_TEST_LABYRINTH)
public class Labyrinth extends Test {



    public static final String TABLE_NAME_TEST_LABYRINTH = "labyrinth";
    /**
     * Most column names take the "labyrinth" prefix, so this one resolves to
     * "labyrinth_repetition". Renaming the table constant renames every such column too, which
     * changes the schema.
     */
    public static final String FIELD_NAME_REPETITION = TABLE_NAME_TEST_LABYRINTH+"_repetition";
    /**
     * The constant name says EXPLORATION, but the stored column is
     * "labyrinth_numberOfExploratoryError0". Code that addresses the column by string must use the
     * column spelling.
     */
    public static final String FIELD_NAME_NUMBEROFEXPLORATIONERROR0 = TABLE_NAME_TEST_LABYRINTH+"_numberOfExploratoryError0";
    public static final String FIELD_NAME_NUMBEROFPERSERVATIVEERROR0 = TABLE_NAME_TEST_LABYRINTH+"_numberOfPerserverativeError0";
    /**
     * Each block has four rule-break counters. The last digit of each constant gives the block (0
     * in this group, 1 in the group ending in 1), and the digit before it numbers the counter
     * within the block.
     */
    public static final String FIELD_NAME_NUMBEROFRULEBREAKERROR10 = TABLE_NAME_TEST_LABYRINTH+"_numberOfRulebreakError10";
    public static final String FIELD_NAME_NUMBEROFRULEBREAKERROR20 = TABLE_NAME_TEST_LABYRINTH+"_numberOfRulebreakError20";
    public static final String FIELD_NAME_NUMBEROFRULEBREAKERROR30 = TABLE_NAME_TEST_LABYRINTH+"_numberOfRulebreakError30";
    public static final String FIELD_NAME_NUMBEROFRULEBREAKERROR40 = TABLE_NAME_TEST_LABYRINTH+"_numberOfRulebreakError40";
    /**
     * This constant, FIELD_NAME_FINISHED1 and FIELD_NAME_RECALL are built on Test.TABLE_NAME_TEST.
     * They resolve to "test_processingDuration1", "test_finished1" and "test_recall", even though
     * they are columns of the labyrinth table.
     */
    public static final String FIELD_NAME_PROCESSINGDURATION1 = Test.TABLE_NAME_TEST + "_processingDuration1";
    public static final String FIELD_NAME_FINISHED1 = Test.TABLE_NAME_TEST + "_finished1";
    public static final String FIELD_NAME_NUMBEROFEXPLORATIONERROR1 = TABLE_NAME_TEST_LABYRINTH+"_numberOfExploratoryError1";
    public static final String FIELD_NAME_NUMBEROFPERSERVATIVEERROR1 = TABLE_NAME_TEST_LABYRINTH+"_numberOfPerserverativeError1";
    public static final String FIELD_NAME_NUMBEROFRULEBREAKERROR11 = TABLE_NAME_TEST_LABYRINTH+"_numberOfRulebreakError11";
    public static final String FIELD_NAME_NUMBEROFRULEBREAKERROR21 = TABLE_NAME_TEST_LABYRINTH+"_numberOfRulebreakError21";
    public static final String FIELD_NAME_NUMBEROFRULEBREAKERROR31 = TABLE_NAME_TEST_LABYRINTH+"_numberOfRulebreakError31";
    public static final String FIELD_NAME_NUMBEROFRULEBREAKERROR41 = TABLE_NAME_TEST_LABYRINTH+"_numberOfRulebreakError41";
    public static final String FIELD_NAME_RECALL = Test.TABLE_NAME_TEST + "_recall";


    //0 Level
    @DatabaseField(columnName = Labyrinth.FIELD_NAME_REPETITION)
    private boolean repetition;

    /**
     * Repetition is a primitive boolean, so it reads false for any row where it was never set. A
     * false value therefore cannot tell "not repeated" apart from "not recorded".
     */
    public boolean isRepetition() {
        return repetition;
    }

    public void setRepetition(boolean repetition) {
        this.repetition = repetition;
    }

    /**
     * All counters are primitive ints, so a counter that was never set is stored and read back as
     * 0, not null.
     */
    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFEXPLORATIONERROR0)
    private int numberOfExploratoryError0 ;

    public int getNumberOfExploratoryError0() {
        return numberOfExploratoryError0;
    }

    public void setNumberOfExploratoryError0(int numberOfExploratoryError0) {
        this.numberOfExploratoryError0 = numberOfExploratoryError0;
    }

    /**
     * Stored as "labyrinth_numberOfPerserverativeError0". The setter accepts any int, negative
     * values included, because nothing in this class checks the range.
     */
    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFPERSERVATIVEERROR0)
    private int numberOfPerserverativeError0 ;

    public int getNumberOfPerserverativeError0() {
        return numberOfPerserverativeError0;
    }

    public void setNumberOfPerserverativeError0(int numberOfPerserverativeError0) {
        this.numberOfPerserverativeError0 = numberOfPerserverativeError0;
    }

    /**
     * First of the four block-0 rule-break counters. Each counter is a separate column, and this
     * class keeps no total, so any sum across them is computed elsewhere.
     */
    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFRULEBREAKERROR10)
    private int numberOfRulebreakError10 ;

    public int getNumberOfRulebreakError10() {
        return numberOfRulebreakError10;
    }

    public void setNumberOfRulebreakError10(int numberOfRulebreakError10) {
        this.numberOfRulebreakError10 = numberOfRulebreakError10;
    }

    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFRULEBREAKERROR20)
    private int numberOfRulebreakError20 ;

    public int getNumberOfRulebreakError20() {
        return numberOfRulebreakError20;
    }

    public void setNumberOfRulebreakError20(int numberOfRulebreakError20) {
        this.numberOfRulebreakError20 = numberOfRulebreakError20;
    }

    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFRULEBREAKERROR30)
    private int numberOfRulebreakError30 ;

    public int getNumberOfRulebreakError30() {
        return numberOfRulebreakError30;
    }

    public void setNumberOfRulebreakError30(int numberOfRulebreakError30) {
        this.numberOfRulebreakError30 = numberOfRulebreakError30;
    }

    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFRULEBREAKERROR40)
    private int numberOfRulebreakError40 ;

    public int getNumberOfRulebreakError40() {
        return numberOfRulebreakError40;
    }

    public void setNumberOfRulebreakError40(int numberOfRulebreakError40) {
        this.numberOfRulebreakError40 = numberOfRulebreakError40;
    }
    //--------------------------------------------
    //Next Level
    //--------------------------------------------

    @DatabaseField(columnName = Labyrinth.FIELD_NAME_FINISHED1)
    private boolean finished1 ;

    /**
     * Finished flag for the block after level 0. It is separate from the inherited isFinished(),
     * and its column is "test_finished1".
     */
    public boolean isFinished1() {
        return finished1;
    }

    public void setFinished1(boolean finished1) {
        this.finished1 = finished1;
    }

    /**
     * Duration for the second block, kept apart from the inherited processingDuration and
     * totalProcessingDuration. The unit is whatever the caller stores, since this class only
     * passes the long through.
     */
    @DatabaseField(columnName = Labyrinth.FIELD_NAME_PROCESSINGDURATION1)
    private long processingDuration1;

    public long getProcessingDuration1() {
        return processingDuration1;
    }

    public void setProcessingDuration1(long processingDuration1) {
        this.processingDuration1 = processingDuration1;
    }

    /**
     * The second-block counters mirror the level-0 set one for one, each ending in 1 instead of 0.
     */
    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFEXPLORATIONERROR1 )
    private int numberOfExploratoryError1 ;

    public int getNumberOfExploratoryError1() {
        return numberOfExploratoryError1;
    }

    public void setNumberOfExploratoryError1(int numberOfExploratoryError1) {
        this.numberOfExploratoryError1 = numberOfExploratoryError1;
    }

    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFPERSERVATIVEERROR1)
    private int numberOfPerserverativeError1 ;

    public int getNumberOfPerserverativeError1() {
        return numberOfPerserverativeError1;
    }

    public void setNumberOfPerserverativeError1(int numberOfPerserverativeError1) {
        this.numberOfPerserverativeError1 = numberOfPerserverativeError1;
    }

    /**
     * Rule-break counters 11 to 41 pair with 10 to 40. Adding a counter to one set takes its own
     * constant, field, column and accessors, so the two sets only stay parallel if both are
     * extended.
     */
    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFRULEBREAKERROR11 )
    private int numberOfRulebreakError11 ;

    public int getNumberOfRulebreakError11() {
        return numberOfRulebreakError11;
    }

    public void setNumberOfRulebreakError11(int numberOfRulebreakError11) {
        this.numberOfRulebreakError11 = numberOfRulebreakError11;
    }

    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFRULEBREAKERROR21)
    private int numberOfRulebreakError21 ;

    public int getNumberOfRulebreakError21() {
        return numberOfRulebreakError21;
    }

    public void setNumberOfRulebreakError21(int numberOfRulebreakError21) {
        this.numberOfRulebreakError21 = numberOfRulebreakError21;
    }

    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFRULEBREAKERROR31)
    private int numberOfRulebreakError31 ;

    public int getNumberOfRulebreakError31() {
        return numberOfRulebreakError31;
    }

    public void setNumberOfRulebreakError31(int numberOfRulebreakError31) {
        this.numberOfRulebreakError31 = numberOfRulebreakError31;
    }

    @DatabaseField(columnName = Labyrinth.FIELD_NAME_NUMBEROFRULEBREAKERROR41)
    private int numberOfRulebreakError41 ;

    public int getNumberOfRulebreakError41() {
        return numberOfRulebreakError41;
    }

    public void setNumberOfRulebreakError41(int numberOfRulebreakError41) {
        this.numberOfRulebreakError41 = numberOfRulebreakError41;
    }

    /**
     * Recall is stored once per row rather than once per block, in the column "test_recall".
     */
    @DatabaseField(columnName = Labyrinth.FIELD_NAME_RECALL)
    private boolean recall ;

    public boolean isRecall() {
        return recall;
    }

    public void setRecall(boolean recall) {
        this.recall = recall;
    }





}
