/*
 * Holds one configurable item as strings plus an int id and order index, and moves it to and from
 * XML. export writes each non-null field as its own element through an XmlSerializer, and
 * importConf fills the same fields back from a list of DOM child elements with matching tag names,
 * so what export writes importConf reads back. The id takes part in neither direction, so it stays
 * 0 after an import unless set separately.
 */
package it.velreria.vimar.lib.beans;

import android.util.Log;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class ConfigurableItemDTO {
	
	
	/**
	 * Changed only through setId; export and importConf never touch it.
	 */
	private int id = 0;
	private String item_type;
	private String description;
	private String function;
	private String targa;
	private String device_index;
	private String image_name;
	private String value;
	private int order_index = 0;
	
	
	/**
	 * Leaves every String null and both ints at 0, so a following export writes only order_index.
	 */
	public ConfigurableItemDTO() {
		
		
	}
	
	public ConfigurableItemDTO(String item_type) {
		
		this.item_type = item_type;
	}


	/**
	 * item_type comes last here though export writes it first; id is not a parameter and stays 0.
	 */
	public ConfigurableItemDTO(String description, String function, String targa, String device_index, String image_name,
			String value, int order_index, String item_type) {
		
		this.description = description;
		this.function = function;
		this.targa = targa;
		this.device_index = device_index;
		this.image_name = image_name;
		this.value = value;
		this.order_index = order_index;
		this.item_type = item_type;
	
	}
	


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getFunction() {
		return function;
	}


	public void setFunction(String function) {
		this.function = function;
	}


	public String getTarga() {
		return targa;
	}


	public void setTarga(String targa) {
		this.targa = targa;
	}


	public String getDevice_index() {
		return device_index;
	}


	public void setDevice_index(String device_index) {
		this.device_index = device_index;
	}


	public String getImage_name() {
		return image_name;
	}


	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}


	public int getOrder_index() {
		return order_index;
	}


	public void setOrder_index(int order_index) {
		this.order_index = order_index;
	}


	public String getItem_type() {
		return item_type;
	}


	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Writes only sibling elements with no enclosing tag, so the caller opens the parent element
	 * before and closes it after. A null field produces no element at all, and the value field
	 * goes out under the tag item_value.
	 */
	public void export (XmlSerializer serializer) {
		
		
		try {
			
			
			if (this.getItem_type() != null) {
				serializer.startTag(null, "item_type");
				serializer.text("" + this.getItem_type());
				serializer.endTag(null, "item_type");
				
			}
			
			if (this.getDescription() != null) {
				serializer.startTag(null, "description");
				serializer.text("" + this.getDescription());
				serializer.endTag(null, "description");
				
			}
			
			if (this.getValue() != null) {
				serializer.startTag(null, "item_value");
				serializer.text("" + this.getValue());
				serializer.endTag(null, "item_value");
				
			}
			
			if (this.getImage_name()!= null) {
				serializer.startTag(null, "image_name");
				serializer.text("" + this.getImage_name());
				serializer.endTag(null, "image_name");
				
			}
			
			if (this.getFunction()!= null) {
				serializer.startTag(null, "function");
				serializer.text("" + this.getFunction());
				serializer.endTag(null, "function");
				
			}
			
			if (this.getTarga()!= null) {
				serializer.startTag(null, "targa");
				serializer.text("" + this.getTarga());
				serializer.endTag(null, "targa");
				
			}
			
			if (this.getDevice_index() != null) {
				serializer.startTag(null, "device_index");
				serializer.text("" + this.getDevice_index());
				serializer.endTag(null, "device_index");
				
			}


			
			// Written unconditionally, so an item with order_index 3 always yields
			// <order_index>3</order_index>, even at the default 0.
			serializer.startTag(null, "order_index");
			serializer.text("" + this.getOrder_index());
			serializer.endTag(null, "order_index");
			
		} catch (Exception e) {
				// A serializer failure stops the remaining tags and is only printed, so the caller
				// gets no exception and the output may end partway.
				e.printStackTrace();
		}

		
	}
	
	/**
	 * Expects the children of one item element; non-element nodes such as whitespace text are
	 * skipped, unknown tag names are ignored, and a repeated tag overwrites the earlier value.
	 */
	public void importConf(NodeList element_item) {
				
		for (int j=0; j< element_item.getLength(); j++) {
			if ((element_item.item(j)).getNodeType() == Node.ELEMENT_NODE) {
				Node node_configurable = element_item.item(j);
				
				// An empty element has no first child and is skipped, so its field keeps whatever
				// value it had before the call.
				if (node_configurable.getFirstChild() != null && node_configurable.getFirstChild().getNodeValue() != null) {
				
					Log.i("node","node_configurable "+node_configurable.getNodeName()+" - value: "+node_configurable.getFirstChild().getNodeValue());
					
					if ("item_type".compareTo(node_configurable.getNodeName()) == 0) {
						this.setItem_type(node_configurable.getFirstChild().getNodeValue());
						
					} else if ("description".compareTo(node_configurable.getNodeName()) == 0) {
						this.setDescription(node_configurable.getFirstChild().getNodeValue());
						
					} else if ("item_value".compareTo(node_configurable.getNodeName()) == 0) {
						this.setValue(node_configurable.getFirstChild().getNodeValue());
						
						
					} else if ("image_name".compareTo(node_configurable.getNodeName()) == 0) {
						this.setImage_name(node_configurable.getFirstChild().getNodeValue());
						
						
					} else if ("function".compareTo(node_configurable.getNodeName()) == 0) {
						this.setFunction(node_configurable.getFirstChild().getNodeValue());
						
					} else if ("targa".compareTo(node_configurable.getNodeName()) == 0) {
						this.setTarga(node_configurable.getFirstChild().getNodeValue());
						
					} else if ("device_index".compareTo(node_configurable.getNodeName()) == 0) {
						this.setDevice_index(node_configurable.getFirstChild().getNodeValue());
						
					} else if ("order_index".compareTo(node_configurable.getNodeName()) == 0) {						
						// Integer.parseInt is not guarded, so text like abc throws
						// NumberFormatException out of importConf, with fields read before it
						// already set.
						this.setOrder_index(Integer.parseInt(node_configurable.getFirstChild().getNodeValue()));
						
					}
					
				}
			}
		}
		
		
	}

	/**
	 * Leaves out image_name, device_index and order_index.
	 */
	public String toString() {
		return "ID="+this.id+",DESCR= "+this.description+",TYPE="+this.item_type+"\nFUNCT="+this.function+",VALUE="+this.value+",TARGA="+this.targa;
	}


}
