/*
 * Collects a phrase, an author and a category in a dialog and posts them as a URL-encoded form to
 * a remote script. createInsertDialog builds the dialog. Its send button rejects a blank phrase,
 * closes the dialog and calls send. send shows a modal progress dialog and starts a ThreadSend
 * worker. The worker runs the blocking sendFrase, posts a success or failure toast through its
 * Handler and dismisses the progress dialog.
 */
package com.talreto.piropos2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class SendFrase {

	/**
	 * Holds the last values read from the dialog inputs; each send click overwrites them and
	 * passes them to send.
	 */
	private String frase;
	private String autor;
	private String categoria;
	private Context c;
	private Dialog dialogSend;
	/**
	 * Set by each call to send and dismissed by the worker once sendFrase returns, so there is one
	 * per request.
	 */
	private ProgressDialog progressDialog;
	public SendFrase(Context c){
		this.c=c;
	}

	/**
	 * Returns at once, because the network request runs on a new ThreadSend rather than on the
	 * caller's thread.
	 */
	public void send(String frase, String autor, String categoria){
		ThreadSend tSend = new ThreadSend(frase,autor,categoria);
		progressDialog = ProgressDialog.show(c, "", 
                "Enviando...", true);
		tSend.start();
	}
	
	/**
	 * Blocks until the request ends and returns true only for an HTTP 200 answer; any other
	 * status, or an IOException (ClientProtocolException included), gives false.
	 */
	public boolean sendFrase(String frase, String autor, String categoria){
		boolean success=true;
		// The 1 is only an initial capacity; the list grows to hold the three form fields.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		HttpClient httpclient = new DefaultHttpClient();
		// Limits both the connect wait and the read wait to 8000 ms, so an unreachable server ends
		// in an IOException and a false result rather than an endless wait.
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), 8000);
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 8000);
		nameValuePairs.add(new BasicNameValuePair("frase",frase));
		nameValuePairs.add(new BasicNameValuePair("autor",autor));
		nameValuePairs.add(new BasicNameValuePair("categoria",categoria));
		HttpPost httppost = new HttpPost("http://www.sample-host.example/piropos/insert.php");
		try {
			// UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an IOException
			// and so is caught below.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			if(response.getStatusLine().getStatusCode()!=200){
				success=false;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			success=false;
		} catch (IOException e) {
			e.printStackTrace();
			success=false;
		}
		// Runs after both a response and a caught exception, releasing the client's connections
		// before the result is returned.
		httpclient.getConnectionManager().shutdown();
		return success;
	}

	/**
	 * Worker that carries one request's values so that a later click changing the outer fields
	 * does not alter a send already under way.
	 */
	private class ThreadSend extends Thread{
		Toast t;
		String frase,autor,categoria;
		/**
		 * A no-argument Handler binds to the Looper of the thread that constructs ThreadSend, the
		 * thread that called send, so the toast runnables run there and not on the worker.
		 */
		final Handler mHandler = new Handler(); 
		public ThreadSend(String frase, String autor, String categoria){
			this.frase=frase;
			this.autor=autor;
			this.categoria=categoria;
		}

		final Runnable mGoodResults = new Runnable() {
			public void run() {
				t=Toast.makeText(c.getApplicationContext(), "Enviado correctamente", Toast.LENGTH_SHORT);
				t.show();
			}
		};
		final Runnable mBadResults = new Runnable() {
			public void run() {
				t=Toast.makeText(c.getApplicationContext(), "Fallo al enviar, inténtalo más tarde", Toast.LENGTH_SHORT);
				t.show();
			}
		};
		public void run(){
			boolean res = sendFrase(frase,autor,categoria);
			// Exactly one of the two toasts is posted per request, chosen by sendFrase's result.
			if(res) mHandler.post(mGoodResults);
			else mHandler.post(mBadResults);
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds and shows the input dialog; each show creates a fresh Dialog and replaces dialogSend.
	 */
	public void createInsertDialog(){
		dialogSend= new Dialog(c);
		dialogSend.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSend.setContentView(R.layout.dialog_send_layout);
		TextView txExplain= (TextView) dialogSend.findViewById(R.id.txExplain);
		final EditText inputFrase = (EditText) dialogSend.findViewById(R.id.etxFrase);
		final EditText inputAutor = (EditText) dialogSend.findViewById(R.id.etxAutor);
		final Spinner spinner = (Spinner) dialogSend.findViewById(R.id.spCategory);
		// Spinner entries come from the categories_send array resource, and the chosen entry's
		// text becomes categoria.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(c, R.array.categories_send, android.R.layout.simple_spinner_item);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		txExplain.setText("Mándanos tu frase, y en la próxima actualización de la aplicación puede aparecer");
		// Loads the font from the text.ttf asset once and applies it to both buttons.
		Typeface fontButtons=Typeface.createFromAsset(c.getAssets(),"text.ttf");
		Button buttonEnviar =(Button) dialogSend.findViewById(R.id.btEnviar);
		buttonEnviar.setTypeface(fontButtons);
		buttonEnviar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				frase=inputFrase.getText().toString();
				autor=inputAutor.getText().toString();
				categoria=spinner.getSelectedItem().toString();
				// A blank or whitespace-only phrase leaves the dialog open with a prompt; the
				// author may be empty.
				if(!checkFrase(frase)){
					Toast t=Toast.makeText(c.getApplicationContext(), "Por favor introduce una frase", Toast.LENGTH_SHORT);
					t.show();
				}else{
					// Closes the input dialog before send, so the progress dialog is the only one
					// on screen.
					dialogSend.dismiss();
					send(frase,autor,categoria);
				}
			}
		});
		Button buttonCancelar =(Button) dialogSend.findViewById(R.id.btCancelar);
		buttonCancelar.setTypeface(fontButtons);
		buttonCancelar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialogSend.dismiss();
			}
		});
		dialogSend.show();
	}
	
	/**
	 * Trims before measuring, so "   " counts as empty while " hola " gives length 4 and passes.
	 */
	public boolean checkFrase(String frase){
		return frase.trim().length()>0;
	}
}
