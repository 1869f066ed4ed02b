/*
 * Stores the oid, datepurchase and count values in a single table row through ORMLite, with a
 * static getter and setter for each. Every method gets the Dao from DatabaseManager and reads the
 * first row the table returns through getFirst. Getters insert a row with id 1 when the table is
 * empty, so even a read can write. Setters change the fetched row, or a new id-1 row, and save it
 * with createOrUpdate. All three values live on that one row, so setting one keeps the others as
 * already stored.
 */
package jp.evdarel.project.util.lib.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

import jp.evdarel.project.util.lib.db.DatabaseManager;

public class BillingData {

    /** ID（Primary Key） */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField(defaultValue = "")
    private String oid = "";
    @DatabaseField(defaultValue = "")
    private String datepurchase = "";
    /**
     * No defaultValue is declared here, so a row built in code carries the int default 0.
     */
    @DatabaseField()
    private int count;


    /**
     * oidを取得する。
     *
     * @param context コンテキスト
     * @return oid
     */
    public static String getOid(Context context) {
        // DatabaseManager.get sits outside the try, so only the SQLException from the Dao calls
        // below is caught here.
        Dao<BillingData, Integer> dao =
                DatabaseManager.get(context, BillingData.class);

        String result = "";
        try {
            BillingData bi = getFirst(dao);
            // An empty table is seeded with row id 1 so later setters find it; createIfNotExists
            // inserts only when no row with that id exists.
            if (bi == null) {
                bi = new BillingData();
                bi.id = 1;
                dao.createIfNotExists(bi);

                // For a fresh row this is the object's initializer "", taken from memory rather
                // than read back from the table.
                result = bi.oid;
            } else {
                result = bi.oid;
            }
        } catch (SQLException e) {
            // On failure the error is only printed and the method returns "", so callers cannot
            // tell a failure from an empty stored value.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * oidを更新する。
     *
     * @param context コンテキスト
     * @param oid oid
     */
    public static void setOid(Context context, String oid) {
        Dao<BillingData, Integer> dao =
                DatabaseManager.get(context, BillingData.class);

        try {
            BillingData bi = getFirst(dao);
            // With no row yet a new id-1 row is built whose other columns keep their initial
            // values, so setOid(ctx, "A1") on an empty table stores oid "A1", datepurchase "" and
            // count 0.
            if (bi == null) {
                bi = new BillingData();
                bi.id = 1;
            }
            bi.oid = oid;
            // createOrUpdate inserts when the id is absent and otherwise updates every column from
            // this object, which still holds the other values just read.
            dao.createOrUpdate(bi);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * DatePurchaseを取得する。
     *
     * @param context コンテキスト
     * @return DatePurchase
     */
    public static String getDatePurchase(Context context) {
        Dao<BillingData, Integer> dao =
                DatabaseManager.get(context, BillingData.class);

        String result = "";
        try {
            BillingData bi = getFirst(dao);
            if (bi == null) {
                bi = new BillingData();
                bi.id = 1;
                dao.createIfNotExists(bi);

                result = bi.datepurchase;
            } else {
                result = bi.datepurchase;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * DatePurchaseを更新する。
     *
     * @param context コンテキスト
     * @param datePurchase DatePurchase
     */
    public static void setDatePurchase(Context context, String datePurchase)  {
        Dao<BillingData, Integer> dao =
                DatabaseManager.get(context, BillingData.class);

        try {
            BillingData bi = getFirst(dao);
            if (bi == null) {
                bi = new BillingData();
                bi.id = 1;
            }
            bi.datepurchase = datePurchase;
            dao.createOrUpdate(bi);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * countを取得する。
     *
     * @param context コンテキスト
     * @return count
     */
    public static int getCount(Context context) {
        Dao<BillingData, Integer> dao =
                DatabaseManager.get(context, BillingData.class);

        int result = 0;
        try {
            BillingData bi = getFirst(dao);
            if (bi == null) {
                bi = new BillingData();
                bi.id = 1;
                dao.createIfNotExists(bi);

                result = bi.count;
            } else {
                result = bi.count;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * countを更新する。
     *
     * @param context コンテキスト
     * @param count count
     */
    public static void setCount(Context context, int count)  {
        Dao<BillingData, Integer> dao =
                DatabaseManager.get(context, BillingData.class);

        try {
            // The count is replaced, not incremented; a caller that wants to add must read
            // getCount first and pass the sum.
            BillingData bi = getFirst(dao);
            if (bi == null) {
                bi = new BillingData();
                bi.id = 1;
            }
            bi.count = count;
            dao.createOrUpdate(bi);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 最初のレコードを取得する。
     *
     * @param dao BillingData Dao
     * @return 最初のレコード（無ければ null）
     * @throws java.sql.SQLException SQL エラー
     */
    private static BillingData getFirst(Dao<BillingData, Integer> dao)
            throws SQLException {
        // The query has no where clause or ordering, so it returns whichever row the database
        // yields first, or null when the table is empty; every getter and setter acts on that row.
        return dao.queryForFirst(
                dao.queryBuilder()
                        .prepare()
        );
    }
}
