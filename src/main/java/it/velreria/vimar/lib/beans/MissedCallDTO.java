/*
 * Holds one missed-call record, an info string, a file name, a timestamp and three int flags, and
 * copies it to and from XML. export writes the strings only when non-null but always writes the
 * three flags, and importConf reads the same tag names back, parsing the flags as integers. The id
 * is neither written nor read.
 */
package it.velreria.vimar.lib.beans;

import android.util.Log;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class MissedCallDTO {

	private int id =0;
	private String info;
	private String fileName;
	private String timestamp;
	/**
	 * viewed, uploadFlag and deleteFlag are plain ints with no range check, each defaulting to 0.
	 */
	private int viewed = 0;
	private int uploadFlag = 0;
	private int deleteFlag = 0;



	public MissedCallDTO() {

	}

	/**
	 * uploadFlag and deleteFlag are not parameters and stay 0.
	 */
	public MissedCallDTO(String info, String fileName, String timestamp, int viewed) {


		this.info = info;
		this.fileName = fileName;
		this.timestamp = timestamp;
		this.viewed = viewed;

	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getViewed() {
		return viewed;
	}
	public void setViewed(int viewed) {
		this.viewed = viewed;
	}
	public int getUploadFlag() {
		return uploadFlag;
	}
	public void setUploadFlag(int uploadFlag) {
		this.uploadFlag = uploadFlag;
	}
	public int getDeleteFlag() {
		return deleteFlag;
	}
	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	/**
	 * Writes sibling elements only, with no enclosing tag of its own; uploadFlag goes out under
	 * call_to_update and deleteFlag under call_to_delete. A serializer failure is caught and
	 * dropped without any log, so the output may stop partway and the caller is not told.
	 */
	public void export (XmlSerializer serializer) {


		try {


			if (this.getInfo() != null) {
				serializer.startTag(null, "call_infos");
				serializer.text("" + this.getInfo());
				serializer.endTag(null, "call_infos");

			}

			if (this.getFileName() != null) {
				serializer.startTag(null, "call_filename");
				serializer.text("" + this.getFileName());
				serializer.endTag(null, "call_filename");

			}

			if (this.getTimestamp()!= null) {
				serializer.startTag(null, "call_timestamp");
				serializer.text("" + this.getTimestamp());
				serializer.endTag(null, "call_timestamp");

			}

			serializer.startTag(null, "call_viewed");
			serializer.text("" + this.getViewed());
			serializer.endTag(null, "call_viewed");

			serializer.startTag(null, "call_to_update");
			serializer.text("" + this.getUploadFlag());
			serializer.endTag(null, "call_to_update");

			serializer.startTag(null, "call_to_delete");
			serializer.text("" + this.getDeleteFlag());
			serializer.endTag(null, "call_to_delete");

		} catch (Exception e) {
		}


	}

	/**
	 * Non-element nodes and elements without text are skipped, unknown tags are ignored, and a
	 * repeated tag overwrites the earlier value.
	 */
	public void importConf(NodeList element_item) {


		for (int j=0; j< element_item.getLength(); j++) {
			if ((element_item.item(j)).getNodeType() == Node.ELEMENT_NODE) {
				Node node_missedcall = element_item.item(j);

				if (node_missedcall.getFirstChild() != null && node_missedcall.getFirstChild().getNodeValue() != null) {

					Log.i("node","node_missedcall "+node_missedcall.getNodeName()+" - value: "+node_missedcall.getFirstChild().getNodeValue());

					if ("call_infos".compareTo(node_missedcall.getNodeName()) == 0) {
						this.setInfo(node_missedcall.getFirstChild().getNodeValue());

					} else if ("call_filename".compareTo(node_missedcall.getNodeName()) == 0) {
						this.setFileName(node_missedcall.getFirstChild().getNodeValue());

					} else if ("call_timestamp".compareTo(node_missedcall.getNodeName()) == 0) {
						this.setTimestamp(node_missedcall.getFirstChild().getNodeValue());


					} else if ("call_viewed".compareTo(node_missedcall.getNodeName()) == 0) {
						// The three flag tags go through Integer.parseInt unguarded, so text like
						// yes throws NumberFormatException out of this method, leaving fields read
						// before it already set.
						this.setViewed(Integer.parseInt(node_missedcall.getFirstChild().getNodeValue()));


					} else if ("call_to_update".compareTo(node_missedcall.getNodeName()) == 0) {
						this.setUploadFlag(Integer.parseInt(node_missedcall.getFirstChild().getNodeValue()));

					} else if ("call_to_delete".compareTo(node_missedcall.getNodeName()) == 0) {
						this.setDeleteFlag(Integer.parseInt(node_missedcall.getFirstChild().getNodeValue()));

					} 

				}
			}
		}



	}

	/**
	 * Leaves out the timestamp.
	 */
	public String toString() {
		return "ID = "+this.id+", DESCR = "+this.info+", fileName = "+this.fileName+", VIEWED = "+this.viewed+", toDelete = "+this.deleteFlag+", toUpdate = "+this.uploadFlag;
	}


}
