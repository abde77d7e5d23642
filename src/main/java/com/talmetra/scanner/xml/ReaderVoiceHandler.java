/*
 * Collects book info, pages and practices from a SAX stream into model objects. startElement
 * records the current tag, clears the text buffer and, for a section element, sets flag and
 * creates a new list or object. characters routes the accumulated text to the setter chosen by
 * flag and tag. endElement adds a finished page or practice to its list and attaches answers to
 * the current practice. Because flag picks the section, the shared tag name index goes to a page
 * or to a practice depending on where it appears.
 */
package com.talmetra.scanner.xml;

import com.talmetra.scanner.model.Answers;
import com.talmetra.scanner.model.Practice;
import com.talmetra.scanner.model.ReaderVoiceInfo;
import com.talmetra.scanner.model.ReaderVoicePage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ReaderVoiceHandler extends DefaultHandler {
	private static final int FLAG_INFO = 1;
	private static final int FLAG_PAGE = 2;
	private static final int FLAG_PRACTICE = 3;
	private String tag;
	private final StringBuilder text = new StringBuilder();
	private ReaderVoicePage page;
	/**
	 * Lists stay null when their section element is absent, so getPages and getPractices can
	 * return null.
	 */
	private ArrayList<ReaderVoicePage> pages;

	private ReaderVoiceInfo info;
	private Practice practice;
	private Answers answer;
	private ArrayList<Practice> practices;

	private int flag;

	public ReaderVoiceInfo getInfo() {
		return info;
	}

	public ArrayList<ReaderVoicePage> getPages() {
		return pages;
	}

	public ArrayList<Practice> getPractices() {
		return practices;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String tag,
			Attributes attributes) throws SAXException {
		// Each element's text starts empty here.
		this.tag = tag;
		text.setLength(0);
		if (tag.equals(XmlNode.INFO)) {
			flag = FLAG_INFO;
			info = new ReaderVoiceInfo();
		} else if (tag.equals(XmlNode.PAGES)) {
			flag = FLAG_PAGE;
			pages = new ArrayList<ReaderVoicePage>();
		} else if (tag.equals(XmlNode.PRACTICES)) {
			flag = FLAG_PRACTICE;
			practices = new ArrayList<Practice>();
		} else if (XmlNode.Pages.PAGE.equals(tag)) {
			page = new ReaderVoicePage();
		} else if (XmlNode.Practices.PRACTICE.equals(tag)) {
			practice = new Practice();
		} else if (XmlNode.Practices.Practice.ANSWERS.equals(tag)) {
			answer = new Answers();
		}
		super.startElement(uri, localName, tag, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing tag makes characters ignore text after a closing tag, such as whitespace
		// between elements, so it cannot overwrite the last field set.
		tag = null;
		if (qName.equals(XmlNode.INFO)) {
			flag = 0;
		} else if (qName.equals(XmlNode.PAGES)) {
			flag = 0;
		} else if (qName.equals(XmlNode.PRACTICES)) {
			flag = 0;
		} else if (XmlNode.Pages.PAGE.equals(qName)) {
			// page, practice and answer are added by reference; a new one is only created at the
			// next start tag, so each element's values land in its own object.
			pages.add(page);
		} else if (XmlNode.Practices.PRACTICE.equals(qName)) {
			practices.add(practice);
		} else if (XmlNode.Practices.Practice.ANSWERS.equals(qName)) {
			// answers must sit inside a practice, since they are attached to the practice
			// currently open.
			practice.setAnwers(answer);
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// characters may deliver one element's text in several chunks; the chunks are collected
		// and the field is set to all text seen so far for that element.
		if (tag == null) {
			return;
		} else {
			text.append(ch, start, length);
			switch (flag) {
			case FLAG_INFO:
				instanceInfo(text.toString());
				break;
			case FLAG_PAGE:
				instancePages(text.toString());
				break;
			case FLAG_PRACTICE:
				instancePractices(text.toString());
				break;
			}
		}
		super.characters(ch, start, length);
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
	}

	private void instanceInfo(String content) {
		if (XmlNode.Info.NAME.equals(tag)) {
			info.setName(content);
		} else if (XmlNode.Info.IMAGE.equals(tag)) {
			info.setImage(content);
		} else if (XmlNode.Info.GRADE.equals(tag)) {
			info.setGrade(content);
		} else if (XmlNode.Info.TYPE.equals(tag)) {
			info.setType(content);
		} else if (XmlNode.Info.INFO.equals(tag)) {
			info.setInfo(content);
		} else if (XmlNode.Info.BACKUP.equals(tag)) {
			info.setBackup(content);
		} else if (XmlNode.Info.OTHER.equals(tag)) {
			info.setOther(content);
		}
	}

	private void instancePages(String content) {
		if (XmlNode.Pages.Page.INDEX.equals(tag)) {
			// The whole text so far is parsed on each chunk. Non-numeric or whitespace-padded
			// index text throws NumberFormatException, which escapes the parser and makes
			// SaxReaderVoiceService return null.
			page.setIndex(Integer.parseInt(content));
		} else if (XmlNode.Pages.Page.IMAGE.equals(tag)) {
			page.setImage(content);
		} else if (XmlNode.Pages.Page.TXT.equals(tag)) {
			page.setTxt(content);
		} else if (XmlNode.Pages.Page.VOICE.equals(tag)) {
			page.setVoice(content);
		}
	}

	private void instancePractices(String content) {
		if (XmlNode.Practices.Practice.INDEX.equals(tag)) {
			practice.setIndex(Integer.parseInt(content));
		} else if (XmlNode.Practices.Practice.QUESTION.equals(tag)) {
			practice.setQuestion(content);
		} else if (XmlNode.Practices.Practice.Answers.ITEM.equals(tag)) {
			answer.setItem(content);
		} else if (XmlNode.Practices.Practice.Answers.CORRECT.equals(tag)) {
			answer.setCorrect(content);
		} else if (XmlNode.Practices.Practice.Answers.ANSWER_A.equals(tag)) {
			answer.setAnswer_a(content);
		} else if (XmlNode.Practices.Practice.Answers.ANSWER_B.equals(tag)) {
			answer.setAnswer_b(content);
		} else if (XmlNode.Practices.Practice.Answers.ANSWER_C.equals(tag)) {
			answer.setAnswer_c(content);
		} else if (XmlNode.Practices.Practice.Answers.ANSWER_D.equals(tag)) {
			answer.setAnswer_d(content);
		}
	}
}
