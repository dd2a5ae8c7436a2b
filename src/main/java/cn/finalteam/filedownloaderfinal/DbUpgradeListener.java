/*
 * Lets the app add its own schema changes during an upgrade, given the open database and both
 * version numbers.
 */
package cn.finalteam.filedownloaderfinal;

import android.database.sqlite.SQLiteDatabase;

/**
 * Told when filedownloaderfinal.db is brought from an older version, before the built-in steps.
 */
public interface DbUpgradeListener {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
