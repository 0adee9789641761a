/*
 * Runs an IR remote that sends key codes as audio on the music stream and learns new codes by
 * recording from the microphone. All codes live in mIr_raw_data.IrRawData, indexed
 * [page][slot][byte]. The table is loaded from the private file irdata.txt in onCreate and written
 * back after each change. One Handler, shared with the recorder and the DrawView, orders the
 * events: learned data arrives as message 1, is checked for an 0xFF 0xC0 pair and shown as a wave,
 * then stored (LearnOk) or dropped (LearnNoise) before the next learn cycle. Library remotes read
 * from assets are split into keys and copied into page slots by key name.
 */
package com.velvitix.mremote;

import BlueToothCheck.BlueToothCheck_2;

import RemoteList.ButtonOrder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvitix.irlearn.AudioPlay;
import com.velvitix.irlearn.AudioRecoderFromMic;
import com.velvitix.irlearn.FileOP;
import com.velvitix.irlearn.PCMGenerate;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Timer;
import java.util.TimerTask;

import wiu.xhll.iuvcx.iqhc;

public class Mremote extends Activity {
	private AudioManager mAudioManager;
	private int AudioMax;
	private int Current;
	private Vibrator mVibrator;
	/**
	 * Last learned code, holding the low byte of each int from the recorder. LearnOk copies it
	 * into a key's two slots, so its length must not exceed 300.
	 */
	private byte[] LearnedData;
	private Bitmap bimap;
	private DrawView drawView;
	/**
	 * readfile and writefile treat this table as 4 pages of 60 slots of 300 bytes. Screen pages 1
	 * to 3 map to index CurentPage - 1.
	 */
	private ir_raw_data mIr_raw_data = new ir_raw_data();
	/**
	 * This placeholder has no handleMessage. onCreate replaces it before handing it to ARFM and
	 * drawView.
	 */
	private Handler MremoteHandler = new Handler();
	private AudioRecoderFromMic ARFM = new AudioRecoderFromMic();
	/**
	 * Position from which drawView.NextKey searches for the next key to learn. It is reset to 0
	 * when learning starts and set to the found key + 1 after each stored key.
	 */
	private int LearnKeyIndex = 0;
	Display mDisplay;
	Timer timer1;

	/**
	 * Handler message codes. The switch also uses 1 (irlearn), 3 and 4 (PageSwitchStopLearn), so
	 * new codes must stay distinct from all of these.
	 */
	final int SelectRemote_TestMsg = 0x10;
	final int SelectRemote_SetMsg = 0x11;
	final int StorageRemotes = 0x12;
	final int LearnTimeOut = 0x13;
	final int LearnReseart = 0x14;
	final int LearnTimerMsg = 0x15;
	final int LearnOk = 0x16;
	final int LearnNoise = 0x17;
	private final int PageSwitchStopLearn = 4;

	BlueToothCheck_2 mBlueToothCheck = new BlueToothCheck_2(this);
	private HeadsetPlugReceiver headsetPlugReceiver;
	/**
	 * Set only by HeadsetPlugReceiver. It starts false, so Learn Remote is refused until a plug
	 * broadcast reports state 1.
	 */
	private boolean HansetStatus = false;
	/**
	 * Message code for learned data, also used as the request code in onActivityResult.
	 */
	private final int irlearn = 0x1;
	/**
	 * Pending learn-timeout timer. The code cancels it and sets it to null wherever a timeout no
	 * longer applies; null means no timeout is armed.
	 */
	private Timer timer2 = new Timer();
	private MediaPlayer mMediaPlayer;
	private AudioPlay mAudioPlay = new AudioPlay();
	PCMGenerate mPcmGenerate = new PCMGenerate();
	private ButtonOrder mButtonOrder = new ButtonOrder();

