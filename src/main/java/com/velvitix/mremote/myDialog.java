/*
 * Shows a dialog for choosing an infrared remote in two steps: a manufacturer list for the current
 * device type (TV, DVD or set-top box), then that manufacturer's code list. The nested
 * StateMechine object holds the device type and the visible page, and both the list's click
 * handler and the back handling branch on it. Remotes keeps the picked manufacturer row and code
 * row. Tapping a code builds a path like "TV/12.remote" and posts it to the caller's Handler as a
 * test message. Ok posts the last such path as a set message and closes the dialog.
 */
package com.velvitix.mremote;

import RemoteList.CN_StbCodesList;
import RemoteList.CN_StbManufacturersList;
import RemoteList.DVDCodeList;
import RemoteList.DVDManList;
import RemoteList.TVCodeList;
import RemoteList.TvList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class myDialog extends Dialog {

	private Context context = null;
	private ListView dlg_priority_lvw = null;
	private TVCodeList mTVCodeList = new TVCodeList();
	private DVDCodeList mDvdCodeList = new DVDCodeList();
	private StateMechine mStateMechine = new StateMechine();
	private CN_StbManufacturersList mCN_StbManufacturersList = new CN_StbManufacturersList();
	private CN_StbCodesList mCN_StbCodesList = new CN_StbCodesList();
	private Remotes mRemotes = new Remotes();
	private Display mDisplay;
	/**
	 * Message.what codes the caller's Handler must tell apart: 0x10 is sent on every code tap so
	 * the remote can be tried, and 0x11 only when Ok confirms the choice.
	 */
	final int SelectRemote_TestMsg = 0x10;
	final int SelectRemote_SetMsg = 0x11;
	private ImageButton Back,Ok;
	private Handler MremoteHandler;
	/**
	 * Last path built from a code tap; stays null until a code row is chosen, so pressing Ok first
	 * sends a null "strIndex".
	 */
	private String OkRemotePath = null;
	boolean DBGEN = true;

	/**
	 * Type and page must be set before showDialog, because showDialog fills the list at once from
	 * getPriorityList, which reads RemoteType.
	 */
	public myDialog(Context context,Display display,int RemoteType,Handler h) {
		super(context, R.style.MyDialog);
		this.context = context;
		mStateMechine.RemoteType = RemoteType ;
		mStateMechine.Page = mStateMechine.IsManufacturePage;
		mRemotes.Manufacture = 0;
		mRemotes.CodeIndex = 1; 
		MremoteHandler = h;
		mDisplay = display;
		showDialog();
	}

	public void showDialog() {
  		setContentView(R.layout.dlgxml);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP| Gravity.LEFT);
		// Centers a window of 90% by 80% of the screen from the top-left corner: for a 1000 by
		// 2000 screen, x = 500 - 450 = 50, y = 1000 - 800 = 200, size 900 by 1600.
		lp.x = (int) (mDisplay.getWidth()/ 2 - mDisplay.getWidth()* 0.45); 
		lp.y = (int) (mDisplay.getHeight()/ 2 - mDisplay.getHeight()* 0.4); 
		lp.width = (int) (mDisplay.getWidth() * 0.9);
		lp.height = (int) (mDisplay.getHeight() * 0.8);
		lp.alpha = 0.9f; 
		dialogWindow.setAttributes(lp);		
		setCanceledOnTouchOutside(true);
		show();
		// Views can only be found after setContentView above.
		dlg_priority_lvw = (ListView) findViewById(R.id.dlg_priority_lvw);
		DisplayMenufactureList();
		
		Back = (ImageButton) findViewById(R.id.SelectRemoteBack);
		Back.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Back.setBackgroundResource(R.drawable.select_remote_back_down);
					Back.invalidate();
					Back.getDrawable().setAlpha(150);    				
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					Back.getDrawable().setAlpha(255);
					Back.setBackgroundResource(R.drawable.select_remote_back);
					Back.invalidate();
				}
				// Returning false leaves the touch unconsumed, so the click listener below still
				// fires after the pressed image is swapped in.
				return false;
			}
		});

		Back.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) {
				// Back on the manufacturer page closes the dialog; on the code page it only swaps
				// the list back.
				if (mStateMechine.Page == mStateMechine.IsManufacturePage)
					dismiss();
				else
				{
					DisplayMenufactureList();
					mStateMechine.Page = mStateMechine.IsManufacturePage;
				}
			}
		});

		Ok = (ImageButton) findViewById(R.id.SelectRemoteOk);
		Ok.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Ok.setBackgroundResource(R.drawable.select_remote_ok_down);
					Ok.invalidate();
					Ok.getDrawable().setAlpha(150);    				
					DBG("Key Down ------+++++++!!");
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					Ok.getDrawable().setAlpha(255);
					Ok.setBackgroundResource(R.drawable.select_remote_ok);
					Ok.invalidate();
					DBG("Key UP ------+++++++!!");					// do when button is released
				}
				return false;
			}
		});
		Ok.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				// Sends OkRemotePath, the path of the most recently tapped code row.
				b.putString("strIndex",OkRemotePath);
				Message message = new Message();
				message.setData(b);
				message.what = SelectRemote_SetMsg;
				MremoteHandler.sendMessage(message);
				Log.d("IRLEARN", "-----------------------------");
				myDialog.this.dismiss();
			}
		});
		
		dlg_priority_lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int Index, long id) {
				String RemotePath = null;
				// The first tap picks a manufacturer row and turns the same ListView into that
				// manufacturer's code list; later taps on that list pick codes.
				if (mStateMechine.Page == mStateMechine.IsManufacturePage)
				{
					DisplayCodeList(Index);
					mRemotes.Manufacture = Index;
					mStateMechine.Page = mStateMechine.IsCodePage;
				}
				else if  (mStateMechine.Page == mStateMechine.IsCodePage && Index != 0)
				{
					mRemotes.CodeIndex = Index;
					if (mStateMechine.RemoteType == mStateMechine.RemoteType_STB){

						DBG("STB!");
						// parseInt turns the table's text into a number, so an entry "0012" gives
						// "STB/12.remote"; text that is not a number throws NumberFormatException
						// out of the click handler.
						RemotePath = "STB/"+Integer.parseInt(mCN_StbCodesList.ChinaStbCodesList[mRemotes.Manufacture][mRemotes.CodeIndex]) + ".remote";

						DBG(RemotePath);
					}
					else if(mStateMechine.RemoteType == mStateMechine.RemoteType_DVD)
					{
	
						DBG("DVD!");						
						RemotePath = "DVD/"+Integer.parseInt(mDvdCodeList.DvdCodeTable[mRemotes.Manufacture][mRemotes.CodeIndex])+ ".remote";
						DBG(RemotePath);
					}
					else if(mStateMechine.RemoteType == mStateMechine.RemoteType_TV)
					{
						DBG("TV!");						
						RemotePath = "TV/"+Integer.parseInt(mTVCodeList.CodeList[mRemotes.Manufacture][mRemotes.CodeIndex])+ ".remote";
						DBG(RemotePath);
					}
					// A type other than the three known ones leaves RemotePath null, and null is
					// still stored and sent.
					OkRemotePath = RemotePath;
					Bundle b = new Bundle();
					b.putString("strIndex",RemotePath);
					Message message = new Message();
					message.setData(b);
					message.what = SelectRemote_TestMsg;
					MremoteHandler.sendMessage(message);
				}
			}
		});
	}

	private void DBG(String Msg) {
		if (DBGEN) {
			Log.d("irlearn",Msg);
		}
	}

	private void DisplayCodeList(int Index) {

		List<HashMap<String, Object>> mList; 
		// Any type that is neither TV nor DVD is shown with the set-top box code list.
		if(mStateMechine.RemoteType == mStateMechine.RemoteType_TV )
			mList = mTVCodeList.GetTVCodeList(Index);
		else if(mStateMechine.RemoteType == mStateMechine.RemoteType_DVD )
			mList = mDvdCodeList.GetDVDCodeList(Index);
		else
			mList = mCN_StbCodesList.GetStbCodeList(Index);
		// Each map's two keys fill the image and text views of one lvw_priority row, in the order
		// given.
		SimpleAdapter adapter = new SimpleAdapter(context, mList, R.layout.lvw_priority, new String[] { "list_priority_img","list_priority_value" },
				new int[] { R.id.list_priority_img,R.id.list_priority_value });
		dlg_priority_lvw.setAdapter(adapter);
		DBG("mRemotes.Manufacture = "+mRemotes.Manufacture);

	}

	private void DisplayMenufactureList() {

		List<HashMap<String, Object>> mList = getPriorityList();
		SimpleAdapter adapter = new SimpleAdapter(context, mList, R.layout.lvw_priority, new String[] { "list_priority_img","list_priority_value" },
				new int[] { R.id.list_priority_img,R.id.list_priority_value });
		dlg_priority_lvw.setAdapter(adapter);
		// Scrolls back to the last picked manufacturer, row 0 when the dialog opens.
		dlg_priority_lvw.setSelection(mRemotes.Manufacture);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true only when BACK is handled on the code page; every other path takes the result
		// of Dialog.onKeyDown.
		boolean result = true;   
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Log.d("onKeyDown", "KEYCODE_BACK Exit!!");
			if (mStateMechine.Page == mStateMechine.IsCodePage)
			{
				DisplayMenufactureList();
				mStateMechine.Page = mStateMechine.IsManufacturePage;
				break;
			}
			// on the manufacturer page BACK is handled by the dialog itself
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}

	/**
	 * Builds one row per manufacturer of the current type, all with the same icon, so a row index
	 * equals the manufacturer index later used as the first index into the code tables.
	 */
	private List<HashMap<String, Object>> getPriorityList() {
		List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		TvList mTvList = new TvList();
		DVDManList mDvdManList = new DVDManList();
		if(mStateMechine.RemoteType == mStateMechine.RemoteType_TV )
		{
			for (int i = 0 ; i< mTvList.MenufactureList.length; i++) {
				map = new HashMap<String, Object>();
				map.put("list_priority_img",R.drawable.priority_very_important);
				map.put("list_priority_value",mTvList.MenufactureList[i]);
				mList.add(map);
			}
		}
		else if(mStateMechine.RemoteType == mStateMechine.RemoteType_DVD )
		{
			for (int i = 0 ; i< mDvdManList.DVDManTable.length; i++) {
				map = new HashMap<String, Object>();
				map.put("list_priority_img",R.drawable.priority_very_important);
				map.put("list_priority_value",mDvdManList.DVDManTable[i]);
				mList.add(map);
			}
		}
		else
		{
			for (int i = 0 ; i< mCN_StbManufacturersList.Cn_StbMenufactureList.length; i++) {
				map = new HashMap<String, Object>();
				map.put("list_priority_img",R.drawable.priority_very_important);
				map.put("list_priority_value",mCN_StbManufacturersList.Cn_StbMenufactureList[i]);
				mList.add(map);
			}
		}
		return mList;
	}

	/**
	 * Shared by the list click handler, both back paths and the list builders; Page switches only
	 * between IsManufacturePage and IsCodePage.
	 */
	public class StateMechine {
		
		public int RemoteType = 1;
		public int Page  = 1;
		final int RemoteType_TV  = 1;
		final int RemoteType_STB = 2;
		final int RemoteType_DVD = 3; 
		
		final int IsManufacturePage = 1;
		final int IsCodePage        = 2;
	}

	public class Remotes {
		/**
		 * Manufacture and CodeIndex are the row positions used as the two indexes into the code
		 * table of the chosen type.
		 */
		public int Manufacture;
		public int CodeIndex;
	}
}
