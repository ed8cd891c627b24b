/*
 * Opens the local SQLite file xui.db and creates its two tables on first use: ui, holding one
 * content blob with its mime type and encoding per URI, and sys, a key/value table. The helper
 * also exposes the database file's absolute path.
 */
package com.torravo.travel.libs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XUIDbHelper extends SQLiteOpenHelper {

    private static final String XUI_DB_NAME = "xui.db";
    /**
     * unique(uri) keeps a single stored row per URI.
     */
    private static final String DDL_TBL_UI = "create table if not exists ui"
        + "(uri text not null default '',"
        + "data BLOB,"
        + "mimetype text,"
        + "encoding text,"
        + "unique(uri)"
        + ")";

    private static final String DDL_TBL_SYS = "create table if not exists sys"
        + "(k text not null, "
        + "v text not null,"
        + "primary key(k)"
        + ")";

    /**
     * Raising this version makes SQLiteOpenHelper call onUpgrade.
     */
    private static final int XUI_DB_VER = 1;

    private final String path;

    public XUIDbHelper(Context context) {
        super(context, XUI_DB_NAME, null, XUI_DB_VER);
        // The path is resolved at construction, before the file necessarily exists.
        path = context.getDatabasePath(XUI_DB_NAME).getAbsolutePath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DDL_TBL_UI);
        db.execSQL(DDL_TBL_SYS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getDbPath() {
        return path;
    }
}
