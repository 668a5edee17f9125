/*
 * Downloads an APK from the URL in the first parameter into a folder named by the second parameter
 * on external storage, then opens the package installer on it. doInBackground sets up the
 * notification builder and manager, streams the response into the file while publishing
 * percentages, and returns the file, or null on failure. onProgressUpdate runs on the UI thread
 * and redraws notification 1 from the shared builder, and onPostExecute hands a non-null file to
 * openFile. The file field is shared so that the completion notification can point at the same
 * APK.
 */
package com.ralrelin.studyah.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.utils.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadTask extends AsyncTask<String, Integer, File> {

	/**
	 * Streams are kept as fields so the finally block in doInBackground can close whichever ones
	 * were opened; either stays null if the failure came first.
	 */
	private InputStream input;
	private FileOutputStream output;
	/**
	 * Target APK; it is set to null on a caught failure, so onPostExecute skips the installer.
	 */
	private File file;
	private Context mContext;

	private NotificationManager manager;
	private NotificationCompat.Builder mBuilder;

	public DownLoadTask(Context context) {
		this.mContext = context;
	}

	/** 显示下载通知 */
	public void showNotification() {
		// Must run before any progress is published, since onProgressUpdate uses mBuilder and
		// manager without null checks.
		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(mContext.getString(R.string.app_name));
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected File doInBackground(String... params) {
		this.showNotification();
		try {
			URL url = new URL(params[0]);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			String SDCard = Environment.getExternalStorageDirectory() + "";
			// For params {url, "dl"} the path is <external storage>/dl/studyAH.apk.
			String pathName = SDCard + "/" + params[1] + "/studyAH.apk";// 文件存储路径
			file = new File(pathName);
			// An old copy is removed so the new download starts from an empty file.
			if (file.exists()) {
				file.delete();
				file = new File(pathName);
			}
			// 根据URL获取服务器的连接。
			input = connection.getInputStream();
			System.out.println(connection.getContentLength());
			// 创建存储文件夹，以存放下载好的APK
			String dir = SDCard + "/" + params[1];
			File fdir = new File(dir);
			// mkdir creates only the last level, and its false result when the folder already
			// exists is ignored.
			fdir.mkdir();
			// 在该SD卡存储文件夹中创建APK文件（还没有内容）
			file.createNewFile();
			output = new FileOutputStream(file);
			// 定义缓存区
			byte[] buffer = new byte[1024 * 100];
			int cur_len = 0;
			int len = 0;
			publishProgress(0);
			// Reads up to 100 KB per pass until the stream reports end with -1.
			while ((len = input.read(buffer, 0, 1024 * 100)) != -1) {
				try {
					output.write(buffer, 0, len);
					cur_len = cur_len + len;
					// 发布当前下载进度（百分比）; counted in long, and 0 while the length is unknown
					publishProgress(connection.getContentLength() > 0 ? (int) (cur_len * 100L / connection.getContentLength()) : 0);
					// A short pause after each chunk; an interrupt is only logged and the loop
					// keeps reading.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Sent even when the length was unknown, so the completion text and installer intent
			// still appear.
			publishProgress(100);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				if (output != null) {
					output.flush();
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Removes notification 1 whether or not the download succeeded.
		manager.cancel(1);
		return file;

	}

	@Override
	protected void onPostExecute(File result) {
		// A failed download (null) opens no installer.
		if (result != null) {
			this.openFile(result);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int pro = values[0];
		mBuilder.setContentText("已下载" + pro + "%");
		// At 100 the notification becomes tappable and opens the installer on the same file field.
		if (pro >= 100) {
			ToastHelper.showToast("下载完成");
			mBuilder.setContentText("下载完成");

			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction("android.intent.action.VIEW");
			i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mBuilder.setContentIntent(PendingIntent.getActivity(mContext, 1, i, 0));
		}
		mBuilder.setProgress(100, pro, false);
		manager.notify(1, mBuilder.build());
	}

	/**
	 * The task holds a plain Context, not an Activity, so the new-task flag is needed to start the
	 * installer.
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
