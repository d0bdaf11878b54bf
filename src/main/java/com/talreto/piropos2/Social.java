package com.talreto.piropos2;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a text to the apps that can send it.
 */
public class Social {

	public static void share(Context c, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser is shown every time, even where a default app for sending exists.
		c.startActivity(Intent.createChooser(intent, "Compartir"));
	}
}
