/*
 * Holds ten values, eight strings and two longs, as columns of one table row managed with ORMLite,
 * with a static getter and setter for each. Every method fetches the Dao from DatabaseManager and
 * acts on whatever row getFirst returns. Getters seed a row with id 1 when the table is empty and
 * return the new object's initial value, so a read can write. Setters change the fetched row, or a
 * fresh id-1 row, and save it with createOrUpdate. Because all values share that row, a setter
 * leaves every other column as stored. SQL errors are printed, passed to DebugLog with the method
 * name and swallowed, so no public method throws SQLException.
 */
package jp.evdarel.project.util.lib.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.db.DatabaseManager;

public class GcmData {

    /** ID（Primary Key） */
    @DatabaseField(id = true)
    private int id;
    /**
     * Each string column here defaults to an empty string both in the table and in objects created
     * in code, so a new row reads back "" for it.
     */
    @DatabaseField(defaultValue = "")
    private String dmRegistration = "";
    @DatabaseField(defaultValue = "")
    private String notice = "";
    /** senderId */
    @DatabaseField(defaultValue = "")
    private String senderId = "";
    /** registrationId */
    @DatabaseField(defaultValue = "")
    private String registrationId = "";
    /** intentActivity */
    @DatabaseField(defaultValue = "")
    private String intentActivity = "";
    /** intentOptionKey */
    @DatabaseField(defaultValue = "")
    private String intentOptionKey = "";
    /** intentOptionData */
    @DatabaseField(defaultValue = "")
    private String intentOptionData = "";

    /** backoff */
    @DatabaseField()
    private long backoff;
    /** lastRegistrationChange */
    @DatabaseField()
    private long lastRegistrationChange;
    /** status */
    @DatabaseField(defaultValue = "active")
    private String status = "";

