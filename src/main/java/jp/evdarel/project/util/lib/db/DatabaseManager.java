/*
 * Keeps one SQLCipher-encrypted database open for the whole process and hands out ORMLite DAOs
 * over it. getSource runs the private constructor on first use. That constructor loads the native
 * libraries, opens the file with the installation ID as its key, and stores the database, helper
 * and connection source in static fields. get then looks up or creates a DAO on that source.
 * Opening may call back into createTables, or into a migration that uses getTableNames,
 * getColumnNames and join. close clears the static fields, so the next getSource reopens the
 * database.
 */
package jp.evdarel.project.util.lib.db;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.evdarel.project.util.lib.InstallationId;
import jp.evdarel.project.util.lib.db.dao.BillingData;
import jp.evdarel.project.util.lib.db.dao.DeviceData;
import jp.evdarel.project.util.lib.db.dao.GcmData;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipherDB対応のOrmLiteDB管理。
 *
 */
public class DatabaseManager {
    /**
     * DBファイル名
     */
    public static final String DB_NAME = "Y2hnapp.db";

    /**
     * DB接続情報
     */
    private static SqlCipherConnectionSource connectionSource = null;

    /**
     * SQLITEDB関連
     */
    private static SQLiteOpenHelper openHelper = null;
    private static SQLiteDatabase database = null;
    
    /**
     * テーブル配列
     */
    private List<String> tableNames;
    
	/**
	 * コンストラクタ
	 *
	 */
    private DatabaseManager(Context context) {
        
    	// ndk関連のロード
    	SQLiteDatabase.loadLibs(context);
    	
    	// openHealper
        openHelper = new DatabaseOpenHelper(this, context, DB_NAME, null, 1);
        
        // Opening may run the helper's onCreate or onUpgrade before it returns, and
        // connectionSource is still null then, so those callbacks wrap the db handed to them.
        database = openHelper.getWritableDatabase(InstallationId.getInstallationId(context));
        // getSource treats the database as open only once this is set. If opening throws, it stays
        // null and the next call tries again.
        connectionSource = new SqlCipherConnectionSource(database);
    }

    /**
     * OrmLiteのdaoを検索して生成
     *
     * @param source DB接続ソース
     * @param clazz エンティティクラス
     * @return dao
     */
    @SuppressWarnings("unchecked")
	private static <T extends Object>  Dao<T,Integer> lookupOrCreateDao(ConnectionSource source, Class<T> clazz){

    	Dao<T, Integer> result = null;
        try {

        	// lookupDao returns a DAO already cached for this source and class, or null.
        	// Registering a newly created one lets later calls reuse it.
        	result = (Dao<T, Integer>) DaoManager.lookupDao(source, clazz);
            if (result == null) {
            	result = (Dao<T, Integer>) DaoManager.createDao(source, clazz);

                DaoManager.registerDao(source, result);
            }
        } catch (SQLException e) {
        	// The unchecked DbException means callers of get need no throws clause.
        	throw new DbException(e);
        }
        return result;
    }

    /**
     * テーブル名リスト作成
     *
     */
    final List<String> getTableNames() {

    	// Built once per instance; after close, the next open makes a new instance and a new list.
    	if (tableNames == null) {

    		tableNames = new ArrayList<String>();
    		
    		// TODO テーブル名はない場合は追加する
    		tableNames.add(GcmData.class.getSimpleName().toLowerCase());
    		// The names are the entity simple names in lower case, so GcmData gives gcmdata. The
    		// migration renames and copies these tables.
    		tableNames.add(BillingData.class.getSimpleName().toLowerCase());
        }
        return tableNames;
    }

    /**
     * table作成
     *
     */
    final void createTables(ConnectionSource source) {
    	try {
            // TODO テーブル作成はない場合は追加する
    		TableUtils.createTableIfNotExists(source, GcmData.class);
    		// createTableIfNotExists leaves existing tables alone. During migration, only the
    		// table just renamed away is created again.
    		TableUtils.createTableIfNotExists(source, BillingData.class);
    		TableUtils.createTableIfNotExists(source, DeviceData.class);
    		
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * リストの要素を文字で連結して文字列を返す
     *
     * @param fields リスト
     * @param delimiter 結合文字
     * @return 連結した文字列
     */
    static String join(List<String> fields, String delimiter) {

    	StringBuilder builder = new StringBuilder();
        int length = fields.size();

        // The delimiter goes before every element but the first: [id, token] with "," gives
        // "id,token", and an empty list gives "".
        for (int i = 0; i < length; i++) {
            if (i != 0)
                builder.append(delimiter);
            builder.append(fields.get(i));
        }
        return builder.toString();
    }

    /**
     * カラム名一覧を取得
     *
     * @param db
     * @param table
     */
    static List<String> getColumnNames(SQLiteDatabase db, String table) {

    	List<String> columnNames = null;
        Cursor cursor = null;
        try {
            // LIMIT 1 keeps the read small. The column names come from the cursor even when the
            // table has no rows.
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 1", null);
            if (cursor != null)
            	columnNames = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null)
            	cursor.close();
        }
        // Null if rawQuery gave no cursor; otherwise a mutable copy, so the migration can call
        // retainAll on it.
        return columnNames;
    }

    /**
     * DBをクローズする
     *
     */
    public static void close() {

        // The next getSource rebuilds everything. DAOs handed out earlier still hold the old,
        // closed source.
        connectionSource = null;
        if(openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
        if(database != null) {
            database.close();
            database = null;
        }
	}

    /**
     * DBのtableを削除
     *
     * @param source DB接続ソース
     */
    public static void dropTable(ConnectionSource source) {

    	try {
    		// TODO テーブル削除はない場合は追加する
    		TableUtils.dropTable(source, GcmData.class, true);
    		// The true flag makes ORMLite ignore errors here, such as a table that does not exist.
    		TableUtils.dropTable(source, BillingData.class, true);
    		TableUtils.dropTable(source, DeviceData.class, true);
    		
    	} catch (SQLException e){
    		throw new DbException(e);
    	}
    }

    /**
     * 全テーブルのデータを全削除
     *
     * @param source DB接続ソース
     */
    public static void truncateTable(ConnectionSource source) {

    	try {
    		// TODO テーブル追加はない場合は追加する
    		TableUtils.clearTable(source, GcmData.class);
    		// clearTable deletes every row but keeps the table and its schema.
    		TableUtils.clearTable(source, BillingData.class);
    		TableUtils.clearTable(source, DeviceData.class);
    		
    	} catch (SQLException e) {
    		throw new DbException(e);
    	}
    }

    /**
     * DAO取得
     *
     * @param context
     * @param clazz
     * @return T のDAO
     */
    public static  <T extends Object>  Dao<T,Integer> get(Context context, Class<T> clazz) {

    	// With the application context, the helper built on first use holds the application rather
    	// than the caller's context.
    	return DatabaseManager.lookupOrCreateDao(DatabaseManager.getSource(context.getApplicationContext()), clazz);
    }

    /**
     * DBソース取得
     *
     * @return DBソース
     */
    public static ConnectionSource getSource(Context context) {

    	if (connectionSource == null) {
            new DatabaseManager(context);
        }
        return connectionSource;
    }
}
