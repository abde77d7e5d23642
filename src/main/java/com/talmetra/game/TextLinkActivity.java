/*
 * Builds two tiles per sentence, shuffles them into a two-column grid and keeps the tapped tile's
 * position in selectID. A second tap either unselects that tile, clears a matched pair or moves
 * the selection, and virtualCount counts the unmatched pairs down to the finish.
 */
package com.talmetra.game;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetra.android.lib.R;
import com.talmetra.game.adapter.WordLinkAdapter;
import com.talmetra.game.model.Detail;
import com.talmetra.game.model.LinkModel;
import com.talmetra.game.utils.Player;
import com.talmetra.game.utils.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 句子连连看: each Detail of the "data" extra gives an English and a Chinese tile (desId = its
 * index), shuffled. Two tiles of different languages match when their sentences mean the same
 * (same Chinese text); a tap speaks the tile's voice. The screen closes when all are matched.
 */
public class TextLinkActivity extends GameBaseActivity {

	private GridView grid;
	private WordLinkAdapter mAdapter;
	private List<Detail> details;
	/**
	 * Grid position of the highlighted tile, or -1 when no tile is selected.
	 */
	private int selectID = -1;
	private int virtualCount;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_word_link_layout);
		SoundPlayer.init(this);
		((TextView) findViewById(R.id.titleText)).setText("句子连连看");
		grid = (GridView) findViewById(R.id.grid);
		grid.setNumColumns(2);

		// The extra must be present, because a null list fails on the size call below.
		details = (List<Detail>) getIntent().getSerializableExtra("data");
		final List<LinkModel> list = new ArrayList<LinkModel>();
		// Example: three sentences give six tiles with desIds 0,0,1,1,2,2 before the shuffle.
		for (int i = 0; i < details.size(); i++) {
			list.add(tile(i, details.get(i).getContent_zh(), false));
			list.add(tile(i, details.get(i).getContent_en(), true));
		}
		Collections.shuffle(list);
		virtualCount = details.size();
		mAdapter = new WordLinkAdapter(this, list);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LinkModel current = list.get(position);
				Detail detail = details.get(current.getDesId());
				// Every tap speaks its tile, even a repeat tap that only unselects it.
				Player.newInstance().play(current.isEnglish() ? detail.getVoice_en() : detail.getVoice_zh());
				if (selectID == -1) {
					selectID = position;
				} else if (selectID == position) {
					selectID = -1;
				} else {
					LinkModel selected = list.get(selectID);
					String zh = details.get(selected.getDesId()).getContent_zh();
					// Matching compares the Chinese text rather than desId, so sentences that
					// share the same Chinese also pair. The language test rejects two Chinese
					// tiles or two English tiles.
					if (selected.isEnglish() != current.isEnglish() && zh.equals(detail.getContent_zh())) {
						selectID = -1;
						selected.setVisual(false);
						current.setVisual(false);
						SoundPlayer.playsound(R.raw.game_match_ok);
						// Counts down one per pair. Example: with two pairs, the second match
						// takes the count from 1 to 0 and ends the game.
						if (--virtualCount <= 0) {
							SoundPlayer.playsound(R.raw.get_achievement);
							Toast.makeText(TextLinkActivity.this, "完成！", Toast.LENGTH_LONG).show();
							finish();
						}
					} else {
						// After a miss the new tile stays selected, so the next tap is paired
						// against it.
						selectID = position;
						SoundPlayer.playsound(R.raw.result_wrong_random_2);
					}
				}
				mAdapter.setSelectId(selectID);
			}
		});
	}

	/**
	 * Builds one tile; desId points back into details for its voices and its Chinese text.
	 */
	private LinkModel tile(int desId, String text, boolean english) {
		LinkModel model = new LinkModel();
		model.setDesId(desId);
		model.setmText(text);
		model.setEnglish(english);
		return model;
	}
}