    /**
     * senderIdを取得する。
     *
     * @param context コンテキスト
     * @return senderId
     */
    public static String getSenderId(Context context) {
        // DatabaseManager.get is called outside the try, so only SQLException from the Dao calls
        // is caught and logged below.
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        // Keeps "" if the query or insert throws, so a caller sees the same value for a failure
        // and for an unset senderId.
        String rtn = "";
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                // Because getters insert here, the first read of any value in this class creates
                // the row with all ten columns at their initial values.
                dao.createIfNotExists(di);

                rtn = di.senderId;
            } else {
                rtn = di.senderId;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Logs under the class's simple name with the method name as the second argument,
            // after the stack trace is printed.
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getSenderId", e);
        }
        // Reached on both paths; the catch never rethrows, so this method never passes
        // SQLException to its caller.
        return rtn;
    }

    /**
     * senderIdを更新する。
     *
     * @param context コンテキスト
     * @param senderId senderId
     */
    public static void setSenderId(Context context, String senderId) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            GcmData di = getFirst(dao);
            // A new id-1 object is built only when no row exists; otherwise the fetched row keeps
            // its own id and is the one rewritten.
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            di.senderId = senderId;
            // createOrUpdate picks insert or update by id and writes every column from this
            // object, so the other values just read are stored back unchanged.
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setSenderId", e);
        }
    }

    /**
     * registrationIdを取得する。
     *
     * @param context コンテキスト
     * @return registrationId
     */
    public static String getRegistrationId(Context context) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        String rtn = "";
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                // On an empty table this inserts id 1 and returns ""; after setRegistrationId(ctx,
                // "r"), the next call finds that row and returns "r".
                dao.createIfNotExists(di);

                rtn = di.registrationId;
            } else {
                rtn = di.registrationId;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getRegistrationId", e);
        }
        return rtn;
    }

    /**
     * registrationIdを更新する。
     *
     * @param context コンテキスト
     * @param registrationId registrationId
     */
    public static void setRegistrationId(Context context, String registrationId) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            // getFirst can itself throw, which skips the save and leaves the stored row as it was.
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            // Only registrationId changes; senderId and the rest come from the fetched row, so
            // this call never resets them.
            di.registrationId = registrationId;
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setRegistrationId", e);
        }
    }

    /**
     * dmRegistrationを取得する。
     *
     * @param context コンテキスト
     * @return dmRegistration
     */
    public static String getDmRegistration(Context context) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        String rtn = "";
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                // Whichever getter runs first creates the shared row, and later getters of any
                // value take the else branch.
                dao.createIfNotExists(di);

                rtn = di.dmRegistration;
            } else {
                rtn = di.dmRegistration;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getDmRegistration", e);
        }
        return rtn;
    }

    /**
     * dmRegistrationを更新する。
     *
     * @param context コンテキスト
     * @param dmRegistration dmRegistration
     */
    public static void setDmRegistration(Context context, String dmRegistration) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            // Every setter does its own read and save, so setting several values costs one query
            // and one write per value.
            di.dmRegistration = dmRegistration;
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setDmRegistration", e);
        }
    }

    /**
     * Noticeを取得する。
     *
     * @param context コンテキスト
     * @return notice
     */
    public static String getNotice(Context context) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        String rtn = "";
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                dao.createIfNotExists(di);

                // For a fresh row the value comes from the in-memory object, not from a read of
                // the inserted row.
                rtn = di.notice;
            } else {
                rtn = di.notice;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getNotice", e);
        }
        return rtn;
    }

    /**
     * Noticeを更新する。
     *
     * @param context コンテキスト
     * @param notice notice
     */
    public static void setNotice(Context context, String notice) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            // The string is stored as passed; no trimming or validation happens here.
            di.notice = notice;
            // If this save fails after a fresh id-1 object was built, nothing is inserted, and a
            // later getter seeds the row itself.
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setNotice", e);
        }
    }

    /**
     * intentActivityを取得する。
     *
     * @param context コンテキスト
     * @return intentActivity
     */
    public static String getIntentActivity(Context context) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        String rtn = "";
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                dao.createIfNotExists(di);

                // On the existing-row path the result is whatever setIntentActivity last saved, or
                // "" if it never ran.
                rtn = di.intentActivity;
            } else {
                rtn = di.intentActivity;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getIntentActivity", e);
        }
        return rtn;
    }

    /**
     * intentActivityを更新する。
     *
     * @param context コンテキスト
     * @param intentactivity intentActivity
     */
    public static void setIntentActivity(Context context, String intentactivity) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            // Changing intentActivity leaves intentOptionKey and intentOptionData untouched; each
            // is saved by its own setter.
            di.intentActivity = intentactivity;
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setIntentActivity", e);
        }
    }

    /**
     * intentOptionKeyを取得する。
     *
     * @param context コンテキスト
     * @return intentOptionKey
     */
    public static String getIntentOptionKey(Context context) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        String rtn = "";
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                dao.createIfNotExists(di);

                rtn = di.intentOptionKey;
            } else {
                rtn = di.intentOptionKey;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getIntentOptionKey", e);
        }
        return rtn;
    }

    /**
     * intentOptionKeyを更新する。
     *
     * @param context コンテキスト
     * @param intentoptionkey intentOptionKey
     */
    public static void setIntentOptionKey(Context context, String intentoptionkey) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            // Key and data are separate columns set by separate calls; each call re-reads the row,
            // so the second save keeps what the first wrote.
            di.intentOptionKey = intentoptionkey;
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setIntentOptionKey", e);
        }
    }

    /**
     * intentOptionDataを取得する。
     *
     * @param context コンテキスト
     * @return intentOptionData
     */
    public static String getIntentOptionData(Context context) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        String rtn = "";
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                dao.createIfNotExists(di);

                rtn = di.intentOptionData;
            } else {
                rtn = di.intentOptionData;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getIntentOptionData", e);
        }
        return rtn;
    }

    /**
     * intentOptionDataを更新する。
     *
     * @param context コンテキスト
     * @param intentoptiondata intentOptionData
     */
    public static void setIntentOptionData(Context context, String intentoptiondata) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            di.intentOptionData = intentoptiondata;
            // Nothing ties this value to intentOptionKey; saving data without a key leaves the key
            // as stored.
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setIntentOptionData", e);
        }
    }

    /**
     * Backoffを取得する。
     *
     * @param context コンテキスト
     * @return backoff
     */
    public static long getBackoff(Context context) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        // 0 is returned on failure, for a freshly created row and for a stored 0, so callers
        // cannot tell these apart from the value alone.
        long rtn = 0;
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                // The seeded row stores backoff 0 and lastRegistrationChange 0 alongside the empty
                // strings.
                dao.createIfNotExists(di);

                rtn = di.backoff;
            } else {
                rtn = di.backoff;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getBackoff", e);
        }
        return rtn;
    }

    /**
     * Backoffを更新する。
     *
     * @param context コンテキスト
     * @param backoff backoff
     */
    public static void setBackoff(Context context, long backoff) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            // Stored as given with no range check, so a negative value is written unchanged.
            di.backoff = backoff;
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setBackoff", e);
        }
    }

    /**
     * LastRegistrationChangeを取得する。
     *
     * @param context コンテキスト
     * @return lastRegistrationChange
     */
    public static long getLastRegistrationChange(Context context) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        // The long column has no defaultValue, so a new row holds 0 from Java's field default.
        long rtn = 0;
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                dao.createIfNotExists(di);

                rtn = di.lastRegistrationChange;
            } else {
                rtn = di.lastRegistrationChange;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // The method name passed to DebugLog is a literal string, so renaming the method needs
            // this argument changed as well.
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getLastRegistrationChange", e);
        }
        return rtn;
    }

    /**
     * LastRegistrationChangeを更新する。
     *
     * @param context コンテキスト
     * @param lastregistraionchange lastRegistrationChange
     */
    public static void setLastRegistrationChange(Context context, long lastregistraionchange) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            // Only this column changes; backoff and the string columns are written back with their
            // fetched values.
            di.lastRegistrationChange = lastregistraionchange;
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setLastRegistrationChange", e);
        }
    }

    /**
     * Statusを取得する。
     *
     * @param context コンテキスト
     * @return status
     */
    public static String getStatus(Context context) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        String rtn = "";
        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
                dao.createIfNotExists(di);

                // For a fresh row the result is the object's initializer "", taken from memory
                // without re-reading the inserted row.
                rtn = di.status;
            } else {
                rtn = di.status;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "getStatus", e);
        }
        return rtn;
    }

    /**
     * Statusを更新する。
     *
     * @param context コンテキスト
     * @param status status
     */
    public static void setStatus(Context context, String status) {
        Dao<GcmData, Integer> dao =
                DatabaseManager.get(context, GcmData.class);

        try {
            GcmData di = getFirst(dao);
            if (di == null) {
                di = new GcmData();
                di.id = 1;
            }
            // Any string is accepted and written as is; no set of allowed status values is
            // enforced here.
            di.status = status;
            dao.createOrUpdate(di);
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.errorWithThrowable(GcmData.class.getSimpleName(), "setStatus", e);
        }
    }

    /**
     * 最初のレコードを取得する。
     *
     * @param dao GcmData Dao
     * @return 最初のレコード（無ければ null）
     * @throws java.sql.SQLException SQL エラー
     */
    private static GcmData getFirst(Dao<GcmData, Integer> dao)
            throws SQLException {
        // With no where clause or ordering this returns the first row the database yields, or null
        // for an empty table; every accessor relies on that null to decide when to create row id
        // 1.
        return dao.queryForFirst(
                dao.queryBuilder()
                        .prepare()
        );
    }
}
