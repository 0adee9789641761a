package wiu.xhll.iuvcx;

import android.content.Context;

/**
 * Stand-in for the ad SDK that Mremote initialises. The real SDK is not part of this project and
 * is not rebuilt here: init only notes the context it is handed and shows no ads.
 */
public class iqhc {
	static Context context;

	public static void init(Context c) {
		context = c;
	}
}
