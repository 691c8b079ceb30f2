/*
 * Holds one flag as an id, a name and an integer value, and copies the name and value to and from
 * XML. export writes status_flag_name and status_flag_value child elements through an
 * XmlSerializer, and importConf reads those same tags from a DOM NodeList. exportSystemFlag and
 * importConfSystemFlag do the same with system_flag_ tags, so each export must be paired with its
 * matching import. None of these methods writes or reads the id, which is set only through the
 * constructor or setId.
 */
package it.velreria.vimar.lib.beans;

import android.util.Log;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class StatusFlagDTO {

	private int id;
	private String name = "";
	/**
	 * Starts at -1, so a flag imported without a value element keeps -1 and exports it as "-1".
	 */
	private int value = -1;

	public StatusFlagDTO() {

	}

	public StatusFlagDTO(int id, String name, int value) {
		super();
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Writes only the child elements and no enclosing tag, so the caller must open and close the
	 * parent element around this call. Any serializer exception is printed and swallowed, which
	 * can leave a partly written element.
	 */
	public void export(XmlSerializer serializer) {

		try {

			if (this.getName() != null) {
				serializer.startTag(null, "status_flag_name");
				serializer.text(this.getName() + "");
				serializer.endTag(null, "status_flag_name");
			}

			serializer.startTag(null, "status_flag_value");
			serializer.text(this.getValue() + "");
			serializer.endTag(null, "status_flag_value");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void exportSystemFlag(XmlSerializer serializer) {

		try {

			if (this.getName() != null) {
				serializer.startTag(null, "system_flag_name");
				serializer.text(this.getName() + "");
				serializer.endTag(null, "system_flag_name");
			}

			serializer.startTag(null, "system_flag_value");
			serializer.text(this.getValue() + "");
			serializer.endTag(null, "system_flag_value");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void importConf(NodeList element_item) {

		for (int j = 0; j < element_item.getLength(); j++) {
			if (element_item.item(j).getNodeType() == Node.ELEMENT_NODE) {

				Node node = element_item.item(j);

					// An empty element, such as the one written for an empty name, has no first
					// child, so it is skipped and the field keeps its current value.
					if (node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null) {

						Log.i("node", "node_statusflag " + node.getNodeName() + " - value: "
								+ node.getFirstChild().getNodeValue());
						if ("status_flag_name".compareTo(node.getNodeName()) == 0) {
							setName(node.getFirstChild().getNodeValue());
						} else if ("status_flag_value".compareTo(node.getNodeName()) == 0) {
							// Non-numeric text makes Integer.parseInt throw NumberFormatException,
							// which is not caught here, so fields set from earlier siblings stay
							// set. If a tag repeats, the last one wins.
							setValue(Integer.parseInt(node.getFirstChild().getNodeValue()));
						}
					}
				}
				   
		}
	}

	public void importConfSystemFlag(NodeList element_item) {

		for (int j = 0; j < element_item.getLength(); j++) {
			if (element_item.item(j).getNodeType() == Node.ELEMENT_NODE) {

				Node node = element_item.item(j);

					if (node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null) {

						Log.i("node", "node_statusflag " + node.getNodeName() + " - value: "
								+ node.getFirstChild().getNodeValue());
						if ("system_flag_name".compareTo(node.getNodeName()) == 0) {
							setName(node.getFirstChild().getNodeValue());
						} else if ("system_flag_value".compareTo(node.getNodeName()) == 0) {
							setValue(Integer.parseInt(node.getFirstChild().getNodeValue()));
						}
					}
				}
				   
		}
	}
	
	public String toString(){
		
		String info = "";
		info = "ID=" + id + "name=" + name + " value=" + value ;
		
		return info;
	}
	
}
