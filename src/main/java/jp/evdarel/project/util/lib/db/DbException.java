/*
 * Rethrows a checked SQLException as unchecked, keeping it as the cause.
 */
package jp.evdarel.project.util.lib.db;

import java.sql.SQLException;

/**
 * DB例外ラップ
 */
public class DbException extends RuntimeException {
    
    public DbException(SQLException exception) {
        super(exception);
    }
}
