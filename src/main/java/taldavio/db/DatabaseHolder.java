/*
 * Keeps one lazily created helper for the app database, whose songs table and training plan tables
 * share the same file.
 */
package taldavio.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import taldavio.app.TaldaVio;
import taldavio.trainingplan.TrainingPlan;

/**
 * Holds the one database behind the song library and the training plans.
 */
public class DatabaseHolder extends SQLiteOpenHelper {

	private static DatabaseHolder instance;

	public static synchronized DatabaseHolder getInstance() {
		if (instance == null) {
			instance = new DatabaseHolder();
		}
		return instance;
	}

	private DatabaseHolder() {
		// Version 2 added the sport_id column to the training plans.
		super(TaldaVio.getAppContext(), "taldavio.db", null, 2);
	}

	public SQLiteDatabase getDatabase() {
		// SQLiteOpenHelper caches the open database, so repeated calls reuse it.
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE songs (id INTEGER PRIMARY KEY, artist TEXT, title TEXT, data TEXT, mime TEXT, duration INTEGER, "
				+ "bpm INTEGER, playcount INTEGER, reliability INTEGER, active INTEGER, lastPlayed INTEGER, available INTEGER)");
		// A fresh database gets the sport_id column here directly, so onUpgrade only adds it to
		// databases older than version 2, and the seeded plans are written only on first creation.
		TrainingPlan.createTable(db);
		TrainingPlan.addSportIdColumn(db);
		TrainingPlan.seedPlans(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			TrainingPlan.addSportIdColumn(db);
		}
	}
}
