/*
 * Shows a list of calculation game types read from a string array resource and starts the play
 * screen for the tapped row. onCreate sets the layout, then initViews binds the widgets and the
 * row click listener, then initData loads the array and attaches the adapter. The listener reads
 * arrayData, which initData fills before any tap can arrive. The row position is passed on as the
 * game type, so the array's order decides which type each row opens.
 */
package com.talmetra.game.caculator.gui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.game.caculator.adapter.CaculatorMainAdapter;

public class CaculatorGameListActivity extends Activity {
    private ListView mListView;
    private TextView titleText;
    private TextView topButtonLeft;
    private String[] arrayData;
    private CaculatorMainAdapter mCaculatorMainAdapter;
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caculator_game_list);
        initViews();
        initData();
        play();
    }

    @Override
    protected void onDestroy() {
        // Frees the media player if one is held and clears the field so it is not released twice.
        if(mp != null){
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    /**
     * Closes the screen; it takes a View so it matches the click-handler signature.
     */
    public void exit(View view) {
        finish();
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.gameList);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("数学速算");

        topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);
        topButtonLeft.setVisibility(View.VISIBLE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position doubles as the game type and the row's text becomes the play
                // screen's title, e.g. tapping row 2 starts type 2 titled with arrayData[2].
                CaculatorGamePlayActivity.launcherWithExtra(CaculatorGameListActivity.this,position,arrayData[position]);
            }
        });
    }
      
    private void initData() {
        arrayData = this.getResources().getStringArray(R.array.game_list_main);

        mCaculatorMainAdapter = new CaculatorMainAdapter(arrayData,this);
        mListView.setAdapter(mCaculatorMainAdapter);
    }
  
    /**
     * Starts this list screen from the given activity with an explicit intent and no extras.
     */
    public static void launcher(Activity mContext) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, CaculatorGameListActivity.class);
        mContext.startActivity(mIntent);
    }

    private void play() {
    }

}
