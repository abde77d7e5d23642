/*
 * Shows one of five grids of features, chosen by the MODULE_INDEX extra, where each cell has a
 * title, a description, an icon and an Intent to launch. For each module, the title, description,
 * icon and intent arrays hold one entry per cell in the same order, and GridAdapter reads all four
 * by the same position. onCreate asks for audio and storage permission on newer API levels, starts
 * the speech SDK and sets the header title. It then builds every module's intents and hands the
 * chosen row of each table to GridAdapter. Tapping a cell adds that cell's title as "type_title"
 * to its stored Intent and starts it.
 */
package com.talmetra.ui.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeechUtility;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.ReadListActivity;
import com.talmetra.xueban.act.ActChengYuMenu;
import com.talmetra.xueban.act.ActTeacher;
import com.talmetra.xueban.act.ActWhy;
import com.talmetra.xueban.act.ShopNew;
import com.talmetra.xueban.utils.ScreenUtils;

public class ModuleActivity extends BaseActivity {
	public static final String MODULE_TITLE = "module_title";
	public static final String MODULE_INDEX = "module_index";

	/**
	 * Index i of titles1, titlesDes1, imgs1 and the first intent array in onCreate describe the
	 * same cell, so adding a cell means adding to all four at the same index.
	 */
	private int[] titles1 = { R.string.jdgs, R.string.ktsw, R.string.tygs,
			R.string.hxg, R.string.tsqm, R.string.gxqm, R.string.ysdwy,
			R.string.ynsz, R.string.etgq };
	private int[] titlesDes1 = { R.string.jdgs_des, R.string.ktsw_des,
			R.string.tygs_des, R.string.hxg_des, R.string.tsqm_des,
			R.string.gxqm_des, R.string.ysdwy_des, R.string.ynsz_des,
			R.string.etgq_des };

	private int[] titles2 = { R.string.tongbukeben, R.string.mingshifudao,
			R.string.wksp, R.string.sxxt, R.string.tbzw, R.string.xbst,
			R.string.jxkj, R.string.sjdc, R.string.txdc };
	private int[] titlesDes2 = { R.string.tongbukeben_des,
			R.string.mingshifudao_des, R.string.wksp_des, R.string.sxxt_des,
			R.string.tbzw_des, R.string.xbst_des, R.string.jxkj_des,
			R.string.sjdc_des, R.string.txdc_des };

	private int[] titles3 = { R.string.ywktx, R.string.xkbyd, R.string.sjmz,
			R.string.cydg, R.string.gxy, R.string.zzbj, R.string.hzbh,
			R.string.gssx };
	private int[] titlesDes3 = { R.string.ywktx_des, R.string.xkbyd_des,
			R.string.sjmz_des, R.string.cydg_des, R.string.gxy_des,
			R.string.zzbj_des, R.string.hzbh_des, R.string.gssx_des };

	private int[] titles4 = { R.string.znlky, R.string.bdc, R.string.yyhb,
			R.string.znfy };
	private int[] titlesDes4 = { R.string.znlky_des, R.string.bdc_des,
			R.string.yyhb_des, R.string.znfy_des };

	private int[] titles5 = { R.string.cyjl, R.string.gsjl, R.string.njjzw,
			R.string.swgwsm, R.string.bwbd, R.string.zhmw };
	private int[] titlesDes5 = { R.string.cyjl_des, R.string.gsjl_des,
			R.string.njjzw_des, R.string.swgwsm_des, R.string.bwbd_des,
			R.string.zhmw_des };

	/**
	 * The outer order fixes module numbering: MODULE_INDEX 0 selects the first arrays and 4 the
	 * fifth, and the icon and intent tables follow the same order.
	 */
	private int[][] titles = { titles1, titles2, titles3, titles4, titles5 };
	private int[][] titlesDes = { titlesDes1, titlesDes2, titlesDes3,
			titlesDes4, titlesDes5 };

