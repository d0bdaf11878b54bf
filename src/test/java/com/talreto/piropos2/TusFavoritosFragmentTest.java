/*
 * Tests the favourites tab over the shared database. The notice shows only when the list is empty,
 * category menu items filter the list, and rows load thirty at a time as scrolling stops. Tapping
 * a row offers to share it, and removing a row clears its fav flag.
 */
package com.talreto.piropos2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TusFavoritosFragmentTest extends PruebaBase {

	@Test
	public void listaFavoritasConAvisoYCategorias() throws Exception {
		abrir();
		TusFavoritosFragment t = favoritas();
		assertEquals(0, t.listaFrases.getCount());
		assertEquals(View.VISIBLE, t.txtAviso.getVisibility());
		sql("UPDATE Frases SET fav=1 WHERE categoria=?", "a");
		shadowOf(activity).clickMenuItem(R.id.catT);
		assertEquals(4, t.listaFrases.getCount());
		assertEquals(View.INVISIBLE, t.txtAviso.getVisibility());
		shadowOf(activity).clickMenuItem(R.id.catR);
		assertEquals(0, t.listaFrases.getCount());
		assertEquals(View.VISIBLE, t.txtAviso.getVisibility());
		shadowOf(activity).clickMenuItem(R.id.catA);
		assertEquals(4, t.listaFrases.getCount());
		// Row ids are line indexes, so the fourth row's id picks its line in the file, and that
		// line must end in *a.
		assertTrue(lineas().get(((TuFrase) t.listaFrases.getItemAtPosition(3)).getId()).endsWith("*a"));
		assertEquals(View.INVISIBLE, t.txtAviso.getVisibility());
	}

	/** Waits until the load that a scroll stop started has added rows to the cuantas shown. */
	static void esperarCarga(final TusFavoritosFragment t, final int cuantas) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return t.listaFrases.getCount() != cuantas;
			}
		});
	}

	@Test
	public void paginaDeTreintaEnTreintaAlPararDeDesplazar() throws Exception {
		abrir();
		// Makes every row a favourite, 63 inserted plus the file's lines, so the list needs three
		// loads: 30, then 60, then the last 15 for 75 in all as asserted below.
		for (int i = 100; i < 163; i++)
			sql("INSERT INTO Frases (id, frase, autor, fav, categoria) VALUES (?, ?, ?, 1, ?)", i, "Frase " + i, "Autor", "a");
		sql("UPDATE Frases SET fav=1");
		TusFavoritosFragment t = favoritas();
		assertEquals(30, t.listaFrases.getCount());
		t.listaFrases.fling(3000);
		// Idles five seconds of looper time so the fling finishes and scrolling reaches idle,
		// which starts the second load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		esperarCarga(t, 30);
		assertEquals(60, t.listaFrases.getCount());
		// Scrolling stops twice before the first load's rows are added.
		t.onScrollStateChanged(t.listaFrases, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		t.onScrollStateChanged(t.listaFrases, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Gives a second load's thread time to queue its rows too, so both would run in the same idle.
		Thread.sleep(100);
		esperarCarga(t, 60);
		assertEquals(75, t.listaFrases.getCount());
		// Exactly 75 rows, with row 74 matching tusFrases, shows the two stops added the last page
		// once; currentLoadElement must also be back at -1.
		assertEquals(-1, t.currentLoadElement);
		assertEquals(t.tusFrases.get(74).getFrase(), t.fraseAdapter.getItem(74).getFrase());
	}

	TusFavoritosFragment conFavoritas(String categoria) throws Exception {
		abrir();
		sql("UPDATE Frases SET fav=1 WHERE categoria=?", categoria);
		return favoritas();
	}

	@Test
	public void tocarUnaFilaOfreceCompartirla() throws Exception {
		TusFavoritosFragment t = conFavoritas("r");
		String frase = t.fraseAdapter.getItem(2).getFrase();
		// Clicks the third visible row; its position and id are both 2.
		t.listaFrases.performItemClick(t.listaFrases.getChildAt(2), 2, 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Deseas compartir \"" + frase + "\"?", shadowOf(d).getMessage());
		// Refusing the dialog must start no activity; accepting it afterwards must send the same
		// phrase to the chooser.
		pulsar(d, AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		t.listaFrases.performItemClick(t.listaFrases.getChildAt(2), 2, 2);
		pulsar(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		esperaCompartir(frase);
	}

	@Test
	public void quitarUnaFilaLaSacaDeFavoritas() throws Exception {
		TusFavoritosFragment t = conFavoritas("v");
		// There are four category v favourites. Each pass removes the first row, so the count goes
		// 3, 2, 1, 0, and the notice returns only at 0.
		for (int quedan = 3; quedan >= 0; quedan--) {
			TuFrase primera = t.fraseAdapter.getItem(0);
			t.listaFrases.getChildAt(0).findViewById(R.id.btQuitar).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(0, fav(primera.getId()));
			assertEquals(quedan, t.listaFrases.getCount());
			assertEquals(quedan, t.tusFrases.size());
			assertEquals("Eliminada de favoritos", ShadowToast.getTextOfLatestToast());
			assertEquals(quedan == 0 ? View.VISIBLE : View.INVISIBLE, t.txtAviso.getVisibility());
		}
	}
}
