/*
 * Wraps an SQLCipher database as an OrmLite connection source by passing the object that its
 * getAndroidDatabase returns to AndroidConnectionSource.
 */
package jp.evdarel.project.util.lib.db;

import com.j256.ormlite.android.AndroidConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQLCipher のデータベースを OrmLite の接続ソースにする.
 */
class SqlCipherConnectionSource extends AndroidConnectionSource {

    SqlCipherConnectionSource(SQLiteDatabase database) {
        super(database.getAndroidDatabase());
    }
}
