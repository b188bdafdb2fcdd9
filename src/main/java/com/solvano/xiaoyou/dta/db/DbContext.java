/*
 * Wraps one SQLiteDatabase handle with helpers that run raw SQL and return rows as string arrays.
 * queryList, queryUnique and executeSQL close the database once they finish, so a context serves
 * only one such call. execSQL leaves the database open.
 */
package com.solvano.xiaoyou.dta.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbContext {

	private SQLiteDatabase db;

	public DbContext(SQLiteDatabase db) {
		this.db = db;
	}

	public List queryList(String sql, String[] params) {

		List rows = new ArrayList();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(sql, params);
			int cnt = cursor.getColumnCount();

			while (cursor.moveToNext()) {
				// Every column is read as text, so callers must parse numbers themselves, for
				// example with Long.parseLong on a time column.
				String[] row = new String[cnt];
				for (int i = 0; i < cnt; i++)
					row[i] = cursor.getString(i);

				rows.add(row);
			}
			cursor.close();
			db.close();
		}
		return rows;
	}

	public String queryUnique(String sql, String[] params) {
		// If there is no row, or the database is already closed, the empty string is returned
		// rather than null.
		String result = "";
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(sql, params);
			if (cursor.moveToNext()) {
				result = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}
		return result;
	}

	public void execSQL(String sql) {
		if (db.isOpen()) {
			db.execSQL(sql);
		}
	}

	public void executeSQL(String sql, String[] params) {
		if (db.isOpen()) {

			db.execSQL(sql, params);
			db.close();
		}
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

}
