package com.android.jsbcmasterapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 保存图片utils
 * 
 */

public class SavePicUtils {

	// 新建文件存放的地方
	private static String ALBUM_PATH = "/download_jsbcapp/";
	/**
	 * Tied to the Looper of the thread that constructs this object, so construct it on the main
	 * thread; the download thread posts its result text here as what 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String str = msg.obj.toString();
				ToastUtils.showShort(context, str);
			}
			super.handleMessage(msg);
		}
	};
	Context context;

	public SavePicUtils(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 下载并保存网络图片
	 * 
	 * @param context
	 * @param url
	 */
	@SuppressLint("NewApi")
	public void downloadAndSave(final Context context, final String url) {

		new Thread() {
			public void run() {
				String str = "";
				try {
					if (url != null) {
						// URI.create throws on a malformed string; the catch below turns that into
						// the failure toast.
						URI uri = URI.create(url);
						String path = uri.getPath();
						handler.obtainMessage(0, "开始下载...").sendToTarget();

						byte[] data = getImage(url);
						if (data != null) {
							Bitmap pic = BitmapFactory.decodeByteArray(data, 0,
									data.length);
							// The file name is everything after the last slash of the URL path, so
							// a path ending in "/" gives an empty name, and a query string is
							// never part of the name.
							String pic_name = path.substring(path
									.lastIndexOf("/") + 1);
							// decodeByteArray returns null for bytes that are not an image, and
							// saveFile then reports a failure.
							str = saveFile(context, pic, pic_name) ? "图片保存成功！" : "下载网络图片失败！";
						} else {
							str = "图片资源获取失败!";
						}

					} else {
						str = "获取网络图片失败！";
					}
				} catch (Exception e) {
					e.printStackTrace();
					str = "下载网络图片失败！";
				}
				// Exactly one final message is posted on every path, after the "start" message.
				handler.obtainMessage(0, str).sendToTarget();
			};
		}.start();

	}

	/**
	 * 提供一个URL根据得到一个可以用来创建Bitmap的“二进制”数据
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		// The stream is opened before the status is checked; for a non-200 status the method
		// closes it and returns null.
		if (conn.getResponseCode() == 200) {
			byte[] data = readStream(inStream);
			return data;
		}
		inStream.close();
		conn.disconnect();
		return null;
	}

	/**
	 * 从输入流中读取数据
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Reads in 1024-byte chunks until end of stream, holding the whole body in memory.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 保存图片
	 * 
	 * @param context
	 * @param bitmap
	 * @param pic_name
	 */
	public boolean saveFile(Context context, Bitmap bitmap, String pic_name)
			throws IOException {
		// Bytes that are not an image give no bitmap and no file.
		if (bitmap == null) {
			return false;
		}
		String rootfilepath = Environment.getExternalStorageDirectory()
				.toString();
		File filedir = new File(rootfilepath + ALBUM_PATH);
		if (!filedir.exists()) {
			// mkdir creates only the last directory level; its result is not checked, so a failure
			// shows up later as a failed write.
			filedir.mkdir();
		}
		File filePic = new File(rootfilepath + ALBUM_PATH + pic_name);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(filePic));
			// Always JPEG at quality 80, whatever extension the name carries.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// The media scan runs only after a successful write.
		try {
			final String localfilepath = rootfilepath + ALBUM_PATH + pic_name;
			// Each save scans through its own connection, even when another save starts meanwhile.
			final MediaScannerConnection[] own = new MediaScannerConnection[1];
			own[0] = new MediaScannerConnection(
					context,
					new MediaScannerConnection.MediaScannerConnectionClient() {
						public void onMediaScannerConnected() {
							// The MIME type matches the JPEG written above.
							own[0].scanFile(localfilepath, "image/jpeg");
						}

						public void onScanCompleted(String path, Uri uri) {
							// Disconnect after the single scan so the service binding is released.
							own[0].disconnect();
						}
					});

			own[0].connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
