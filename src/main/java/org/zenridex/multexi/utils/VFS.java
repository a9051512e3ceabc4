package org.zenridex.multexi.utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.zenridex.multexi.conf.Configuration;

/**
 * This class provides the BackEnd with a virtual file system,
 * built on top of the absolute file system.
 * 
 */
public class VFS {
	
	
	/**
	 * Path to temporary directory under VFS root.
	 */
	private static final String TMP_DIR 
			= "/tmp";
		
	/**
	 * Path separator. Only forward slashes (unlike file.separator).
	 */
	public static final String SEPARATOR = "/";

	
	/**
	 * Prefix of temp file names.
	 */
	private static final String TMP_FILE_PREFIX = "VFS_TMP_";
	
	
	
	
	/**
	 * The pathname to the absolute file system root directory.
	 * Always ends with a slash.
	 */
	private String rootDirectory;
	
	
	/**
	 * The current working directory.
	 */
	private String cwd;
	
	
	
	/**
	 * Constructs a new VFS object.
	 * The absolute file system path is fetched from the configuration.
	 */
	public VFS() { 
		
		// we fetch the VFS absolute base path
		this.rootDirectory = Configuration.get("CFG_ABSOLUTE_PATH");
		// Fails at construction, so every instance has a root.
		if (rootDirectory == null) {
			throw new RuntimeException(
				"Missing configuration parameter: "
					.concat("CFG_ABSOLUTE_PATH"));
		}

		// Example: a configured "/data" gives root and cwd "/data/".
		this.rootDirectory = rootDirectory.concat(VFS.SEPARATOR);
		this.cwd = this.rootDirectory;
		
	}
	
	
	/**
	 * Constructs a new VFS object and chdirs to the
	 * specified relative directory, if it exists.
	 * 
	 * @throws RuntimeException
	 * 		 If the root directory isn't configured.
	 */
	public VFS(String relCwd) {
		this();
		// The chdir result is ignored; if the directory is missing, cwd stays at the root.
		this.chdir(relCwd);
	}
	
	
	
	/**
	 * Prepends either VFS the absolute file system path, or
	 * the current working directory. Depending whether or not
	 * the given parameter is a relative path or absolute path.
	 * An absolute path is one whose first character is a forward slash.
	 * 
	 * @param path
	 * 		possible relative path to prepend cwd.
	 * @return
	 * 		String object representing VFS path.
	 */
	protected String createPath(String path) {
		// The length check lets an empty path count as relative instead of throwing on charAt.
		// Example: root "/data/" and "/ext" give "/data///ext", which java.io.File reduces to
		// "/data/ext".
		if (path.length() > 0 && path.charAt(0) == VFS.SEPARATOR.charAt(0)) {
			return (this.rootDirectory.concat(VFS.SEPARATOR)).concat(path);
		} else {
			return (this.cwd.concat(VFS.SEPARATOR)).concat(path);
		}
	}
	
	
	
