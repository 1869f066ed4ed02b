package jp.evdarel.project.util.lib.db;

import android.content.Context;

import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabase.CursorFactory;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SqlCipher用DatabaseOpenHelper
 *
 */
class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * DatabaseManager個別に操作するためにインスタンス保持
     */
    final DatabaseManager owner;

    /**
     * コンストラクタ 本コンストラクタを修正しない
     *
     * @param name - データベース名
     * @param factory - カーソルファクトリ（null可）
     * @param version - データベースバージョン番号
     */
    DatabaseOpenHelper(DatabaseManager manager, Context context, String name, CursorFactory factory, int version) {
        // When version is higher than the stored version, onUpgrade runs on the next open.
        super(context, name, factory, version);

        owner = manager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Uses the db passed in, because the manager's connectionSource is not yet set while the
        // database is opening.
        ConnectionSource source = new SqlCipherConnectionSource(db);
        owner.createTables(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // マイグレーション実行
        // Migration runs inside the open's transaction, so the open returns after the copy and a
        // failed copy leaves the stored version as it was.
        new MigrationTask(this, db).run();

    }
}
