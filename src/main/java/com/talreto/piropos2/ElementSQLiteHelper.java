/*
 * Builds and refreshes the local Frases table from a raw text resource bundled with the app.
 * onCreate creates the table and inserts one row per resource line with fav set to 0. onUpgrade
 * reads the same resource again with INSERT OR REPLACE and carries over each row's current fav
 * value by id. Both paths reset the shared id counter to 0 first, so a row's id is its zero-based
 * line position in the resource, and favourites carry over only while lines keep their positions.
 */
package com.talreto.piropos2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ElementSQLiteHelper extends SQLiteOpenHelper {
	Context context;
	String sqlCreate = "CREATE TABLE Frases (id INTEGER PRIMARY KEY, frase TEXT, autor TEXT, fav INTEGER, categoria TEXT)";
	/**
	 * Row counter shared by readFile and readUpdateFile; it is incremented once per parsed line,
	 * so the first line gets id 0, the second id 1, and so on.
	 */
	int id;

	public ElementSQLiteHelper(Context contexto, String nombre,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(contexto, nombre, factory, version);
		context = contexto;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		id = 0;
		db.execSQL(sqlCreate);
		readFile(db, context, R.raw.frases_comunes);

	}

	/**
	 * Reads the whole resource as UTF-8, one row per line, with every row getting fav 0.
	 */
	public void readFile(SQLiteDatabase db, Context context, int resource) {
		InputStream inputStream = context.getResources().openRawResource(
				resource);
		BufferedReader in = null;
		String frase = "", autor = "", categoria = "";

		try {
			in = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String line = null;
			// Each line: frase|autor*categoria
			while ((line = in.readLine()) != null) {
				// Splits on the first "|" and the first "*": for the line "Hola|Ana*a" this gives
				// frase "Hola", autor "Ana" and categoria "a". If a line has no "|" or no "*",
				// indexOf returns -1 and substring throws. The catch below then stops the read,
				// and rows inserted before that line stay in the table.
				frase = line.substring(0, line.indexOf("|"));
				autor = line.substring(line.indexOf("|") + 1, line.indexOf("*"));
				categoria = line.substring(line.indexOf("*") + 1);
				db.execSQL("INSERT INTO Frases (id, frase, autor, fav, categoria) "
						+ "VALUES ('"
						+ id
						+ "','"
						+ frase
						+ "','"
						+ autor
						+ "', '0', '" + categoria + "')");
				id = id + 1;

			}

			inputStream.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both the success and the exception path, so the stream is closed even when
			// parsing stops early.
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		id = 0;
		readUpdateFile(db, context, R.raw.frases_comunes);

	}

	/**
	 * Same line format and parsing as readFile, but each line replaces the row with the same id
	 * instead of adding a new one.
	 */
	private void readUpdateFile(SQLiteDatabase db, Context context, int resource) {
		InputStream inputStream = context.getResources().openRawResource(
				resource);
		BufferedReader in = null;
		String frase = "", autor = "", categoria = "";

		try {
			in = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String line = null;
			// Replaces every phrase while keeping its current favourite flag
			while ((line = in.readLine()) != null) {
				frase = line.substring(0, line.indexOf("|"));
				autor = line.substring(line.indexOf("|") + 1, line.indexOf("*"));
				categoria = line.substring(line.indexOf("*") + 1);
				// The subquery reads the existing fav for this id before the row is replaced; for
				// an id that did not exist before, it yields NULL.
				db.execSQL("INSERT OR REPLACE INTO Frases (id, frase, autor, fav, categoria) "
						+ "VALUES ('"
						+ id
						+ "','"
						+ frase
						+ "','"
						+ autor
						+ "', (SELECT fav FROM Frases where id =" + id + "), '" + categoria + "')");
				id = id + 1;

			}
			inputStream.close();
			in.close();
			// Rows that were new in this read got NULL from the subquery, so they are set to 0
			// here and match the rows readFile inserts.
			db.execSQL("UPDATE Frases SET fav='0' WHERE fav IS NULL");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		
	}

}
