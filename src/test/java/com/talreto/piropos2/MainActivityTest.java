/*
 * Drives MainActivity through PruebaBase. It covers start-up with two tabs, the custom title and a
 * phrase from the raw file, then the next button walking every phrase. It also covers the back
 * key, which first hides the ad bubble and then asks for a rating whose answer is saved as the
 * preferencias "vote" flag.
 */
package com.talreto.piropos2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends PruebaBase {

	@Test
	public void abrirMuestraDosPestanasTituloYUnaFraseDelArchivo() throws Exception {
		MuestraFraseFragment m = abrir();
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		assertEquals(2, tabs.getTabWidget().getChildCount());
		assertEquals("Piropos para Wasap",
				((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText());
		assertTrue(lineas().contains(m.txFrase.getText() + "|" + m.txAutor.getText() + "*"
				+ m.f.getCurrentFrase().getCategoria()));
		assertEquals(R.drawable.star_gray, shadowOf(m.botonFavoritos.getDrawable()).getCreatedFromResId());
		assertTrue(activity.appnext.isBubbleVisible());
	}

	@Test
	public void siguienteRecorreTodasLasFrasesYLuegoBaraja() throws Exception {
		MuestraFraseFragment m = abrir();
		Set<String> todas = new HashSet<String>();
		// Drops the category after '*' so the set holds frase|autor, the form shown on screen;
		// duplicate lines collapse into one entry.
		for (String l : lineas())
			todas.add(l.substring(0, l.indexOf("*")));
		Set<String> vistas = new HashSet<String>();
		vistas.add(m.txFrase.getText() + "|" + m.txAutor.getText());
		// Starts at 1 since the first phrase is already in vistas. With 5 distinct phrases, 4
		// clicks must bring the set to 5.
		for (int i = 1; i < todas.size(); i++) {
			m.botonSiguiente.performClick();
			vistas.add(m.txFrase.getText() + "|" + m.txAutor.getText());
		}
		assertEquals(todas, vistas);
		// One click past the end must still show a phrase from the file and vibrate for 80 ms.
		m.botonSiguiente.performClick();
		assertTrue(todas.contains(m.txFrase.getText() + "|" + m.txAutor.getText()));
		assertEquals(80, shadowOf((Vibrator) activity.getSystemService(Vibrator.class)).getMilliseconds());
	}

	/**
	 * Clears earlier dialogs first, so a null result means this back press opened none.
	 */
	AlertDialog atras() {
		ShadowAlertDialog.reset();
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	boolean votado() {
		return activity.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getBoolean("vote", false);
	}

	@Test
	public void atrasCierraLaBurbujaYLuegoPidePuntuar() throws Exception {
		abrir();
		assertNull(atras());
		assertFalse(activity.appnext.isBubbleVisible());
		AlertDialog d = atras();
		assertEquals("Califica esta aplicación", shadowOf(d).getTitle());
		pulsar(d, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(votado());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void puntuarAbreLaTiendaYSinTiendaAvisa() throws Exception {
		abrir();
		atras();
		// With activity checking on, no activity resolves the store intent, so the app shows a
		// toast and leaves the vote flag unset.
		shadowOf(activity.getApplication()).checkActivities(true);
		pulsar(atras(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Imposible lanzar Google Play, inténtalo más tarde", ShadowToast.getTextOfLatestToast());
		assertFalse(votado());
		shadowOf(activity.getApplication()).checkActivities(false);
		pulsar(atras(), AlertDialog.BUTTON_POSITIVE);
		Intent tienda = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=com.talreto.piropos2", tienda.getDataString());
		assertTrue(votado());
		assertFalse(activity.isFinishing());
	}
}
