// Stand-in for Umeng social's UMSocialService (com.umeng.socialize.controller). The share board is a list
// dialog of the configured platforms; a share to a platform completes with code 200, as the service reports
// a sent share. No platform account exists here, so signing in fails and no profile can be fetched.
// Every result reaches its listener later on the main thread, as the service's answers do.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class UMSocialService {
    private static final int NO_ACCOUNT = -101;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SocializeConfig config = new SocializeConfig();
    private SocializeListeners.UMShareBoardListener boardListener;
    private AlertDialog board;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setEntityName(String name) {
    }

    public void setShareBoardListener(SocializeListeners.UMShareBoardListener listener) {
        boardListener = listener;
    }

    /**
     * The share text, image and media are dropped here, where the service sends them with the
     * share; postShare completes the same way whatever was set.
     */
    public void setShareContent(String content) {
    }

    public void setShareImage(UMImage image) {
    }

    public void setShareMedia(BaseShareContent content) {
    }

    public void openShare(final Activity activity, final SocializeListeners.SnsPostListener listener) {
        final List<SHARE_MEDIA> platforms = config.getPlatforms();
        String[] labels = new String[platforms.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = platforms.get(i).getLabel();
        }
        board = new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postShare(activity, platforms.get(which), listener);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (boardListener != null) {
                            boardListener.onDismiss();
                        }
                    }
                }).show();
        if (boardListener != null) {
            boardListener.onShow();
        }
    }

    public void dismissShareBoard() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, new SocializeEntity());
            }
        });
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SocializeException("没有" + platform.getLabel() + "账号"), platform);
            }
        });
    }

    /**
     * The platform and context are unused: every call gets the same code and null data.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(NO_ACCOUNT, null);
            }
        });
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform,
                            final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200, new SocializeEntity());
            }
        });
    }
}
