/*
 * Holds the button icon layouts for four pages and decodes them into bitmaps once, at
 * construction. The constructor fills one resource id table per page and groups the tables, after
 * an empty table as row 0, into bnt. InitBntIco then turns each nonzero id into a bitmap in the
 * matching cell of BntIco and leaves null wherever the id is 0. Callers read BntIco[page][slot] to
 * get a slot's icon.
 */
package com.velvitix.mremote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DrawButton {
	int[] BntImg = new int[32];
	public int[] page1;
	public int[] page2;
	public int[] page3;
	public int[] page4;
	public int[][] bnt;
	public Bitmap[][] BntIco;
	Context mContext;
	
	// Icon resource ids per button slot; 0 means the slot has no icon.
	public DrawButton(Context context){	
		
		page1 = new int[] {R.drawable.power,       0,                        0,R.drawable.mute,
		                   R.drawable.n0,R.drawable.n1,R.drawable.n2,R.drawable.n3,
		                   R.drawable.n4,R.drawable.n5,R.drawable.n6,R.drawable.n7,
		                   R.drawable.n8,R.drawable.n9,R.drawable.seting,R.drawable.back, 
		                   0,R.drawable.up,0,0, R.drawable.left,R.drawable.ok,R.drawable.right,0,
		                   0,R.drawable.down,0,0, 0,0,0,0,
		                   0,0,0,0, 0,0,0,0};
		page2 = new int[] {R.drawable.power,0,0,R.drawable.mute,
		                   R.drawable.n0,R.drawable.n1,R.drawable.n2,R.drawable.n3,
		                   R.drawable.n4,R.drawable.n5,R.drawable.n6,R.drawable.n7,
		                   R.drawable.n8,R.drawable.n9,R.drawable.seting,R.drawable.back,  
		                   0,R.drawable.up,0,R.drawable.btn_r,
		                   R.drawable.left,R.drawable.ok,R.drawable.right,R.drawable.btn_g, 
		                   0,R.drawable.down,0,R.drawable.btn_b, 0,0,0,0,
		                   0,0,0,0, 0,0,0,0};
		page3 = new int[] {R.drawable.power,0,0,R.drawable.open_dvd,
		                   R.drawable.y_fb,R.drawable.y_ff,R.drawable.y_priv,R.drawable.y_next,
		                   R.drawable.y_paly,R.drawable.y_stop,R.drawable.y_pase,R.drawable.back, 
		                   R.drawable.seting,R.drawable.btn_r, R.drawable.btn_g, R.drawable.btn_b, 
		                   0,R.drawable.up,0,0,R.drawable.left,R.drawable.ok,R.drawable.right,0, 
		                   0,R.drawable.down,0,0,0,0,0,0,
		                   0,0,0,0,0,0,0,0};
		page4 = new int[] {R.drawable.power,0,0,R.drawable.mute,
		                   R.drawable.y_fb,R.drawable.y_ff,R.drawable.y_priv,R.drawable.y_next,
		                   R.drawable.y_paly,R.drawable.y_stop,R.drawable.y_pase,R.drawable.back, 
		                   R.drawable.btn_y,R.drawable.btn_r,R.drawable.btn_g,R.drawable.btn_b, 
		                   0,R.drawable.up,0,0,R.drawable.left,R.drawable.ok,R.drawable.right,0,
		                   0,R.drawable.down,0,0,0,0,0,0,
		                   0,0,0,0,0,0,0,0};
		// Row 0 is BntImg, which is still all zeros here, so its 32 icons all come out null; rows
		// 1 to 4 are the four pages.
		bnt = new int[][] {BntImg,page1,page2,page3,page4};
		BntIco = new Bitmap[5][32];
        mContext = context;
        // Runs last because it reads both bnt and mContext, which are set on the lines above.
        InitBntIco();
	}
	
	public void InitBntIco()
	{
    	for(int rt=0; rt<5; rt++) {
		   // Only slots 0 to 31 are decoded, matching the 32 columns of BntIco; any later entries
		   // in a page table get no bitmap.
		   for(int i=0; i<32; i++) {
			    if(bnt[rt][i] != 0)
			        BntIco[rt][i]= BitmapFactory.decodeResource(mContext.getResources(), bnt[rt][i]).copy(Bitmap.Config.ARGB_8888, true);
			    else
			    	BntIco[rt][i] = null;
		      }
    	}
	}

}
