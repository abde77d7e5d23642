/*
 * Parses a reader-voice XML stream and returns one of its three parts. Each public method builds a
 * fresh factory, parser and ReaderVoiceHandler and reads the whole stream, so fetching info, pages
 * and practices needs three separate streams. Any failure, including a runtime exception from the
 * handler, is printed and null is returned.
 */
package com.talmetra.scanner.xml;

import com.talmetra.scanner.model.Practice;
import com.talmetra.scanner.model.ReaderVoiceInfo;
import com.talmetra.scanner.model.ReaderVoicePage;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SaxReaderVoiceService {
	/**
	 * External general and parameter entities and external DTD loading are turned off, so parsing
	 * does not fetch outside resources named in the document.
	 */
	private static SAXParserFactory newFactory() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory;
	}

	/**
	 * A parser that does not recognise a feature throws; the exception is printed and the factory
	 * is still used with its other settings.
	 */
	private static void setFeature(SAXParserFactory factory, String name, boolean value) {
		try {
			factory.setFeature(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ReaderVoiceInfo getInfo(InputStream is) {
		SAXParserFactory factory = newFactory();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			ReaderVoiceHandler handler = new ReaderVoiceHandler();
			parser.parse(is, handler);
			
			return handler.getInfo();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public ArrayList<ReaderVoicePage> getPages(InputStream is) {
		SAXParserFactory factory = newFactory();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			ReaderVoiceHandler handler = new ReaderVoiceHandler();
			parser.parse(is, handler);
			return handler.getPages();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public ArrayList<Practice> getPractices(InputStream is) {
		SAXParserFactory factory = newFactory();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			ReaderVoiceHandler handler = new ReaderVoiceHandler();
			parser.parse(is, handler);
			return handler.getPractices();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
