package com.talreto.piropos2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: Robolectric hosts MainActivity through its whole start-up, then
 * this prints what the screen shows and writes a picture of the window to target/pantalla.png.
 * Run: mvn test -Dtest=Inicio
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Inicio extends PruebaBase {

	@Test
	public void iniciar() throws Exception {
		MuestraFraseFragment m = abrir();
		View ventana = activity.getWindow().getDecorView();
		System.out.println("Título: " + ((TextView) activity.getSupportActionBar().getCustomView()).getText());
		System.out.println("Frase: " + m.txFrase.getText());
		System.out.println("Autor: " + m.txAutor.getText());
		// At xhdpi, 2 px per dp, the qualifiers give a window of about 720 × 1280 px.
		Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
		ventana.draw(new Canvas(imagen));
		// The path is relative to the working directory of the test run.
		FileOutputStream png = new FileOutputStream("target/pantalla.png");
		// PNG is lossless, so the quality of 100 is ignored.
		imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Pantalla: target/pantalla.png");
	}
}
