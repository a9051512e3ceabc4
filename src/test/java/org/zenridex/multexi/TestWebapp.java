package org.zenridex.multexi;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.struts.action.ActionServlet;
import org.zenridex.multexi.conf.Configuration;
import org.zenridex.multexi.struts.Plugin;

/**
 * A copy of src/main/webapp under target/, made the application's root (CFG_ABSOLUTE_PATH).
 */
public class TestWebapp {

	public static File copy() throws Exception {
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

	public static File start() throws Exception {
		File root = copy();
		start (root);
		return root;
	}
}
