/*
 * Opens the app's SQLite file through ORMLite, creates the user, session and test tables the first
 * time the file is made, and hands out DAOs for users and tests. Each DAO is built on its first
 * request and kept in a field, so later calls on the same helper return the same object.
 */
package fzi.pflegecode.android.dempredict.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fzi.pflegecode.android.dempredict.data.models.Session;
import fzi.pflegecode.android.dempredict.data.models.Test;
import fzi.pflegecode.android.dempredict.data.models.User;

import java.sql.SQLException;

/**
 * The app's SQLite database: the tables of users, tests and sessions.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "dempredict.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<User, Integer> userDao;
    private Dao<Test, Integer> testDao;

    public DatabaseHelper(Context context) {
        // The null cursor factory selects SQLite's default; version 1 is what the platform
        // compares with the stored version to choose between onCreate and onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Session.class);
            TableUtils.createTable(connectionSource, Test.class);
        } catch (SQLException e) {
            // Rethrown unchecked because onCreate cannot throw SQLException; a failed table
            // creation then ends the opening of the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * The DAO keeps one object per row, so the selected user and the session's user list share
     * their User objects.
     */
    public Dao<User, Integer> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(User.class);
            userDao.setObjectCache(true);
        }
        return userDao;
    }

    public Dao<Test, Integer> getTestDao() throws SQLException {
        // Unlike the user DAO, this one has no object cache, so each query builds new Test
        // objects.
        if (testDao == null) {
            testDao = getDao(Test.class);
        }
        return testDao;
    }
}
