/*
 * Shows the catalogue entries from XmlUtils.load as a grid of images. Tapping a cell opens
 * ContentActivity with that entry's name and fileName as extras, using a slide-left transition.
 * Each cell asks AsyncImageLoader for its image and shows the logo drawable until a bitmap is
 * available. The back button and the hardware back key both finish with the same slide-right
 * transition.
 */
package org.vv.happyAnswer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.vv.business.AsyncImageLoader;
import org.vv.business.GDTBanner;
import org.vv.business.XmlUtils;
import org.vv.vo.Catelog;

public class CatelogActivity extends Activity {
	MyAdapter adapter;
	AsyncImageLoader asyncImageLoader;
	Button btnBack;
	/**
	 * Replaced by the result of load() in onCreate. The click listener and the adapter read this
	 * field directly, so a grid position indexes into the loaded list.
	 */
	List<Catelog> catelogs = new ArrayList<Catelog>();
	GridView gvCatelog;
	XmlUtils xmlUtils;
	float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catelog);
		// No progress listener is given; load() never calls it.
		xmlUtils = new XmlUtils(null);
		density = getResources().getDisplayMetrics().density;
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});
		gvCatelog = findViewById(R.id.gv_catelog);
		gvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Catelog catelog = catelogs.get(position);
				Intent intent = new Intent(CatelogActivity.this, ContentActivity.class);
				intent.putExtra("name", catelog.getName());
				intent.putExtra("fileName", catelog.getFileName());
				startActivity(intent);
				overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
			}

		});

		// Parsing runs on the UI thread during onCreate, before the adapter is attached, so the
		// grid's first layout already sees the full list.
		catelogs = xmlUtils.load();
		asyncImageLoader = new AsyncImageLoader(CatelogActivity.this);
		adapter = new MyAdapter();
		gvCatelog.setAdapter(adapter);
		new GDTBanner(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter() {

		}

		@Override
		public int getCount() {
			return catelogs.size();
		}

		@Override
		public Object getItem(int position) {
			return catelogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is built on every call and convertView is ignored, so each cell gets its
			// own ImageView and tag.
			Catelog catelog = catelogs.get(position);
			LinearLayout linearLayout = new LinearLayout(CatelogActivity.this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView imageView = new ImageView(CatelogActivity.this);
			// Each image is a 90 dp square with 8 dp margins. At density 2.0 that is 180 px with
			// 16 px margins.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dip2px(90), dip2px(90));
			linearParams.setMargins(dip2px(8), dip2px(8), dip2px(8), dip2px(8));
			imageView.setLayoutParams(linearParams);

			// The load callback finds the view by this tag, so an image lands only if imageName
			// equals the image name and the view is still in the grid.
			imageView.setTag(catelog.getImageName());
			Bitmap bitmap = asyncImageLoader.loadBitmap(catelog, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageName) {
					// A null bitmap leaves whatever image the view already shows, normally the
					// logo.
					if (imageBitmap == null) {
						return;
					}
					ImageView imageViewByTag = gvCatelog.findViewWithTag(imageName);
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(imageBitmap);
					}

				}
			});
			// When loadBitmap has nothing to return at once, the logo is shown and the callback
			// above replaces it later.
			if (bitmap == null){
				imageView.setImageResource(R.drawable.logo);
			}else{
				imageView.setImageBitmap(bitmap);
			}

			linearLayout.addView(imageView);
			return linearLayout;
		}
	}

	public int dip2px(float dpValue) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
		// 90 dp at density 2.625 gives 236.25 + 0.5, which is 236.
		return (int) (dpValue * density + 0.5f);
	}

	public int px2dip(float pxValue) {
		// This is the inverse of dip2px and uses the same round-half-up step.
		return (int) (pxValue / density + 0.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 means holding the key finishes the activity only once,
		// with the same transition as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
