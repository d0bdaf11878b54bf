/*
 * Main screen: a TabHost with a "muestra" tab and a "favoritas" tab. Its listener swaps the
 * matching fragment into R.id.realtabcontent and records in tabMuestra which tab is showing. Menu
 * items use that flag to send "all" or category reloads to the visible fragment, found by the same
 * tag strings. Back presses first hide the ad bubble, then may show a rating prompt whose answer
 * is stored in the "preferencias" SharedPreferences.
 */
package com.talreto.piropos2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.appnext.appnextsdk.Appnext;

public class MainActivity extends SherlockFragmentActivity {

	TabHost tHost;
	/**
	 * Starts true because the first tab added, and so the first one shown, is "muestra".
	 */
	boolean tabMuestra = true;
	Appnext appnext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tHost = (TabHost) findViewById(android.R.id.tabhost);
		tHost.setup();

		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				FragmentManager fm = getSupportFragmentManager();
				MuestraFraseFragment muestraFragment = (MuestraFraseFragment) fm
						.findFragmentByTag("muestra");
				TusFavoritosFragment favoritasFragment = (TusFavoritosFragment) fm
						.findFragmentByTag("favoritas");

				FragmentTransaction ft = fm.beginTransaction();

				// Both fragments are detached before one is attached, so only the selected tab's
				// view stays in the container. Fragments are kept by tag and re-attached on later
				// switches instead of being created again.
				if (muestraFragment != null)
					ft.detach(muestraFragment);

				if (favoritasFragment != null)
					ft.detach(favoritasFragment);

				if (tabId.equalsIgnoreCase("muestra")) {

					if (muestraFragment == null) {
						ft.add(R.id.realtabcontent, new MuestraFraseFragment(),
								"muestra");
					} else {
						ft.attach(muestraFragment);
					}
					tabMuestra = true;
				} else {
					if (favoritasFragment == null) {
						ft.add(R.id.realtabcontent, new TusFavoritosFragment(),
								"favoritas");
					} else {
						ft.attach(favoritasFragment);
					}
					tabMuestra = false;
				}

