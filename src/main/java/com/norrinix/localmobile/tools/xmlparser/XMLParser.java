/*
 * Runs a SAX parse of an XML string and reports any failure as a message instead of throwing.
 * initXmlParse records the type, then builds a namespace-aware reader whose content handler is
 * constructed with the activity and that type, and parses the string. It returns null when parsing
 * succeeds or is skipped, and an error text otherwise.
 */
package com.norrinix.localmobile.tools.xmlparser;

import com.norrinix.localmobile.LocalDotComActivity;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLParser {
		
	private LocalDotComActivity mActivity;
	private InputSource mInputSource = null;
	/**
	 * Starts at -1 until the first initXmlParse or setParsingType call, then holds the last type
	 * requested.
	 */
	private byte ParsingType=-1;	
	
	public XMLParser(LocalDotComActivity activity) {
		mActivity=activity;
	}

	public String initXmlParse(byte type, String xml) {

		String error_msg = null;
		mInputSource = null;
		setParsingType(type);

		try {

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handler matches on localName, which SAX fills only for a namespace-aware parser
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XMLParsingHandler mXMLParsingHandler = new XMLParsingHandler(mActivity,type);
			xr.setContentHandler(mXMLParsingHandler);
			// Never load external entities referenced by the document
			xr.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			
			
			// These types always expect a document; a null string ends up in the error message
			if ( type==0 || type==1 || type==4 ||
				 type==5 || type==2 || type==3
			){
				mInputSource = new InputSource(new StringReader(xml));
			}else{
				// For other types a null xml skips the parse entirely, so the method returns null
				// just as it does on success.
				if(xml!=null)	mInputSource = new InputSource(new StringReader(xml));
			}
			
			if(mInputSource!=null)	xr.parse(mInputSource);

		} catch (FileNotFoundException e) {
			error_msg = "FileNotFoundException : " + e;
		} catch (SAXException e) {
			error_msg = "SAXException : " + e;
		} catch (Exception e) {
			error_msg = "Error : " + e;
		}
		// Cleared so the parser keeps no reference to the last document between calls.
		mInputSource = null;
		return error_msg;
	}

	public void setParsingType(byte type) {
		ParsingType = type;
	}

	public byte getParsingType() {
		return ParsingType;
	}
			
	private InputSource loadingXML_fromDevice(byte type) {
		
		InputSource TempInputSource=null;
		InputStream istream=null;
		try{
			
			TempInputSource= new InputSource(istream);
			
		}catch(Exception err){
		}
		
		return TempInputSource;
	}
	
}
