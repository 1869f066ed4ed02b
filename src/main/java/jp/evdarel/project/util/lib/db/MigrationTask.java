/*
 * Rebuilds each listed table after a schema change, keeping the data in columns that the old and
 * new layouts share. For each name, it renames the table to temp_ plus the name and lets the
 * helper's onCreate build the new layout. It then copies the shared columns back and drops the
 * temp_ copy.
 */
package jp.evdarel.project.util.lib.db;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * データマイグレーションタスク
 *
 */
class MigrationTask implements Runnable {

    /**
     * データベースオープンヘルパー
     */
    final DatabaseOpenHelper helper;
    
    /**
     * データベース操作オブジェクト
     */
    private final SQLiteDatabase database; 

    /**
     * コンストラクタ
     * 
     */
    MigrationTask(DatabaseOpenHelper helper, SQLiteDatabase database) {

        this.helper = helper;
        this.database = database;
    }

    /**
     * カラムを変更したデータの復元 カラムを変更しない場合は呼び出し必要なし
     * 
     */
    @Override
    public void run() {

        for (String tableName : helper.owner.getTableNames()) {

            // Each table gets its own transaction. endTransaction commits only after
            // setTransactionSuccessful, so a failure rolls back the rename.
            database.beginTransaction();

            try {
                List<String> columns = DatabaseManager.getColumnNames(database, tableName);

                String query = "ALTER TABLE " + tableName + " RENAME TO " + "temp_" + tableName;
                database.execSQL(query);
                helper.onCreate(database);
                // Keeps only the old columns the new table also has: old id,name,token and new
                // id,token,created leave id,token to copy.
                columns.retainAll(DatabaseManager.getColumnNames(database, tableName));
                String cols = DatabaseManager.join(columns, ",");
                
                // tempのデータを本体テーブルに戻す
                database.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s",
                        tableName, cols, cols, tableName));
                
                database.execSQL("DROP TABLE temp_" + tableName);
                database.setTransactionSuccessful();
                
            } finally {
                database.endTransaction();
            }
        }
    }
}
