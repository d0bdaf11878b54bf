/*
 * Base for the Robolectric tests. arrancar starts MainActivity and finds the "muestra" fragment,
 * and esperar polls a condition while draining the main looper so that background results reach
 * the screen. The other helpers open the Frases database at the current version to read or change
 * fav flags, read the raw file and inspect the share chooser.
 */
package com.talreto.piropos2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TabHost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts MainActivity as the host does and waits for the app's background threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

	MainActivity activity;

	MuestraFraseFragment abrir() throws Exception {
		MuestraFraseFragment m = arrancar();
		esperarFrase(m);
		return m;
	}

	/** Starts MainActivity without waiting for the phrases that it reads in the background. */
	MuestraFraseFragment arrancar() {
		// setup() runs create, start and resume, so the fragment is already added when it is
		// looked up by tag.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (MuestraFraseFragment) activity.getSupportFragmentManager().findFragmentByTag("muestra");
	}

	/** Waits until the phrases read in the background are on screen. */
	static void esperarFrase(final MuestraFraseFragment m) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Empty text means the background read has not posted its phrase yet.
				return m.txFrase.getText().length() > 0;
			}
		});
	}

	TusFavoritosFragment favoritas() {
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		return (TusFavoritosFragment) activity.getSupportFragmentManager().findFragmentByTag("favoritas");
	}

	int fav(int id) {
		// Opens at Frases.database_num, so no upgrade runs and the table keeps the test's changes.
		SQLiteDatabase db = new ElementSQLiteHelper(activity, "Frases", null, Frases.database_num).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT fav FROM Frases WHERE id=?", new String[] { "" + id });
		c.moveToFirst();
		int fav = c.getInt(0);
		c.close();
		db.close();
		return fav;
	}

	void sql(String sql, Object... valores) {
		SQLiteDatabase db = new ElementSQLiteHelper(activity, "Frases", null, Frases.database_num).getWritableDatabase();
		db.execSQL(sql, valores);
		db.close();
	}

	/** The lines of res/raw/frases_comunes, frase|autor*categoria. */
	static List<String> lineas() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication()
				.getResources().openRawResource(R.raw.frases_comunes), "utf-8"));
		List<String> l = new ArrayList<String>();
		for (String s; (s = in.readLine()) != null;)
			l.add(s);
		return l;
	}

	/** Checks that the phrase was handed to other apps: a chooser over ACTION_SEND, text/plain. */
	void esperaCompartir(String frase) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("text/plain", envio.getType());
		assertEquals(frase, envio.getStringExtra(Intent.EXTRA_TEXT));
	}

	static void pulsar(AlertDialog d, int boton) {
		d.getButton(boton).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void esperar(Callable<Boolean> hecho) throws Exception {
		// Polls up to 1000 times with 10 ms sleeps, about 10 s in all. On timeout it returns
		// without failing, leaving the caller's asserts to catch it.
		for (int i = 0; i < 1000 && !hecho.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// A final idle runs whatever the finishing thread posted just as the condition turned
		// true.
		ShadowLooper.idleMainLooper();
	}
}
