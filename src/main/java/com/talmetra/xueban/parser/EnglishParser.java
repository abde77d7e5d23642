/*
 * Fetches config.xml from the base path during construction and streams it through a SAX handler
 * that fills a BookMenu as elements close. Text is gathered between tags and, at each end tag,
 * routed by element name into the menu's name, start page, count and left/right flag, or into the
 * current unit item. Each item is added to the list when its end tag closes, and the list is
 * attached to the menu when mulu closes. errorCode becomes 0 only if the download and parse finish
 * without an exception.
 */
package com.talmetra.xueban.parser;

import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.xueban.entity.BookMenu;
import com.talmetra.xueban.entity.BookMenu.MenuItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 英语教材解析器
 */
public class EnglishParser extends BaseParser {
	private String path;
	private BookMenu menu = null;

	public EnglishParser(String path) {
		this.path = path;
		parse();
	}

	private void parse() {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			// 不解析外部实体
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser parser = spf.newSAXParser();
			ConfigHandler handler = new ConfigHandler();
			InputStream is = HTTPTool.getStream(path + "/config.xml", null, 0);
			parser.parse(is, handler);
			is.close();
			errorCode = 0;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBookName() {
		if (menu != null) {
			return menu.getName();
		}
		return null;
	}

	@Override
	public String getBookCoverPath() {
		return path + "/picture/cover.jpg";
	}

	@Override
	public BookMenu getBookMenu() {
		return menu;
	}

	class ConfigHandler extends DefaultHandler {

		String tag = null;
		ArrayList<MenuItem> items = null;
		MenuItem item = null;
		StringBuffer txt = new StringBuffer();

		/**
		 * 读取数据开始
		 */
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// The menu exists only once the document starts, so a failed download leaves it null.
			menu = new BookMenu();
		}

		/**
		 * 结束解析
		 */
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// The buffer is cleared at every start tag, so at an end tag it holds only the text
			// since the most recent start tag.
			txt.setLength(0);
			tag = qName.trim();
			if (tag.equals(Node.MULU)) {
				items = new ArrayList<BookMenu.MenuItem>();
			} else if (tag.equals(Node.ITEM)) {
				// Each item is created when its start tag opens. The unit and page values fill it,
				// and it joins the list when its end tag closes.
				item = menu.new MenuItem();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);

			String val = txt.toString().trim();
			if (qName.equals(Node.NAME)) {
				menu.setName(val);
			} else if (qName.equals(Node.FIRST)) {
				menu.setStart(toInt(val));
			} else if (qName.equals(Node.START_PAGE)) {
				// Only the exact text "1" sets the flag; any other value leaves BookMenu's own
				// value.
				if ("1".equals(val)) {
					menu.setFlag_left_right(true);
				}
			} else if (qName.equals(Node.COUNT)) {
				menu.setCount(toInt(val));
			} else if (qName.equals(Node.UNIT)) {
				// All dots are removed, so "Unit.1" becomes "Unit1".
				item.setName(val.replace(".", ""));
			} else if (qName.equals(Node.PAGE)) {
				item.setIndex(toInt(val));
			} else if (qName.equals(Node.MULU)) {
				menu.setItem(items);
			} else if (qName.equals(Node.ITEM)) {
				items.add(item);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// SAX may deliver one text node in several calls, so pieces are appended rather than
			// assigned.
			txt.append(ch, start, length);
			super.characters(ch, start, length);
		}

		/**
		 * 转为int型，失败时返回1
		 */
		private int toInt(String string) {
			try {
				return Integer.parseInt(string);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Unparsable input such as "" or "12a" yields 1, while "07" parses to 7.
			return 1;
		}
	}

	/**
	 * Element names that the handler compares against qName.
	 */
	class Node {
		private static final String NAME = "name";
		private static final String FIRST = "first";
		private static final String START_PAGE = "start_page";
		private static final String COUNT = "count";
		private static final String ITEM = "item";
		private static final String UNIT = "unit";
		private static final String PAGE = "page";
		private static final String MULU = "mulu";

	}

	public int getErrorCode() {
		return errorCode;
	}

}
