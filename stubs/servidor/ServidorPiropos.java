package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the makers' server behind POST /piropos/insert.php, which can't be had here. It
 * reads the form (HttpClient sends it in ISO-8859-1), appends the phrase to a file as one line
 * frase|autor*categoria, the format of res/raw/frases_comunes, and answers 200.
 * Start: java stubs/servidor/ServidorPiropos.java [archivo] (port 80, as root).
 */
public class ServidorPiropos {

	public static HttpServer iniciar(int puerto, final String archivo) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(puerto), 0);
		server.createContext("/piropos/insert.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				int codigo = 405;
				if (ex.getRequestMethod().equals("POST")) {
					Map<String, String> form = leerFormulario(ex.getRequestBody());
					Writer w = new OutputStreamWriter(new FileOutputStream(archivo, true), "UTF-8");
					w.write(form.get("frase") + "|" + form.get("autor") + "*" + form.get("categoria") + "\n");
					w.close();
					codigo = 200;
				}
				ex.sendResponseHeaders(codigo, -1);
				ex.close();
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> leerFormulario(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String par : bytes.toString("ISO-8859-1").split("&")) {
			int i = par.indexOf('=');
			if (i > 0)
				form.put(URLDecoder.decode(par.substring(0, i), "ISO-8859-1"),
						URLDecoder.decode(par.substring(i + 1), "ISO-8859-1"));
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		String archivo = args.length > 0 ? args[0] : "frases_recibidas.txt";
		iniciar(80, archivo);
		System.out.println("Escuchando en el puerto 80; las frases van a " + archivo);
	}
}
