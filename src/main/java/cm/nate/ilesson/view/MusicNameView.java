/*
 * Sets the text of a TextView subclass to a shortened file name taken from its tag.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * 如果名称太长，只显示前面的部分
 */
public class MusicNameView extends TextView {

	public MusicNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MusicNameView(Context context) {
		super(context);
	}
	
	public MusicNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The tag must be set before this is called. Example: "/music/My Song.mp3" becomes "My Song",
	 * and a name over 20 characters keeps its first 20.
	 */
	public void init(){
		String path = this.getTag().toString();
		String name = path.substring(path.lastIndexOf("/")+1);
		if(name.contains(".")){
			name = name.substring(0,name.lastIndexOf("."));
		}
		int max = 20;
		if(name.length() > max){
			name = name.substring(0, max);
		}
		this.setText(name);	
	}

}
