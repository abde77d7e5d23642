/*
 * Holds one true-or-false item for a listening lesson: the item text and its answer as an int.
 */
package net.talmetra.listentrain.model;

/**
 * 听能100 判断题目
 * 
 *
 */
public class Listen100JudgeModel {

	private String itemContent;
	private int itemAnswer;
	
	public String getItemContent() {
		return itemContent;
	}
	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}
	public int getItemAnswer() {
		return itemAnswer;
	}
	public void setItemAnswer(int itemAnswer) {
		this.itemAnswer = itemAnswer;
	}
	
	
	
}
