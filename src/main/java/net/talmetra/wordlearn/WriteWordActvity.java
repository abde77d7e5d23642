/*
 * Shows the current word's Chinese meaning and lets the user spell the word, then opens
 * ResultActivity with the typed text under the "submit_word" extra. The word is read from the
 * static FlashWordMainActivity.mCurrentWord, which must be set before this activity starts.
 * Tapping the text field brings up the custom InputView and hides the confirm and forgot buttons.
 * Back hides the input view again, and a second back closes the screen.
 */
package net.talmetra.wordlearn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import net.talmetra.wordlearn.model.Word;
import net.talmetra.wordlearn.view.InputView;
import net.talmetra.wordlearn.view.InputView.OnInputEvent;

/**
 * 
 * <b>ClassName:</b> WriteWordActvity <br/>
 * <b>Description:</b> 以写代听 <br/>
 *
 */
public class WriteWordActvity extends BaseActivity
{
   
  private Button mConfirmBtn, mForgotBtn;
  
  private EditText mText;
  private InputView mInputView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.flash_write_word);
    // initWidget looks views up by id, so it must run after setContentView.
    initWidget();
  }
  
  @SuppressLint("NewApi")
  @Override
  public void initWidget()
  {
    // current must not be null, because getChinese is called on it directly below.
    Word current = FlashWordMainActivity.mCurrentWord;
    
    findViewById(R.id.btn_write_word_voice).setOnClickListener(this);
    mConfirmBtn  = (Button)  findViewById(R.id.btn_write_confirm);
    mConfirmBtn.setOnClickListener(this);
    mForgotBtn   = (Button)  findViewById(R.id.btn_write_forgot);
    mForgotBtn.setOnClickListener(this);
    ((TextView) findViewById(R.id.tv_write_word_explain)).setText(current.getChinese());
    
    mInputView = (InputView) findViewById(R.id.inputView1);
    mText 	   = (EditText)	 findViewById(R.id.et_write_word);
    mText.setOnTouchListener(new OnTouchListener()
    {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				int inType = mText.getInputType();  // backup the input type 
				mText.setInputType(InputType.TYPE_NULL); // disable soft input
				mText.setInputType(inType); // restore input type
				
				if(mInputView.getVisibility() != View.VISIBLE)
				{
					setInputVisible(true);
				}
				
				// 记录输入法高度，用于输入法切换时，复位
				mInputView.setInputViewY((int)mInputView.getY());
				
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// itself, for example to place the cursor.
				return false;
			}
		});
    
    mInputView.setScreenLevel(LEVEL);
    mInputView.setOnInputEvent(new OnInputEvent() 
    {
			@Override
			public void onTextChange(String inputText) 
			{
				// InputView reports its whole text each time, so the field is replaced rather than
				// appended to, and the cursor moves to the end.
				mText.setText(inputText);
				Selection.setSelection(mText.getEditableText(), inputText.length());
			}
			
			@Override
			public void onFinish() 
			{
				 // Finishing on the input view submits the same way as the confirm button.
				 gotoResult();
			}
		});
    
    // The view starts INVISIBLE and keeps its layout space, while setInputVisible(false) uses
    // GONE.
    mInputView.setVisibility(View.INVISIBLE);
  }
  
  private void setInputVisible(boolean visible)
  {
    // The input view and the two buttons are never visible together: showing one hides the other.
    if(visible)
    {
    	mInputView.setVisibility(View.VISIBLE);
    	mConfirmBtn.setVisibility(View.GONE);
    	mForgotBtn.setVisibility(View.GONE);
    }
    else
    {
    	mInputView.setVisibility(View.GONE);
        mConfirmBtn.setVisibility(View.VISIBLE);
  	    mForgotBtn.setVisibility(View.VISIBLE);
    }
    
  }
  
  @Override
  public void widgetClick(View view)
  {
    int id = view.getId();
    if (id == R.id.btn_write_word_voice)
    {
    	// false marks the voice as a relative path, which the inherited mPlayer resolves against
    	// its cache or remote base.
    	mPlayer.playUrl(FlashWordMainActivity.mCurrentWord.getVoice(), false);
    }
    else if (id == R.id.btn_write_confirm)
    {
    	gotoResult();
    }
    else if (id == R.id.btn_write_forgot)
    {
    	finish();
    }
  }
  
  private void gotoResult()
  {
     // If nothing was typed, an empty string is submitted.
     String userWrite = mText.getText().toString();
	   Intent intent = new Intent(WriteWordActvity.this, ResultActivity.class);
	   intent.putExtra("submit_word", userWrite);
	   startActivity(intent);
  } 
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
	  if(keyCode == KeyEvent.KEYCODE_BACK)
	  {
		  // Back is always consumed: with the input view shown it only hides it, otherwise it
		  // closes the activity.
		  if(mInputView.getVisibility() == View.VISIBLE)
		  {
			  setInputVisible(false);
		  }
		  else
		  {
			  finish();
		  }
		  return true;
	  }
	  // Other keys, including volume keys, go to the default handling.
	  return super.onKeyDown(keyCode, event);
  }

}
