/*
 * Holds the element names read by ReaderVoiceHandler, with nested classes following the document's
 * nesting: info with its book-* fields, pages of page elements, and practices of practice elements
 * that hold answers.
 */
package com.talmetra.scanner.xml;

public class XmlNode {
	public static final String INFO="info";
	public static final String PAGES="pages";
	public static final String PRACTICES="practices";

	public static final class Info{
		public static final String NAME="book-name";
		public static final String IMAGE="book-image";
		public static final String GRADE="book-grade";
		public static final String TYPE="book-type";
		/**
		 * book-info is the text field inside the info section; the section element itself is
		 * XmlNode.INFO.
		 */
		public static final String INFO="book-info";
		public static final String BACKUP="book-backup";
		public static final String OTHER="book-other";
	}
	
	public static final class Pages{
		public static final String PAGE="page";
		public static final class Page{
			/**
			 * Page and practice both use index; ReaderVoiceHandler tells them apart by the section
			 * flag, not by this name.
			 */
			public static final String INDEX="index";
			public static final String IMAGE="image";
			public static final String TXT="txt";
			public static final String VOICE="voice";
		}
	}
	
	public static final class Practices{
		public static final String PRACTICE="practice";
		public static final class Practice{
			public static final String INDEX="index";
			public static final String QUESTION="question";
			public static final String ANSWERS="answers";
			public static final class Answers{
				public static final String ITEM="item";
				public static final String CORRECT="correct";
				public static final String ANSWER_A="answer_a";
				public static final String ANSWER_B="answer_b";
				public static final String ANSWER_C="answer_c";
				public static final String ANSWER_D="answer_d";
			}
		}
		
	}
}
