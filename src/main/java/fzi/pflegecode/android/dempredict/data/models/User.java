/*
 * Represents an app user as an ORMLite row in the "users" table and as a Serializable object. The
 * constructors fill the name and, optionally, the birth date and privacy flag; the no-argument
 * constructor lets ORMLite build instances when reading rows. getAge does not read the stored age
 * column: it computes the age from the "day.month.year" birth date string, while setAge only
 * writes the column.
 */
package fzi.pflegecode.android.dempredict.data.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Calendar;

/**
 * User Model
 */
@DatabaseTable(tableName = User.TABLE_NAME_USERS)
public class User implements Serializable {
    //Table name in the database.
    public static final String TABLE_NAME_USERS = "users";

    //Column name of table columns in the database.
    public static final String FIELD_NAME_ID = "user_id";
    public static final String FIELD_NAME_USERNAME = "user_username";
    public static final String FIELD_NAME_ADMIN = "user_admin";
    public static final String FIELD_NAME_SELECTED = "user_selected";
    public static final String FIELD_NAME_PRIVACY = "user_privacy_accepted";
    public static final String FIELD_NAME_HIGHSCORE = "user_highscore";
    public static final String FIELD_NAME_AGE = "user_age";
    public static final String FIELD_NAME_GENDER = "user_gender";
    public static final String FIELD_NAME_DAYOFBIRTH = "user_dayOfBirth";

    @DatabaseField(columnName = User.FIELD_NAME_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = User.FIELD_NAME_USERNAME)
    private String userName;

    @DatabaseField(columnName = User.FIELD_NAME_DAYOFBIRTH)
    private String dayOfBirth;

    @DatabaseField(columnName = User.FIELD_NAME_HIGHSCORE)
    private int highscore;

    @DatabaseField(columnName = User.FIELD_NAME_ADMIN)
    private boolean admin;

    @DatabaseField(columnName = User.FIELD_NAME_SELECTED)
    private boolean selected;

    @DatabaseField(columnName = User.FIELD_NAME_PRIVACY)
    private boolean privacy;

    @DatabaseField(columnName = User.FIELD_NAME_AGE)
    private int age;

    @DatabaseField(columnName = User.FIELD_NAME_GENDER)
    private String gender;


    /**
     * highscore, selected and age keep their defaults of 0 and false here, and admin is set to
     * false explicitly.
     */
    public User(String userName, String dayOfBirth, boolean privacy) {
        this.userName = userName;
        this.dayOfBirth = dayOfBirth;
        this.privacy = privacy;
        this.admin = false;
    }

    /**
     * Leaves dayOfBirth null and privacy false, so getAge only works on such a user after
     * setDayOfBirth supplies a date.
     */
    public User(String userName) {
        this.userName = userName;
        this.dayOfBirth = null;
        this.highscore = 0;
        this.admin = false;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getName() {
        return this.userName;
    }

    public String getDayOfBirth() {
        return this.dayOfBirth;
    }

    /**
     * setIsAdmin and setAdmin both write the same admin field.
     */
    public void setIsAdmin(boolean isAdmin) {
        this.admin = isAdmin;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public void setDayOfBirth(String dob) {
        this.dayOfBirth = dob;
    }

    /**
     * ORMLite needs this no-argument constructor to create objects from query results before it
     * fills their fields.
     */
    public User() {

    }

    /**
     * The int id is widened to long here, while setId still takes an int.
     */
    public long getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * String concatenation turns a null birth date into "DoB: null" instead of throwing.
     */
    public String getString() {
        return "Name: " + this.getName() + ", DoB: " + this.getDayOfBirth() + ", isAdmin: " + this.isAdmin();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasAcceptedPrivacyAgreement() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public int getHighscore() {
        return highscore;
    }

    public void setHighscore(int highscore) {
        this.highscore = highscore;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        // Splits on a literal dot, so dayOfBirth must be "day.month.year", for example
        // "15.06.1990". A null date throws NullPointerException, fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] dateInfo = dayOfBirth.split("\\.");
        int day = Integer.parseInt(dateInfo[0]);
        int month = Integer.parseInt(dateInfo[1]);
        int year = Integer.parseInt(dateInfo[2]);
        Calendar dob = Calendar.getInstance();
        // dob and today both start from the current instant, and only the year, month and day of
        // dob are then replaced. The time of day is never compared.
        Calendar today = Calendar.getInstance();

        // Calendar months are zero-based
        dob.set(year, month - 1, day);

        // The year is read after Calendar's default lenient handling has normalised the date, so
        // an impossible date rolls over first. For example, "31.04.2000" becomes 1 May 2000.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Subtract one while this year's birthday is still ahead. Example: "15.06.1990" on 10
        // March 2024 gives 2024 - 1990 = 34. March comes before June, so the result is 33.
        // Month and day are compared, so leap days do not shift the birthday.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)){
            age--;
        }

        return age;
    }

    /**
     * Gender is a free string, and its value is not checked.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }
}
