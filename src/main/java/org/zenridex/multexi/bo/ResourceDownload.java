package org.zenridex.multexi.bo;

import java.io.Serializable;
import java.net.URL;

/**
 * One download of a resource by a client, at a time in milliseconds.
 */
public class ResourceDownload extends BusinessObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private Client client;
	private URL url;
	private Long time;

	public ResourceDownload (Client client, URL url, Long time) {
		this.client = client;
		this.url = url;
		this.time = time;
	}

	public Client getClient() {
		return client;
	}

	public URL getUrl() {
		return url;
	}

	public Long getTime() {
		return time;
	}
}
