/*
 * Lets the user pick a grade and a semester for the subject passed in the launching intent, then
 * starts GamingActivity with those choices. onCreate binds the views, then init reads the
 * ItemModel. initButtonStatus loads the subject's grade arrays and restores the saved grade and
 * semester through SharedUtils, writing defaults when none is stored. The grade dialog callback
 * and the radio listener update the fields and save them at once, so submitSelect only forwards
 * the current values.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.dialog.ListPopDialog;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.tools.SharedUtils;

public class UserSelectActivity extends Activity {

    public static final String CLASS_CACHE = "CLASS_CACHE";
    public static final String SEMESTER_CACHE = "SEMESTER_CACHE";

    protected TextView topButtonLeft;
    protected TextView title_bar;
    protected TextView userSelectTitle;
    protected TextView classSelect;
    protected TextView submitSelect;

    private RadioGroup upDownGroup;
    private RadioButton upSelect;
    private RadioButton downSelect;

    /**
     * The code treats these as parallel arrays from initSubjectArray: index i of gradeIDs matches
     * index i of gradeNames, which both getSubjectNamebyId and the dialog callback depend on.
     */
    int[] gradeIDs;
    String[] gradeNames;

    /**
     * -1 means not yet restored; initButtonStatus replaces both. semeterID is 0 for upSelect and 1
     * for downSelect.
     */
    private int userSelectGradeID = -1;
    private int semeterID = -1;

    ItemModel mItemModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arena_user_select_layout);
        initViews();
        // initViews must come first, since init and initButtonStatus write to the views it finds.
        init();
    }

    private void initViews() {
        topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);
        submitSelect = (TextView) findViewById(R.id.submitSelect);
        submitSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelect();
            }
        });
        title_bar = (TextView)findViewById(R.id.title_bar);
        userSelectTitle = (TextView) findViewById(R.id.userSelectTitle);
        classSelect = (TextView) findViewById(R.id.classSelect);
        classSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classSelect();
            }
        });
        upDownGroup = (RadioGroup) findViewById(R.id.upDownGroup);
        upSelect = (RadioButton) findViewById(R.id.upSelect);
        downSelect = (RadioButton) findViewById(R.id.downSelect);
    }

    void init() {
        // The model comes wrapped in a Bundle stored under the same key, the same way submitSelect
        // passes it on.
        mItemModel = (ItemModel) getIntent().getBundleExtra("LEITAI_ITEM_MODEL").
                get("LEITAI_ITEM_MODEL");
        title_bar.setVisibility(View.GONE);
        topButtonLeft.setVisibility(View.VISIBLE);
        topButtonLeft.setText(mItemModel.getSubjectName());

        userSelectTitle.setText(mItemModel.getSubjectName());
        // The listener is set before initButtonStatus, so its setChecked calls also fire the
        // listener, which sets and saves the semester.
        upDownGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        initButtonStatus();

    }
    /**
     * Returns the index of id in gradeIDs, or 0 when it is absent. Example: with gradeIDs {7, 8,
     * 9}, id 9 gives 2 and id 5 gives 0, so an unknown stored grade shows the first name.
     */
    private int getSubjectNamebyId(int id){
        int temResult = 0;
        int length = gradeIDs.length;
        for (int i = 0;i<length;i++){
            if (gradeIDs[i] == id) {
                temResult = i;
                break;
            }
        }
        return temResult;
    }
    private void initSubjectArray() {
        Resources mResources = getResources();
        // Only subject ids 1 through 9 load arrays; any other id leaves gradeIDs and gradeNames as
        // they were.
        switch (mItemModel.getSubjectID()) {
            case 9:
                gradeIDs = mResources.getIntArray(R.array.arena_MathgradeIds);
                gradeNames = mResources.getStringArray(R.array.arena_MathgradeName);
                break;
            case 2:
                gradeIDs = mResources.getIntArray(R.array.arena_EnglishgradeIds);
                gradeNames = mResources.getStringArray(R.array.arena_EnglishgradeName);
                break;
            case 8:
                gradeIDs = mResources.getIntArray(R.array.arena_ChinesegradeIds);
                gradeNames = mResources.getStringArray(R.array.arena_ChinesegradeName);
                break;
            case 6:
                gradeIDs = mResources.getIntArray(R.array.arena_WuLigradeIds);
                gradeNames = mResources.getStringArray(R.array.arena_WuLigradeName);
                break;
            case 7:
                gradeIDs = mResources.getIntArray(R.array.arena_HuaxuegradeIds);
                gradeNames = mResources.getStringArray(R.array.arena_HuaXuegradeName);
                break;
            case 5:
                gradeIDs = mResources.getIntArray(R.array.arena_ShengWugradeIds);
                gradeNames = mResources.getStringArray(R.array.arena_ShengWugradeName);
                break;
            case 4:
                gradeIDs = mResources.getIntArray(R.array.arena_ZhengzhigradeIds);
                gradeNames = mResources.getStringArray(R.array.arena_ZhengzhigradeName);
                break;
            case 3:
                gradeIDs = mResources.getIntArray(R.array.arena_DiligradeIds);
                gradeNames = mResources.getStringArray(R.array.arena_DiligradeName);
                break;
            case 1:
                gradeIDs = mResources.getIntArray(R.array.arena_LishigradeIds);
                gradeNames = mResources.getStringArray(R.array.arena_LishigradeName);
                break;
        }
    }

    private void initButtonStatus() {
        initSubjectArray();

        // The grade is stored per subject name, and -1 means none was saved.
        userSelectGradeID = SharedUtils.getUserGradeID(UserSelectActivity.this,
                mItemModel.getSubjectName());
        if (-1 == userSelectGradeID) {
            // The first grade is the default, and it is saved so the next visit restores it
            // instead of defaulting again.
            userSelectGradeID = gradeIDs[0];
            SharedUtils.saveUserGrade(UserSelectActivity.this, userSelectGradeID,
                    mItemModel.getSubjectName());
        }
        classSelect.setText(gradeNames[getSubjectNamebyId(userSelectGradeID)]);

        // The semester is stored once for all subjects, because no subject is passed.
        semeterID = SharedUtils.getUserLemeter(UserSelectActivity.this);
        if (-1 == semeterID) {
            // This fires the listener, which already saves 0; the next two lines set and save the
            // same value directly.
            upSelect.setChecked(true);
            semeterID = 0;
            SharedUtils.saveUserLemeter(UserSelectActivity.this, semeterID);
        } else {
            if (semeterID == 0) {
                upSelect.setChecked(true);
            } else {
                downSelect.setChecked(true);
            }
        }

    }

    void classSelect() {
        // The dialog lists gradeNames and reports the chosen index back to mUserSelectCallBack.
        ListPopDialog mListPopDialog = new ListPopDialog(this, R.style.CustomDialog,
                gradeNames, mUserSelectCallBack);
        mListPopDialog.show();
    }

    void submitSelect() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("LEITAI_ITEM_MODEL", mItemModel);
        Intent intent = new Intent(UserSelectActivity.this, GamingActivity.class);
        intent.putExtra("LEITAI_ITEM_MODEL", bundle);
        intent.putExtra("LEITAI_GRADE_ID", userSelectGradeID);
        intent.putExtra("LEITAI_LEMETER_ID", semeterID);
        startActivity(intent);
        // Finishing removes this screen, so Back from GamingActivity does not return here.
        finish();
    }

    private ListPopDialog.UserSelectCallBack mUserSelectCallBack = new ListPopDialog.UserSelectCallBack() {

        @Override
        public void userClick(int index, String chooseitem) {
            classSelect.setText(chooseitem);
            // The dialog index refers to gradeNames and is mapped to the matching id in the
            // parallel gradeIDs.
            userSelectGradeID = gradeIDs[index];
            SharedUtils.saveUserGrade(UserSelectActivity.this, userSelectGradeID,
                    mItemModel.getSubjectName());
        }
    };

    /**
     * Keeps semeterID, which submitSelect sends, in step with the stored semester.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any checked id other than upSelect counts as semester 1.
            semeterID = checkedId == R.id.upSelect ? 0 : 1;
            if (checkedId == R.id.upSelect) {
                SharedUtils.saveUserLemeter(UserSelectActivity.this, 0);
            } else {
                SharedUtils.saveUserLemeter(UserSelectActivity.this, 1);
            }
        }
    };
}
