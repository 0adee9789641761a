package com.velvitix.irlearn;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Whole-file byte reads and writes: remote files from the assets, key tables on storage.
 */
public class FileOP {
	private Context mContext;

	public FileOP() {
	}

	public FileOP(Context context) {
		mContext = context;
	}

	/** Reads an asset of the application, for example "TV/8.remote". */
	public byte[] ReadAssets(String Path) throws IOException {
		return ReadAll(mContext.getAssets().open(Path));
	}

	public byte[] readFileByte(String Path) throws IOException {
		return ReadAll(new FileInputStream(Path));
	}

	/**
	 * Writes the first len bytes of din to Path. Folders are not made, and a failed write is only
	 * logged.
	 */
	public void WriteFileByte(byte[] din, int len, String Path) {
		try {
			FileOutputStream out = new FileOutputStream(Path);
			try {
				out.write(din, 0, len);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.d("irlearn", "FileOP.WriteFileByte " + Path + " " + e);
		}
	}

	private byte[] ReadAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
