/*
 * Reports whether the device has a default Bluetooth adapter and whether a bonded device named
 * mRemote, compared case-insensitively, is present. Both checks fetch the adapter anew on each
 * call. Their only shared state is the DBGEN flag, which turns debug logging of each bonded
 * device's name on or off.
 */
package BlueToothCheck;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.util.Set;

public class BlueToothCheck_2 {
	boolean DBGEN = true;
	Context context;
	public BlueToothCheck_2(Context c) {	
		context=c;
	}
	
	/**
	 * 本機是否有支援藍芽
	 */
	public boolean IsSupportBlueTooth() {		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
        	return false;
        } else {
        	return true;
        }
	}
	
	/**
	 * 配對列表裡面是否有看到mremote藍芽
	 */	
	public boolean IsMremotePersent() {		
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		// If there are paired devices
		if (pairedDevices.size() > 0) {
		    // Loop through paired devices
		    for (BluetoothDevice bt : pairedDevices) {
		    	// Bonded devices in the BOND_NONE state are logged and skipped, so only a device
		    	// past that state can end the search with true.
		    	if(bt.getBondState()==BluetoothDevice.BOND_NONE){//get bond state
		    		DBG(bt.getName()+"Not Connect !!");
		    	}else{
		    		DBG(bt.getName()+" Connect !!");
		    		if("mRemote".equalsIgnoreCase(bt.getName())){
		    			return true;
		    		}
		    	}
		        
		    }
		}
		// Reached when the bonded set is empty or no entry is named mRemote.
		return false;
	}
	private void DBG(String Msg){
		if(DBGEN)Log.d("irlearn", Msg);
	}
}
