/*
 * Shows the act_image layout and reads the "image_uri" intent extra as a Uri.
 */
package cm.nate.ilesson;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.talmetra.android.lib.R;

public class PicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image);
		Uri thisUri = Uri.parse(getIntent().getStringExtra("image_uri"));
		ImageView thisImageView = (ImageView) findViewById(R.id.img);
	}

}
