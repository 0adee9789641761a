package com.velvitix.mremote;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts mRemote under Robolectric as a phone would (headset plugged, SD card mounted, the start
 * sound known) and draws its screen into target/mremote.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		DrawView view = Phone.view(Phone.start().get());
		Thread.sleep(1300); // the keys fade in
		Phone.idle();
		File png = new File("target/mremote.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			Phone.draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(png);
	}
}
