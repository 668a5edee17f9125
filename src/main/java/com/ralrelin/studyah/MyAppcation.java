/*
 * Application subclass that keeps a static application context, initialises the speech and
 * feedback libraries, and installs push handlers. A notification click is first offered to the
 * feedback library; otherwise the push extras are copied into an intent that opens
 * NewsDetailActivity for the numeric news_id. Custom push messages are only passed to the feedback
 * library. As an uncaught-exception handler, it schedules LoadingActivity to start two seconds
 * later and then exits the process.
 */
package com.ralrelin.studyah;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bumptech.glide.request.target.ViewTarget;
import com.ralrelin.studyah.home.NewsDetailActivity;
import com.ralrelin.studyah.utils.Util;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.fb.push.FBMessage;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.fb.util.Res;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class MyAppcation extends Application implements Thread.UncaughtExceptionHandler{
	/**
	 * Set in onCreate; getAppContext returns null before that, so callers must run after the
	 * application has been created.
	 */
	public static Context context;

	static {
		// Glide keeps its request under its own id, so the tags the code sets on image views stay theirs.
		ViewTarget.setTagId(R.id.glide_tag);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();
		SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
		Res.setPackageName("com.ralrelin.studyah");

		// 新反馈静默请求
		FeedbackPush.getInstance(this).init(false);

		// Umeng Push
		PushAgent mAgent = PushAgent.getInstance(getApplicationContext());
		Log.e("umeng registid ===", mAgent.getRegistrationId());

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// 先处理新反馈的推送
				if (FeedbackPush.getInstance(context).dealFBMessage(
						new FBMessage(msg.custom))) {
					return;
				}

				// 知晓自定义行为
				Intent intent = new Intent();
				addMessageToIntent(intent, msg);
				// The extras copied from the push must contain a numeric news_id, else nothing opens.
				// The long value then replaces the string extra under the same key.
				String newsId = intent.getStringExtra("news_id");
				// A missing news_id also ends in the catch, since Long.parseLong(null) throws
				// NumberFormatException.
				long id;
				try {
					id = Long.parseLong(newsId);
				} catch (NumberFormatException e) {
					return;
				}
				intent.putExtra("news_id", id);
				intent.setClass(getAppContext(),NewsDetailActivity.class);
				intent.putExtra("isPushMsg", true);
				if (msg != null && msg.extra != null) {
					Util.logD("MA",msg.extra.toString());
				}
				// Needed because the start comes from a non-activity context, which has no task of
				// its own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};
		mAgent.setNotificationClickHandler(notificationClickHandler);

		// Custom messages that the feedback library does not claim are dropped without further
		// handling.
		UmengMessageHandler mMessageHandler =  new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(Context context, UMessage msg) {
				// 先处理新反馈的推送
				if (FeedbackPush.getInstance(context).dealFBMessage(
						new FBMessage(msg.custom))) {
					return;
				}
			}
		};

		mAgent.setMessageHandler(mMessageHandler);
	}

	public static Context getAppContext(){
		return context;
	}

	/**
	 * Copies each extra with a non-null key into the intent as a string extra. If the intent, the
	 * message or its extras are null, the intent is returned unchanged.
	 */
	private Intent addMessageToIntent(Intent intent, UMessage msg) {
		if (intent != null && msg != null && msg.extra != null) {
			for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (key != null) {
					intent.putExtra(key, value);
				}
			}
		}
		return intent;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("uncaughtException==========" + ex.getMessage());
		restartApp();
	}

	public void restartApp() {
		Intent intent = new Intent(getApplicationContext(),LoadingActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent rather than
		// creating another.
		PendingIntent restartIntent = PendingIntent.getActivity(getBaseContext(),
				0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		//退出程序
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The alarm is held by the system, so it still fires after System.exit ends this process
		// and reopens the splash screen.
		mgr.set(AlarmManager.RTC,System.currentTimeMillis() + 2000,restartIntent); // 2秒钟后重启应用
		System.exit(2);
	}
}
