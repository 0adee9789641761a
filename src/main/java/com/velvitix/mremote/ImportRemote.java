/*
 * Lets the user pick an exported remote file from mRemote/Exports on external storage and load it
 * into the slot for the current remote type. The constructor checks the folder and, when it
 * exists, opens this dialog sized to the display. The list comes from getPriorityList, which walks
 * the folder with getFileList. Tapping a file opens a confirm dialog, and confirming runs
 * LoadRemote into the caller's ir_raw_data and then sends StorageRemotes to the caller's handler.
 */
package com.velvitix.mremote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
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
import android.widget.Toast;

import com.velvitix.irlearn.FileOP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Import From SD Card Dialog
 */
class ImportRemote extends Dialog {
	
	private Context context;
	private Display mDisplay;
	private String OkRemotePath = null;
	private int mRemoteType;
	/**
	 * Replaced in the constructor by the caller's object, so LoadRemote writes straight into the
	 * caller's data.
	 */
	private ir_raw_data mIr_raw_data = new ir_raw_data();
	private String mRemoteFileName;
	/**
	 * Message code sent to MremoteHandler after a successful import.
	 */
	final int StorageRemotes = 18;
	final int SelectRemote_TestMsg = 16;
	final int SelectRemote_SetMsg = 17;
	boolean DBGEN = true;
	
	private ImageButton Back;
	private ImageButton Ok;
	private String[] mFileList;
	private ListView dlg_priority_lvw;
	private Handler MremoteHandler;

    public ImportRemote(Context context,Display display,int RemoteType,Handler h,ir_raw_data Ir_raw_data) {
        super(context, R.style.MyDialog);
       this.context = context;
       
       mIr_raw_data = Ir_raw_data;
       dlg_priority_lvw = null;
       mRemoteType = RemoteType;
       MremoteHandler = h;
       
       // Must match the folder that ExportRemotes writes to.
       String ExSdcardDir =Environment.getExternalStorageDirectory() + "/mRemote/Exports/";
       File file=new File(ExSdcardDir);
         if(file.isDirectory()) {
    	    // An empty directory gives an empty array, not null, so it still opens the dialog with
    	    // an empty list; null comes only when listing the folder fails.
    	    if(file.listFiles() == null)
    	    {
    	    	Toast toast = Toast.makeText(context, ExSdcardDir+" Has not file", Toast.LENGTH_LONG);
    	    	toast.setGravity(Gravity.CENTER, 0, 0);
    	    	toast.show();
    	    	dismiss();
    	    } else {
    	    	mDisplay = display;
    	    	// mDisplay must be set before showDialog, which sizes the window from it.
    	    	showDialog();
    	    }
         }else {
        	Toast toast = Toast.makeText(context, ExSdcardDir+" is not found", Toast.LENGTH_LONG);
         	toast.setGravity(Gravity.CENTER, 0, 0);
         	toast.show();
         	dismiss();
         }
    }

