/*
 * Creates the app's internal SQLite schema through the platform helper: the first time the named
 * database is opened, it builds four tables for favourite news, favourite words, cached news by
 * channel and visited web addresses.
 */
package com.solvano.xiaoyou.dta.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConnection extends SQLiteOpenHelper {

	public DBConnection(Context context) {
		super(context, DbSupport.SYSTEM_DATABASE_NAME, null,
				DbSupport.SYSTEM_DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Each table declares its integer id as the primary key, so SQLite assigns it on insert.
		// Callers can therefore leave id out and sort by id descending to get the newest rows
		// first.
		db.execSQL("create table favorite_news(id integer,newsId int,saveTime bigint ,title varchar(200),subtitle varchar(500),content text,primary key(id));");
		db.execSQL("create table favorite_word(id integer,newsId int,saveTime bigint,word varchar(200),content text,primary key(id));");
		// A row inserted without a channel gets 'all', which puts it in the general news listing.
		db.execSQL("create table news(id integer,newsId int,title varchar(200),subtitle varchar(500),content text, channel varchar(50) NULL DEFAULT 'all',primary key(id));");
		db.execSQL("create table web_addr(id integer,title varchar(200),url varchar(2000),time bigint,primary key(id));");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
