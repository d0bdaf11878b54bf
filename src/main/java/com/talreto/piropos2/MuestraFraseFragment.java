/*
 * Shows one phrase at a time from a Frases list, with buttons for next, share and favourite, and a
 * long-press menu to copy or share. Each load (all phrases, or one category) reads the database on
 * a background thread behind a progress dialog, then fills the views on the UI thread. Favourite
 * toggles are written to the table through updateFav and to the in-memory Frase, so the star is
 * correct when the same phrase comes round again.
 */
package com.talreto.piropos2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("NewApi")
public class MuestraFraseFragment extends Fragment implements View.OnClickListener {

	Frases f;
	ImageButton botonSiguiente, share, botonFavoritos;
	RelativeLayout layout;
	TextView txFrase, txAutor;
	/**
	 * Replaced by every load method, so it always refers to the most recently shown progress
	 * dialog.
	 */
	ProgressDialog pd = null;
	Vibrator vib;
	TextToSpeech talker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_muestra, container,
				false);

		layout = (RelativeLayout) view.findViewById(R.id.rlPrincipal);
		txFrase = (TextView) view.findViewById(R.id.txFrase);
		txAutor = (TextView) view.findViewById(R.id.txAutor);

		botonFavoritos = (ImageButton) view.findViewById(R.id.btFav);
		botonSiguiente = (ImageButton) view.findViewById(R.id.btSiguiente);
		share = (ImageButton) view.findViewById(R.id.btShare);
		
		share.setOnClickListener(this);
		botonSiguiente.setOnClickListener(this);
		layout.setOnClickListener(this);
		botonFavoritos.setOnClickListener(this);

		Typeface fontText = Typeface.createFromAsset(
		getActivity().getAssets(), "text.ttf");

		txFrase.setTypeface(fontText);
		txAutor.setTypeface(fontText);

		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Cancelable, so back can close the dialog while the first load is still running.
		pd = ProgressDialog.show(getActivity(), "", "Cargando...");
		pd.setCancelable(true);

		txFrase.setMovementMethod(new ScrollingMovementMethod());

		// Long-pressing the phrase text opens the menu built in onCreateContextMenu.
		registerForContextMenu(txFrase);
		// The database read runs off the UI thread; f and the views are set only inside
		// runOnUiThread, so the buttons never see a list still being read.
		new Thread(new Runnable() {
			public void run() {
				final Frases leidas = new Frases();
				leidas.readFrases(getActivity());

				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						f = leidas;
						txFrase.setText(f.getCurrentFrase().getFrase());
						txAutor.setText(f.getCurrentFrase().getAutor());
						if (f.getCurrentFrase().getFav() == 0)
							botonFavoritos.setImageResource(R.drawable.star_gray);
						else
							botonFavoritos.setImageResource(R.drawable.star);
						pd.dismiss();
					}
				});
			}
		}).start();

		vib = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);

		return view;
	}
	/**
	 * Reloads only the rows whose categoria equals cat, using the same flow as the first load. The
	 * new list starts at its own index 0.
	 */
	public void changeFrases(final String cat){
		pd = ProgressDialog.show(getActivity(), "", "Cargando...");
		txFrase.setMovementMethod(new ScrollingMovementMethod());

		registerForContextMenu(txFrase);
		new Thread(new Runnable() {
			public void run() {
				f = new Frases();
				f.readFrasesCat(getActivity(), cat);
				
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						txFrase.setText(f.getCurrentFrase().getFrase());
						txAutor.setText(f.getCurrentFrase().getAutor());
						if (f.getCurrentFrase().getFav() == 0)
							botonFavoritos.setImageResource(R.drawable.star_gray);
						else
							botonFavoritos.setImageResource(R.drawable.star);
					}
				});
				pd.dismiss();
			}
		}).start();
		
	}
	/**
	 * Reloads and reshuffles every phrase; MainActivity calls it for the catT menu item.
	 */
	public void readAllFrases(){
		pd = ProgressDialog.show(getActivity(), "", "Cargando...");
		txFrase.setMovementMethod(new ScrollingMovementMethod());

		registerForContextMenu(txFrase);
		new Thread(new Runnable() {
			public void run() {
				f = new Frases();
				f.readFrases(getActivity());

				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						txFrase.setText(f.getCurrentFrase().getFrase());
						txAutor.setText(f.getCurrentFrase().getAutor());
						if (f.getCurrentFrase().getFav() == 0)
							botonFavoritos.setImageResource(R.drawable.star_gray);
						else
							botonFavoritos.setImageResource(R.drawable.star);
					}
				});
				pd.dismiss();
			}
		}).start();
		
	}

	/**
	 * Handles every item as the add action: it opens the SendFrase insert dialog and reports the
	 * item as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		
			SendFrase s = new SendFrase(getActivity());
			s.createInsertDialog();
			return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Both items share the view's id, so onContextItemSelected tells them apart by their title
		// text.
		menu.add(0, v.getId(), 0, "Copiar");
		menu.add(0, v.getId(), 0, "Compartir");
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		if (item.getTitle().equals("Copiar")) {
			// Below Honeycomb only android.text.ClipboardManager is available; from Honeycomb on,
			// the content ClipboardManager with ClipData is used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(txFrase.getText());
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData
						.newPlainText("Frase copiada", txFrase.getText());
				clipboard.setPrimaryClip(clip);
			}
			Toast.makeText(getActivity(), "Frase copiada en el portapapeles",
					Toast.LENGTH_SHORT).show();
			return true;
		} else if (item.getTitle().equals("Compartir")) {
			// The menu can be opened before the first load finishes, while f is still null.
			if (f != null)
				Social.share(getActivity(), "", f.getCurrentFrase().getFrase());
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		// Until the first load ends (its dialog can be closed with back) there is nothing to act on.
		if (f == null)
			return;
		switch (v.getId()) {
		case R.id.btSiguiente:
			// Vibrates for 80 ms on each tap of next.
			vib.vibrate(80);
			// getNextFrase moves the index, so the getCurrentFrase calls below read the same
			// phrase just shown.
			txFrase.setText(f.getNextFrase().getFrase());
			txAutor.setText(f.getCurrentFrase().getAutor());

			if (f.getCurrentFrase().getFav() == 0)
				botonFavoritos.setImageResource(R.drawable.star_gray);
			else
				botonFavoritos.setImageResource(R.drawable.star);
			break;

		case R.id.btShare:
			Social.share(getActivity(), "", f.getCurrentFrase().getFrase());

			break;

		case R.id.btFav:

			// The table is written first, then the shared Frase object is updated. The list is not
			// reloaded, so when getNextFrase returns to this phrase it shows the new star.
			if (f.getCurrentFrase().getFav() == 0) {

				updateFav(f.getCurrentFrase().getId(), 1);
				botonFavoritos.setImageResource(R.drawable.star);
				f.getCurrentFrase().setFav(1);
				Toast.makeText(getActivity(), "Frase añadida a favoritos",
						Toast.LENGTH_SHORT).show();
			} else {
				updateFav(f.getCurrentFrase().getId(), 0);
				botonFavoritos.setImageResource(R.drawable.star_gray);
				f.getCurrentFrase().setFav(0);
				Toast.makeText(getActivity(), "Frase elminida de favoritos",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Opens its own connection with the same name and version as Frases, so this open can also run
	 * onCreate or onUpgrade, and then updates the single row with this id.
	 */
	public void updateFav(int id, int fav) {

		ElementSQLiteHelper eldbh = new ElementSQLiteHelper(getActivity(),
				"Frases", null, Frases.database_num);
		SQLiteDatabase db = eldbh.getWritableDatabase();
		db.execSQL("UPDATE Frases SET fav='" + fav + "' WHERE id='" + id + "'");

		db.close();
	}
}