	  public void showDialog() {
	        setContentView(R.layout.dlgxml);
	        Window dialogWindow = getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        dialogWindow.setGravity(Gravity.LEFT|Gravity.TOP);
	        // The window is anchored top-left and offset by half the width minus 45 percent, which
	        // centres a box 90 percent wide; on a 1080-pixel screen x = 540 - 486 = 54 and the
	        // width is 972. The height uses 40 and 80 percent the same way.
	        lp.x = (int) (mDisplay.getWidth()/2 - mDisplay.getWidth()*0.45);
	        lp.y = (int) (mDisplay.getHeight()/2 - mDisplay.getHeight()*0.4);
	        lp.width = (int)  (mDisplay.getWidth()*0.9); 
	        lp.height = (int) (mDisplay.getHeight()*0.8);
	        lp.alpha = 0.9f;
	        dialogWindow.setAttributes(lp);
	       
	      
	        this.setCanceledOnTouchOutside(true);
	        show();
	        // The list view is looked up before DisplayRemoteList, which sets its adapter.
	        dlg_priority_lvw = (ListView) findViewById(R.id.dlg_priority_lvw);
	        DisplayRemoteList();
	        
	        Back = (ImageButton)findViewById(R.id.SelectRemoteBack);
	        Back.setOnTouchListener(new View.OnTouchListener() {
	 			@Override
	 			public boolean onTouch(View v, MotionEvent event) {
	 				if(event.getAction() == MotionEvent.ACTION_DOWN)
	 				{
	 					Back.setBackgroundResource(R.drawable.select_remote_back_down);
	 					Back.invalidate();
	 					Back.getDrawable().setAlpha(150);
	 				}else if(event.getAction() == MotionEvent.ACTION_UP)
	 				{
	 					Back.getDrawable().setAlpha(255);
	 					Back.setBackgroundResource(R.drawable.select_remote_back);
	 					Back.invalidate();
	 				}
	 				// Returning false lets the click listener below still receive the tap; this
	 				// listener only swaps the pressed look.
	 				return false;
	 			}
	 			
	 		});
	        Back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();					
				}
			});
	        
	        Ok = (ImageButton)findViewById(R.id.SelectRemoteOk);
	        // The Ok button stays hidden and its click only closes the dialog; loading happens
	        // through a list tap and the confirm dialog.
	        Ok.setVisibility(View.INVISIBLE);
	        Ok.setOnTouchListener(new View.OnTouchListener() {
	 			@Override
	 			public boolean onTouch(View v, MotionEvent event) {
	 				if(event.getAction() == MotionEvent.ACTION_DOWN)
	 				{
	 					Ok.setBackgroundResource(R.drawable.select_remote_ok_down);
	 					Ok.invalidate();
	 					Ok.getDrawable().setAlpha(150);
	 					DBG("Key Down ------+++++++!!");
	 				}else if(event.getAction() == MotionEvent.ACTION_UP)
	 				{
	 					Ok.getDrawable().setAlpha(255);
	 					Ok.setBackgroundResource(R.drawable.select_remote_ok);
	 					Ok.invalidate();
	 					DBG("Key UP ------+++++++!!");
	 				}
	 				return false;
	 			}
	 			
	 		});
	        Ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					   dismiss();
				}
				
			});
	        
	       
	        
	        dlg_priority_lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	public void onItemClick(AdapterView<?> arg0, View arg1, int Index, long id)
	        	{
	        		// The value under "list_priority_value" is the bare file name put there by
	        		// getPriorityList, and "list_priority_path" its full path.
	        		HashMap<String, Object> map = (HashMap<String, Object>)dlg_priority_lvw.getItemAtPosition(Index);
	        		mRemoteFileName = (String) map.get("list_priority_value");
	        		OkRemotePath = (String) map.get("list_priority_path");
	        		DBG(mRemoteFileName);
	        		// Nothing is loaded until the user confirms in dialog().
	        		dialog();
	        	}
	        });
    }
	 
	 /**
	  * Fills IrRawData[index] with 60 x 300 bytes, in the same key-by-key order that ExportRemotes
	  * writes, and returns true. A file that can't be read, or is shorter than 18000 bytes, leaves
	  * every key as it was and returns false.
	  */
	 private boolean LoadRemote(String Path,int index)
	 {
		 int addr = 0;
		 FileOP mFileOP = new FileOP();
		 try {
			 byte[] FileData = mFileOP.readFileByte(Path);
			 // Only the first 18000 bytes are copied; any extra bytes at the end of the file are
			 // ignored.
			 if(FileData.length < 60*300)
				 return false;
			 for(int iy=0; iy < 60; iy++ )
				 for(int ix = 0; ix < 300; ix++)
				 {
				   // index is mRemoteType - 1 from dialog(), so type 1 fills slot 0.
				   mIr_raw_data.IrRawData[index][iy][ix] = FileData[addr];
				   addr++;
				 }
			 DBG("Load File Success !!");
			 return true;
		 }catch (Exception e) {
	          e.printStackTrace();
	     }
		 return false;
	 }
	 
	 protected void dialog() {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setMessage(R.string.ImportOkCancle);
         builder.setTitle(R.string.ImportTitle);
         builder.setPositiveButton(R.string.ImportOk, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface arg0, int arg1) {
            	 // Loads into slot mRemoteType - 1 before sending StorageRemotes. This way the
            	 // handler sees the new data when it runs. A failed load saves nothing.
            	 if(LoadRemote(OkRemotePath,mRemoteType - 1)) {
            	 Message message=new Message();
     	    	 message.what = StorageRemotes;
     	    	 MremoteHandler.sendMessage(message);
            	 }
            	 
            	 dismiss();
            	 DBG("OK BUTTON PRESS");
            }
         });
         builder.setNegativeButton(R.string.ImportCancle,

         new DialogInterface.OnClickListener() {
                 // Cancel only logs; this picker stays open so another file can be chosen.
                 public void onClick(DialogInterface dialog, int which) {
                     DBG("CANCLE BUTTON PRESS");
                     
                 }
         });
         builder.create().show();
	 }
	 
	 private void DBG(String Msg)
	 {
		 if(DBGEN == true)
		    Log.d("irlearn", Msg);
	 }
	 
	 private void DisplayRemoteList()
	 {
		 // The adapter binds the icon and file name keys to the row views; the path key stays in
		 // each map for the item click to read.
		 SimpleAdapter adapter = new SimpleAdapter(context, 
		 	getPriorityList(), 
		 	R.layout.lvw_priority,
		 	new String[] {"list_priority_img", "list_priority_value"}, 
		 	new int[] {R.id.list_priority_img, R.id.list_priority_value});
		 dlg_priority_lvw.setAdapter(adapter);
		 dlg_priority_lvw.setSelection(0);
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
		 // Back is only logged, then handled by the default behaviour.
		 if (keyCode == KeyEvent.KEYCODE_BACK) { 
			  Log.d("onKeyDown", "KEYCODE_BACK Exit!!");
		 } 
		 return super.onKeyDown(keyCode, event); 
	 } 
	 
	 /**
	  * Maps each file name to its full path, then builds one list row per entry; because FileList
	  * is a HashMap, rows come in hash order rather than folder order.
	  */
	 private List<HashMap<String, Object>> getPriorityList() {
		 List<HashMap<String, Object>> priorityList = new ArrayList<HashMap<String, Object>>();
		 HashMap<String, Object> map;
		 
		 // Keyed by bare name, so two files with the same name in different subfolders collapse
		 // into the one visited last.
		 HashMap<String, String> FileList = new HashMap<String, String>();
		 String ExSdcardDir =Environment.getExternalStorageDirectory() + "/mRemote/Exports/";
	     File mFile = new File(ExSdcardDir);
	     getFileList(mFile,FileList);
	     Set<Map.Entry<String, String>> set = FileList.entrySet();
	     Iterator<Map.Entry<String, String>> it = set.iterator();
	     while (it.hasNext()) {
	     	Map.Entry<String, String> me = it.next();
	     	DBG(me.getKey() + ":" + me.getValue() + ":" + me.hashCode());
	     	map = new HashMap<String, Object>();
	     	map.put("list_priority_img", R.drawable.priority_not_important);
	    	map.put("list_priority_value", me.getKey());
	    	map.put("list_priority_path", me.getValue());
	    	priorityList.add(map);
	     }
		 return priorityList;
	 }
	 
	 
	 /**
	  * Recurses through subfolders and records every plain file in h as name to absolute path; a
	  * folder that cannot be listed is skipped.
	  */
	 private void getFileList(File path, HashMap<String, String> h)
	    {
	         if (path.isDirectory())
	         {
	             File[] files = path.listFiles();
	             if (files != null)
	             {
	                 for (int i = 0; i < files.length; i++)
	                 {
	                    getFileList(files[i], h);
	                 }
	             }
	         }
	         else
	         {
	             Log.i("irlearn", path.getAbsolutePath());
	             String filePath = path.getAbsolutePath();
	             // Takes the text after the last slash, so ".../Exports/TV" gives "TV".
	             String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
	             h.put(fileName, filePath);
	         }
	    }

}
