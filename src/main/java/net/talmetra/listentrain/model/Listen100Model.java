/*
 * Holds one listening lesson: its title, text, audio address, and its lists of true-or-false and
 * single-choice items. It extends ErrorCode, so the same object also carries an error message and
 * code.
 */
package net.talmetra.listentrain.model;

import java.util.List;

public class Listen100Model extends ErrorCode{

	/**标题*/
	private String listenTitle;
	/**文本*/
	private String listenContent;
	/**音频地址*/
	private String listenMp3;
	
	/**
	 * The true-or-false items; nothing is assigned here, so this stays null until the setter is
	 * called.
	 */
	private List<Listen100JudgeModel> jModels;
	
	/**
	 * The single-choice items; also null until set.
	 */
	private List<Listen100SingleChoiceModel> cModels;

	public String getListenTitle() {
		return listenTitle;
	}

	public void setListenTitle(String listenTitle) {
		this.listenTitle = listenTitle;
	}

	public String getListenContent() {
		return listenContent;
	}

	public void setListenContent(String listenContent) {
		this.listenContent = listenContent;
	}

	public String getListenMp3() {
		return listenMp3;
	}

	public void setListenMp3(String listenMp3) {
		this.listenMp3 = listenMp3;
	}

	public List<Listen100JudgeModel> getjModels() {
		return jModels;
	}

	public void setjModels(List<Listen100JudgeModel> jModels) {
		this.jModels = jModels;
	}

	public List<Listen100SingleChoiceModel> getcModels() {
		return cModels;
	}

	public void setcModels(List<Listen100SingleChoiceModel> cModels) {
		this.cModels = cModels;
	}
	
	
	
	
}