	// 下面是图标的数组
	private int[] imgs1 = { R.drawable.xqz01j, R.drawable.xqzj02,
			R.drawable.xqzj03, R.drawable.xqzj04, R.drawable.xqzj05,
			R.drawable.xqzj06, R.drawable.xqzj07, R.drawable.xqzj09,
			R.drawable.xqzj08 };
	private int[] imgs2 = { R.drawable.tbkc01, R.drawable.tbkc02,
			R.drawable.tbkc03, R.drawable.tbkc04, R.drawable.tbkc05,
			R.drawable.tbkc06, R.drawable.tbkc07, R.drawable.tbkc08,
			R.drawable.tbkc09 };
	private int[] imgs3 = { R.drawable.ywsz01, R.drawable.ywsz02,
			R.drawable.ywsz03, R.drawable.ywsz04, R.drawable.ywsz05,
			R.drawable.ywsz06, R.drawable.ywsz07, R.drawable.ywsz08 };
	private int[] imgs4 = { R.drawable.yynl01, R.drawable.yynl02,
			R.drawable.yynl03, R.drawable.yynl04 };
	private int[] imgs5 = { R.drawable.yjyl01, R.drawable.yjyl02,
			R.drawable.yjyl03, R.drawable.yjyl04, R.drawable.yjyl05,
			R.drawable.zhmw };
	/**
	 * Each row here has the same length as the matching row of titles, e.g. 9 icons for the 9
	 * titles of module 1.
	 */
	private int[][] imgs = { imgs1, imgs2, imgs3, imgs4, imgs5 };

