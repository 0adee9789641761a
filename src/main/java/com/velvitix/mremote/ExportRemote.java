/*
 * Writes one learned remote's key data to external storage as a flat byte file under
 * mRemote/Exports, named by remote type. ExportRemotes checks that storage is mounted and calls
 * CheckDir to make sure the folder exists. It then copies the chosen slot's 60 by 300 bytes in key
 * order and hands them to FileOP.
 */
package com.velvitix.mremote;

import android.os.Environment;
import android.util.Log;

import com.velvitix.irlearn.FileOP;

import java.io.File;

public class ExportRemote {
	
	boolean DBGEN = true;
	
	public boolean IsExternStorageReady() 
	{
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
	
	public void CheckDir()
	{
		try{
			String mLastPath =Environment.getExternalStorageDirectory() + "/mRemote/Exports/";
			File mLastFolder = new File(mLastPath);
			if(!mLastFolder.exists())
			{
				mLastFolder.mkdirs();
			}
			DBG("ImExportRemote CheckDir() OK !");
		}catch (Exception e) {
	          e.printStackTrace();
		}
	}
	
	public boolean ExportRemotes(byte[][][] din,int RemoteType)
	{
		byte[] Data;
		String FileName = "TV";
		int index;
		
		if(IsExternStorageReady())
		{
			CheckDir();
			String ExSdcardDir =Environment.getExternalStorageDirectory() + "/mRemote/Exports/";
			FileOP mFileOP = new FileOP();
			if(RemoteType >= 0) {
		        // RemoteType is 1-based, so type 3 reads slot 2 of din and writes a file named
		        // DVD; any type other than 1 to 4 keeps the name TV.
		        index = RemoteType - 1;
			   	if(RemoteType == 1)  		FileName = "TV";
			   	if(RemoteType == 2) 		FileName = "STB";
			   	if(RemoteType == 3) 		FileName = "DVD";
			   	if(RemoteType == 4) 		FileName = "AMP";
			  
			    // 60 keys x 300 raw bytes each
			    Data=new byte[18000];
			   int ad=0;	
			   for(int iy=0; iy<60; iy++) {
			        for(int ix=0; ix< 300; ix++) {
			        	// Key iy, byte ix lands at iy*300+ix; for example, key 2 byte 5 lands at
			        	// 605.
			        	Data[ad]= din[index][iy][ix];
			        	ad++;
			        	}
			    }
			   mFileOP.WriteFileByte(Data,18000,ExSdcardDir+FileName);
			   return true;
			}
		}
		// Also reached when storage is not mounted or RemoteType is negative.
		return false;
	}
	
    private void DBG(String Msg)
    {
    	if(DBGEN == true)
    	    Log.d("irlearn", Msg);
    }
}