	static {
		// Loads the native library bpf once, when the class is initialised.
		System.loadLibrary("bpf");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_mremote);
		mVibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		AudioMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Playback runs at 70% of maximum. For example, a maximum of 15 gives 15*7/10 = 10. The
		// user's own level is kept in Current and put back in onPause, onStop and on Back's exit;
		// onResume sets 70% again.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioMax * 7
				/ 10, 0);
		drawView = (DrawView) findViewById(R.id.drawView);

		// The copy is made with mutable set to true, so the DrawView gets a bitmap it can draw on.
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.all)
				.copy(Bitmap.Config.ARGB_8888, true);
		// Runs before the handler exists. This is fine because readfile, and the writefile it may
		// call, only touch the table and the file.
		readfile();
		// Created on the main thread, so every case runs there and may show dialogs and touch
		// views directly.
		MremoteHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case StorageRemotes:
					writefile();
					break;
				case LearnTimeOut:
					EndLearning();
					if (drawView.ShakeEN == true)
						drawView.ShakeEN = false;
					break;
				// Continue after a timeout: plays the start sound again, arms a new 6 s timer and
				// re-enables recording.
				case LearnReseart:
					SendLearnCMD();
					ARFM.isRecord = true;
					break;
				case LearnTimerMsg:
					LearnTimeOutDialog();
					break;
				case SelectRemote_TestMsg:
					String TestStrIndex = msg.getData().getString("strIndex");
					TestRemotes(TestStrIndex);
					DBG("Receive a MSG from myDialog msg = SelectRemote_TestMsg   "
							+ TestStrIndex);
					break;
				case SelectRemote_SetMsg:
					String SetStrIndex = msg.getData().getString("strIndex");
					String ToastStr = "";
					// Only pages 1 to 3 load a remote. On any other page the table is unchanged,
					// but the file is still rewritten and an empty toast is shown.
					if (drawView.CurentPage == 1) {
						DisConvert_MyTV(SetStrIndex);
						ToastStr = "TV Set Success!!\r\nPath= " + SetStrIndex;
					} else if (drawView.CurentPage == 2) {
						DisConvert_MySTB(SetStrIndex);
						ToastStr = "STB Set Success!!\r\nPath= " + SetStrIndex;
					} else if (drawView.CurentPage == 3) {
						DisConvert_MyDVD(SetStrIndex);
						ToastStr = "DVD Set Success!!\r\nPath= " + SetStrIndex;
					}

					DBG("Receive a MSG from myDialog msg = SelectRemote_SetMsg");
					writefile();
					Toast toast = Toast.makeText(getApplicationContext(),
							ToastStr, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);

					toast.show();
					break;

				// NextKey picks the key to fill. Both slots of that key get the same bytes. For
				// example, KeyIndex 5 on page 1 writes IrRawData[0][10] and [0][11], and the next
				// search starts at 6.
				case LearnOk:
					int CurPage = drawView.CurentPage;
					int KeyIndex = drawView.NextKey(LearnKeyIndex);
					LearnKeyIndex = KeyIndex + 1;
					for (int i = 0; i < LearnedData.length; i++) {
						mIr_raw_data.IrRawData[CurPage - 1][KeyIndex * 2][i] = LearnedData[i];
						mIr_raw_data.IrRawData[CurPage - 1][KeyIndex * 2 + 1][i] = LearnedData[i];
					}
					DBG("New key detected write to file!!");
					drawView.SetShakeEnTable(KeyIndex, false);
					drawView.SetLearnedTable(KeyIndex, true);
					writefile();
					SendLearnCMD();
					ARFM.isRecord = true;
					DBG("Learning ok storage!");
					break;
				case LearnNoise:
					SendLearnCMD();
					ARFM.isRecord = true;
					DBG("LearnNoise Reseatr now!");
					break;
				case PageSwitchStopLearn:
					EndLearning();
					if (drawView.ShakeEN == true)
						drawView.ShakeEN = false;
					break;
				// Data has arrived, so the pending timeout is cancelled first.
				case irlearn:
					DBG("Mremote.MremoteHandler.what=0x01 receive key message!");
					if (timer2 != null) {
						timer2.cancel();
						timer2 = null;
					}
					int[] RawData = msg.getData().getIntArray("IrRawData");
					if (RawData == null) {

						SendLearnCMD();
						ARFM.isRecord = true;
						DBG("Receive Null Restart Ir Learn !");
						break;
					}
					if (RawData != null) {
						LearnedData = new byte[RawData.length];
						boolean checkOk = false;
						// Keeps the low 8 bits of each value. For example, 0x1C0 becomes the byte
						// 0xC0.
						for (int i = 0; i < RawData.length; i++) {
							LearnedData[i] = (byte) (RawData[i] & 0x000000FF);
						}
						// The loop stops at length - 1, so i + 1 stays in range. The first 0xFF
						// 0xC0 pair opens the wave dialog. Recording is not re-enabled here; the
						// user's choice in that dialog posts LearnOk or LearnNoise, and both
						// restart it.
						for (int i = 0; i < (RawData.length - 1); i++) {
							if (LearnedData[i] == ((byte) 0xFF)
									&& LearnedData[i + 1] == ((byte) 0xC0)) {
								DBG("Detected 0xff 0xc0 ");
								LearnRxKey(LearnedData);
								checkOk = true;
								break;
							}
						}
						if (checkOk == false) {
							SendLearnCMD();
							ARFM.isRecord = true;
							DBG("Receive No oxff 0xc0 !");
						}
					}
					break;
				// Message 3 only redraws the DrawView.
				case 3:

					drawView.InvalateView();
					break;
				default:
					break;
				}
			}

		};
		// The recorder posts learned data, and the view posts its messages, to this same handler.
		ARFM.SetHandler(MremoteHandler);
		drawView.MremoteHandler = MremoteHandler;
		drawView.IsLearning = false;
		drawView.setBitmap(bimap, mVibrator, mIr_raw_data, this);
		registerHeadsetPlugReceiver();
		iqhc.init(this);

	}

	/**
	 * Stops a learn session: cancels the timeout, stops the shake and clears ARFM.EndProcess. It
	 * sets the volume back from the 100% used while learning to 70%. It leaves ARFM.isRecord as it
	 * is.
	 */
	private void EndLearning() {
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}

		drawView.ShakeEN = false;
		ARFM.EndProcess = false;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioMax * 7
				/ 10, 0);
	}

	/**
	 * Asks the user to open the Purchase activity. Cancel only closes the dialog.
	 */
	protected void PurchaseDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.NomRemoteMSG);
		builder.setTitle(R.string.NomRemoteTitle);

		builder.setPositiveButton(R.string.NomRemoteBntOK,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						Intent intent_purchase = new Intent();
						intent_purchase.setClass(Mremote.this, Purchase.class);
						startActivity(intent_purchase);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.NomRemoteBntCancle,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * DBGEN is a constant true, so every message is logged with the tag "Mremote".
	 */
	private void DBG(String Msg) {
		final boolean DBGEN = true;
		if (DBGEN)
			Log.d("Mremote", Msg);
	}

	/**
	 * Gives the user back the volume read in onCreate while the activity is not in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Current, 0);
		DBG("Mremote on pause !!");
	}

	@Override
	protected void onStop() {
		super.onStop();

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Current, 0);
		DBG("Mremote on onStop !!");
	}

	/**
	 * drawView.OnRestart runs here and again in onResume, so it runs twice after a return from the
	 * stopped state.
	 */
	@Override
	protected void onRestart() {
		DBG("onRestart()");
		drawView.OnRestart();
		super.onRestart();

	}

	@Override
	protected void onResume() {
		DBG("onResume() ");
		drawView.OnRestart();
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioMax * 7
				/ 10, 0);
		super.onResume();
	}

	/**
	 * While a learn session is running (ShakeEN), Back only ends the session and consumes the key.
	 * Otherwise it ends the whole process.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("onKeyDown", "KEYCODE_BACK Exit!!");
			if (drawView.ShakeEN == true) {
				EndLearning();
				return true;
			}
			ARFM.EndProcess = false;
			try {
				// Pause 100 ms after clearing EndProcess. System.exit then ends the whole process,
				// so no further lifecycle callbacks run and the user's volume is put back first.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// This is the only place the headset receiver registered in onCreate is unregistered.
			unregisterReceiver(headsetPlugReceiver);
			finish();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Current, 0);
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_mremote, menu);
		// Ids 2 to 7 match the cases in onOptionsItemSelected. The menu order is the fourth
		// argument.
		menu.add(0, 0x2, 1, R.string.LoadRemote).setIcon(
				R.drawable.menu_add_to_bookmark);
		menu.add(0, 0x3, 2, R.string.LearnRemote).setIcon(
				R.drawable.menu_edit);
		menu.add(0, 0x4, 3, R.string.ImportCfg).setIcon(
				R.drawable.menu_bookmark_sync_import);
		menu.add(0, 0x5, 4, R.string.ExportCfg).setIcon(
				R.drawable.menu_bookmark_sync_export);
		menu.add(0, 0x6, 5, R.string.Help).setIcon(R.drawable.menu_help);
		menu.add(0, 0x7, 6, R.string.Advertisement).setIcon(
				R.drawable.menu_test);
		return true;
	}

	/**
	 * Shows the received code din drawn by ShowCurrentView over the cvbg background. The buttons
	 * only post LearnOk or LearnNoise, so storing and restarting happen in the handler.
	 */
	private void LearnRxKey(byte[] din) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.show_wave_dialog,
				(ViewGroup) findViewById(R.id.dialog_show_wave));
		AlertDialog waveDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.LearnReceiveAkeyTitle)
				.setView(layout)
				.setPositiveButton(R.string.LearnCompareOk,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Message message = new Message();
								message.what = LearnOk;
								MremoteHandler.sendMessage(message);

								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.LearnNoise,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Message message = new Message();
								message.what = LearnNoise;
								MremoteHandler.sendMessage(message);
								dialog.dismiss();
							}
						}).show();
		// The image view is looked up after show(), when the dialog's content view has been
		// created.
		ImageView mImageView = (ImageView) waveDialog.getWindow().findViewById(
				R.id.CurrentWav);
		Bitmap mBitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.cvbg)
				.copy(Bitmap.Config.ARGB_8888, true);
		ShowCurrentView mShowCurrentView = new ShowCurrentView(din, mBitmap);
		mBitmap = mShowCurrentView.TransleteToBitmap();
		mImageView.setImageBitmap(mBitmap);
	}

	/**
	 * Every branch returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0x01:
			DBG("0------------------------");

			break;
		case 0x02: // Load Remotes
			Display display = getWindowManager().getDefaultDisplay();
			new myDialog(this, display,
					drawView.CurentPage, MremoteHandler);
			break;
		case 0x03: // Learn Remote
			// Learning needs a headset plug reported by HeadsetPlugReceiver. Without it, only an
			// info dialog is shown.
			if (HansetStatus == false) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.show_audio_plug,
						(ViewGroup) findViewById(R.id.AdjVolumeToMax));
				new AlertDialog.Builder(this)
						.setTitle(R.string.LeanrNotHansetTitle)
						.setView(layout)
						.setPositiveButton(R.string.LeanrNotHansetBntMsg, null)
						.show();
			} else {
				LearnAudioMaxCheck();

			}
			break;
		case 0x04:
			Display mDisplay_ImportIr = getWindowManager()
					.getDefaultDisplay();
			// ImportRemote gets the current page, the handler and the shared table.
			new ImportRemote(this,
					mDisplay_ImportIr, drawView.CurentPage, MremoteHandler,
					mIr_raw_data);
			break;
		case 0x05:
			ExportRemote mExportRemote = new ExportRemote();
			// Export needs external storage. Without it, a toast is shown and nothing is written.
			if (mExportRemote.IsExternStorageReady() == false) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.NoSdcard, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			mExportRemote.CheckDir();
			mExportRemote.ExportRemotes(mIr_raw_data.IrRawData,
					drawView.CurentPage);
			Toast toast = Toast
					.makeText(this,
							"Remote had been exported to /sdcard/mRemote/Export",
							Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case 0x06:
			Intent intent = new Intent();
			intent.setClass(this, HelpPage.class);
			startActivity(intent);
			break;
		case 0x07:
			Intent intent_purchase = new Intent();
			intent_purchase.setClass(this, Purchase.class);
			startActivity(intent_purchase);
			break;
		default:
			break;
		}
		return false;
	}

	@SuppressWarnings("static-access")
	protected void LearnAudioMaxCheck() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.adj_volume_max,
				(ViewGroup) findViewById(R.id.AdjVolumeToMax));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setTitle(R.string.LeanVolumeMaxTitle);

		builder.setPositiveButton(R.string.LeanVolumeMaxBntOkMsg,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						drawView.InitLearnTable();
						drawView.InitShakeTable();
						if (drawView.ShakeEN == false) {
							drawView.ShakeEN = true;
							drawView.AppleShake();
						} else
							drawView.ShakeEN = false;

						LearnKeyIndex = 0;
						drawView.LearningPage = drawView.CurentPage;
						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, AudioMax * 10 / 10,
								0);
						SendLearnCMD();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						ARFM.creatAudioRecord();
						ARFM.isRecord = true;
						ARFM.EndProcess = true;
						ARFM.StartThread();
					}
				});
		builder.setNegativeButton(R.string.LeanVolumeMaxBntCancleMsg,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		builder.create().show();

	}

	/**
	 * Continue posts LearnReseart. End calls EndLearning now, and the LearnTimeOut it posts calls
	 * EndLearning again through the handler.
	 */
	protected void LearnTimeOutDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.LearnTimeOutMsg);
		builder.setTitle(R.string.LearnTimeOutTitle);

		builder.setPositiveButton(R.string.LearnTimeOutBtContinue,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

						Message message = new Message();
						message.what = LearnReseart;
						MremoteHandler.sendMessage(message);
					}
				});
		builder.setNegativeButton(R.string.LearnTimeOutBtEnd,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						Message message = new Message();
						message.what = LearnTimeOut;
						MremoteHandler.sendMessage(message);
						EndLearning();
						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, AudioMax * 7 / 10,
								0);
					}
				});

		builder.create().show();
	}

	/**
	 * Each call drops any pending timeout and arms a single 6000 ms one, so each new learn cycle
	 * starts a fresh 6 s window.
	 */
	public void InitLearnTimeOut() {

		// Runs on the Timer thread, so it only posts LearnTimerMsg. The dialog is then shown on
		// the main thread by the handler. The task stops itself and leaves timer2 to that thread.
		TimerTask task = new TimerTask() {
			public void run() {

				Message message = new Message();
				message.what = LearnTimerMsg;
				MremoteHandler.sendMessage(message);
				cancel();

			}
		};

		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}
		timer2 = new Timer();
		timer2.schedule(task, 6000);

	}

	/**
	 * Releases the previous player before creating a new one, so at most one start_learn player is
	 * held. It then restarts the timeout.
	 */
	public void SendLearnCMD() {
		if (mMediaPlayer != null)
			mMediaPlayer.release();
		mMediaPlayer = MediaPlayer.create(this, R.raw.start_learn);
		mMediaPlayer.start();
		InitLearnTimeOut();
		DBG("SendLearnCMD() ");
	}

	/**
	 * Handles only request code irlearn. Non-null RawData sets IsLearning and shows a centred
	 * toast; null clears IsLearning.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case irlearn:
			LearnedData = data.getByteArrayExtra("RawData");
			if (LearnedData != null) {
				drawView.IsLearning = true;
				for (int i = 0; i < LearnedData.length; i++) {

					DBG("DATA[" + i + "]"
							+ Integer.toHexString(LearnedData[i]));
				}
				Toast toast = Toast.makeText(getApplicationContext(),
						"请分配一个按键", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				drawView.IsLearning = false;
				DBG("Mremote.onActivityResult() requestCode = irlearn, NULL buffer is detecetd!!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Splits an asset into rows. For example, bytes 01 02 FF FF 03 give row 0 = [01, 02] and row 1
	 * = [03]. The rows are saved through RecordAremote, then copied by key name into page index 1.
	 * An exception is only printed, and keys copied before it stay in the table.
	 */
	private void DisConvert_MySTB(String Path) {
		byte[][] InvertData = new byte[60][300];
		int x = 0, y = 0, addr = 0;
		try {
			FileOP sFileOP = new FileOP(this);
			byte[] FileData = sFileOP.ReadAssets(Path);

			// keys are separated by 0xFF 0xFF
			do {
				if (FileData[addr] == (byte) 0xFF
						&& FileData[addr + 1] == (byte) 0xFF) {
					x++;
					y = 0;
					addr = addr + 2;
				} else {
					InvertData[x][y] = FileData[addr];
					y++;
					addr++;
				}
			} while (addr < FileData.length);
			RecordAremote(InvertData);
			CopyToStb(InvertData, 0, "POWER");
			CopyToStb(InvertData, 3, "MUTE");
			CopyToStb(InvertData, 4, "KEY0");
			CopyToStb(InvertData, 5, "KEY1");
			CopyToStb(InvertData, 6, "KEY2");
			CopyToStb(InvertData, 7, "KEY3");
			CopyToStb(InvertData, 8, "KEY4");
			CopyToStb(InvertData, 9, "KEY5");
			CopyToStb(InvertData, 10, "KEY6");
			CopyToStb(InvertData, 11, "KEY7");
			CopyToStb(InvertData, 12, "KEY8");
			CopyToStb(InvertData, 13, "KEY9");
			CopyToStb(InvertData, 14, "Menu");
			CopyToStb(InvertData, 15, "Return");
			CopyToStb(InvertData, 17, "UP");
			CopyToStb(InvertData, 19, "UP");
			CopyToStb(InvertData, 20, "LEFT");
			CopyToStb(InvertData, 21, "OK");
			CopyToStb(InvertData, 22, "Right");
			CopyToStb(InvertData, 23, "Right");
			CopyToStb(InvertData, 25, "Down");
			CopyToStb(InvertData, 27, "Back");

			DBG("Load File Success !!");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same split as DisConvert_MySTB, but the keys go to page index 0 using ButtonOrder list 2. No
	 * copy is saved to the sdcard.
	 */
	private void DisConvert_MyTV(String Path) {
		byte[][] InvertData = new byte[60][300];
		int x = 0, y = 0, addr = 0;
		try {
			FileOP sFileOP = new FileOP(this);
			byte[] FileData = sFileOP.ReadAssets(Path);

			do {
				if (FileData[addr] == (byte) 0xFF
						&& FileData[addr + 1] == (byte) 0xFF) {
					x++;
					y = 0;
					addr = addr + 2;
				} else {
					InvertData[x][y] = FileData[addr];
					y++;
					addr++;
				}
			} while (addr < FileData.length);

			CopyToTv(InvertData, 0, "Power");
			CopyToTv(InvertData, 3, "MUTE");
			CopyToTv(InvertData, 4, "KEY0");
			CopyToTv(InvertData, 5, "KEY1");
			CopyToTv(InvertData, 6, "KEY2");
			CopyToTv(InvertData, 7, "KEY3");
			CopyToTv(InvertData, 8, "KEY4");
			CopyToTv(InvertData, 9, "KEY5");
			CopyToTv(InvertData, 10, "KEY6");
			CopyToTv(InvertData, 11, "KEY7");
			CopyToTv(InvertData, 12, "KEY8");
			CopyToTv(InvertData, 13, "KEY9");
			CopyToTv(InvertData, 14, "Menu");
			CopyToTv(InvertData, 15, "RECAL");
			CopyToTv(InvertData, 17, "UP");
			CopyToTv(InvertData, 20, "LEFT");
			CopyToTv(InvertData, 21, "OK");
			CopyToTv(InvertData, 22, "Right");
			CopyToTv(InvertData, 25, "Down");

			DBG("Load File Success !!");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same split, with keys copied into page index 2 using ButtonOrder list 3.
	 */
	private void DisConvert_MyDVD(String Path) {
		byte[][] InvertData = new byte[60][300];
		int x = 0, y = 0, addr = 0;
		try {
			FileOP sFileOP = new FileOP(this);
			byte[] FileData = sFileOP.ReadAssets(Path);

			do {
				if (FileData[addr] == (byte) 0xFF
						&& FileData[addr + 1] == (byte) 0xFF) {
					x++;
					y = 0;
					addr = addr + 2;
				} else {
					InvertData[x][y] = FileData[addr];
					y++;
					addr++;
				}
			} while (addr < FileData.length);

			CopyToDVD(InvertData, 0, "POWER");
			CopyToDVD(InvertData, 3, "OPEN");
			CopyToDVD(InvertData, 4, "FFB");
			CopyToDVD(InvertData, 5, "FFF");
			CopyToDVD(InvertData, 6, "PRIVE");
			CopyToDVD(InvertData, 7, "NEXT");
			CopyToDVD(InvertData, 8, "PLAY");
			CopyToDVD(InvertData, 9, "PASE");
			CopyToDVD(InvertData, 10, "STOP");
			CopyToDVD(InvertData, 11, "BACK");
			CopyToDVD(InvertData, 12, "SETING");
			CopyToDVD(InvertData, 13, "PASE");
			CopyToDVD(InvertData, 14, "PASE");
			CopyToDVD(InvertData, 15, "PASE");
			CopyToDVD(InvertData, 17, "UP");
			CopyToDVD(InvertData, 20, "LEFT");
			CopyToDVD(InvertData, 21, "OK");
			CopyToDVD(InvertData, 22, "RIGHT");
			CopyToDVD(InvertData, 25, "DOWN");

			DBG("Load File Success !!");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses 61 rows, one more than the loaders. It sends a single key chosen by the current page:
	 * VOL+ from list 2 for page 1, Right from list 1 for page 2, RIGHT from list 3 for page 3. Any
	 * other page sends key 1.
	 */
	private void TestRemotes(String Path) {
		byte[][] InvertData = new byte[61][300];
		int x = 0, y = 0, addr = 0, VOL_UP_INDEX = 1;
		try {
			FileOP sFileOP = new FileOP(this);
			byte[] FileData = sFileOP.ReadAssets(Path);

			do {
				if (FileData[addr] == (byte) 0xFF
						&& FileData[addr + 1] == (byte) 0xFF) {
					x++;
					y = 0;
					addr = addr + 2;
				} else {
					InvertData[x][y] = FileData[addr];
					y++;
					addr++;
				}
			} while (addr < FileData.length);
			if (drawView.CurentPage == 1) {
				VOL_UP_INDEX = mButtonOrder.GetKeyIndex(2, "VOL+");
			} else if (drawView.CurentPage == 2) {
				VOL_UP_INDEX = mButtonOrder.GetKeyIndex(1, "Right");
			} else if (drawView.CurentPage == 3) {
				VOL_UP_INDEX = mButtonOrder.GetKeyIndex(3, "RIGHT");
			}
			SendKeyCode(InvertData, VOL_UP_INDEX);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes row index * 2 and shifts it right by one byte; System.arraycopy handles the overlap,
	 * and the last byte is dropped. The carrier byte goes in front: 38 by default, or 0x24 (36)
	 * when CheckEncodeIc sees RC5 or RC6. For example, [a, b, c, ...] becomes [38, a, b, ...]. The
	 * result is turned into PCM for playback, and the phone vibrates for 100 ms after a 10 ms
	 * delay.
	 */
	private void SendKeyCode(byte[][] din, int index) {
		byte[] RawData = new byte[300];
		System.arraycopy(din[index * 2], 0, RawData, 0, 300);
		byte Freq = 38;
		CheckEncodeIc IcType = new CheckEncodeIc();
		if (IcType.IsRC5(RawData) || IcType.IsRC6(RawData)) {
			Freq = 0x24;
		}
		DBG("Freq = " + Freq);
		System.arraycopy(RawData, 0, RawData, 1, 299);
		RawData[0] = Freq;

		mAudioPlay.CopyWaveData(mPcmGenerate.DataToPCM(RawData));
		mAudioPlay.Prepare();

		mVibrator.vibrate(new long[] { 10, 100 }, -1);
	}

	/**
	 * Finds the position j of KeyName in ButtonOrder list 1, then copies asset rows 2j and 2j+1
	 * into slots 2*KeyIndex and 2*KeyIndex+1 of page index 1. For example, KeyIndex 3 fills slots
	 * 6 and 7.
	 */
	private void CopyToStb(byte[][] InvertData, int KeyIndex, String KeyName) {
		int j = mButtonOrder.GetKeyIndex(1, KeyName);
		DBG("String KeyName" + KeyName + "Index=" + j + "xxxxxxxxxxxxxxxxxxxxxx");
		for (int k = 0; k < 300; k++) {
			mIr_raw_data.IrRawData[1][KeyIndex * 2][k] = InvertData[j * 2][k];
			mIr_raw_data.IrRawData[1][KeyIndex * 2 + 1][k] = InvertData[j * 2 + 1][k];
		}
	}

	/**
	 * Same as CopyToStb, but uses list 2 and page index 0.
	 */
	private void CopyToTv(byte[][] InvertData, int KeyIndex, String KeyName) {
		int j = mButtonOrder.GetKeyIndex(2, KeyName);
		DBG("String KeyName" + KeyName + "Index=" + j + "xxxxxxxxxxxxxxxxxxxxxx");
		for (int k = 0; k < 300; k++) {
			mIr_raw_data.IrRawData[0][KeyIndex * 2][k] = InvertData[j * 2][k];
			mIr_raw_data.IrRawData[0][KeyIndex * 2 + 1][k] = InvertData[j * 2 + 1][k];
		}
	}

	/**
	 * Same as CopyToStb, but uses list 3 and page index 2.
	 */
	private void CopyToDVD(byte[][] InvertData, int KeyIndex, String KeyName) {
		int j = mButtonOrder.GetKeyIndex(3, KeyName);
		DBG("String KeyName" + KeyName + "Index=" + j + "xxxxxxxxxxxxxxxxxxxxxx");
		for (int k = 0; k < 300; k++) {
			mIr_raw_data.IrRawData[2][KeyIndex * 2][k] = InvertData[j * 2][k];
			mIr_raw_data.IrRawData[2][KeyIndex * 2 + 1][k] = InvertData[j * 2 + 1][k];
		}
	}

	/**
	 * Flattens 60 rows of 300 bytes, row by row, into 18000 bytes and writes them to a fixed
	 * sdcard path.
	 */
	private void RecordAremote(byte[][] IrRawData) {
		byte[] Din = new byte[18000];
		int addr = 0;

		for (int j = 0; j < 60; j++) {
			for (int k = 0; k < 300; k++) {
				Din[addr] = IrRawData[j][k];
				addr++;
			}
		}
		FileOP mFileOP = new FileOP();
		mFileOP.WriteFileByte(Din, Din.length, "/sdcard/Remotes/500STB_new_Invert.remote");
	}

	/**
	 * Writes page index 0 as 18000 bytes, row by row, to a fixed path.
	 */
	private void RecordTV() {
		byte[] Din = new byte[18000];
		int addr = 0;

		for (int j = 0; j < 60; j++) {
			for (int k = 0; k < 300; k++) {
				Din[addr] = mIr_raw_data.IrRawData[0][j][k];
				addr++;
			}
		}
		FileOP mFileOP = new FileOP();
		mFileOP.WriteFileByte(Din, Din.length, "/sdcard/HomeTV.remote");
	}

	/**
	 * For each of 30 slots, reads the 300 bytes that start at j * 600 in the file. For example,
	 * slot 2 starts at offset 1200, so the second 300 bytes of each 600-byte block are skipped.
	 * The first file fills page index 0 and the second fills page index 1.
	 */
	private void LoadRemote() {
		FileOP mFileOP = new FileOP();
		int addr = 0;
		try {

			byte[] FileData = mFileOP.readFileByte("/sdcard/TV/503.remote");
			for (int j = 0; j < 30; j++) {
				for (int k = 0; k < 300; k++) {
					mIr_raw_data.IrRawData[0][j][k] = FileData[j * 600 + addr];
					addr++;
				}
				addr = 0;
			}

			FileData = mFileOP.readFileByte("/sdcard/TV/500.remote");
			for (int j = 0; j < 30; j++) {
				for (int k = 0; k < 300; k++) {
					mIr_raw_data.IrRawData[1][j][k] = FileData[j * 600 + addr];
					addr++;
				}
				addr = 0;
			}

			DBG("Load File Success !!");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one char per table byte in i, j, k order, which is the order writefile uses. writefile
	 * turns a negative byte into a large char (0xC0 becomes 0xFFC0). The cast back to byte keeps
	 * the low 8 bits and restores it. If the file is missing, writefile creates it from the
	 * current table. onCreate ignores the returned char.
	 */
	private char readfile() {
		InputStream is;
		InputStreamReader isr;
		char bufferStr[] = new char[60 * 300 * 4];
		int addr = 0;
		try {
			is = openFileInput("irdata.txt");
			isr = new InputStreamReader(is);
			isr.read(bufferStr);
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 60; j++) {
					for (int k = 0; k < 300; k++) {
						mIr_raw_data.IrRawData[i][j][k] = (byte) bufferStr[addr];
						addr++;
					}
				}
			}
			isr.close();
			is.close();
		} catch (FileNotFoundException e) {
			DBG("Mremote.readfile().FileNotFoundException!");
			writefile();
			e.printStackTrace();
		} catch (IOException e) {
			DBG("Mremote.readfile().IOException!");
			e.printStackTrace();
		}
		return bufferStr[0];
	}

	/**
	 * MODE_PRIVATE replaces the whole file each time, with 72000 chars in page, slot, byte order.
	 */
	private void writefile() {
		try {
			OutputStream os = openFileOutput("irdata.txt",
					Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(os);
			char[] Din = new char[4 * 60 * 300];
			int addr = 0;
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 60; j++) {
					for (int k = 0; k < 300; k++) {
						Din[addr] = (char) mIr_raw_data.IrRawData[i][j][k];
						addr++;
					}
				}
			}
			osw.write(Din);
			osw.close();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered at run time in onCreate. The receiver updates HansetStatus on each HEADSET_PLUG
	 * broadcast.
	 */
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	/**
	 * A state of 0 clears HansetStatus and 1 sets it. Any other value, or a missing state extra,
	 * leaves it as it is.
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver {
		private static final String TAG = "HeadsetPlugReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					HansetStatus = false;
				} else if (intent.getIntExtra("state", 0) == 1) {
					HansetStatus = true;
				}
			}
		}
	}
}
