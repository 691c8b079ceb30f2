/*
 * Holds a group's id, name, label and read-only flag, and copies the name, label and flag to and
 * from XML elements; the id is part of neither direction.
 */
package it.velreria.vimar.lib.beans;

import android.util.Log;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class GroupDTO {
	
	private int id;
	private String groupName;
	private String groupLabel;
	private Boolean isReadOnly;

	/**
	 * groupLabel stays null here, so export omits the grouplabel element until a label is set.
	 */
	public GroupDTO() {

		groupName = "";    
		isReadOnly = false;

	}
	
	/**
	 * ro equal to 1 gives true; every other value, such as 0, 2 or -1, gives false.
	 */
	public GroupDTO(int id, String groupName, String groupLabel, int ro) {
		
		this.id = id;
		this.groupName = groupName;
		this.groupLabel = groupLabel;
		this.isReadOnly = (ro==1)? true : false;		
	}

	
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupLabel() {
		return groupLabel;
	}
	public void setGroupLabel(String groupLabel) {
		this.groupLabel = groupLabel;
	}
	
	public Boolean isReadOnly() {
		return this.isReadOnly;
	}
	
	/**
	 * 0 gives false and any other value gives true; importConf passes 1 for the text true and 0
	 * for anything else.
	 */
	public void setReadOnly(Integer is) {
		if (is == 0) this.isReadOnly = false;
			else 
				this.isReadOnly = true;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	/**
	 * Writes groupname, grouplabel and readonly as sibling elements with no enclosing tag, each
	 * skipped when null; readonly is written as the text true or false.
	 */
	public void export (XmlSerializer serializer) {
		
		
		try {
			
			
			if (this.getGroupName() != null) {
				serializer.startTag(null, "groupname");
				serializer.text("" + this.getGroupName());
				serializer.endTag(null, "groupname");
				
			}
			if (this.getGroupLabel() != null) {
				serializer.startTag(null, "grouplabel");
				serializer.text("" + this.getGroupLabel());
				serializer.endTag(null, "grouplabel");
				
			}
			if (this.isReadOnly() != null) {
				serializer.startTag(null, "readonly");
				serializer.text("" + this.isReadOnly());
				serializer.endTag(null, "readonly");
				
			}
			
		} catch (Exception e) {
				e.printStackTrace();
		}

		
	}
	
	/**
	 * The readonly text must be exactly true to set the flag, so True or 1 both read as false.
	 * Elements without text are skipped and keep the previous value.
	 */
	public void importConf(NodeList element_item) {
			
		
		for (int j=0; j< element_item.getLength(); j++) {
			if ((element_item.item(j)).getNodeType() == Node.ELEMENT_NODE) {
				Node node_groups = element_item.item(j);
				
				
				if (node_groups.getFirstChild() != null && node_groups.getFirstChild().getNodeValue() != null) {
				
					Log.i("node","node_groups "+node_groups.getNodeName()+" - value: "+node_groups.getFirstChild().getNodeValue());
					
					if ("groupname".compareTo(node_groups.getNodeName()) == 0) {
						this.setGroupName(node_groups.getFirstChild().getNodeValue());
						
					} else if ("grouplabel".compareTo(node_groups.getNodeName()) == 0) {
						this.setGroupLabel(node_groups.getFirstChild().getNodeValue());
						
					} else if ("readonly".compareTo(node_groups.getNodeName()) == 0) {
						this.setReadOnly((node_groups.getFirstChild().getNodeValue().equals("true")?1:0));
						
					} 
					
				}
				
			}

		}
	
	}
		
}
