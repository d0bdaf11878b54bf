/*
 * Fills each favourites row with a phrase's text in the asset font. It also wires the row's remove
 * button to the fragment, which deletes the phrase by id and then drops it from the list at that
 * row's position.
 */
package com.talreto.piropos2;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

/**
 * One row a favourite: its text and a button that takes it out of favourites through the
 * fragment.
 */
public class FraseAdapter extends ArrayAdapter<TuFrase> {

	private Activity activity;
	private TusFavoritosFragment fragment;
	private int layout;
	private Typeface fontText;

	/**
	 * The typeface is loaded from assets once here and shared by every row, not loaded again on
	 * each getView call.
	 */
	public FraseAdapter(Activity activity, TusFavoritosFragment fragment, int layout,
			List<TuFrase> frases) {
		super(activity, layout, frases);
		this.activity = activity;
		this.fragment = fragment;
		this.layout = layout;
		fontText = Typeface.createFromAsset(activity.getAssets(), "text.ttf");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, since its text and click listener are overwritten below
		// and nothing from the earlier item stays.
		View row = convertView;
		if (row == null)
			row = activity.getLayoutInflater().inflate(layout, parent, false);
		final TuFrase t = getItem(position);
		TextView txItem = (TextView) row.findViewById(R.id.txItem);
		txItem.setTypeface(fontText);
		txItem.setText(t.getFrase());
		ImageButton btQuitar = (ImageButton) row.findViewById(R.id.btQuitar);
		btQuitar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fragment.removeFrase(t.getId());
				fragment.removeFromList(t, position);
			}
		});
		return row;
	}
}
