package com.velvitix.mremote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

public class ShowCurrentView{

	/*
	 * Draws the waveform of a learned remote control frame onto a bitmap.
	 * The frame ends with the bytes 0xFF 0xC0; any other 0xFF byte is
	 * followed by a 3-byte time value, all other bytes are short times.
	 */
	/*Graphis Data*/
	private Path wave;
	private Path Axis;       //Axis 
	private Path rulers;     //The rulers
	    /*Canvas Data*/
	private Canvas mCanvas = new Canvas();
	private Bitmap mBitmap = null;
		/*Inner Data*/
	boolean DBGEN = false;
		/*srceen hightand with*/
	private int SrceenWith,SrceenHight;
	byte[] din;
	/**
	 * Drawing goes straight into b through the canvas, so TransleteToBitmap returns the caller's
	 * own bitmap object, now drawn on.
	 */
	public ShowCurrentView(byte[] LearnedData,Bitmap b) //Create mCavense and mBitmap by Image Control 
	{
		mCanvas = new Canvas (b);
		mBitmap = b;
		this.SrceenWith  = b.getWidth();
		this.SrceenHight = b.getHeight();
		din = LearnedData;
	}

		/**
		 * Explain:Transferred to Bitmap data
		 */
	public Bitmap TransleteToBitmap()
	{
		/////////////////////////////////////////////////////////
		    //Draw the wave lines
		DrawWave(ConvertTime(din));
		Paint paint = new Paint();
		paint.setColor(Color.argb(250, 200, 3, 19));
		mCanvas.drawPath(wave,paint);
		    //Draw the Axis
		paint.setColor(Color.BLACK);
		// The axis is drawn after the wave so its baseline at y=140 sits on top of the pulse
		// bottoms.
		InitAxisRulers();
		mCanvas.drawPath(Axis, paint);
		/////////////////////////////////////////////////////////  
		
		return mBitmap;
	}
	 
	 /**
	  * @param IrRx  The learned data store in the buffers
	  * @return  The times of the high and low levers, in order
	  */
	    public int[] ConvertTime(byte[] IrRx)
	  {
		  	
		   int iT    = 0 ;  //Used to pointer the data stored address
		   int bitphase = 1; 
		   // Each input byte yields at most one time, so IrRx.length entries can never be
		   // exceeded.
		   int[] out = new int[IrRx.length];
		   int Len      = 0;  //Times code length
		   int TimeLenth  = 0;
		   
		   // IrRx must end with 0xFF 0xC0, and that pair must fall where an entry starts, or the
		   // index runs past the array.
		   while ( (IrRx[iT] != (byte) 0xFF) ||(IrRx[iT+1] != (byte) 0xC0) ) {
			 if(IrRx[iT] == (byte)0xFF) 
			 {	 
				 	 int Time;
					 /*Calculate the time accurately */
					  Time = IrRx[iT+1]&0xff;
					  Time = Time << 8;
					  Time = (Time |(IrRx[iT+2]&0xff) )&0xffff;
					  Time = Time << 8;
					  Time = (Time |(IrRx[iT+3]&0xff ))&0xffffff;
					  
				      // Integer steps truncate at each division: a 3-byte value of 0x001000 (4096)
				      // gives 4096*1085=4444160, then 4444, then 444.
				      Time = Time * 1085/1000/10;
				      out[Len++] = Time;
				      if(bitphase == 1)
				      {
				    	      bitphase = 0 ; 
				    	      TimeLenth += Time;
				    	      DBG("High Lever ="+Time );

				      }
				      else
				      {
				    	      bitphase = 1 ;  
				    	      TimeLenth += Time;
				    	      DBG("Low  Lever ="+Time );
				      }
				      iT += 4;
			 }
			 else 
			 {
				 		// A short entry is the byte times 16, then scaled the same way: 0x20 gives
				 		// 512, 555, 55.
				 		int Time = ((IrRx[iT]&0xff)<<4)*1085/1000/10;
				      	out[Len++] = Time;
				      	TimeLenth += Time;
					      if(bitphase == 1)
					      {
					    	  	bitphase = 0 ; 
					    	  	DBG("High Lever ="+Time );
					      }
					      else
					      {
					    	  	bitphase = 1 ;  
					    	  	DBG("Low  Lever ="+Time );
					      }	
					      iT ++;
			 }
			 
		   }  
		   int[] tmp = new int[Len];
		   System.arraycopy(out, 0, tmp, 0, Len);
		   DBG("Total Time Lenth = "+ TimeLenth);
		   return tmp;
	  }
	

	/**
	    *  Build the axis path
	    */
	 void InitAxisRulers()
	 {
		   	  int OriginY,OriginX ;
		   	  OriginY = 140;
		   	  OriginX = 0;
		   	 
			  Axis =new Path();
			  Axis.moveTo(OriginX ,OriginY);    //x origin point
			  Axis.lineTo(OriginX ,40);        //y axis
			  Axis.lineTo(OriginX-2,40);    //y axis
			  Axis.lineTo(OriginX-2,142);
			  Axis.lineTo(SrceenWith,OriginY+2);
			  Axis.lineTo(SrceenWith,OriginY);
			  Axis.lineTo(OriginX-2,OriginY);
			  Axis.close();
			  
	  }
	 
	    
	  private void DBG(String Msg){if(DBGEN){ Log.d("irlearn",Msg);}}
	  
	/** 
	  * Draw the wave form
	  */
	 private void DrawWave(int[] TimeBuf)
	 {
		 int BitPhase = 0 ;
		 int x,y;//coordinate
		 int Times ; 
		 int addr = 0;
		 
		 x = 0;
		 y = 20;  //High lever y , draw it as a rectangle


		 wave = new Path();
		 
		 // With BitPhase 0 and Times 0, the first pass only loads TimeBuf[0] and flips to high, so
		 // the first time is drawn as a pulse. The loop ends once every time has been drawn.
		 Times = 0;
		 while(true)    //Draw the lever one by one.
		 {
			 
			 if(BitPhase ==1) //High lever, drawn as a rectangle
			 {
				// A pulse that would cross the right edge is cut at SrceenWith and ends the
				// drawing.
				if(x+Times >= SrceenWith) //reach to the boundy of x
				 { 
					 wave.moveTo(x,y);
					 wave.lineTo(x,140);
					 wave.lineTo(SrceenWith,140);
					 wave.lineTo(SrceenWith,y);
					 wave.close();
					 break;
				 }
				wave.moveTo(x,y);
				wave.lineTo(x,140);   
				wave.lineTo(x+Times,140);
				wave.lineTo(x+Times,y);
				wave.close();  
				x += Times;
				BitPhase = 0;
			 }
			 else
			 {
				 x += Times;
				 BitPhase = 1;

			 }
			 if(x > SrceenWith)
				 break;
			 if(addr >= TimeBuf.length) //Beyond row index
				 break;
			 // One pixel stands for 8 time units.
			 Times = TimeBuf[addr++]/8;
	     }
	 }


	
	 
}
