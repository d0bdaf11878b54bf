/*
 * Sends phrases through the action bar's send dialog. One test runs the local ServidorPiropos on
 * port 80 and reads the line it appends, and one checks that a blank phrase is refused without a
 * request. The last checks the failure toast when no server listens.
 */
package com.talreto.piropos2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorPiropos;

public class SendFraseTest extends PruebaBase {

	/**
	 * A path relative to the working directory, the same one the server is told to write to.
	 */
	File recibidas = new File("target/frases_recibidas.txt");

	/** Fills the send dialog opened from the action bar and presses "Enviar"; returns the dialog. */
	Dialog enviar(String frase, String autor, int categoria) throws Exception {
		abrir();
		shadowOf(activity).clickMenuItem(R.id.add);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etxFrase)).setText(frase);
		((EditText) d.findViewById(R.id.etxAutor)).setText(autor);
		((Spinner) d.findViewById(R.id.spCategory)).setSelection(categoria);
		// Deleting the file and resetting toasts makes the wait below end on this send's own
		// toast, and lets a test prove that nothing arrived.
		recibidas.delete();
		ShadowToast.reset();
		d.findViewById(R.id.btEnviar).performClick();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > 0;
			}
		});
		return d;
	}

	@Test
	public void fraseEnviadaLlegaAlServidor() throws Exception {
		HttpServer servidor = ServidorPiropos.iniciar(80, recibidas.getPath());
		try {
			// Spinner position 2 arrives as category v, the last field of the stored line.
			Dialog d = enviar("Eres más dulce que el turrón", "Inés", 2);
			assertFalse(d.isShowing());
			assertEquals("Enviado correctamente", ShadowToast.getTextOfLatestToast());
			assertEquals("Eres más dulce que el turrón|Inés*v\n",
					new String(Files.readAllBytes(recibidas.toPath()), StandardCharsets.UTF_8));
		} finally {
			servidor.stop(0);
		}
	}

	@Test
	public void fraseEnBlancoNoSeEnvia() throws Exception {
		Dialog d = enviar("   ", "Inés", 0);
		assertTrue(d.isShowing());
		assertEquals("Por favor introduce una frase", ShadowToast.getTextOfLatestToast());
		assertFalse(recibidas.exists());
	}

	@Test
	public void sinServidorAvisaDelFallo() throws Exception {
		enviar("Hola", "Inés", 0);
		// The latest dialog is the progress dialog shown while sending, and it must be dismissed
		// after the failure.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Fallo al enviar, inténtalo más tarde", ShadowToast.getTextOfLatestToast());
	}
}
