/*
 * Exercises the phrase screen. The star button toggles the fav flag, the share button and the
 * long-press menu hand the phrase to a chooser, and the copy item fills the clipboard. Category
 * menu items narrow the loaded phrases, and buttons pressed before loading ends change nothing.
 */
package com.talreto.piropos2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.database.sqlite.SQLiteDatabase;
import android.view.Window;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MuestraFraseFragmentTest extends PruebaBase {

	/** Opens the phrase's long-press menu and picks the item with that title, as the host does. */
	void menuFrase(MuestraFraseFragment m, String titulo) {
		// Builds the menu the view itself creates on long press, then sends the matching item
		// through onMenuItemSelected as a context-menu pick.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		m.txFrase.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(titulo))
				activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(i));
	}

	@Test
	public void favoritaSeGuardaYSaleEnFavoritas() throws Exception {
		MuestraFraseFragment m = abrir();
		int id = m.f.getCurrentFrase().getId();
		String frase = m.txFrase.getText().toString();
		m.botonFavoritos.performClick();
		assertEquals(1, fav(id));
		assertEquals(R.drawable.star, shadowOf(m.botonFavoritos.getDrawable()).getCreatedFromResId());
		assertEquals("Frase añadida a favoritos", ShadowToast.getTextOfLatestToast());
		m.botonFavoritos.performClick();
		assertEquals(0, fav(id));
		assertEquals(R.drawable.star_gray, shadowOf(m.botonFavoritos.getDrawable()).getCreatedFromResId());
		// A third click marks the phrase again, so the favourites tab has exactly this one phrase
		// to list.
		m.botonFavoritos.performClick();
		TusFavoritosFragment t = favoritas();
		assertEquals(1, t.fraseAdapter.getCount());
		assertEquals(frase, t.fraseAdapter.getItem(0).getFrase());
	}

	@Test
	public void botonesConLaCargaCanceladaEsperanLasFrases() throws Exception {
		// Reflection reaches SQLiteDatabase's static sActiveDatabases; setAccessible is needed
		// because the field is not public.
		Field abiertas = SQLiteDatabase.class.getDeclaredField("sActiveDatabases");
		abiertas.setAccessible(true);
		MuestraFraseFragment m;
		// Opening the database waits for this lock, so the read is still running when back closes
		// its dialog and the buttons are pressed.
		synchronized (abiertas.get(null)) {
			m = arrancar();
			m.pd.onBackPressed();
			m.botonSiguiente.performClick();
			m.botonFavoritos.performClick();
			m.share.performClick();
		}
		// Once the lock is released the read finishes. The shown text must match the current
		// phrase, and the star click made while loading must have left its fav flag at 0.
		esperarFrase(m);
		assertEquals(m.f.getCurrentFrase().getFrase(), m.txFrase.getText().toString());
		assertEquals(0, fav(m.f.getCurrentFrase().getId()));
	}

	@Test
	public void compartirEntregaLaFraseAOtrasApps() throws Exception {
		MuestraFraseFragment m = abrir();
		String frase = m.txFrase.getText().toString();
		m.share.performClick();
		esperaCompartir(frase);
		menuFrase(m, "Compartir");
		esperaCompartir(frase);
	}

	@Test
	public void copiarPoneLaFraseEnElPortapapeles() throws Exception {
		MuestraFraseFragment m = abrir();
		menuFrase(m, "Copiar");
		ClipboardManager portapapeles = (ClipboardManager) activity.getSystemService(ClipboardManager.class);
		assertEquals(m.txFrase.getText().toString(), portapapeles.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Frase copiada en el portapapeles", ShadowToast.getTextOfLatestToast());
	}

	void categoria(MuestraFraseFragment m, int menu, String cat, int cuantas) throws Exception {
		// Clearing the text lets esperarFrase wait for the reload that the menu item starts,
		// instead of returning at once on the old phrase.
		m.txFrase.setText("");
		shadowOf(activity).clickMenuItem(menu);
		esperarFrase(m);
		assertEquals(cuantas, m.f.sizeFrases());
		// Runs cuantas + 1 clicks, one past the filtered count, so the wrap-around must also stay
		// inside the category.
		for (int i = 0; i <= cuantas; i++) {
			assertTrue(cat == null || m.f.getCurrentFrase().getCategoria().equals(cat));
			assertEquals(m.f.getCurrentFrase().getFrase(), m.txFrase.getText().toString());
			m.botonSiguiente.performClick();
		}
	}

	@Test
	public void categoriasFiltranLasFrases() throws Exception {
		MuestraFraseFragment m = abrir();
		int todas = lineas().size();
		int[] menus = { R.id.catA, R.id.catR, R.id.catV };
		String[] cats = { "a", "r", "v" };
		for (int i = 0; i < 3; i++) {
			int cuantas = 0;
			for (String l : lineas())
				if (l.endsWith("*" + cats[i]))
					cuantas++;
			categoria(m, menus[i], cats[i], cuantas);
		}
		// catT passes null as category, so only the count of all lines and the shown text are
		// checked.
		categoria(m, R.id.catT, null, todas);
	}
}
