/*
 * Loads phrases from the database into a shuffled in-memory list and steps through it with an
 * index. Each read method opens the database through ElementSQLiteHelper with database_num as the
 * schema version, which makes the helper create or upgrade the table when needed. After a read the
 * index is 0, getCurrentFrase returns that entry, and getNextFrase moves forward, reshuffling when
 * it reaches the end.
 */
package com.talreto.piropos2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;

public class Frases {

	private ArrayList<Frase> res;
	private int currentSentence = 0;
	/**
	 * Passed as the database version; raising it makes existing installs run onUpgrade on their
	 * next open.
	 */
	public static final int database_num = 3;

	public void readFrases(Context c) {
		currentSentence = 0;
		res = new ArrayList<Frase>();
		ElementSQLiteHelper eldbh = new ElementSQLiteHelper(c, "Frases", null,
				database_num);
		SQLiteDatabase db = eldbh.getReadableDatabase();
		String selectQuery = "SELECT * FROM Frases";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				// Column indexes follow the CREATE TABLE order: id, frase, autor, fav, categoria.
				Frase f = new Frase(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getInt(3),
						cursor.getString(4));
				res.add(f);
			} while (cursor.moveToNext());
		}
		db.close();
		cursor.close();
		Collections.shuffle(res);

	}
	public void readFrasesCat(Context c, String cat) {
		currentSentence = 0;
		res = new ArrayList<Frase>();
		ElementSQLiteHelper eldbh = new ElementSQLiteHelper(c, "Frases", null,
				database_num);
		SQLiteDatabase db = eldbh.getReadableDatabase();
		String selectQuery = "SELECT * FROM Frases where categoria='"+cat+"'";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Frase f = new Frase(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getInt(3),
						cursor.getString(4));
				res.add(f);
			} while (cursor.moveToNext());
		}
		db.close();
		cursor.close();
		Collections.shuffle(res);

	}

	public Frase getNextFrase() {
		Frase frase;
		// With 3 phrases, the index goes from 0 to 1 to 2. A call made at index 2 (size - 1)
		// reshuffles and returns index 0 of the new order. A single-phrase list always takes the
		// reshuffle branch.
		if (currentSentence < res.size() - 1) {
			currentSentence++;
			frase = res.get(currentSentence);
		} else {
			// End of the list reached: reshuffle and start over
			currentSentence = 0;
			Collections.shuffle(res);
			frase = res.get(currentSentence);
		}
		return frase;
	}
	/**
	 * If the last read found no rows, res is empty and res.get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public Frase getCurrentFrase(){
		return res.get(currentSentence);
	}

	public int sizeFrases() {
		return res.size();
	}
}
