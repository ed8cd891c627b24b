/*
 * Settings screen. It covers five actions: a host override for requests, logout, choosing the
 * user-center background, clearing Glide's image caches and sharing an article to WeChat. The host
 * is saved in local cache under "test_host". The background choice is saved under "uc.background"
 * as the first selected image id, and UCFragment reads it in onResume. Logout first calls the
 * server and clears local login state only when that call succeeds. Setup does nothing beyond the
 * annotation-based view and click binding.
 */
package com.torravo.travel.fragment.uc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravo.travel.R;
import com.torravo.travel.dialogs.TTActionSheet;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTNet;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.TTBizListenerAbsImp;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.params.TTLogoutParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户设置的Fragment
 */
public class UserSettingFragment extends TTFragment {

    @ViewInject(R.id.ed_ip_port)
    private EditText editTextIPAndPort;

    @ViewInject(R.id.tv_version)
    private TextView mVersion;

    @ViewInject(R.id.ll_debug_info)
    private LinearLayout mDebugBlock;

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_user_setting;
    }

    @Override
    protected void ttSetup() {
    }

    @OnClick(R.id.btn_set)
    private void setHostAndPort(View v) {
        String ip = editTextIPAndPort.getText().toString().trim();
        final AlertDialog.Builder builder;
        if (ip.length() >= 7) {
            TTUtils.saveLocalCache("test_host", ip);
            builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示信息");
            builder.setCancelable(true);
            builder.setMessage("HOST地址设置成功,为:" + ip);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } else {
            // This value is only used in the dialog text. The cache entry itself is set to null.
            ip = "app-host.example";
            TTUtils.saveLocalCache("test_host", null);
            builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示信息");
            builder.setCancelable(true);
            builder.setMessage("HOST地址已经清空，默认使用" + ip);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        // Both branches build the same dialog and differ only in the message, so one show call
        // serves both.
        builder.show();
    }

    @OnClick(R.id.btn_uc_logout)
    private void logout(View v) {
        // If no user is logged in, the tap does nothing and shows no message.
        if (TTUtils.isLogin()) {
            TTLogoutParam param = new TTLogoutParam();
            param.setAuthToken(TTUtils.currentUser().getCtoken());
            TTNet.getInstance(mContext).request(mContext, TTRequestMapping.TTUserLogout, param, new TTBizListenerAbsImp() {
                @Override
                public void onBizSuccess(TTResData resData) {
                    // Local login state is cleared only after the server confirms. On failure or
                    // network error the user stays logged in locally and only a toast is shown.
                    TTUtils.logoutTT();
                    TTUtils.showShortToast(mContext, "用户登出成功");
                    TTSystem.goBack(mContext);
                }

                @Override
                public void onBizSuccess(ArrayList<TTResData> resData) {

                }

                @Override
                public void onBizFailure(String code, String msg, TTResData resData) {
                    TTUtils.showShortToast(mContext, msg);
                }

                @Override
                public void onBizFailure(String code, String msg, ArrayList<TTResData> resData) {

                }

                @Override
                public void onError() {
                    super.onError();
                    TTUtils.showShortToast(mContext, "网络连接错误，目前无法获取数据!");
                }
            });
        }
    }


    @OnClick(R.id.cell_uc_bg)
    private void setUserProfileBackgroundImage(View v) {
        TTActionSheet actionSheet = new TTActionSheet(mContext);
        actionSheet.setStyle(TTActionSheet.STYLE.UC_BG);
        actionSheet.setListener(new TTActionSheet.TTActionSheetCallback() {
            @Override
            public void selected(List<String> imageIds) {
                System.out.println(imageIds);
                // Only the first selected id is stored. An empty selection keeps the previous
                // background.
                if (imageIds.size() > 0) {
                    TTUtils.saveLocalCache("uc.background", imageIds.get(0));
                }
            }

            @Override
            public void cancel() {

            }

            @Override
            public void failure() {

            }
        });
        actionSheet.showInView(mContent);
    }

    @OnClick(R.id.cell_clear_cache)
    private void clearCache(View v) {
        // Measures the disk cache before clearing, so the toast reports the amount about to be
        // removed. If measuring throws, tips stays empty and the "nothing cached" message is shown
        // instead.
        File f = Glide.getPhotoCacheDir(mContext);
        String tips = "";
        if (f.isDirectory()) {
            try {
                tips = TTUtils.formatFileSize(TTUtils.getFileSize(f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tips.length() > 0) {
            TTUtils.showShortToast(mContext, "已经成功清除了" + tips + "缓存");
        } else {
            TTUtils.showShortToast(mContext, "您还没有缓存过任何信息...:)");
        }
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so the disk
        // clear runs on a new thread. The toast above appears before that thread finishes.
        Glide.get(mContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
    }

    @OnClick(R.id.btn_share_wx_group)
    private void shareToWxFriendGroup(View v) {
        // Uses the launcher icon as the share thumbnail. The title, description and link match the
        // share to a single friend; only the WeChat target differs.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        //分享到朋友圈
        TTUtils.shareToWxGroup(
                "示例应用",
                "您的日本旅游专家",
                bitmap,
                "http://mp.weixin.qq.com/s?__biz=MzI1ODIzNjc1MA==&mid=100000002&idx=1&sn=127940c44ba7cc66c6ce3abf431dc40f#rd");
    }

    @OnClick(R.id.btn_share_wx)
    private void shareToWxFriend(View v) {
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Same content as the moments share above, sent to a single chat instead.
        TTUtils.shareToWxFriend(
                "示例应用",
                "您的日本旅游专家",
                bitmap,
                "http://mp.weixin.qq.com/s?__biz=MzI1ODIzNjc1MA==&mid=100000002&idx=1&sn=127940c44ba7cc66c6ce3abf431dc40f#rd");
    }
}
