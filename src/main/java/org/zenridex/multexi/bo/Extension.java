package org.zenridex.multexi.bo;

/**
 * An extension of the EDF list: its name, its GUID and the URL its XPI is downloaded from.
 */
public class Extension extends BusinessObject {
	private String customName;
	private String guid;
	private String url;

	public Extension() {
	}

	public Extension (String customName, String guid, String url) {
		this.customName = customName;
		this.guid = guid;
		this.url = url;
	}

	/**
	 * The GUID without its enclosing braces: "{ab-12}" gives "ab-12", "ext@host" stays as it is.
	 */
	public String getGUIDRaw() {
		if (guid != null && guid.startsWith ("{") && guid.endsWith ("}")) {
			return guid.substring (1, guid.length() - 1);
		}
		return guid;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName (String customName) {
		this.customName = customName;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid (String guid) {
		this.guid = guid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl (String url) {
		this.url = url;
	}
}
