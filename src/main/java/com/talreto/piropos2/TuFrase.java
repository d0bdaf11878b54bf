/*
 * Holds one database row: its id, phrase text and category, set in the constructor and read back
 * through getters.
 */
package com.talreto.piropos2;

public class TuFrase {
	
	String frase;
	String categoria;
	int id;
	public TuFrase (int id, String frase,String categoria){
		this.frase=frase;
		this.categoria=categoria;
		this.id=id;
	}
	
	public String getFrase(){
		return frase;
	}
	public String getCategoria(){
		return categoria;
	}
	public int getId(){
		return id;
	}
}