	/**
	 * Changes current working directory, an absolute path
	 * depending on the current one.
	 *
	 * @param path
	 * 		Realtive to current cwd, may be absolute.
	 * @return
	 * 		True if direcotry exists.
	 *    False else.
	 */
	public boolean chdir(String path) {

		String newPath = this.createPath(path);
		File file = new File(newPath);
		
		if (file.exists() == false) {
			return false;
		} else if (file.isDirectory() == false) {
			return false;
		} else {
			// The joined string is stored unreduced, e.g. "/data/" and "ext" give cwd
			// "/data//ext".
			this.cwd = newPath;
			return true;
		}		
		
	}
	
	
	/**
	 * Changes current working directory.
	 *
	 * @param path
	 * 		Absolute path.
	 * @return
	 * 		True if direcotry exists.
	 *    False else.
	 */
	public boolean chdir(File path) {
		
		if (path.exists() == false) {
			return false;
		} else if (path.isDirectory() == false) {
			return false;
		} else {
			// Unlike chdir(String), this stores any existing directory, whether or not it lies
			// under the root.
			this.cwd = path.getAbsolutePath();
			return true;
		}
		
	}
	
	
	/**
	 * Fetches a reference to a file. A file is fetched
	 * from the VFS relative cwd and creates the file, if specified.
	 * Null is returned if the file doesn't exist and isn't created.
	 * 
	 * @param rel
	 * 		Path, relative the current working directory, toward a file.
	 * @return
	 * 		a File object or null (see above)
	 */
	public File getFile(String rel, boolean createIfNotExists) {
	
		// rel is always appended to cwd; a leading slash does not make it root-relative as it does
		// in createPath.
		File result = new File(this.cwd.concat(VFS.SEPARATOR).concat(rel));
		
		if (result.exists() == false) {
			if (createIfNotExists) {
				try {
					// createNewFile returns false if the file appeared after the exists() check;
					// null is returned in that case.
					if (result.createNewFile()) {
						return result;
					} else {
						return null;
					}
				} catch (IOException ioeX) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return result;
		}

	}
	
	
	
	/**
	 * Removes the specified file from the file system.
	 *
	 * @param file
	 * 		a file object as created previously by VFS.
	 * @return
	 * 		true if file was deleted, false else.
	 */
	public boolean removeFile(File file) {
		
			if (file.exists()) {
				// delete() returns false for a non-empty directory.
				return file.delete();
			} else {
				return false;
			}
	}
	
	
	
	/**
	 * Throws an exception if the tmp dir couldn't
	 * be created, returns a file handle to it otherwise.
	 * 
	 * @return
	 * 		handle to temp directory
	 */
	protected File verifyTmpDir() {
		
		File dirFile = new File(
				this.rootDirectory.concat(VFS.SEPARATOR)
						.concat(VFS.TMP_DIR));

		if (dirFile.exists() == false) {
			// mkdir creates only the last path element, so the root directory must already exist.
			if (dirFile.mkdir() == false) {
				throw new RuntimeException(
					"Couldn't create temporary directory: ".concat(
						dirFile.getAbsolutePath())
				);
			}
		}
		
		return dirFile;
		
	}
	
	
	/**
	 * Create temporary file
	 * 
	 * @return
	 * 		temp file handle
	 */
	public File createTmp(String suffix) {
		
		File dirFile = this.verifyTmpDir(); 
		
		try {
			// createTempFile puts a random part between prefix and suffix; a null suffix becomes
			// ".tmp".
			File tmpFile 
					= File.createTempFile(VFS.TMP_FILE_PREFIX, suffix,
									dirFile);
			return tmpFile;
		} catch (IOException ioX) {
			return null;
		}
		
	}

	
	/**
	 * Create temporary directory.
	 * WARNING: temporary directories created with this method must
	 * be deleted with care. Even though they are in the VFS
	 * file space, they may not have been created by the VFS!
	 * 
	 * @return
	 * 		temp dir handle or null if failed
	 */
	public File createTmpDir() {
		
		this.verifyTmpDir(); 
		
		StringBuffer path = new StringBuffer(this.rootDirectory);
		path.append(VFS.SEPARATOR);
		path.append(VFS.TMP_DIR);
		path.append(VFS.SEPARATOR);
		// The name is the millisecond time followed by the random double's text, e.g. "12345" and
		// "0.678" give "123450.678".
		path.append(String.valueOf(System.currentTimeMillis()));
		path.append(String.valueOf(Math.random()));
		
		File dirFile = new File(path.toString());
		// mkdir also fails if the name already exists; there is no retry, and null is returned.
		if (dirFile.mkdir() == false) {
			return null;
		} else {
			return dirFile;
		}
		
	}
	
	
	
	/**
	 * Collapses duplicate slashes in a URL string while keeping the scheme separator.
	 */
	protected String cleanUrlPath(StringBuffer path) {
		
		String pathNew = path.toString();

		pathNew = pathNew.replaceAll("//", "/");
		pathNew = pathNew.replaceFirst(":/", "://");
		
		return pathNew;
	}
	
	
	/**
	 * Creates a full valid URL to a file that is present on the
	 * web server. The path to the file is relative to
	 * the configured download URL and the current working directory
	 * of this VFS object. In other words, you can call this method
	 * for any file in your VFS.
	 * 
	 * @param relFile
	 * 		Path to file, relative to current working directory.
	 * 
	 * @return
	 * 		valid URL to file (for downloading)
	 * @throws
	 * 		UtilException if one of the parameters was invalid.
	 */
	public URL createDownloadUrl(String relFile) throws UtilException {

		
		// we fetch the base URL and the relative cwd of this VFS
		String configuredUrl = Configuration.get(
					"multexi.extension.server.downloadUrl");
		// The part of cwd below the root, as either chdir stores it: cwd "/data//ext" or
		// "/data/ext" with root "/data/" gives "ext/", and cwd "/data/" gives "".
		String relCwd = new File(this.rootDirectory).toURI()
				.relativize(new File(this.cwd).toURI()).getPath();
		
		if (configuredUrl == null) {
			throw new UtilException(
				"Missing conifguration variable: "
					.concat("multexi.extension.server.downloadUrl"));
		}
		StringBuffer baseUrl = new StringBuffer(configuredUrl);
		
		// No separator is inserted after the configured URL, so that value needs a trailing slash.
		baseUrl.append(relCwd);
		baseUrl.append(VFS.SEPARATOR);
		baseUrl.append(relFile);

		try {
			return new URL(this.cleanUrlPath(baseUrl));
		} catch (MalformedURLException muE) {
			throw new UtilException(muE);
		}

	}
	
	
	public String getCwd() {
		return this.cwd;
	}


	public String getRootDirectory() {
		return this.rootDirectory;
	}
	
	
}
