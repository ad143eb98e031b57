/*
 * Wraps one SQLite database file supplied by AssetFileToData, opening it read-write on demand and
 * reporting failures as empty results or false instead of exceptions. sql() lazily opens or
 * reopens the handle kept in db, which dataFrom and makeSqlRequest both use. importOld copies the
 * favorites of the other .sqlite files in the app's files directory into this database and deletes
 * those files.
 */
package com.draberel.dbcommon;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.draberel.common.AssetFileToData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBConnection {
	protected SQLiteDatabase db;
    protected String path;

    public void importOld(Context context) {
        File dir = context.getFilesDir();
        File[] files = dir.listFiles();
        for (File file: files) {
            String fileName = file.getAbsolutePath();
            if (fileName.equals(path)) continue;
            if (fileName.substring(fileName.length() - ".sqlite".length()).equals(".sqlite")) {
                // Each other database file gets its own connection; its favorites are copied, then
                // the file is deleted before that connection closes.
                DBConnection connection = new DBConnection(file.getName(), context);
                List<String> favorites = connection.dataFrom("favorites", "index", null);
                addFavorites(favorites);
                file.delete();
                connection.close();
            }
        }
    }

    private void addFavorites(List<String> favorites) {
        for (String index: favorites) {
            // The index value goes into the SQL text unquoted. A failed insert is taken to mean
            // the table is missing, so it is created with index as primary key and the insert
            // retried once; a duplicate index fails both times and is dropped.
            boolean success = makeSqlRequest("insert into favorites(\"index\") values(" + index + ")");
            if (!success) {
                makeSqlRequest("CREATE TABLE favorites (\"index\" int primary key)");
                makeSqlRequest("insert into favorites(\"index\") values(" + index + ")");
            }
        }
    }

    /**
     * Only records the file path; the database itself opens on first use through sql().
     */
    public DBConnection(String resourceName, Context context) {
        AssetFileToData all = new AssetFileToData(resourceName, context);
        File file = all.getFile();
        path = file.getAbsolutePath();
    }
	
	/**
	 * Returns the open handle, reopening it if it was closed, or null when opening fails; callers
	 * then use db directly.
	 */
	public SQLiteDatabase sql() {
		try {
			if ((db == null) || (!db.isOpen()))
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			db = null;
		}
		return db;
	}

    public void close() {
        if (db != null)
            db.close();
	}
	
	public List<String> dataFrom(String table, String column, String where) {
		List<String> result = new ArrayList<String>();
	    // Table and column names are wrapped in double quotes so keywords such as index work;
	    // where is appended as raw SQL.
	    String query = "select \"" + column + "\" from \"" + table + "\"";
        if (where != null)
            query += " where " + where;
		try {
		    Cursor c = sql() != null ? db.rawQuery(query, null) : null;
		    if (c != null) {
		        // Only the first column of each row is read, as a string.
		        while (c.moveToNext())
		            result.add(c.getString(0));
		        c.close();
		    }
		} catch (SQLiteException e) { }
        // Empty when the database cannot be opened, or the query fails or finds no rows.
        return result;
	}

    /**
     * Returns false instead of throwing when the database cannot be opened or SQLite rejects the
     * statement.
     */
    public boolean makeSqlRequest(String sqlRequest) {
        boolean success = false;
        try {
            if (sql() != null) {
                db.execSQL(sqlRequest);
                success = true;
            }
        } catch (SQLiteException e) { }
        return success;
    }

}
