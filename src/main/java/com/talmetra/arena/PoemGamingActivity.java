/*
 * Adds the quiz fragment once and reads the poem from the launching intent on every getmPoemEntry
 * call, so the fragment gets the same entry after recreation without any saved state.
 */
package com.talmetra.arena;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talmetra.arena.fragment.PoemExciseFragment;
import com.talmetra.arena.module.PoemEntry;

/**
 * 古诗做题：PoemActivity 把整首诗（含题目）放在 POEM_BODY 里传来，题板是 PoemExciseFragment
 */
public class PoemGamingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager has already restored the fragment, and adding
		// another would stack two boards.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new PoemExciseFragment()).commit();
		}
	}

	/**
	 * Null when the quiz was opened before the poem loaded.
	 */
	public PoemEntry getmPoemEntry() {
		return (PoemEntry) getIntent().getSerializableExtra(PoemActivity.POEM_BODY);
	}
}
