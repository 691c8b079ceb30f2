/*
 * Holds one user account and copies its label, username, password, read-only flag and default flag
 * to and from XML child elements. export writes them through an XmlSerializer as label, username,
 * password, readonly and default_flag, and importConf reads the same tag names from a DOM
 * NodeList, so the two must be changed together. Neither method writes or reads the id. The
 * read-only state is kept as a Boolean but is set from integers.
 */
package it.velreria.vimar.lib.beans;

import android.util.Log;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class UserDTO {

	private int id;
	private String label;
	private String username;
	private int defaultFlag = 0;
	private Boolean isReadOnly;
	private String password;

	/**
	 * Leaves password null, so export omits the password element until one is set.
	 */
	public UserDTO() {
		label = "";
		username = "";
		isReadOnly = false;
	}

	/**
	 * Here only an isReadOnly of 1 means read-only, whereas setReadOnly treats any non-zero value
	 * as read-only: 2 gives false here and true there.
	 */
	public UserDTO(int id, String username, String password, String label, int isReadOnly) {
		super();
		this.id = id;
		this.label = label;
		this.username = username;
		this.password = password;
		this.isReadOnly = (isReadOnly == 1) ? true : false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * The argument is unboxed, so passing null throws NullPointerException.
	 */
	public void setReadOnly(Integer isReadOnly) {
		if (isReadOnly == 0)
			this.isReadOnly = false;
		else
			this.isReadOnly = true;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void export(XmlSerializer serializer) {

		try {
			if (this.getLabel() != null) {
				serializer.startTag(null, "label");
				serializer.text(this.getLabel() + "");
				serializer.endTag(null, "label");
			}
			if (this.getUsername() != null) {
				serializer.startTag(null, "username");
				serializer.text(this.getUsername() + "");
				serializer.endTag(null, "username");
			}
			if (this.getPassword() != null) {
				serializer.startTag(null, "password");
				serializer.text(this.getPassword() + "");
				serializer.endTag(null, "password");
			}
			if (this.isReadOnly != null) {
				serializer.startTag(null, "readonly");
				// Concatenating the Boolean writes "true" or "false", which is the text importConf
				// compares against.
				serializer.text(this.isReadOnly() + "");
				serializer.endTag(null, "readonly");
			}
			serializer.startTag(null, "default_flag");
			serializer.text(this.getDefaultFlag() + "");
			serializer.endTag(null, "default_flag");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void importConf(NodeList element_item) {

		for (int j = 0; j < element_item.getLength(); j++) {
			if (element_item.item(j).getNodeType() == Node.ELEMENT_NODE) {

				Node node = element_item.item(j);

					// Empty elements have no first child and are skipped, leaving the field as it
					// was.
					if (node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null) {

						// keep the password value out of the log
						String logValue = "password".compareTo(node.getNodeName()) == 0 ? "***"
								: node.getFirstChild().getNodeValue();
						Log.i("node", "node_users " + node.getNodeName() + " - value: "
								+ logValue);
						if ("label".compareTo(node.getNodeName()) == 0) {
							setLabel(node.getFirstChild().getNodeValue());
						} else if ("username".compareTo(node.getNodeName()) == 0) {
							setUsername(node.getFirstChild().getNodeValue());
						} else if ("password".compareTo(node.getNodeName()) == 0) {
							setPassword(node.getFirstChild().getNodeValue());
						} else if ("readonly".compareTo(node.getNodeName()) == 0) {
							// Only the exact text "true" sets read-only; "TRUE" or "1" both map to
							// 0, which is false.
							setReadOnly((node.getFirstChild().getNodeValue().equals("true")) ? 1 : 0);
						} else if ("default_flag".compareTo(node.getNodeName()) == 0) {
							// Integer.parseInt throws NumberFormatException on non-numeric text,
							// and it propagates out of importConf with earlier fields already set.
							setDefaultFlag(Integer.parseInt(node.getFirstChild().getNodeValue()));
						}
					}
				}

		}
	}
	
	public String toString(){
		
		String info = "";
		info = "ID=" + id + "username=" + username ;
		
		return info;
	}

}
