/*
 * Holds one notification, its module name, description, timestamp and an int display value, and
 * copies it to and from XML elements whose names carry a notification_ prefix. export writes each
 * non-null string and always writes display, and importConf reads the same tags back. The id stays
 * out of both.
 */
package it.velreria.vimar.lib.beans;

import android.util.Log;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class NotificationDTO {

	private int id = 0;
	private String timestamp	;
	private String moduleName;
	private String description;
	/**
	 * Always exported, so an object from the no-argument constructor still writes
	 * <notification_display>0</notification_display>.
	 */
	private int display = 0;


	public NotificationDTO() {



	}

	/**
	 * Argument order is module name, description, timestamp, display; id is not a parameter and
	 * stays 0.
	 */
	public NotificationDTO(String moduleName, String description, String timestamp, int display) {


		this.moduleName =moduleName;
		this.description = description;
		this.timestamp = timestamp;
		this.display = display;

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName =moduleName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getDisplay() {
		return display;
	}
	public void setDisplay(int display) {
		this.display = display;
	}


	/**
	 * Writes sibling elements only, with no enclosing tag. A serializer failure stops the
	 * remaining tags and is printed but not rethrown.
	 */
	public void export (XmlSerializer serializer) {


		try {


			if (this.getModuleName() != null) {
				serializer.startTag(null, "notification_module_name");
				serializer.text("" + this.getModuleName());
				serializer.endTag(null, "notification_module_name");

			}

			if (this.getDescription() != null) {
				serializer.startTag(null, "notification_description");
				serializer.text("" + this.getDescription());
				serializer.endTag(null, "notification_description");

			}

			if (this.getTimestamp()!= null) {
				serializer.startTag(null, "notification_timestamp");
				serializer.text("" + this.getTimestamp());
				serializer.endTag(null, "notification_timestamp");

			}


			serializer.startTag(null, "notification_display");
			serializer.text("" + this.getDisplay());
			serializer.endTag(null, "notification_display");

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Only element children with text are read; others, and unknown tags, leave the fields
	 * unchanged, and a repeated tag keeps the last value.
	 */
	public void importConf(NodeList element_item) {




		for (int j=0; j< element_item.getLength(); j++) {
			if ((element_item.item(j)).getNodeType() == Node.ELEMENT_NODE) {
				Node node_notifications = element_item.item(j);

				if (node_notifications.getFirstChild() != null && node_notifications.getFirstChild().getNodeValue() != null) {

					Log.i("node","node_notifications "+node_notifications.getNodeName()+" - value: "+node_notifications.getFirstChild().getNodeValue());

					if ("notification_module_name".compareTo(node_notifications.getNodeName()) == 0) {
						this.setModuleName(node_notifications.getFirstChild().getNodeValue());

					} else if ("notification_description".compareTo(node_notifications.getNodeName()) == 0) {
						this.setDescription(node_notifications.getFirstChild().getNodeValue());

					} else if ("notification_timestamp".compareTo(node_notifications.getNodeName()) == 0) {
						this.setTimestamp(node_notifications.getFirstChild().getNodeValue());


					} else if ("notification_display".compareTo(node_notifications.getNodeName()) == 0) {
						// Not guarded, so non-numeric text throws NumberFormatException out of
						// importConf.
						this.setDisplay(Integer.parseInt(node_notifications.getFirstChild().getNodeValue()));


					} 

				}
			}
		}



	}

	/**
	 * Leaves out the timestamp.
	 */
	public String toString() {
		return "ID="+this.id+",DESCR= "+this.description+",moduleName= "+this.moduleName+ " DISPLAY ="+this.display;
	}


}
