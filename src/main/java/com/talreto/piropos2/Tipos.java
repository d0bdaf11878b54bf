/*
 * Defines three integer type codes, 1 to 3, as package-visible constants.
 */
package com.talreto.piropos2;

public final class Tipos {
	static final int NORMAL=1;
	static final int PICANTE=2;
	static final int MEZCLA=3;
}
