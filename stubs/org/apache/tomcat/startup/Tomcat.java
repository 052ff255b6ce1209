package org.apache.tomcat.startup;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.session.StandardManager;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Stand-in for the old Tomcat launcher class that com.ralvitra.tomcat.StartTomcat and StopTomcat
 * call by reflection; it hands on to embedded Tomcat 9.
 * <ul>
 * <li>main() serves the web application and waits for the shutdown command;</li>
 * <li>main("-stop") sends the shutdown command to the shutdown port.</li>
 * </ul>
 * System properties, with defaults for a run from the repository root after mvn package:
 * tomcat.port (8080), tomcat.shutdownPort (8005), tomcat.contextPath (""),
 * tomcat.docBase (src/main/webapp), tomcat.classes (target/classes),
 * tomcat.baseDir (target/tomcat, work folder of Tomcat and Jasper).
 */
public class Tomcat {

	private static final String SHUTDOWN = "SHUTDOWN";

	public static void main(String[] args) throws Exception {
		int shutdownPort = Integer.getInteger("tomcat.shutdownPort", 8005);
		if (args.length > 0 && args[0].equals("-stop")) {
			try (Socket socket = new Socket("localhost", shutdownPort);
					OutputStream out = socket.getOutputStream()) {
				out.write(SHUTDOWN.getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			return;
		}
		org.apache.catalina.startup.Tomcat tomcat = create(Integer.getInteger("tomcat.port", 8080));
		tomcat.getServer().setPort(shutdownPort);
		tomcat.getServer().setShutdown(SHUTDOWN);
		tomcat.start();
		tomcat.getServer().await();
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * Avvia l'applicazione sulla porta indicata (0 = porta libera qualsiasi, vedi
	 * getConnector().getLocalPort()), senza porta di shutdown: per i test. Chiudere con stop() e
	 * destroy().
	 */
	public static org.apache.catalina.startup.Tomcat start(int port) throws LifecycleException {
		org.apache.catalina.startup.Tomcat tomcat = create(port);
		tomcat.start();
		return tomcat;
	}

	/**
	 * Tomcat configurato ma non avviato.
	 */
	public static org.apache.catalina.startup.Tomcat create(int port) {
		File baseDir = new File(System.getProperty("tomcat.baseDir", "target/tomcat")).getAbsoluteFile();
		new File(baseDir, "webapps").mkdirs();
		org.apache.catalina.startup.Tomcat tomcat = new org.apache.catalina.startup.Tomcat();
		tomcat.setBaseDir(baseDir.getPath());
		tomcat.setPort(port);
		tomcat.getConnector();

		String docBase = new File(System.getProperty("tomcat.docBase", "src/main/webapp")).getAbsolutePath();
		Context ctx = tomcat.addWebapp(System.getProperty("tomcat.contextPath", ""), docBase);

		// target/classes montata come /WEB-INF/classes: serve alla scansione delle @WebServlet
		WebResourceRoot resources = new StandardRoot(ctx);
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes",
				new File(System.getProperty("tomcat.classes", "target/classes")).getAbsolutePath(), "/"));
		ctx.setResources(resources);
		// le classi e i jar (target/lib) vengono dal class path della JVM, cercato per primo:
		// una sola copia di ogni classe, condivisa anche con i test
		((StandardContext) ctx).setDelegate(true);
		// nessuna scansione dei jar del class path (TLD, web-fragment): avvio piu' veloce
		((StandardJarScanner) ctx.getJarScanner()).setScanClassPath(false);
		// sessioni non salvate su disco alla chiusura
		StandardManager manager = new StandardManager();
		manager.setPathname(null);
		ctx.setManager(manager);
		return tomcat;
	}
}
