/*
 * Bound service whose binder downloads the splash ad image when the server's adtime changes or the
 * cached file is missing. downloadAD checks the network on a new thread and requests the cover
 * JSON. On code 0 it compares adtime with the stored preference and, if needed, starts
 * DownLoadTask to fetch the apfm image into the cache file that LoadingActivity shows. Only a
 * completed download stores the new adtime, so a failed or stopped download is retried on a later
 * call. onDestroy sets the binder's stop flag, which the copy loop checks between chunks.
 */
package com.ralrelin.studyah;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.ralrelin.studyah.utils.FileUtil;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyServices extends Service {
	private MyBinder mBinder = new MyBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		mBinder.setStop(true);
		super.onDestroy();
	}
	public class MyBinder extends Binder {

		/**
		 * Read by DownLoadTask between chunks; once it is true, an ongoing copy stops and returns
		 * false.
		 */
		private boolean isStop = false;
		private Thread mDownloadThread;
		/**
		 * Set from the cover response and saved by onPostExecute after the task ends, so it links
		 * the two steps; a later response overwrites it.
		 */
		private String updateTime;

		public void setStop(boolean stop) {
			this.isStop = stop;
		}


		public void downloadAD() {
			mDownloadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (Util.isNetworkOpen()) {
						HttpRequest httpRequest = new HttpRequest();
						httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
							@Override
							public void onFailure(String url, int errorNo, String strMsg) {
								ToastHelper.showToast(R.string.failed_toast);
							}

							@Override
							public void onSuccess(String url, String text) {
								try {
									JSONObject jsonObject = new JSONObject(text);
									int code = jsonObject.optInt("code");
									// A non-zero code shows the server's message and downloads
									// nothing.
									if(code != 0){
										ToastHelper.showToast(jsonObject.optString("message"));
									}else {
										updateTime= jsonObject.optString("adtime");
										String type = jsonObject.optString("news_type");
										String id= jsonObject.optString("news_id");
										String link= jsonObject.optString("news_link");
										String imageUrl = jsonObject.optString("apfm");

										String oldTime = Util.readPreferences(getApplicationContext(),"adtime","");
										String path = Util.getCacheDir(getApplicationContext())+File.separator+"ad_img.jpg";
										boolean isExists = FileUtil.exists(path);
										// The stored adtime defaults to empty, so the first
										// response with a non-empty adtime downloads. After that,
										// only a new adtime or a deleted image file triggers
										// another download.
										if (!oldTime.equals(updateTime)||!isExists) {
											//downLoad
											new DownLoadTask().execute(imageUrl, path);
										}
									}
								}catch (JSONException e){
									e.printStackTrace();
								}
							}
						});
						httpRequest.get("http://m.news-portal.example/v1/home/cover.html");

					}
				}
			});
			mDownloadThread.start();
		}
		class DownLoadTask extends AsyncTask<String,Void,Boolean> {
			//下载方法
			@Override
			protected Boolean doInBackground(String... params) {
				InputStream input = null;
				OutputStream output = null;
				HttpURLConnection connection = null;
				try {
					URL url = new URL(params[0]);
					connection = (HttpURLConnection) url.openConnection();
					connection.connect();
					// A non-200 reply fails without touching the cached image.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return false;
					}

					//获取到文件的输入流
					input = connection.getInputStream();
					//每次读数据向output写
					// Written beside the cached image and moved over it only when complete.
					output = new FileOutputStream(params[1] + ".tmp");
					byte data[] = new byte[4096];
					int count;
					while ((count = input.read(data)) != -1) {
						// Stopping leaves the partial .tmp file and the old image in place.
						if (isStop){
							input.close();
							return  false;
						}
						output.write(data, 0, count);
					}
					// The rename puts the finished file at the path LoadingActivity reads; if it
					// fails, the result is false and adtime is not stored.
					if (!new File(params[1] + ".tmp").renameTo(new File(params[1]))) {
						return false;
					}
				} catch (Exception e) {
					return false;
				} finally {
					try {
						if (output != null)
							output.close();
						if (input != null)
							input.close();
					} catch (IOException ignored) {

					}
					if (connection != null)
						connection.disconnect();
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				// Only success records adtime, so after a failure the comparison in downloadAD
				// triggers the download again next time.
				if (aBoolean) {
					Util.writePreferences(getApplicationContext(), "adtime", updateTime);
				}
			}
		}
	}
}
