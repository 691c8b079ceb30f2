/*
 * Holds one setting as name, value and type strings plus an id, and copies the three strings to
 * and from the XML elements setting_name, setting_value and setting_type. Each string is optional
 * on both sides, and the id changes only through setId.
 */
package it.velreria.vimar.lib.beans;

import android.util.Log;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class SettingItemDTO {
	
	private int id = 0;
	private String name;
	private String value;
	private String type;
	
	public SettingItemDTO() {

	}
	
	/**
	 * Leaves name and value null, so export writes just setting_type.
	 */
	public SettingItemDTO(String type) {

		this.type = type;
	}

	
	public SettingItemDTO(String name, String value, String type) {

		this.name = name;
		this.value = value;
		this.type = type;
	}

	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Writes sibling elements only, with no enclosing tag, skipping any null field, so an object
	 * with all three null writes nothing. Failures are printed, not rethrown.
	 */
	public void export (XmlSerializer serializer) {
		
		
		try {
			
			
			if (this.getName() != null) {
				serializer.startTag(null, "setting_name");
				serializer.text("" + this.getName());
				serializer.endTag(null, "setting_name");
				
			}
			
			if (this.getValue() != null) {
				serializer.startTag(null, "setting_value");
				serializer.text("" + this.getValue());
				serializer.endTag(null, "setting_value");
				
			}
			
			if (this.getType()!= null) {
				serializer.startTag(null, "setting_type");
				serializer.text("" + this.getType());
				serializer.endTag(null, "setting_type");
				
			}
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			
		}

		
	}
	
	/**
	 * Element children with text are copied by tag name; whitespace nodes, empty elements and
	 * unknown tags are skipped, and a repeated tag keeps the last value. All three fields are
	 * strings, so no value needs parsing.
	 */
	public void importConf(NodeList element_item) {
		
		for (int j=0; j< element_item.getLength(); j++) {
			if ((element_item.item(j)).getNodeType() == Node.ELEMENT_NODE) {
				Node node_settings = element_item.item(j);
				
				
				if (node_settings.getFirstChild() != null && node_settings.getFirstChild().getNodeValue() != null) {
				
					Log.i("node","node_settings "+node_settings.getNodeName()+" - value: "+node_settings.getFirstChild().getNodeValue());
					
					if ("setting_name".compareTo(node_settings.getNodeName()) == 0) {
						this.setName(node_settings.getFirstChild().getNodeValue());
						
					} else if ("setting_value".compareTo(node_settings.getNodeName()) == 0) {
						this.setValue(node_settings.getFirstChild().getNodeValue());
						
						
					} 
					
					else if ("setting_type".compareTo(node_settings.getNodeName()) == 0) {
						this.setType(node_settings.getFirstChild().getNodeValue());
						
						
					} 
					
				}
				
			}

		}

	}
	
	public String toString() {
		return "ID="+this.id+", TYPE="+this.type+",NAME= "+this.name+",VALUE= "+this.value;
	}



}
