/*
 * Asks a server whether a newer app version exists, and can also fetch an APK through the system
 * DownloadManager and open it once it finishes. checkUpdate stores the context in a static field
 * that showPop, download, the receiver and openFile all rely on, so it must run before download.
 * The download id is kept in preferences under "downloadID": download writes it, the completion
 * receiver compares against it, and queryDownloadStatus and openFile read it back. A failed
 * download resets the id to 0.
 */
package com.ralrelin.studyah.update;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class UpdateManager {

	/** 上下文 */
	private static Context mContext;

	@SuppressWarnings("deprecation")
	public static void checkUpdate(Context context, final ProgressDialog progressdialog) {
		mContext = context;
		// Stays 0 if the package lookup fails, so the request still goes out.
		int code = 0;
		try {
			code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HttpRequest httpRequest = new HttpRequest();
		Map<String, String> data = new HashMap<String, String>();
		data.put("code", code + "");
		data.put("type", "android");
		// Posts the installed version code together with type android; the server's reply decides
		// whether an update is offered.
		httpRequest.post("https://m.newsapp.example/v1/home/update.html", data);

		httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {

			@Override
			public void onFailure(String url, int errorNo, String errorMsg) {
				if (progressdialog != null) {
					progressdialog.dismiss();
				}
				Toast.makeText(mContext, "请求数据失败，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String url, String result) {
				if (progressdialog != null) {
					progressdialog.dismiss();
				}
				UpdateBean bean = Util.decodeJSON(result, UpdateBean.class);
				// A code of "0" means a newer version is offered; otherwise the up-to-date toast
				// appears only when a progress dialog was passed, so a call without one stays
				// silent.
				if (bean.getCode().equals("0")) {
					showPop(bean);
				} else if (progressdialog != null) {
					Toast.makeText(mContext, "学习安徽已经是最新版！", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/** 弹框 */
	protected static void showPop(final UpdateBean bean) {
		AskDialog askDialog = new AskDialog(mContext, "发现新版本", bean.getMessage(), "更新", "取消");
		askDialog.setListener(new AskDialog.OnAskDialogClickListener() {

			@Override
			public void onAskDialogConfirm() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Confirm passes the bean's URL to whatever app handles VIEW for it; cancel does
				// nothing.
				intent.setData(Uri.parse(bean.getUrl()));
				mContext.startActivity(intent);
			}

			@Override
			public void onAskDialogCancel() {

			}
		});
		// A tap outside the dialog does not dismiss it.
		askDialog.setCanceledOnTouchOutside(false);
		askDialog.show();
	}

	/** 下载管理器 */
	private static DownloadManager download;

	/** 下载 */
	public static void download(String url) {
		download = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		// 禁止漫游时下载
		request.setAllowedOverRoaming(false);
		// 设置文件类型
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The type comes from the URL's extension; an unknown extension gives null.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		// 在通知栏中显示
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);

		// Saved as Ralrelin.apk under the public external directory of type "/RalrelinDownload/".
		request.setDestinationInExternalPublicDir("/RalrelinDownload/", "Ralrelin.apk");

		request.setTitle("中安新闻更新中。。。");
		// enqueue returns the id that every later step looks up.
		long id = download.enqueue(request);
		// 存储下载Id
		Util.writePreferences(mContext, "downloadID", id);
		// Registered on each call; the receiver unregisters itself once its own id completes.
		mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Static, so the same instance can be registered in download and unregistered from inside
	 * onReceive.
	 */
	private static BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
			// Only the download started last is ours; once it ends the receiver is released.
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) != Util.readPreferences(mContext, "downloadID", Long.valueOf("0"))) {
				return;
			}
			mContext.unregisterReceiver(this);
			queryDownloadStatus();
		}
	};

	/** 查询下载的状态 */
	private static void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(Util.readPreferences(mContext, "downloadID", Long.valueOf("0")));
		Cursor c = download.query(query);
		// If no row matches the stored id, nothing is done.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// Paused falls through to pending and running, so it logs all three lines; none of
			// these statuses acts on the download.
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				// 正在下载，只记录日志
				Log.v("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 完成
				openFile();
				Log.v("down", "下载完成");
				break;
			case DownloadManager.STATUS_FAILED:
				// 清除已下载的内容
				Log.v("down", "STATUS_FAILED");
				// Removes the failed entry from DownloadManager and stores 0 as the id.
				download.remove(Util.readPreferences(mContext, "downloadID", Long.valueOf("0")));
				Util.writePreferences(mContext, "downloadID", 0);
				break;
			}
		}
	}

	private static void openFile() {
		// Asks DownloadManager for the finished file's URI by the stored id.
		Uri downloadFileUri = download.getUriForDownloadedFile(Util.readPreferences(mContext, "downloadID", Long.valueOf("0")));
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

}
