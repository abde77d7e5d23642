/*
 * Judges an answer by exact, case-sensitive string equality against the question map's "answer"
 * entry.
 */
package com.talmetra.arena.tools;

import android.content.Context;

import java.util.Map;

public class JudgeAnswer {

	private Context context;
	
	public JudgeAnswer(Context context) {
	}
	
	public boolean judgeit(String inputanswer,Map<String,String> question){

		String qans = question.get("answer");
		
		// A null inputanswer throws NullPointerException, while a missing "answer" key yields
		// false.
		if(inputanswer.equals(qans))
			return true;
		else
			return false;
	}
	
}
