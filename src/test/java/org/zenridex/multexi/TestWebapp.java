package org.zenridex.multexi;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.struts.action.ActionServlet;
import org.zenridex.multexi.conf.Configuration;
import org.zenridex.multexi.struts.Plugin;

/**
 * A copy of src/main/webapp under target/, made the application's root (CFG_ABSOLUTE_PATH).
 */
public class TestWebapp {

	public static File copy() throws Exception {
		// surefire's basedir property would take the place of the Ant files' own basedir
		System.clearProperty ("basedir");
		Path source = Paths.get ("src/main/webapp");
		Path root = Files.createTempDirectory (Files.createDirectories (Paths.get ("target/webapps")), "webapp");
		try (Stream<Path> files = Files.walk (source)) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = root.resolve (source.relativize (from).toString());
				if (!Files.isDirectory (to)) {
					Files.copy (from, to);
				}
			}
		}
		Configuration.put ("CFG_ABSOLUTE_PATH", root.toAbsolutePath().toString());
		return root.toFile();
	}

	/** Starts the application on root the way the container does: through the Struts plug-in. */
	public static void start (File root) throws Exception {
		ActionServlet servlet = mock (ActionServlet.class, RETURNS_DEEP_STUBS);
		when (servlet.getServletConfig().getServletContext().getRealPath ("/")).thenReturn (root.getAbsolutePath());
		new Plugin().init (servlet, null);
	}

	private static File started;

	/** BAM keeps its managers for the life of the JVM, so the application starts once in each. */
	public static File start() throws Exception {
		if (started == null) {
			started = copy();
			start (started);
		}
		return started;
	}

	/** An XPI package whose install.rdf names guid (left out when null) and name. */
	public static byte[] xpi (String guid, String name) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream (bytes)) {
			zip.putNextEntry (new ZipEntry ("install.rdf"));
			zip.write (("<RDF:RDF xmlns:RDF=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:em=\"http://www.mozilla.org/2004/em-rdf#\">"
					+ "<RDF:Description>" + (guid == null ? "" : "<em:id>" + guid + "</em:id>")
					+ "<em:name>" + name + "</em:name></RDF:Description></RDF:RDF>").getBytes ("UTF-8"));
		}
		return bytes.toByteArray();
	}
}
