/*
 * A plain in-memory copy of one Frases row (id, text, author, fav flag, category), built in column
 * order by Frases and changed in place when a favourite is toggled.
 */
package com.talreto.piropos2;

public class Frase {

	int id;
	private String frase, autor; 
	private String categoria;
	/**
	 * The other classes treat 0 as not a favourite and any other value as a favourite; only 0 and
	 * 1 are ever set.
	 */
	int fav;

	
	public Frase(int id, String frase, String autor, int fav, String categoria){
		setFrase(frase);
		this.id = id;
		setAutor(autor);
		this.fav = fav;
		this.categoria = categoria;
	}
	public int getId() {
		return id;
	}



	


	public int getFav() {
		return fav;
	}
	public String getCategoria(){
		return categoria;
	}
	public void setFav(int fav) {
		this.fav = fav;
	}
	
	public String getFrase() {
		return frase;
	}

	public void setFrase(String frase) {
		this.frase = frase;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}
	


}
