/*
 * Checks how ElementSQLiteHelper fills the Frases table from the raw phrase file. filas dumps the
 * table as text, and esperadas builds the same text from the file's lines with at most one row
 * marked favourite, so each test compares two strings.
 */
package com.talreto.piropos2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ElementSQLiteHelperTest extends PruebaBase {

	Context c = RuntimeEnvironment.getApplication();

	/** Each row as the raw file writes it, in id order, with its fav flag after a space. */
	String filas(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		Cursor cu = db.rawQuery("SELECT id, frase, autor, fav, categoria FROM Frases ORDER BY id", null);
		while (cu.moveToNext())
			sb.append(cu.getInt(0)).append(":").append(cu.getString(1)).append("|").append(cu.getString(2))
					.append("*").append(cu.getString(4)).append(" ").append(cu.getInt(3)).append("\n");
		cu.close();
		return sb.toString();
	}

	/**
	 * Row ids are the zero-based line indexes. A favorita of -1 matches no index, so every row
	 * gets 0; with favorita 2, only the third line ends in 1.
	 */
	String esperadas(int favorita) throws Exception {
		List<String> lineas = lineas();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lineas.size(); i++)
			sb.append(i).append(":").append(lineas.get(i)).append(i == favorita ? " 1\n" : " 0\n");
		return sb.toString();
	}

	@Test
	public void primeraLecturaCargaElArchivoEnOrden() throws Exception {
		Frases f = new Frases();
		f.readFrases(c);
		assertEquals(lineas().size(), f.sizeFrases());
		SQLiteDatabase db = new ElementSQLiteHelper(c, "Frases", null, Frases.database_num).getReadableDatabase();
		assertEquals(esperadas(-1), filas(db));
		db.close();
	}

	@Test
	public void actualizarRecargaLasFrasesYConservaFavoritas() throws Exception {
		new Frases().readFrases(c);
		SQLiteDatabase db = new ElementSQLiteHelper(c, "Frases", null, Frases.database_num).getWritableDatabase();
		// Changes row 2 and deletes row 5 under the current version. Reopening with database_num +
		// 1 then runs the upgrade, which must restore both texts and row 5 while keeping row 2's
		// fav flag.
		db.execSQL("UPDATE Frases SET fav=1, frase='vieja' WHERE id=2");
		db.execSQL("DELETE FROM Frases WHERE id=5");
		db.close();
		db = new ElementSQLiteHelper(c, "Frases", null, Frases.database_num + 1).getWritableDatabase();
		assertEquals(esperadas(2), filas(db));
		db.close();
	}
}
