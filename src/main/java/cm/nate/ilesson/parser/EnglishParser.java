/*
 * Reads a book's menu from config.xml in the given directory with a SAX parser as soon as the
 * parser is built. ConfigHandler gathers each element's text and writes it into the BookMenu when
 * the element closes. The name, first, start_page and count elements set menu fields. Each item
 * inside mulu becomes a MenuItem, named from its unit element and indexed from its page element.
 * Parse errors are printed and leave whatever had been filled in up to that point.
 */
package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.BookMenu.MenuItem;

import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EnglishParser extends BaseParser {
	private String path;
	private BookMenu menu;
	
	public EnglishParser(String path){
		// Creating the menu here keeps the getters from seeing null when config.xml cannot be
		// opened. startDocument replaces it with a fresh one once parsing begins.
		menu = new BookMenu();
		this.path = path;
		parse();
	}
	
	private void parse(){
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try{
			// These calls turn off resolving external entities on parsers that support them.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch (Exception e) {
			// the parser may not support these features; parse anyway
		}
		SAXParser sp;
		FileInputStream fis = null;
		try{
			sp = spf.newSAXParser();
			ConfigHandler ch = new ConfigHandler();
			fis = new FileInputStream(path + "/config.xml");
			sp.parse(fis, ch);
			fis.close();
		}catch (ParserConfigurationException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getBookName() {
		return menu.getName();
	}

	@Override
	public String getBookCoverPath() {
		return path + "/picture/cover.jpg";
	}

	@Override
	public BookMenu getBookMenu() {
		return menu;
	}

	/**
	 * Element names that ConfigHandler matches against the tags in config.xml.
	 */
	class Node {
		
		private static final String NAME = "name";
		private static final String UNIT = "unit";
		private static final String PAGE = "page";
		private static final String MULU = "mulu";
		private static final String ITEM = "item";
		private static final String FIRST = "first";
		private static final String START_PAGE = "start_page";
		private static final String COUNT = "count";
	}

	class ConfigHandler extends DefaultHandler {

		/**
		 * The handler's fields carry state between callbacks: items lives from the mulu start tag
		 * to its end tag, and item lives from an item start tag to its end tag.
		 */
		String tag = null;
		ArrayList<MenuItem> items = null;
		MenuItem item = null;
		String txt = null;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			menu = new BookMenu();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			tag = qName.trim();
			// The text is reset at every start tag. A parent element's closing therefore sees only
			// the text after its last child began.
			txt = "";
			if (tag.equals(Node.MULU)) {
				items = new ArrayList<MenuItem>();
			} else if (tag.equals(Node.ITEM)) {
				item = menu.new MenuItem();
			}
		}

		/**
		 * Dispatches on the closing tag and uses the text collected since the last start tag. A unit
		 * or page closing outside an item, or an item outside a mulu, hits a null field.
		 */
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if (qName.equals(Node.NAME)) {
				menu.setName(txt);
			} else if (qName.equals(Node.FIRST)) {
				menu.setStart(toInt(txt));
			} else if (qName.equals(Node.START_PAGE)) {
				// Only the exact text "1" sets the flag; the text is not trimmed, so " 1" leaves
				// it unset.
				if ("1".equals(txt)) {
					menu.setFlag_left_right(true);
				}
			} else if (qName.equals(Node.COUNT)) {
				menu.setCount(toInt(txt));
			} else if (qName.equals(Node.UNIT)) {
				// For example, "Unit 1." becomes "Unit 1". Every dot is removed, not just a
				// trailing one.
				item.setName(txt.trim().replace(".", ""));
			} else if (qName.equals(Node.PAGE)) {
				item.setIndex(toInt(txt));
			} else if (qName.equals(Node.MULU)) {
				menu.setItem(items);
			} else if (qName.equals(Node.ITEM)){
				// The item is added once its unit and page children have filled it in.
				items.add(item);
			}
		}

		/**
		 * Appends each chunk delivered to the text collected since the last start tag, since SAX
		 * may split text into several calls.
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			txt = (txt == null ? "" : txt) + new String(ch, start, length);
		}
		
		/**
		 * Returns 1 when the text is not a plain integer. For example, " 5" with surrounding
		 * whitespace fails Integer.parseInt and yields 1.
		 */
		private int toInt(String value){
			try{
				return Integer.parseInt(value);
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return 1;
		}
	}

}
