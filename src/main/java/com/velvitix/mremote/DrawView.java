/*
 * Shows a horizontally scrolling remote-control panel: a slice one sixth of the background bitmap
 * wide, starting at Offset, is scaled over the whole view, with a page bar and a 4 by 8 grid of
 * key icons drawn on top. Touch-down maps the point to a key and turns its recorded IR data into
 * PCM audio. Drags shift Offset with wraparound, and release either glides (KUTimer) or settles on
 * a page (EndMove, MoveLR_Timer). Timer tasks request redraws only by posting codes 1, 2 or 3 to
 * mHandler, which setBitmap creates, so setBitmap must run before any timer, draw or touch. Page
 * switches away from LearningPage are reported to MremoteHandler.
 */
package com.velvitix.mremote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velvitix.irlearn.AudioPlay;
import com.velvitix.irlearn.PCMGenerate;

import java.util.Timer;
import java.util.TimerTask;

public class DrawView extends ImageView{
private Bitmap bimap;
private Context mContext;
private int BitMapWith,BitMapHigh;
private float beginX=0, beginY=0, endX=0, endY=0;
/**
 * Left edge, in bitmap pixels, of the slice onDraw shows; a settled page n sits at n*PagePix.
 */
private int Offset=0;
final int TouchDown=0,TouchMove=1,TouchUP=2;
private int Action=TouchUP;
private int Page=4; //total page is 4
/**
 * Shared by FastMoveTimer, MoveLR_Timer and touch-down, so starting or cancelling through any of
 * them stops whichever task is on it.
 */
Timer timer1=new Timer();
Timer KeyUpTimer=new Timer();
Timer MoveLRTimer;
Timer DrawKeyTimer=new Timer();
Timer AppleShake=new Timer();
private int DetaXMax=0;
private int PagePix=480; // a page is 480 pixels
private Handler mHandler;
private ir_raw_data mIr_raw_data;
public int CurentPage=1;
public boolean IsLearning=false;
public int LearningPage=0;
/**
 * Both tables are indexed by the running KeyIndex of DrawButtom and are read only while ShakeEN is
 * set.
 */
public boolean[] LearnedTable=new boolean[28];
public boolean[] ShakeEnTable=new boolean[28];
/**
 * Gets what=4 (PageSwitchStopLearn) when a page switch lands on a page other than LearningPage, so
 * it must be set before the first swipe.
 */
public Handler MremoteHandler;
private final int PageSwitchStopLearn=4;
private Vibrator mVibrator;
private boolean Trigger=false;
DrawButton mDrawButton;
private final int[] MoveSpeed={2,6,10,20,30,50,80,100}; //pixel per time
/**
 * Glide ticks left for KUTimer; values above 7 move 80 pixels, lower ones index MoveSpeed.
 */
private int MoveCounter=10; 
private boolean FastMoveEn=false;
private int Alafa=20;
public boolean ShakeEN=false;
public double ShakeAngle=0;
public double[] Angle= {-4,-1.5,0,1.5,4,2.5,1,-2};
private int AngleAddr=0;
private int CanvasWidth, CanvasHeight;
/**
 * Bar height, then after DrawPage one and a half times that, used as the grid's top margin by
 * DrawButtom and KeyDetet.
 */
private int PageYLenth=20;
/**
 * Slot y*4+x of the pressed key; 100 means none.
 */
private int CurrentKeyDown=100;
private boolean KeysDown=false;
private boolean EnDrawKey=true;
private int[] MovBuffer;
boolean DBGEN=true;
/**
 * True when the last drag step went rightward, lowering Offset; EndMove then settles on the page
 * below Offset, otherwise on the next one up.
 */
private boolean IsFoward=true;	
private int TargetPostion=0;
private int Stept=0;
private int TouchStartX=0;
private int TouchStartY=0;
private boolean TouchMoveEn=false;
Rect src;