				ft.commit();
			}
		};

		// The listener is set before any addTab. Adding the first tab makes it current and fires
		// onTabChanged, and that call is what first adds the MuestraFraseFragment.
		tHost.setOnTabChangedListener(tabChangeListener);

		TabHost.TabSpec tSpecMuestra = tHost.newTabSpec("muestra");
		tSpecMuestra.setIndicator("",
				getResources().getDrawable(R.drawable.quotes_tab));
		tSpecMuestra
				.setContent(new TabContent(getBaseContext()));

		tHost.addTab(tSpecMuestra);

		TabHost.TabSpec tSpecFavoritas = tHost.newTabSpec("favoritas");
		tSpecFavoritas
				.setIndicator("", getResources().getDrawable(R.drawable.star_tab));
		tSpecFavoritas.setContent(new TabContent(getBaseContext()));
		tHost.addTab(tSpecFavoritas);

		appnext = new Appnext(this);
		appnext.setAppID("YOUR_APPNEXT_APP_ID");
		appnext.showBubble();

		// Runs after both addTab calls, because the tab widget has one child per tab only once the
		// tabs are added.
		for (int i = 0; i < tHost.getTabWidget().getChildCount(); i++) {
			tHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.tab_indicator_v4);
		}

		// Hides the default home icon and title so only the custom title view inflated below is
		// shown.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		Typeface myTypeface = Typeface
				.createFromAsset(getAssets(), "titles.ttf");
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View titleView = inflater.inflate(R.layout.titleview, null);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText("Piropos para Wasap");
		title.setTypeface(myTypeface);
		getSupportActionBar().setCustomView(titleView);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_action_bar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.add) {
			SendFrase s = new SendFrase(MainActivity.this);
			s.createInsertDialog();
			return true;
		}else if (id == R.id.catT) {
			// The fragment is looked up by the tag used in onTabChanged. catT reloads every phrase
			// in the phrase tab; in the favourites tab it calls refreshActivity with no category.
			if(tabMuestra){
			MuestraFraseFragment mF = (MuestraFraseFragment) getSupportFragmentManager()
					.findFragmentByTag("muestra");
			
			mF.readAllFrases();	
			}
			else{
				 TusFavoritosFragment favoritasFragment = (TusFavoritosFragment) getSupportFragmentManager()
						.findFragmentByTag("favoritas");
				 favoritasFragment.refreshActivity();
			}
			return true;
			
		} else if (id == R.id.catA) {
			// catA, catR and catV follow the same pattern, each passing its own category code to
			// the visible fragment.
			if(tabMuestra){
				MuestraFraseFragment mF = (MuestraFraseFragment) getSupportFragmentManager()
						.findFragmentByTag("muestra");
				mF.changeFrases("a");
			}else{
				 TusFavoritosFragment favoritasFragment = (TusFavoritosFragment) getSupportFragmentManager()
							.findFragmentByTag("favoritas");
				 favoritasFragment.refreshActivity("a");
			}
			return true;
			
		}else if (id == R.id.catR) {
			if(tabMuestra){
				MuestraFraseFragment mF = (MuestraFraseFragment) getSupportFragmentManager()
						.findFragmentByTag("muestra");
				mF.changeFrases("r");
			}else{
				 TusFavoritosFragment favoritasFragment = (TusFavoritosFragment) getSupportFragmentManager()
							.findFragmentByTag("favoritas");
				 favoritasFragment.refreshActivity("r");
			}
			return true;
			
		}else if (id == R.id.catV) {
			if(tabMuestra){
				MuestraFraseFragment mF = (MuestraFraseFragment) getSupportFragmentManager()
						.findFragmentByTag("muestra");
				mF.changeFrases("v");
			}else{
				 TusFavoritosFragment favoritasFragment = (TusFavoritosFragment) getSupportFragmentManager()
							.findFragmentByTag("favoritas");
				 favoritasFragment.refreshActivity("v");
			}
			return true;
			
		}else{
			return super.onOptionsItemSelected(item);
		}
		
	}

	/**
	 * One back press either hides a visible bubble, shows the rating dialog, or finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if(appnext.isBubbleVisible())
			appnext.hideBubble();
		else{
	      
	        boolean vote = this.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getBoolean("vote", false);
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);

	        // Ask for a rating until the user has voted, then again about one time in four
	        if (!vote || (int)(Math.random()*4)==2) {
	            // setCancelable(false) means the dialog cannot be closed with back, so one of the
	            // two buttons must be chosen.
	            builder.setMessage("Su opinión es importante, ¿le importaría puntuar esta aplicación?")
	                    .setTitle("Califica esta aplicación")
	                    .setCancelable(false)
	                    .setPositiveButton("Sí, puntuar",
	                            new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int id) {
	                                    // A market: URI built from this app's package name opens
	                                    // its store page.
	                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
	                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	                                    SharedPreferences settings = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
	                                    // vote is saved only after startActivity succeeds. If no
	                                    // app handles the URI, a toast is shown and vote stays
	                                    // false, so the next back press prompts again. This button
	                                    // does not finish the activity.
	                                    try {
	                                        startActivity(goToMarket);
	                                        SharedPreferences.Editor editor = settings.edit();
	                                        editor.putBoolean("vote", true);
	                                        editor.commit();
	                                    } catch (ActivityNotFoundException e) {
	                                        Toast.makeText(getApplicationContext(), "Imposible lanzar Google Play, inténtalo más tarde", Toast.LENGTH_LONG).show();
	                                    }
	                                }
	                            })
	                    .setNegativeButton("No, gracias",
	                            new DialogInterface.OnClickListener() {
	                            	   // Read once, when the listener object is created along with
	                            	   // the dialog.
	                            	   SharedPreferences settings = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
	                                @Override
	                                public void onClick(DialogInterface dialog, int id) {
	                                	// Declining also stores vote = true, so later back presses
	                                	// prompt only on the one-in-four chance. This button then
	                                	// closes the activity.
	                                	SharedPreferences.Editor editor = settings.edit();
                                        editor.putBoolean("vote", true);
                                        editor.commit();
	                                    dialog.cancel();
	                                    finish();
	                                }
	                            });
	            AlertDialog alert = builder.create();
	            alert.show();

	        } else {
	        	finish();
	        }
		}
	}
}
