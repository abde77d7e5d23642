/*
 * Holds one practice question with its index and an Answers object. Fields are set through the
 * constructor or setters with no checks.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * 每页的练习问题列表和答案列表
 */
public class Practice implements Serializable {

	private static final long serialVersionUID = 1L;
	private int index;
	private String question;
	/**
	 * The field and its accessors are spelled anwers, and callers must use that spelling.
	 */
	private Answers anwers;

	public Practice(){}

	public Practice(int index, String question, Answers anwers) {
		super();
		this.index = index;
		this.question = question;
		this.anwers = anwers;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public Answers getAnwers() {
		return anwers;
	}

	public void setAnwers(Answers anwers) {
		this.anwers = anwers;
	}

	@Override
	public String toString() {
		// The printed label is "ReaderVoicePractice", not the class name, so log searches must use
		// that label.
		return "ReaderVoicePractice [index=" + index + ", question=" + question
				+ ", anwers=" + anwers + "]";
	}

}