	/**
	 * A request is made only when RECORD_AUDIO is not granted and the system reports no rationale
	 * to show; the answer arrives under request code 1.
	 */
	public void requestPower() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {// 检查RECORD_AUDIO权限
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
			}
		}
	}

	/**
	 * The need for permission is judged by RECORD_AUDIO alone, but when asked, storage read
	 * permission is requested in the same dialog.
	 */
	public void requestAllPower() {

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {// 检查RECORD_AUDIO权限
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.RECORD_AUDIO)) {
			} else {
				ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
			}
		}
	}

	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The permission request is asynchronous, so layout setup below continues before the user
		// answers.
		if (Build.VERSION.SDK_INT > 21) {

			if (ActivityCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE }, 1);

			}

		}
		setContentView(R.layout.act_module);

		// 设置你申请的应用appid
		SpeechUtility.createUtility(ModuleActivity.this, "appid=YOUR_APP_ID");

		// The index defaults to 0, the first module, and is used directly as a row of the five-row
		// tables, so it must lie in 0..4.
		int index = getIntent().getIntExtra(MODULE_INDEX, 0);

		String title = getIntent().getStringExtra(MODULE_TITLE);
		// A missing or empty title leaves the header text from the layout as it is.
		if (!TextUtils.isEmpty(title)) {
			TextView textView = (TextView) findViewById(R.id.title);
			textView.setText(title);
		}

		Intent[] intentArr = null;
		// 在这里设置不同模块里点击图标时跳转的activity
		Intent[] intents1 = { new Intent(), new Intent(), new Intent(),
				new Intent(), new Intent(), new Intent(), new Intent(),
				new Intent(), new Intent() };

		// Module 1 cells 0–5, 7 and 8 all open MenuActivity and differ only in their type_server
		// value, e.g. cell 1 carries 5 and cell 2 carries 2.
		Intent a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 1);
		intents1[0] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 5);
		intents1[1] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 2);
		intents1[2] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 6);
		intents1[3] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 3);
		intents1[4] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 4);
		intents1[5] = a;

		// 动物视界
		a = new Intent(this, ActAnimalList.class);
		intents1[6] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 14);
		intents1[7] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 11);
		intents1[8] = a;

		// Slots 7 and 8 start as empty Intents and are replaced below by Train intents.
		Intent[] intents2 = { new Intent(this, TongBuActivity.class),
				new Intent(this, BBXVideoActivity.class),
				new Intent(this, WeiKeActivity.class),
				new Intent(this, TrainVideoActivity.class),
				new Intent(this, ZuoWenActivity.class),
				new Intent(this, SouTiActivity.class),
				new Intent(this, PPTActivity.class), new Intent(), new Intent() };

		a = new Intent(this, Train.class);
		// res_title is read from titles2 at the same index, so Train receives the label of the
		// cell that opened it; res_type is 8 here and 3 for the next cell.
		a.putExtra("res_title", getResources().getString(titles2[7]));
		a.putExtra("res_type", 8);
		intents2[7] = a;

		a = new Intent(this, Train.class);
		a.putExtra("res_title", getResources().getString(titles2[8]));
		a.putExtra("res_type", 3);
		intents2[8] = a;

		// Slot 0 is built again below as the same ActTeacher intent, and the remaining empty slots
		// are then filled one by one.
		Intent[] intents3 = { new Intent(this, ActTeacher.class), new Intent(),
				new Intent(), new Intent(), new Intent(), new Intent(),
				new Intent(), new Intent() };

		// 知名教师
		a = new Intent(this, ActTeacher.class);
		intents3[0] = a;

		a = new Intent(this, ShopNew.class);
		a.putExtra("item", 5);
		intents3[1] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 9);
		intents3[2] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 10);
		intents3[3] = a;

		a = new Intent(this, ActGxBook.class);
		intents3[4] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 8);
		intents3[5] = a;

		a = new Intent(this, ActWordAdd.class);
		intents3[6] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 7);
		intents3[7] = a;

		// As in module 3, slot 0 is rebuilt below, and slots 1–3 open MenuActivity with
		// type_server 15, ReadListActivity and Translate.
		Intent[] intents4 = { new Intent(this, OralActivity.class), new Intent(),
				new Intent(), new Intent() };

		a = new Intent(this, OralActivity.class);
		intents4[0] = a;

		a = new Intent(this, MenuActivity.class);
		a.putExtra("type_server", 15);
		intents4[1] = a;

		a = new Intent(this, ReadListActivity.class);
		intents4[2] = a;

		a = new Intent(this, Translate.class);
		intents4[3] = a;

		// Module 5 intents are built in place and carry no extras until a tap adds the title.
		Intent[] intents5 = { new Intent(this, ActChengYuMenu.class),new Intent(this, PoetryGame.class), new Intent(this, NaoJing.class), new Intent(this, WhyActivity.class), new Intent(this, ActWhy.class), new Intent(this, ActExt365.class),
		};

		// Intents for all five modules are created on every onCreate, though only the row picked
		// by index reaches the grid.
		Intent[][] intents = { intents1, intents2, intents3, intents4, intents5 };

		intentArr = intents[index];

		// Every table is indexed by the same module number, so the adapter's arrays line up cell
		// for cell.
		GridAdapter adapter = new GridAdapter(this, titles[index],titlesDes[index], imgs[index], intentArr);
		GridView gridView = (GridView) findViewById(R.id.grid_classify);
		gridView.setAdapter(adapter);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Keeps the arrays it is given and launches the stored Intent objects themselves, so each tap
	 * reuses the same Intent for a cell.
	 */
	class GridAdapter extends BaseAdapter {
		private Activity context;
		private int[] itemName;
		private int[] itemDescripe;
		private int[] img;
		private Intent[] intents;

		public GridAdapter(Activity context, int[] itemName,final int[] itemDescripe,final int[] img, Intent[] intents) {
			super();
			this.context = context;
			this.itemName = itemName;
			this.itemDescripe = itemDescripe;
			this.img = img;
			this.intents = intents;

			// 动态获取图标的宽高参数，比例约为2:1
			double screenWidth = ScreenUtils.getScreenWidth(context);
			// For a 1080 px wide screen this gives 1080 × 0.47 = 507 px wide and 1080 × 0.23 = 248
			// px tall after truncation.
			iconWidth = (int) (screenWidth * 0.47);
			iconHeight = (int) (screenWidth * 0.23);
		}

		@Override
		public int getCount() {
			// The count comes from the titles, so the description, icon and intent arrays must be
			// at least as long.
			return itemName.length;
		}

		@Override
		public Object getItem(int position) {
			return itemName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field is shared by all calls; each getView assigns it before reading it.
		 */
		ViewHolder holder = null;
		private int iconWidth = 0;
		private int iconHeight = 0;

		/**
		 * Every field is bound again on each call, because a recycled view still shows the text
		 * and icon of an earlier position.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (View) context.getLayoutInflater().inflate(R.layout.grid_item_xueban, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.descripe = (TextView) convertView.findViewById(R.id.descripe);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String title = context.getResources().getString(itemName[position]);
			holder.name.setText(title);
			holder.descripe.setText(context.getResources().getString(itemDescripe[position]));
			// Fresh layout params with the size computed in the constructor give every icon the
			// same box, whatever the size of its drawable.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = iconWidth;
			params.height = iconHeight;
			holder.icon.setLayoutParams(params);
			holder.icon.setImageResource(img[position]);
			// The listener is replaced on each bind, so a recycled row launches the intent of its
			// current position, which the final parameter captures.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Because the stored Intent is reused, putExtra overwrites type_title on each
					// tap rather than adding a second value.
					Intent a = intents[position];
					a.putExtra("type_title", title);
					startActivity(a);
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the name, description and icon views of one grid cell, kept in the cell's tag.
	 */
	class ViewHolder {
		TextView name, descripe;
		ImageView icon;
	}
}
