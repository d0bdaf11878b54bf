package com.talreto.piropos2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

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
		for (String l : lineas())
			todas.add(l.substring(0, l.indexOf("*")));
		Set<String> vistas = new HashSet<String>();
		vistas.add(m.txFrase.getText() + "|" + m.txAutor.getText());
		for (int i = 1; i < todas.size(); i++) {
			m.botonSiguiente.performClick();
			vistas.add(m.txFrase.getText() + "|" + m.txAutor.getText());
		}
		assertEquals(todas, vistas);
		m.botonSiguiente.performClick();
		assertTrue(todas.contains(m.txFrase.getText() + "|" + m.txAutor.getText()));
		assertEquals(80, shadowOf((Vibrator) activity.getSystemService(Vibrator.class)).getMilliseconds());
	}
}
