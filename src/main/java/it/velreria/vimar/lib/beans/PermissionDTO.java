/*
 * Holds a permission's id, name, description and an int assignable value, and copies the last
 * three to and from XML; the id is not exported or imported. equals also lets a permission match a
 * plain String equal to its name.
 */
package it.velreria.vimar.lib.beans;

import android.util.Log;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class PermissionDTO {
	
	private int id;
	private String permissionName;
	private String permissionDescr;
	/**
	 * Defaults to 1, and neither constructor changes it, so a new permission exports assignable as
	 * 1 unless set otherwise.
	 */
	private int permissionAssignable = 1;
	
	/**
	 * Name and description start as empty strings rather than null, so export writes both
	 * elements, empty, for a fresh object.
	 */
	public PermissionDTO() {

		permissionName = "";
		permissionDescr = "";
	
	}
	
	public PermissionDTO(int id, String permissionName, String permissionDescr) {
		
		this.id = id;
		this.permissionName = permissionName;
		this.permissionDescr = permissionDescr;
		
		
	}

	
	public String getPermissionName() {
		return permissionName;
	}
	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}
	public String getPermissionDescr() {
		return permissionDescr;
	}
	public void setPermissionDescr(String permissionDescr) {
		this.permissionDescr = permissionDescr;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getPermissionAssignable() {
		return permissionAssignable;
	}
	
	public void setPermissionAssignable(int pAssignable) {
		this.permissionAssignable = pAssignable;
		
	}
	
	
	/**
	 * Sibling elements only, with no enclosing tag; assignable is written even when the other two
	 * are null. Failures are printed and not rethrown.
	 */
	public void export (XmlSerializer serializer) {
		
		
		try {
			
			
			if (this.getPermissionName() != null) {
				serializer.startTag(null, "permissionname");
				serializer.text("" + this.getPermissionName());
				serializer.endTag(null, "permissionname");
				
			}
			
			if (this.getPermissionDescr() != null) {
				serializer.startTag(null, "permissiondescr");
				serializer.text("" + this.getPermissionDescr());
				serializer.endTag(null, "permissiondescr");
				
			}
			
			
			
				serializer.startTag(null, "assignable");
				serializer.text("" + this.getPermissionAssignable());
				serializer.endTag(null, "assignable");
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		
	}
	
	/**
	 * Element children with text are copied by tag name; whitespace nodes, empty elements and
	 * unknown tags are skipped.
	 */
	public void importConf(NodeList element_item) {
		
		
		
		for (int j=0; j< element_item.getLength(); j++) {
			if ((element_item.item(j)).getNodeType() == Node.ELEMENT_NODE) {
				Node node_permitions= element_item.item(j);				
				
				if (node_permitions.getFirstChild() != null && node_permitions.getFirstChild().getNodeValue() != null) {
				
					Log.i("node","node_permitions "+node_permitions.getNodeName()+" - value: "+node_permitions.getFirstChild().getNodeValue());
					
					if ("permissionname".compareTo(node_permitions.getNodeName()) == 0) {
						this.setPermissionName(node_permitions.getFirstChild().getNodeValue());
						
					} else if ("permissiondescr".compareTo(node_permitions.getNodeName()) == 0) {
						this.setPermissionDescr(node_permitions.getFirstChild().getNodeValue());
						
					} else if ("assignable".compareTo(node_permitions.getNodeName()) == 0) {
						// Non-numeric text throws NumberFormatException out of importConf.
						this.setPermissionAssignable(Integer.parseInt(node_permitions.getFirstChild().getNodeValue()));
						
					}
					
				}
			}

		}

	}
	
	/**
	 * For a String argument it compares against permissionName, so a permission named admin equals
	 * "admin"; any other argument falls back to Object identity.
	 */
	@Override
	public boolean equals(Object o)
    {
		if (o instanceof String) {
            if (permissionName.equals(o))
                return true;
        }
        return super.equals(o);
    }
	
	
	/**
	 * Produces, for example, ID=3name=admin.
	 */
	public String toString() {
		return "ID="+this.id+"name="+this.permissionName;
		
	}

}
