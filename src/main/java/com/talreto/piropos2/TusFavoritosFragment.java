/*
 * Lists the favourited phrases (fav = 1) from the local Frases SQLite table, revealing them thirty
 * at a time. refreshActivity loads every matching row into tusFrases, either all favourites or one
 * category's. It shows a notice when none exist and gives the adapter the first 30. Each idle
 * scroll makes appendToList add the next batch from tusFrases on the UI thread, with
 * currentLoadElement tracking the next index. Tapping a row offers to share it, and removeFrase
 * with removeFromList clears a favourite from the database and from the list.
 */
package com.talreto.piropos2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TusFavoritosFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	TextView txtTitle;
	ListView listaFrases;
	ArrayList<TuFrase> tusFrases;
	ArrayList<TuFrase> tusFrasesClone;
	FraseAdapter fraseAdapter;
	TextView txtAviso;
	/**
	 * Batch size used both for the first page and for each later append.
	 */
	final int numberItems=30;
	int currentFirstVisibleItem;
	int currentVisibleItemCount;
	int currentScrollState;

	/**
	 * True from the start of a load until its notify runnable runs; isScrollCompleted starts no
	 * load while it is set.
	 */
	boolean isLoading=false;
	/**
	 * Index in tusFrases of the next row to append, or -1 when every row is already in the
	 * adapter.
	 */
	int currentLoadElement=-1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view =inflater.inflate(R.layout.activity_tus_frases, container, false);
		txtAviso = (TextView) view.findViewById(R.id.txtAviso);		
		listaFrases = (ListView) view.findViewById(R.id.ltFrases);				
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		listaFrases.setOnItemClickListener(this);
		Typeface fontText=Typeface.createFromAsset(getActivity().getAssets(),"text.ttf");
		Typeface fontTitle=Typeface.createFromAsset(getActivity().getAssets(),"text.ttf");
		txtAviso.setTypeface(fontText);
		txtTitle.setTypeface(fontTitle);
		listaFrases.setOnScrollListener(this);
		refreshActivity();	
		return view;
	}

	public void refreshActivity(){
		updateAviso();
		createTusFrases();			
		// The adapter gets a copy, or a view of its first 30 rows, so rows added through the
		// adapter change the copy and tusFrases stays the full source for later batches.
		tusFrasesClone=(ArrayList<TuFrase>) tusFrases.clone();		
		List<TuFrase> setFrases;
		// For example, 75 favourites show rows 0 to 29 with currentLoadElement 30, while 20
		// favourites show all rows with -1.
		if(tusFrasesClone.size()>numberItems){
			setFrases=tusFrasesClone.subList(0, numberItems);
			currentLoadElement=numberItems;
		}else{
			setFrases=tusFrasesClone;
			currentLoadElement=-1;
		}
		fraseAdapter = new FraseAdapter(getActivity(), this, R.layout.listview_item, setFrases);
		listaFrases.setAdapter(fraseAdapter );
		fraseAdapter.notifyDataSetChanged();			
	}


	public void refreshActivity(String categoria){
		updateAviso();
		// createTusFrasesCat sets the notice again from this category's rows, replacing what
		// updateAviso set from all favourites.
		createTusFrasesCat(categoria);			
		tusFrasesClone=(ArrayList<TuFrase>) tusFrases.clone();		
		List<TuFrase> setFrases;
		if(tusFrasesClone.size()>numberItems){
			setFrases=tusFrasesClone.subList(0, numberItems);
			currentLoadElement=numberItems;
		}else{
			setFrases=tusFrasesClone;
			currentLoadElement=-1;
		}
		fraseAdapter = new FraseAdapter(getActivity(), this, R.layout.listview_item, setFrases);
		listaFrases.setAdapter(fraseAdapter );
		fraseAdapter.notifyDataSetChanged();			
	}

	/**
	 * Counts favourites in every category and shows the notice only when the count is zero.
	 */
	public void updateAviso(){
		ElementSQLiteHelper eldbh = new ElementSQLiteHelper(getActivity(), "Frases",
				null, Frases.database_num);

		SQLiteDatabase db = eldbh.getReadableDatabase();
		String selectQuery = "SELECT count(*) FROM Frases where fav=1";
		int cuenta=0;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			cuenta=cursor.getInt(0);
		}
		if(cuenta==0) txtAviso.setVisibility(View.VISIBLE);
		else txtAviso.setVisibility(View.INVISIBLE);
		cursor.close();
		db.close();
	}

	public void createTusFrases(){
		tusFrases= new ArrayList<TuFrase>();
		ElementSQLiteHelper eldbh = new ElementSQLiteHelper(getActivity(), "Frases",
				null, Frases.database_num);

		SQLiteDatabase db = eldbh.getReadableDatabase();
		String selectQuery = "SELECT * FROM Frases where fav = 1";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do{
				// Reads columns 0, 1 and 2 as id, text and category, so this depends on the
				// table's column order under SELECT *.
				TuFrase t=new TuFrase(cursor.getInt(0),cursor.getString(1),cursor.getString(2));
				tusFrases.add(t);			
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();			
	}		


	public void createTusFrasesCat(String categoria){
		tusFrases= new ArrayList<TuFrase>();
		ElementSQLiteHelper eldbh = new ElementSQLiteHelper(getActivity(), "Frases",
				null, Frases.database_num);

		SQLiteDatabase db = eldbh.getReadableDatabase();
		String selectQuery = "SELECT * FROM Frases where fav = 1 and categoria=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(categoria)});
		if (cursor.moveToFirst()) {
			txtAviso.setVisibility(View.INVISIBLE);
			do{
				TuFrase t=new TuFrase(cursor.getInt(0),cursor.getString(1),cursor.getString(2));
				tusFrases.add(t);			
			}while(cursor.moveToNext());
		}else{
			txtAviso.setVisibility(View.VISIBLE);
		}
		cursor.close();
		db.close();			
	}


	/**
	 * Only clears the flag, so the row drops out of every fav = 1 query; the visible list is
	 * changed by removeFromList.
	 */
	public void removeFrase(int id){
		ElementSQLiteHelper eldbh = new ElementSQLiteHelper(getActivity(), "Frases",
				null, Frases.database_num);

		SQLiteDatabase db = eldbh.getWritableDatabase();

		db.execSQL("UPDATE Frases SET fav='0' WHERE id='"+id+"'");
		db.close();
		Toast.makeText(getActivity(), "Eliminada de favoritos", Toast.LENGTH_SHORT).show();
	}


	/**
	 * Returns null when the id does not exist or is not a favourite.
	 */
	public TuFrase getFrase(int id){
		ElementSQLiteHelper eldbh = new ElementSQLiteHelper(getActivity(), "Frases",
				null, Frases.database_num);
		TuFrase t=null;
		SQLiteDatabase db = eldbh.getReadableDatabase();
		String selectQuery = "SELECT * FROM Frases WHERE fav = 1 and id="+id;

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			t=new TuFrase(id, cursor.getString(1),cursor.getString(2));
		}
		cursor.close();
		db.close();
		return t;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		createShareDialog(position);
	}

	public void createShareDialog(final int pos){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// pos is an adapter position, which matches the index in tusFrases because the adapter
		// holds tusFrases' rows in the same order from 0.
		builder.setMessage("¿Deseas compartir \""+tusFrases.get(pos).getFrase()+"\"?")
		.setTitle("Compartir")
		.setCancelable(false)
		.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.setPositiveButton("Compartir", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				shareFrase(pos);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


	public void shareFrase(int pos){
		Social.share(getActivity(), "", tusFrases.get(pos).getFrase());
	}


	/**
	 * Only records the visible range; the decision to load waits until the scroll state changes.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.currentFirstVisibleItem = firstVisibleItem;
		this.currentVisibleItemCount = visibleItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.currentScrollState = scrollState;
		this.isScrollCompleted();
	}
	/**
	 * Loads more on every stop of scrolling with any row visible, not only at the list's end,
	 * while rows remain; isLoading holds off another load until this one's rows are added.
	 */
	private void isScrollCompleted() {
		if (this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE 
				&& this.isLoading == false && currentLoadElement != -1) {

			isLoading=true;
			loadMoreData();
		}
	}

	public void loadMoreData() {
		appendToList();
	}

	private void appendToList() {
		// The worker only queues runnables, and every adapter change happens on the UI thread.
		Thread thread = new Thread(new Runnable(){
			public void run() { 
				if(currentLoadElement!=-1){
					// With 75 rows and currentLoadElement 30, 75 > 60 appends 30 to 59 and moves
					// to 60; the next load finds 75 > 90 false, appends 60 to 74 and sets -1.
					if(tusFrases.size()>currentLoadElement+numberItems){ //Aún no se han cargado todos
						getActivity().runOnUiThread(new Runnable(){
							public void run(){
								for(int i=currentLoadElement; i<currentLoadElement+numberItems; i++){
									fraseAdapter.add(tusFrases.get(i));
								}						
								currentLoadElement+=numberItems;
							}			          
						});
					}else{//Ya se han cargado todos
						getActivity().runOnUiThread(new Runnable(){
							public void run(){			            
								// Also covers exactly 60 rows: 60 > 60 is false, so rows 30 to 59
								// are appended here and loading ends.
								for(int i=currentLoadElement; i<tusFrases.size(); i++){
									fraseAdapter.add(tusFrases.get(i));
								}						
								currentLoadElement=-1; //-1 indica que ya están todos cargados
							}			          
						});
					}
					// Queued after the append runnable on the same UI thread, so the notify runs
					// after the rows are added and only then lets the next load start.
					getActivity().runOnUiThread(new Runnable(){
						public void run(){			            
							fraseAdapter.notifyDataSetChanged();
							isLoading=false;
						}			          
					});
				}
			}
		});
		thread.start();
	}

	/**
	 * index must be the row's position in tusFrases, while the adapter removes the same object by
	 * equality.
	 */
	public void removeFromList(TuFrase obj, int index){
		fraseAdapter.remove(obj); //Eliminar del adapter
		tusFrases.remove(index); //Eliminar de la lista de globales
		fraseAdapter.notifyDataSetChanged();
		updateAviso();
		// updateAviso counts every favourite; a category's list that is now empty shows it too.
		if(tusFrases.isEmpty()) txtAviso.setVisibility(View.VISIBLE);
	}
}
