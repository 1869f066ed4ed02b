/*
 * Persists a personId and a salt string on a single table row through ORMLite, with a static
 * getter and setter for each. Each method gets the Dao from DatabaseManager and works on whatever
 * row getFirst returns. Getters create a row with id 1 when none exists, so the first read writes.
 * Setters change the fetched row or a new id-1 row and save it with createOrUpdate. SQL failures
 * are printed, passed to DebugLog with the method name, and never reach the caller.
 */
package jp.evdarel.project.util.lib.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.db.DatabaseManager;

public class DeviceData {

    /** ID（Primary Key） */
    @DatabaseField(id = true)
    private int id;
    /** PersonID */
    @DatabaseField(defaultValue = "")
    private String personId = "";
    /**
     * Shares the row with personId, so setSalt keeps the stored personId and setPersonId keeps the
     * stored salt.
     */
    @DatabaseField(defaultValue = "")
    private String salt = "";

    /**
     * personIdを取得する。
     *
     * @param context コンテキスト
     * @return personId
     */
    public static String getPersonId(Context context) {
        Dao<DeviceData, Integer> dao =
                DatabaseManager.get(context, DeviceData.class);

        String rtn = "";
        try {
            DeviceData di = getFirst(dao);
            // Seeds row id 1 on an empty table; the value returned then is the object's
            // initializer "", not one read back from the database.
            if (di == null) {
                di = new DeviceData();
                di.id = 1;
                dao.createIfNotExists(di);

                rtn = di.personId;
            } else {
                rtn = di.personId;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // The exception is logged and swallowed, so the caller receives "" both on failure and
            // for a personId never set.
            DebugLog.errorWithThrowable(DeviceData.class.getSimpleName(), "getPersonId", e);
        }
        return  rtn;
    }

    /**
     * personIdを更新する。
     *
     * @param context コンテキスト
     * @param personId PersonId
     */
    public static void setPersonId(Context context, String personId) {
        Dao<DeviceData, Integer> dao =
                DatabaseManager.get(context, DeviceData.class);

        try {
            DeviceData di = getFirst(dao);
            if (di == null) {
                di = new DeviceData();
                di.id = 1;
            }
            di.personId = personId;
            // The whole row is written: every column comes from this object, which holds the
            // values just read plus the new personId.
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(DeviceData.class.getSimpleName(), "setPersonId", e);
        }
    }

    /**
     * Saltを取得する。
     *
     * @param context コンテキスト
     * @return salt
     */
    public static String getSalt(Context context) {
        Dao<DeviceData, Integer> dao =
                DatabaseManager.get(context, DeviceData.class);

        String rtn = "";
        try {
            DeviceData di = getFirst(dao);
            if (di == null) {
                di = new DeviceData();
                di.id = 1;
                dao.createIfNotExists(di);

                rtn = di.salt;
            } else {
                rtn = di.salt;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(DeviceData.class.getSimpleName(), "getSalt", e);
        }
        return rtn;
    }

    /**
     * Saltを更新する。
     *
     * @param context コンテキスト
     * @param salt Salt
     */
    public static void setSalt(Context context, String salt) {
        Dao<DeviceData, Integer> dao =
                DatabaseManager.get(context, DeviceData.class);

        try {
            DeviceData di = getFirst(dao);
            // On an empty table setSalt(ctx, s) inserts id 1 with personId "" and salt s.
            if (di == null) {
                di = new DeviceData();
                di.id = 1;
            }
            di.salt = salt;
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(DeviceData.class.getSimpleName(), "setSalt", e);
        }
    }

    /**
     * 最初のレコードを取得する。
     *
     * @param dao DeviceData Dao
     * @return 最初のレコード（無ければ null）
     * @throws java.sql.SQLException SQL エラー
     */
    private static DeviceData getFirst(Dao<DeviceData, Integer> dao)
            throws SQLException {
        // Unfiltered and unordered, so it yields the first row the database returns, or null when
        // the table is empty.
        return dao.queryForFirst(
                dao.queryBuilder()
                        .prepare()
        );
    }
}
