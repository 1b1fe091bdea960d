/*
 * Hosts a top tab bar of actions and embeds the activity for the selected tab below it. The tabs
 * come from the "zidinfo" extra if present, otherwise from "mitem", and each tab's intent is built
 * by ActionHandle.GetIntent. Most intents run inside the Container layout through the local
 * activity manager, while those with one particular flag value are started as separate activities.
 * The adapter highlights the tab at DefaultIndex, which SwitchActivity updates before redrawing
 * the bar.
 */
package cn.ralrotra.client983371;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralrotra.client983371.api.Func;
import cn.ralrotra.client983371.api.ImageDownloaderTask;
import cn.ralrotra.client983371.api.Model;
import cn.ralrotra.client983371.api.URLParam;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;

public class ContentActivityGroup extends ActivityGroup {
	TextView title;

	private GridView gvTopBar;

	private ImageDownloaderTask imageDownload;

	public LinearLayout container;
	private ImageTextAdapter topImgAdapter;
	int CurrentTabIndex = 0;
	int ZID = 0;
	int itemwidth=60;
	/**
	 * Index of the highlighted tab: the first action marked DefaultAction at start, then the
	 * tapped tab on each switch.
	 */
	int DefaultIndex=0;

	Model.ZIDInfo item;// 当点击某个栏目时传递过来的值 用于组合内容页面使用
	Model.MItem mitem;// 当点击某个栏目时传递过来的值 用于组合内容页面使用
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onCreate(this);
		}
		
		MyApplication.mApp.addActivity(ContentActivityGroup.this);
		
		// A login string saved earlier, such as after a name change, is restored when the shared
		// one is still empty.
		if (URLParam.LoginStr.equals("")) {
			SharedPreferences settings = getSharedPreferences("login",
					Context.MODE_PRIVATE);
			URLParam.LoginStr = settings.getString("loginstr", "");
		}

		item = (Model.ZIDInfo) getIntent().getSerializableExtra("zidinfo");
		mitem = (Model.MItem) getIntent().getSerializableExtra("mitem");

		setContentView(R.layout.contenttab);

		imageDownload = new ImageDownloaderTask(ContentActivityGroup.this);
		gvTopBar = (GridView) this.findViewById(R.id.TopBar);
		if(item!=null){
			// One column per action, so all tabs sit in a single row.
			gvTopBar.setNumColumns(item.ActionItems.size());
		}else{
			gvTopBar.setNumColumns(mitem.ActionItems.size());
		}
		gvTopBar.setGravity(Gravity.CENTER);

		if(item!=null){
			itemwidth = getWindowManager().getDefaultDisplay()
					.getWidth() / item.ActionItems.size();
		}else{
			itemwidth = getWindowManager().getDefaultDisplay()
					.getWidth() / mitem.ActionItems.size();
		}
		
		DisplayMetrics dm=getResources().getDisplayMetrics();

        int newWidth=dm.widthPixels-40;  
        // Column width follows screen width: 320 px or less gives 60, up to 480 gives (width - 40)
        // / 4, e.g. 110 at 480, and wider screens get 120.
        if(dm.widthPixels<=320)
        {
        	itemwidth=60;
        }else if(dm.widthPixels<=480)
        {
        	itemwidth=newWidth/4;
        }else
        {
        	itemwidth=120;
        }
		
		if(itemwidth<60)itemwidth=60;
		gvTopBar.setColumnWidth(itemwidth);

		container = (LinearLayout) this.findViewById(R.id.Container);

		// Stays 0 when no action is marked default; when several are marked, the first one wins.
		DefaultIndex=0;
		// ZIDInfo takes precedence over MItem whenever it is present; SwitchActivity and getView
		// make the same choice, so they all read one list.
		if (item != null) {
			for(int i=0;i<item.ActionItems.size();i++){
				if(item.ActionItems.get(i).DefaultAction){
					DefaultIndex=i;
					break;
				}
			}
			topImgAdapter = new ImageTextAdapter(this, item.ActionItems,
					itemwidth, 55, 0);
		} else {
			for(int i=0;i<mitem.ActionItems.size();i++){
				if(mitem.ActionItems.get(i).DefaultAction){
					DefaultIndex=i;
					break;
				}
			}
			topImgAdapter = new ImageTextAdapter(this, mitem.ActionItems,
					itemwidth, 55, 0);
		}

		gvTopBar.setAdapter(topImgAdapter); // 为组件绑定数据适配器

		SwitchActivity(DefaultIndex);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if(getString(R.string.AnalyticsType).equals("1"))
		{
	        NdAnalytics.onStartSession(this);
		}else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(getString(R.string.AnalyticsType).equals("1"))
		{
			NdAnalytics.onStopSession(this);
		}else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onPause(this);
		}
	}

	/** 切换Tab */
	void SwitchActivity(int index) {
		Intent intent = null;

		// Set before the intent is built so the redraw below highlights the chosen tab.
		DefaultIndex=index;
		
		if (item != null) {
			intent = ActionHandle.GetIntent(ContentActivityGroup.this, item.ActionItems.get(index), "");
		} else {
			intent = ActionHandle.GetIntent(ContentActivityGroup.this, mitem.ActionItems.get(index), "");
		}
		// An intent whose flags equal exactly 10239 opens as a standalone activity and leaves the
		// embedded content in place; any other intent is embedded.
		if (intent.getFlags() == 10239) {
			startActivity(intent);
		} else {
			container.removeAllViews();
			// These extras tell the embedded activity it runs inside a group and give it the
			// section title to show.
			intent.putExtra("innerGroup", true);
			if (item != null) {
				intent.putExtra("innerBasicTitle", item.ZName);
			} else {
				intent.putExtra("innerBasicTitle", mitem.Title);
			}
			// The id is fixed per tab index, so the local activity manager tracks one child per
			// tab.
			Window window = getLocalActivityManager().startActivity(
					"subActivity" + index, intent);
			container.addView(window.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			// Redraws the tab bar so the new DefaultIndex gets the pressed background.
			topImgAdapter.notifyDataSetChanged();
		}
	}



	/**
	 * Supplies one view per action for the tab bar; it holds the same list that item or mitem
	 * carries, so positions match in both.
	 */
	class ImageTextAdapter extends BaseAdapter {
		ArrayList<Model.ActionItem> ActionItems;

		public ImageTextAdapter(Context c,
				ArrayList<Model.ActionItem> actionItems, int itemWidth,
				int itemHeight, int itemPostion) {
			mContext = c;
			ActionItems = actionItems;

			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取系统服务（此处为布局加载器），用于加载列表项的布局对象
		}

		public int getCount() {
			return ActionItems.size();
		}

		/**
		 * Returns the position itself rather than the action; code that needs the action reads
		 * ActionItems.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v;

			Holder holder;
			// Views are inflated once and then reused; the Holder stored as the tag saves looking
			// up the icon and text again.
			if (convertView == null) {
				holder = new Holder(); // 初始化Holder
				v = mInflater.inflate(R.layout.tabitem, null);// 创建列表项的布局对象
				holder.tabicon = (ImageView) v.findViewById(R.id.tabicon);// 获取列表项布局的控件对象
				holder.tabtext = (TextView) v.findViewById(R.id.tabtext);
				v.setTag(holder);
			} else {
				v = convertView;// 通过已有的对象重用布局对象
				holder = (Holder) v.getTag();
			}

			int imageID=0;
			if (item != null) {
				// Looks up a bundled drawable named "toolbar_" plus the action ID, e.g. toolbar_12
				// for ID 12, falling back to toolbar_0 when none exists.
				imageID=Func.getDrawableID(
						mContext, "toolbar_"+item.ActionItems.get(position).ActionID);
			}else{
				imageID=Func.getDrawableID(
						mContext, "toolbar_"+mitem.ActionItems.get(position).ActionID);
			}
			if(imageID == 0)
			{
				imageID=R.drawable.toolbar_0;
			}
			holder.tabicon.setImageResource(imageID);
			// A non-empty IMG URL also hands the same icon view to the image downloader, so a
			// remote image can replace the bundled one.
			if (!ActionItems.get(position).IMG.equals("")) {
				imageDownload.download(mContext,
						ActionItems.get(position).IMG, holder.tabicon,
						R.drawable.icon, 0, 0, null, 0);
			}
			
			holder.tabtext.setText(ActionItems.get(position).ActionName);

			// Reused views are recoloured every time, so a view highlighted for another position
			// does not keep the pressed colour.
			if (DefaultIndex==position) {
				v.setBackgroundColor(v.getResources().getColor(R.color.navitempressColor));
			} else {
				v.setBackgroundColor(v.getResources().getColor(R.color.navitemunpressColor));
			}

			// 为每一个项设置点击事件
			v.setClickable(true);
			// The listener captures the final position, so each reused view is re-bound to its
			// current tab.
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SwitchActivity(position);
				}
			});

			return v;
		}

		private LayoutInflater mInflater;

		private class Holder {
			ImageView tabicon;
			TextView tabtext;
		}

		private Context mContext;

	}
}
