/*
 * Parses an XML document held in a string into a DOM tree and keeps the document and its root
 * element for later lookups. initXmlParser must be called first and must return true before
 * getNodeListByTag is used, because that method dereferences the stored root.
 */
package it.velreria.vimar.lib.model;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParser {
	
	private DocumentBuilderFactory factory;
	private DocumentBuilder builder;
	private Document dom; 
	private Element root;
	
	/**
	 * Returns true only when a root element is stored; parse, configuration and I/O errors are
	 * printed, not thrown.
	 */
	public boolean initXmlParser(String stringFile) {
		boolean success = false;
		this.factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		try{
			// If the factory rejects either feature, the error is printed and parsing goes on
			// without that setting.
			this.factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			this.factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch(ParserConfigurationException e){
			e.printStackTrace();
		}
		this.factory.setExpandEntityReferences(false);
		try{
			this.builder = factory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(stringFile));
			if(is != null)
			this.dom = builder.parse(is);
		}catch(ParserConfigurationException e){
			e.printStackTrace();
		}catch(SAXException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		try{
			if(this.dom != null) this.root = dom.getDocumentElement();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(this.root != null) success = true;
		return success;
	}
	public Document getDom(){ 
		return this.dom; 
	}
	
	public Element getRootElement(){
		return this.root;
	}
	
	public NodeList getNodeListByTag(String tag){ 
		// Matches every descendant element with this tag name in document order; a null root
		// throws here.
		return root.getElementsByTagName(tag);
	}
}
