package org.zenridex.multexi.bo;

import java.io.Serializable;

/**
 * A client of the server, known by the name of its host.
 */
public class Client extends BusinessObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public Client (String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
