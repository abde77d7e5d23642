/*
 * Lists compositions fetched as a JSON array from the ZuoWen servlet and opens the chosen one's
 * video in VideoPayerActivity. A toggle button shows a grid of eight grade names; picking one
 * hides the grid and scrolls the list to an entry whose description contains that grade. handleMsg
 * scrolls to the entry whose name is most similar to a given text. All three paths read datas,
 * which stays null until the request succeeds.
 */
package com.talmetra.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.entity.ZuoWen;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.utils.Similarity;

import java.util.ArrayList;

import org.apache.http.Header;

public class ZuoWenActivity extends BaseActivity{
	private ListView list;
	public GridView menuGrid;
	public MenuAdapter menuAdapter;
	/**
	 * Grade labels in order; menu grid position i maps to grades[i] in setGrade.
	 */
	private String[] grades = {"一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级"};
	private ArrayList<ZuoWen> datas;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_zuowen);
		list = (ListView) findViewById(R.id.list_zuowen);
		menuGrid = (GridView) findViewById(R.id.menu_grade);
		View btn = findViewById(R.id.grade_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menuGrid.getVisibility() == View.VISIBLE){
					menuGrid.setVisibility(View.GONE);
				}else{
					menuGrid.setVisibility(View.VISIBLE);
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes datas directly, because the list adapter maps row i to
				// datas.get(i).
				ZuoWen zw = datas.get(position);
				Intent intent = new Intent(ZuoWenActivity.this,VideoPayerActivity.class);
				// The entry's url is relative and is appended to the download host; has_excise is
				// passed as true for every item.
				intent.putExtra("url", "http://d.edu-app.example" + zw.getUrl());
				intent.putExtra("has_excise", true);
				startActivity(intent);
			}
		});
		loadData();
		menuAdapter = new MenuAdapter();
		menuGrid.setAdapter(menuAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Keeps the highest SimilarDegree score using a strict comparison, so the first of several
	 * equal scores wins; if no score is above 0, the list scrolls to row 0. Always returns false.
	 */
	public boolean handleMsg(String result){
		int searchIndex = 0;
		double sim = 0;
		for (int i = 0; i < datas.size(); i++) {
			ZuoWen zw = datas.get(i);
			double sum1 = Similarity.SimilarDegree(zw.getName(), result);
			double sum2 = Similarity.SimilarDegree(zw.getName(), result);
			if(sum1 > sim){
				searchIndex = i;
				sim = sum1;
			}
			if(sum2 > sim){
				searchIndex = i;
				sim = sum2;
			}
		}
		list.setSelection(searchIndex);
		
		return false;
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
		@Override
		public void onStart() {
			super.onStart();
		}
		@Override
		public void onFinish() {
			super.onFinish();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			if (statusCode == 200 && responseBody != null && !"".equals(responseBody)) {
				Gson gson = new Gson();
				TypeToken<ArrayList<ZuoWen>> toke = new TypeToken<ArrayList<ZuoWen>>() { };
				// The parsed list replaces datas, and the adapter is attached only when parsing
				// gives a non-null list.
				datas = gson.fromJson(responseBody, toke.getType());
				if(datas != null){
					list.setAdapter(adapter);
				}
			}else{
				// A non-200 status or an empty body shows the same failure toast as a network
				// error.
				Tools.showToastShort(ZuoWenActivity.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, responseBody);
		}
		@Override
		public void onFailure(Throwable error) {
			Tools.showToastShort(ZuoWenActivity.this, "加载失败！");
			super.onFailure(error);
		}
	};
	private void loadData() {
		BaseHttp.client().get("http://www.edu-app.example:8080/app-service/ZuoWenServlet", handler);
	}
	
	private void setGrade(int index){
		try {
			
			menuGrid.setVisibility(View.GONE);
			// Runs only when datas has more entries than the grade index; the loop does not break,
			// so the list ends on the last entry whose description contains the grade name.
			if(datas != null && datas.size() > index){
				for (int i = 0; i < datas.size(); i++) {
					String title = datas.get(i).getDescription();
					if(title.contains(grades[index])){
						list.setSelection(i);
					}
				}
			}		
		} catch (Exception e) {
			// Any exception, such as a null description, is printed, and the grid stays hidden.
			e.printStackTrace();
		}
		
	}
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return datas.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view ;
			if(convertView == null){
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.general_list_item, null);
				holder.index = (TextView) view.findViewById(R.id.index);
				holder.tittle = (TextView) view.findViewById(R.id.name);
				holder.grade = (TextView) view.findViewById(R.id.model);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			ZuoWen t = datas.get(position);
			// Rows are numbered from 1; the model view shows the name and the name view shows the
			// description.
			holder.index.setText(""+(position+1));
			holder.grade.setText(t.getName());
			holder.tittle.setText(t.getDescription());
			return view;
		}
	};
	class ViewHolder{
		private TextView index;
		private TextView grade;
		private TextView tittle;
	}
	
	
	class MenuViewHolder{
		TextView name;
	}
	
	class MenuAdapter extends BaseAdapter{

		private MenuAdapter() {
		}

		@Override
		public int getCount() {
			return grades.length;
		}

		@Override
		public Object getItem(int position) {
			return grades[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MenuViewHolder holder;
			String menu = grades[position];
			if(convertView == null){
				convertView =getLayoutInflater().inflate(R.layout.book_menu_item, null);
				holder = new MenuViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.menu);
				convertView.setTag(holder);
			}else{
				holder = (MenuViewHolder) convertView.getTag();
			}
			holder.name.setText(menu);
			final TextView v = holder.name;
			// The click listener is set again on each bind, so a recycled cell carries its current
			// position.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setGrade(position);
				}
			});
			return convertView;
		}

	}
	
}