	public DrawView(Context context) {
		super(context);
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public void InitLearnTable()
	{
		for(int i=0; i<LearnedTable.length;i++)
		{
			LearnedTable[i]=false;
		}
	}	
	public void InitShakeTable()
	{
		for(int i=0; i<ShakeEnTable.length; i++)
		{
		    ShakeEnTable[i]=true;
		}
	}
	
	public void SetLearnedTable(int KeyIndex,boolean din)
	{
		LearnedTable[KeyIndex]=din;
	}
	public void SetShakeEnTable(int KeyIndex,boolean din)
	{
		ShakeEnTable[KeyIndex]=din;
	}
	public void InvalateView()
	{
		invalidate();
	}
		
	/**
	 * Returns the first slot from start on the current page with a nonzero bnt entry, or 27 when
	 * none is found.
	 */
	public int NextKey(int start)
	{
		int i;
	    for(i=start; i<28; i++)
	    {
	    	if(mDrawButton.bnt[CurentPage][i]!=0)
	    		return i;
	    }
	    return 27;
	}
	
	/**
	 * Each key keeps two recordings, at IrRawData[page][key*2] and [key*2+1]; each must fit the
	 * 300-byte buffer.
	 */
	private void SendKeyCode(int page,int key)
	{
	      byte[] RawData = new byte[300];
	      byte head_code=38;
		  AudioPlay mAudioPlay=new AudioPlay();
		  PCMGenerate mPcmGenerate =new PCMGenerate();
	      // alternate between the two recorded codes of the key on each press
	      if(Trigger)
	      {
	    	  // Trigger starts false, so the first press uses key*2+1.
	    	  System.arraycopy(mIr_raw_data.IrRawData[page][key*2],0,RawData,0,mIr_raw_data.IrRawData[page][key*2].length);
	    	  Trigger=false;
	      }else
	      {
	    	  System.arraycopy(mIr_raw_data.IrRawData[page][key*2+1],0,RawData,0,mIr_raw_data.IrRawData[page][key*2+1].length);
	    	  Trigger=true;
	      }

			CheckEncodeIc IcType=new CheckEncodeIc();
			if(IcType.IsRC5(RawData)==true||IcType.IsRC6(RawData)==true)
				head_code=36;	
			// shift the data by one byte and put the carrier code in front
			System.arraycopy(RawData,0,RawData,1,299);	
			RawData[0]=head_code;
			mAudioPlay.CopyWaveData(mPcmGenerate.DataToPCM(RawData));
			mAudioPlay.Prepare();
	}
	
    public void OnRestart()
    {
    	EnDrawKey=true;
		invalidate();
    }
	
	/**
	 * Every 40 ms after a 10 ms delay the task posts what=1 with deta, made negative when DetaXMax
	 * is, so MoveProcess keeps the drag's direction. With MoveCounter at 24 that is 17 steps of 80
	 * pixels, then 100, 80, 50, 30, 20 and 10; when the decrement reaches 0 the timer stops and
	 * what=3 has the UI thread call EndMove.
	 */
	public void KUTimer()
	{		
		TimerTask task = new TimerTask()
		{
			int deta;
			public void run()
			{
				if(MoveCounter>7)
				deta=80;
				else
				deta=MoveSpeed[MoveCounter];	
				if(--MoveCounter<=0)
				{	
					DetaXMax=0;
					FastMoveEn=false;
					KeyUpTimer.cancel();
					KeyUpTimer=null;
					Message message=new Message();
					message.what=3;
					mHandler.sendMessage(message);
				}else
				{
					if(DetaXMax<0)
					deta=deta*(-1);	
					Message message=new Message();
					message.what=1;
					Bundle iBundle=new Bundle();
					iBundle.putInt("deta", deta);
					message.setData(iBundle);
					mHandler.sendMessage(message);
				}
			}
		};
			// A glide still running is replaced, not stacked.
			if(KeyUpTimer!=null)
			{
				KeyUpTimer.cancel();
				KeyUpTimer=null;
			}
			KeyUpTimer=new Timer();
			KeyUpTimer.schedule(task, 10, 40);
	}
	
	/**
	 * One-shot: 100 ms later FastMoveEn is cleared; since timer1 is shared, calling this also
	 * cancels a MoveLR_Timer snap in progress.
	 */
	public void FastMoveTimer()
	{
		TimerTask task=new TimerTask()
		{
			public void run()
			{
				DBG("FastMoveTimer() Enter!!");
				FastMoveEn=false;
				timer1.cancel();
				timer1=null;
			}
		};
			if(timer1!=null)
			{
				timer1.cancel();
				timer1=null;
			}
			timer1=new Timer();
			timer1.schedule(task, 100);
	}
	
	/**
	 * Each call replaces the previous fade timer; the first step comes 200 ms later and starts
	 * from whatever Alafa holds.
	 */
	public void ShowButtonTimer()
	{
		TimerTask task=new TimerTask(){
			public void run(){
				// The keys fade in by 20 alpha every 100 ms, from 20 up to 200 in 9 ticks, and
				// then the task stops itself.
				Alafa=Alafa+20;
				if(Alafa>200)
				{
					cancel();
				}
				else
				{
				Message message=new Message();
				message.what=2;
				mHandler.sendMessage(message);
				}
			}
		};
		if(DrawKeyTimer!=null)
		{
			DrawKeyTimer.cancel();
			DrawKeyTimer=null;
		}
		DrawKeyTimer=new Timer();
		DrawKeyTimer.schedule(task, 200, 100);
	}
	
	/**
	 * While ShakeEN is set, every 100 ms ShakeAngle takes the next Angle value and a redraw is
	 * posted; after the eighth value one tick only resets AngleAddr, so that angle holds for two
	 * ticks. The first tick after ShakeEN turns false stops and clears the timer.
	 */
	public void AppleShake()
	{
		ShakeAngle=0;
		TimerTask task=new TimerTask(){
			public void run(){
				if(ShakeEN==false)
				{
					AppleShake.cancel();
					AppleShake=null;
				}else
				{
					if(AngleAddr<Angle.length)
					ShakeAngle=Angle[AngleAddr++];
					else
					AngleAddr=0;
				    Message message=new Message();
				    message.what=2;
				    mHandler.sendMessage(message);	
				}
			}
		};			
			if(AppleShake!=null)
			{
				AppleShake.cancel();
				AppleShake=null;
			}
			AppleShake=new Timer();
			AppleShake.schedule(task, 200, 100);
	}

	/**
	 * Offset starts at one sixth of the width, the lowest value MoveProcess allows. Handler()
	 * binds to the calling thread's looper, so this must run on the UI thread; ShowButtonTimer is
	 * started before mHandler exists, but its first post comes 200 ms later.
	 */
	public void setBitmap(Bitmap b,Vibrator vibrator,ir_raw_data din,Context context){
		this.bimap = b;
		mContext=context;
		mDrawButton=new DrawButton(mContext);
		mVibrator=vibrator;
		mIr_raw_data=din;
		BitMapWith=b.getWidth();
		BitMapHigh=b.getHeight();
		Offset=BitMapWith/(Page+2);
DBG("BitMapWith = "+BitMapWith+"  BitMapHigh ="+BitMapHigh);
		ShowButtonTimer();	
		mHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 1 moves by the bundled deta and redraws, 2 only redraws, 3 settles a glide with
				// EndMove.
				switch(msg.what)
				{
				case 1:
					Bundle b=msg.getData();
					MoveProcess(b.getInt("deta"));
					invalidate();
					break;
				case 2:
					invalidate();
					break;
				case 3:
					EndMove();
					break;
				}	
			}
		};
		
	}
	
	/**
	 * The bar is 5% of the canvas height, at most 30 pixels: an 800-pixel canvas gives 30, and
	 * PageYLenth leaves as 45. Segments run in reverse, so page 4 lights the leftmost quarter and
	 * page 1 the rightmost.
	 */
	private void DrawPage(Canvas canvas)
	{
		int SrceenWith=canvas.getWidth();
		int SrceenHigh=canvas.getHeight();
		int Y_Offset=SrceenHigh*5/100;
		Paint paint = new Paint();
		paint.setColor(Color.argb(150,250,250,250));

		if(Y_Offset<30)
		PageYLenth=Y_Offset;
		else
		PageYLenth=30;
		
		Path PageIndicate=new Path();
		PageIndicate.moveTo(0,0);
		PageIndicate.lineTo(0, PageYLenth);
		PageIndicate.lineTo(SrceenWith,PageYLenth);
		PageIndicate.lineTo(SrceenWith, 0);
		PageIndicate.close();
		canvas.drawPath(PageIndicate, paint);	
		
		// Offset/PagePix above 4 wraps to page 1 and 0 to page 4.
		int sPage=Offset/PagePix;
		if(sPage>Page)
		sPage=1;
		else
		if(sPage==0)
		sPage=Page;
		
		int i=Page-sPage;
		Path PageIndicate1=new Path();
		PageIndicate1.moveTo(i*SrceenWith/Page,0);
		PageIndicate1.lineTo(i*SrceenWith/Page,PageYLenth);
		PageIndicate1.lineTo(i*SrceenWith/Page+SrceenWith/Page,PageYLenth);
		PageIndicate1.lineTo(i*SrceenWith/Page+SrceenWith/Page, 0);
		PageIndicate1.close();
		paint.setColor(Color.argb(200,20,20,200));
		canvas.drawPath(PageIndicate1,paint);	
		
		PageYLenth=PageYLenth+PageYLenth/2;
	}
	
	/**
	 * Margins are a thirtieth of the width per side, columns a quarter of the rest, rows an eighth
	 * of the height, and each icon fills 80% of its cell after a tenth-gap inset. For a 480-wide
	 * canvas: xOffset 16, xGap 112, inset 27, so column 0 spans 27 to 116.
	 */
	private void DrawButtom(Canvas canvas)
	{	
		int sWith=canvas.getWidth();
		int sHigth=canvas.getHeight();

		int xOffset=sWith/30;
		int dispWith=sWith-xOffset*2;
		int xGap=dispWith/4;
		int yGap=sHigth/8;
		int KeyIndex=0;
		
		xOffset=xOffset + xGap/10;
		for(int y=0; y<8;y++)//y
			for(int x=0; x<4;x++)//x
			{
				int PictureSource;
				if(CurentPage==1)
					PictureSource=mDrawButton.page1[y*4 + x];
				else
				 if(CurentPage==2)
					PictureSource=mDrawButton.page2[y*4 + x];
				else
				 if(CurentPage==3)
					PictureSource=mDrawButton.page3[y*4 + x];
				else
					PictureSource=mDrawButton.page4[y*4 + x];
			
				// Empty slots still advance KeyIndex, but slots with a null icon skip the
				// increment through continue.
				if(PictureSource==0)
				    KeyIndex++;
				else
				{
					Bitmap bimap=mDrawButton.BntIco[CurentPage][y*4 + x];	
					if(bimap==null)
					continue;
					int dx=bimap.getWidth();
					int dy=bimap.getHeight();
					Matrix matrix=new Matrix();
					// Rotation enlarges the bitmap; dx and dy hold the growth so dst widens
					// equally on each side and the icon stays centered.
					if(ShakeEN&&ShakeEnTable[KeyIndex])
					{
						matrix.reset();
						matrix.postRotate((float) ShakeAngle);
						bimap=Bitmap.createBitmap(bimap,0,0,bimap.getWidth(), bimap.getHeight(), matrix,true);
					}
			
					dx=bimap.getWidth()-dx;
					dy=bimap.getHeight()-dy;
					Rect src=new Rect(0, 0, bimap.getWidth(), bimap.getHeight());
					Rect dst=new Rect(x*xGap+xOffset-dx/2,y*yGap+PageYLenth-dy/2,x*xGap+xOffset+xGap*8/10+dx/2,PageYLenth+y*yGap+yGap*8/10+dy/2);
					Paint vPaint =new Paint();
					vPaint.setStyle(Paint.Style.STROKE);
					vPaint.setAlpha(Alafa);
					
					canvas.drawBitmap(bimap, src, dst, vPaint);
					
					// The keydown image marks the pressed key and learned_red, at alpha 250, a
					// learned one, both in the icon's dst.
					if(KeysDown&&CurrentKeyDown==y*4+x)
					{
						bimap=BitmapFactory.decodeResource(getResources(), R.drawable.keydown).copy(Bitmap.Config.ARGB_8888, true);
					    Rect src1=new Rect(0, 0, bimap.getWidth(), bimap.getHeight());
					canvas.drawBitmap(bimap, src1, dst, vPaint);
					}
					
					if(ShakeEN&&LearnedTable[KeyIndex])
					{
							bimap=BitmapFactory.decodeResource(getResources(), R.drawable.learned_red).copy(Bitmap.Config.ARGB_8888, true);
						    Rect src1=new Rect(0, 0, bimap.getWidth(), bimap.getHeight());
						    vPaint.setAlpha(250);
						canvas.drawBitmap(bimap, src1, dst, vPaint);
					}
											
					KeyIndex++;
					}
		}	
	}
	/**
	 * Uses the geometry of the last frame (CanvasWidth, CanvasHeight, PageYLenth), so before the
	 * first onDraw the column gap is 0 and nothing matches. Points in the 20% gaps between icons
	 * miss, and only rows 0 to 6 are tested. While learning, a hit sends no code.
	 */
	private void KeyDetet(int x,int y)
	{
	    int sWith=CanvasWidth;
	    int sHigth=CanvasHeight;
	    int xOffset=sWith/30;
		int dispWith=sWith-xOffset*2;
		int xGap=dispWith/4;
		int yGap=sHigth/8;
		xOffset=xOffset + xGap/10;
		int KeyX=100,KeyY=100;
		
		for(int i=0;i<4;i++)
		{
		  if(x>(xGap*i+xOffset)&&x<(xGap*i+xOffset+xGap*8/10))
		  {
			  KeyX=i;
			  break;				
		  }
		}
		
		for(int i=0;i<7;i++)
		{
		  if(y>(i*yGap+PageYLenth)&&y<(PageYLenth+i*yGap+yGap*8/10))
		  {
			  KeyY=i;
			  break;				
		  }
		}
	
		if(KeyX==100||KeyY==100)
			{DBG("X OR Y OUT OFF AREA RETURN!");return;}

		if(mDrawButton.bnt[CurentPage][KeyY*4 + KeyX]!=0)
		{	
		if(!IsLearning)
		{
			DBG("CurentPage = "+CurentPage+ " KeyX ="+KeyX+", KeyY ="+KeyY);
			CurrentKeyDown=KeyY*4 + KeyX;
		    SendKeyCode(CurentPage-1, KeyY*4 + KeyX);
			// Waits 10 ms, vibrates 100 ms, and -1 means no repeat.
			mVibrator.vibrate(new long[] { 10, 100 }, -1);
		}
		}else
		{
			DBG("NOT BUTTON IN TABLE");
		}
	}
	
	@Override	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		CanvasWidth=canvas.getWidth();
		CanvasHeight=canvas.getHeight();
	
	    Rect dst=new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
		// Canvas size is kept for KeyDetet, which runs outside drawing.
		src=new Rect(Offset, 0, Offset+BitMapWith/6, BitMapHigh);
		canvas.drawBitmap(bimap, src, dst, null);
	
	    DrawPage(canvas);
	    if(EnDrawKey==true)
	    DrawButtom(canvas);
	}
	private void DBG(String Msg)
	{
		if(DBGEN)
		Log.d("irlearn",Msg);
	}
	/**
	 * Both branches subtract, so a rightward drag lowers Offset. Offset then wraps between W/6 and
	 * 5W/6 for bitmap width W: with W=2880, 2410 becomes 480 and 470 becomes 2400.
	 */
	private void MoveProcess(int DeataX)
	{
		if(DeataX>0)
		{
			Offset=Offset-DeataX;
			DBG("DeataX ++++ ="+DeataX);
		}
		else
		{
		 	Offset=Offset-DeataX;
		 	DBG("DeataX ---- ="+DeataX);
		}
		
		if(Offset>(BitMapWith*(Page+1)/(Page+2)))
		{	
			Offset=(BitMapWith/(Page+2));		
		}else
		{
			if(Offset<(BitMapWith/(Page+2)))
			{
				Offset=(BitMapWith*(Page+1)/(Page+2));
			}
		}
	}
	
	private void SendMsgToMremotePageSwitch()
    {
		Message message=new Message();
		message.what=PageSwitchStopLearn;
		MremoteHandler.sendMessage(message);
	}
	
	/**
	 * MovBuffer must be filled first. Entries are applied one per 80 ms after 10 ms, each with a
	 * redraw; after the last the page is derived as in DrawPage, a switch away from LearningPage
	 * is reported, Offset is pinned to the page, and the fade-in restarts from alpha 20.
	 */
	public void MoveLR_Timer()
	{
		Stept=0;
		if(timer1!=null)
		{
			timer1.cancel();
			timer1=null;
		}
		timer1=new Timer();

		TimerTask task = new TimerTask(){
			public void run(){
				Offset=MovBuffer[Stept++];
				Message message=new Message();
				message.what=2;
				mHandler.sendMessage(message);
				
				if(Stept>=MovBuffer.length)
				{
					int sPage=Offset/PagePix;
					if(sPage>Page)
					sPage=1;
					else
					if(sPage==0)
					sPage=Page;
					
					CurentPage=sPage;
					if(LearningPage!=CurentPage)
					{
						SendMsgToMremotePageSwitch();
					}
					Offset=sPage*PagePix;
					
					cancel();
				    EnDrawKey=true;
				    Alafa=20;
				    ShowButtonTimer();
				}
			}
		};
		timer1.schedule(task, 10, 80);
	}

	/**
	 * Within 40 pixels of the boundary above Offset it jumps up to that page, within 40 of the one
	 * below it jumps down; otherwise it builds three steps (1/7 and 3/7 of the distance, then the
	 * target) for MoveLR_Timer. For Offset 1100 the remainder is 140: with IsFoward the steps are
	 * 1080, 1040, 960, else 1148, 1245, 1440.
	 */
	private void EndMove()
	{
		int sPage=Offset/PagePix;
		
		if(Offset%PagePix>PagePix-40)
			{
				sPage=sPage+1;
				
				if(sPage>Page)
				sPage=1;
				else
				if(sPage==0)
				sPage=Page;
				
				CurentPage=sPage;
				if(LearningPage!=CurentPage)
				{
					SendMsgToMremotePageSwitch();
				}
				Offset=PagePix*sPage;
							
				EnDrawKey=true;
				ShowButtonTimer();
				invalidate();
			}else
			if(Offset%PagePix<40)
			{
				if(sPage>Page)
				sPage=1;
				else
				if(sPage==0)
				sPage=Page;
				
				CurentPage=sPage;
				if(LearningPage!=CurentPage)
				{
					SendMsgToMremotePageSwitch();
				}
				Offset=PagePix*sPage;
				
				EnDrawKey=true;
				ShowButtonTimer();
				invalidate();
			}else
		   {
		    	if(IsFoward==false)
		    	   { sPage=sPage+1;
		    	    }
		    	
				if(PagePix*sPage>Offset)
				{
					MovBuffer=new int[3];
					MovBuffer[0]=Offset+(PagePix*sPage-Offset)/7;
					MovBuffer[1]=Offset+(PagePix*sPage-Offset)*3/7;
					MovBuffer[2]=PagePix*sPage;
					MoveLR_Timer();
					DBG("(sPage * PagePix) > Offset");
				}
				else
				{
					MovBuffer=new int[3];
					MovBuffer[0]=Offset-(Offset-PagePix*sPage)/7;
					MovBuffer[1]=Offset-(Offset-PagePix*sPage)*3/7;
					MovBuffer[2]=PagePix*sPage;
					MoveLR_Timer();
					DBG("(sPage * PagePix) < Offset");
				}
		    }
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Touching while the fade-in timer exists cancels it and hides the keys until ACTION_DOWN
		// shows them again at full alpha.
		if(DrawKeyTimer!=null)
		{
			DrawKeyTimer.cancel();
			DrawKeyTimer=null;
			EnDrawKey=false;
		}
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
	        endX = event.getX(); 
	        endY = event.getY();
	      	TouchStartX=(int)event.getX();
			TouchStartY=(int)event.getY();
			// Key lookup and the IR send happen on touch-down, before any drag is known.
			KeyDetet(TouchStartX,TouchStartY);
			TouchMoveEn=false;
			
		    beginX = endX;
		    beginY = endY;  
		    Action=TouchDown;
		    if(KeyUpTimer!=null)
		    {
		    	KeyUpTimer.cancel();
		    	KeyUpTimer=null;
		    }
		    // A touch stops the snap of the last release, so that the drag owns Offset.
		    if(timer1!=null)
		    {
		    	timer1.cancel();
		    	timer1=null;
		    }
		    EnDrawKey=true;
		    Alafa=200;
		    KeysDown=true;
		    invalidate();
		    break;
		    
        case MotionEvent.ACTION_UP: 	
		    // FastMoveEn chooses the KUTimer glide over the direct EndMove settle; MoveCounter is
		    // reset after KUTimer is scheduled, before its first tick 10 ms later.
		    if(FastMoveEn==true)
		    {
		    	EnDrawKey=false;
		    	timer1.cancel();    	
		    	KUTimer();
		    	DBG("FastMoveEn == true ");
		    }
		    else
		    {
		       EndMove();
		       DBG("FastMoveEn == false ");
		    }    
		    MoveCounter=24;
		    FastMoveEn=false;
		    KeysDown=false;
		    CurrentKeyDown=100;
		    break;
		    
            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                // Past 10 pixels sideways from touch-down each move lowers key alpha by 20; at 10
                // or less the keys are hidden.
                if(Math.abs(endX-TouchStartX)>10)
                {
                   	TouchMoveEn=false;
                	Alafa=Alafa-20;
                	if(Alafa<=10)
                	{
                		Alafa=10;
                		EnDrawKey=false;
                		TouchMoveEn=true;
                	} 
                	DBG("TouchMoveEn = true; +++ ");
                 	
                }             
                Action=TouchMove;
                // DeataX is measured from the previous move event; its sign sets IsFoward and the
                // largest step is kept in DetaXMax for the glide.
                int DeataX=(int) (endX - beginX);
                
                if(DeataX>0)
                IsFoward=true;
                else
                IsFoward=false;
                
                MoveProcess(DeataX);
                
                if(Math.abs(DeataX)>Math.abs(DetaXMax))
                {
                 DetaXMax=DeataX;
                }
                beginX = endX;
                invalidate();
            break;
            default:
            break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

}
