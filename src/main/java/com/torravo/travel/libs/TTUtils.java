/*
 * Gathers static helpers for the app: screen-unit conversion, URL and content-type parsing for the
 * xui web pages, MD5-keyed image ids, the logged-in user, small preference-backed caches and
 * recent-search lists, file-size formatting, WeChat pay and share requests, and intents for
 * browser, chat, phone, mail and maps. init must run before any method that reads theOne or the
 * screen fields it sets. The user helpers work together: the user is kept both in memory on theOne
 * and as a serialized copy in preferences. createUserEntity writes both copies, isLogin checks
 * expiry and wipes both when it fails, updateUserEntity re-saves the copy, and logoutTT clears
 * both.
 */
package com.torravo.travel.libs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torravo.travel.R;
import com.torravo.travel.TheOne;
import com.torravo.travel.ttnet.biz.entities.UserEntity;
import com.torravo.travel.views.TTNavBar;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TTUtils {
    /**
     * Screen size in pixels, density scale and density dpi, filled by init and zero until then, so
     * px2dp divides by zero if called earlier.
     */
    public static int SCN_W;
    public static int SCN_H;
    public static float SCN_DP;
    public static int SCN_DIP;

    /**
     * Context that the preference, intent and WeChat helpers all go through; set only by init.
     */
    public static TheOne theOne;

    /**
     * The context must actually be a TheOne instance, or the cast at the end throws
     * ClassCastException after the screen fields are already filled.
     */
    public static void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        SCN_W = metrics.widthPixels;
        SCN_H = metrics.heightPixels;
        SCN_DP = metrics.density;
        SCN_DIP = metrics.densityDpi;

        theOne = (TheOne)context;
    }

    /**
     * Scales pixels to dp against the 160 dpi baseline and rounds up, e.g. 100 px at 480 dpi gives
     * 33.3, returned as 34.
     */
    public static int px2dp(int px) {
        return (int) Math.ceil(px * 160.0f / SCN_DIP);
    }

    /**
     * Rounds up so a nonzero dp never maps to a smaller pixel count, e.g. 10 dp at 420 dpi is
     * 26.25, returned as 27.
     */
    public static int dp2px(int dp) {
        float scale = SCN_DIP / 160.0f;
        return (int) Math.ceil(dp * scale);
    }

    public static Drawable getDrawableResByName(Context context, String name) {
        Drawable drawable = null;

        // A null or empty name, or a name with no matching mipmap resource, returns null.
        if(name != null && !"".equalsIgnoreCase(name)) {
            String packName = context.getPackageName();
            Resources resource = context.getResources();
            // 按名称查找 mipmap 资源
            int resId = resource.getIdentifier(name, "mipmap", packName);
            if (resId != 0) {
                // The two-argument getDrawable with a theme exists from API 21; older devices take
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= 21)
                    drawable = resource.getDrawable(resId, null);
                else
                    drawable = resource.getDrawable(resId);
            }
        }
        return drawable;
    }

    /**
     * Returns the URL path with its last segment cut off when it starts with /xui/ and holds at
     * least one more slash, e.g. /xui/prddtl/42 becomes /xui/prddtl, while /xui/login stays as is;
     * a malformed URL returns null.
     */
    public static String xuiURI4Url(String url) {
        String uri = null;
        try {
            URL url4Parse = new URL(url);
            if (url4Parse != null) {
                uri = url4Parse.getPath();
                uri = uri.replaceAll("^(/xui/.*)/(.*)", "$1");
            }
        } catch (MalformedURLException e) {}
        return uri;
    }

    /**
     * Both builders are in-out: they are read, emptied and refilled with the normalized values,
     * and an empty builder counts as absent.
     */
    public static void parseMimeTypeAndEncoding(StringBuilder contentType, StringBuilder contentEncoding) {
        String xType = null;
        String xEncoding = null;
        String charset = null;

        if (contentType.length() > 0) {
            xType = contentType.toString();
            contentType.delete(0, contentType.length());
        }

        if (contentEncoding.length() > 0) {
            xEncoding = contentEncoding.toString();
            contentEncoding.delete(0, contentEncoding.length());
        }

        // With no content type at all, the result is text/html with UTF-8.
        if (xType == null) {
            xType = "text/html";
            charset = "UTF-8";
        }
        else {
            if (xType.contains(";")) { //text/html; charset=UTF-8
                if (xType.toLowerCase().contains("charset=")) {
                    // Takes everything after charset= to the end, so "text/html; charset=GBK"
                    // yields charset GBK and type text/html.
                    charset = xType.substring(xType.toLowerCase().indexOf("charset=") + 8);
                    charset = charset.trim();
                }

                xType = xType.substring(0, xType.indexOf(";"));
                xType = xType.trim();
            }
        }

        // an explicitly given encoding wins over the charset of the content type
        if (xEncoding == null) {
            xEncoding = charset != null ? charset : "UTF-8";
        }

        contentEncoding.append(xEncoding);
        contentType.append(xType);
    }

    /**
     * Splits the URL path into controller, action and id, then reads the remaining segments as
     * key/value pairs; the full path is also stored under "path".
     */
    public static HashMap<String, String> parseUrl(String url) {
        HashMap<String, String> dic = new HashMap<String, String>();
        try {
            URL url4Parse = new URL(url);

            String path = url4Parse.getPath();
            dic.put("path", path);

            // Drops the leading slash before splitting; an empty path makes substring throw, and
            // the catch returns only what was put so far.
            String[] array = path.substring(1).split("/");
            String key = "";

            int iMax = array.length;
            for (int i = 0; i < iMax; i++) {
                if (i == 0)
                    dic.put("controller", array[i]);
                else if (1 == i)
                    dic.put("action", array[i]);
                else if (2 == i)
                    dic.put("id", array[i]);
                else {
                    // From index 3 on, odd indices are keys and the even index after each is its
                    // value, e.g. /prd/detail/42/city/sh gives controller prd, action detail, id
                    // 42 and city=sh.
                    if (i%2 == 1)
                        key = array[i];
                    else
                        dic.put(key, array[i]);
                }
            }
        }
        catch (Exception ex) {
        }
        return dic;
    }

    /**
     * Same trimming of the last /xui/ segment as the String overload, but taking the path from a
     * WebView request; returns null when the request URL has no path.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String xuiURI4Url(WebResourceRequest request) {
        Uri uri = request.getUrl();
        String path = uri.getPath();
        if(path != null)
            path = path.replaceAll("^(/xui/.*)/(.*)", "$1");
        return path;
    }

    /**
     * Returns 32 lowercase hex digits of the MD5 of the name, or of a random UUID plus .jpg when
     * name is null; any digest or encoding failure gives null.
     */
    public static String uuidFileName(String name) {
        String fileName = name;
        if (fileName == null)
            fileName = UUID.randomUUID().toString()+".jpg";

        String result = null;
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(fileName.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Pads bytes below 0x10 with a leading zero so each byte is always two hex digits,
                // e.g. 0x0a gives "0a" not "a".
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            result = hex.toString();
        } catch (Exception e) {}
        return result;
    }

    /**
     * Hashes the path the same way as uuidFileName and records hash to path in the UK_U
     * preferences, so getImagePathByImageId can map the id back; a null path returns null.
     */
    public static String addImagesIds(String path) {
        String resultMd5 = null;
        if (path != null) {
            try {
                byte[] hash = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder(hash.length * 2);
                for (byte b : hash) {
                    if ((b & 0xFF) < 0x10)
                        hex.append("0");
                    hex.append(Integer.toHexString(b & 0xFF));
                }
                resultMd5 = hex.toString();

                // save to local
                SharedPreferences sp = theOne.getSharedPreferences("UK_U", Context.MODE_PRIVATE);
                SharedPreferences.Editor sped = sp.edit();
                sped.putString(resultMd5, path);
                sped.commit();

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return resultMd5;
    }

    public static String genLocalImageUrl(String localId) {
        return MessageFormat.format("TT://imagepicker/?id={0}", localId);
    }

    public static String getImagePathByImageId(String imgId) {
        // get from local
        SharedPreferences sp = theOne.getSharedPreferences("UK_U", Context.MODE_PRIVATE);
        // Returns null for an id never stored by addImagesIds.
        return sp.getString(imgId, null);
    }

    /**
     * Starts from the in-memory user, but a stored serialized copy, when present and readable,
     * replaces it; if deserializing fails the in-memory user is kept.
     */
    public static UserEntity currentUser() {
        UserEntity entity = null;
        if (theOne.getUserEntity() != null)
            entity = theOne.getUserEntity();

        // get from local
        SharedPreferences sp = theOne.getSharedPreferences("UK_IMG_PICKER", Context.MODE_PRIVATE);
        String base64String = sp.getString("user", null);
        if (base64String != null) {
            byte[] savedBase64Key = Base64.decode(base64String.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(savedBase64Key);

            try {
                ObjectInputStream bis = new ObjectInputStream(bais);
                entity =  (UserEntity)bis.readObject();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    public static void createUserEntity(UserEntity entity) {
        // A user without a token or with a non-positive expiry is ignored, so neither copy
        // changes.
        if(entity == null || entity.getCtoken() == null || entity.getExpire() <= 0)
            return ;

        // Stamping the login date here gives isLogin a start point for its expiry check.
        if(entity.getLoginDate() == null)
            entity.setLoginDate(new Date());

        theOne.setUserEntity(entity);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(entity);

            // Java-serialized bytes are stored as Base64 text because preferences hold only
            // strings; currentUser reverses both steps.
            String base64String = new String(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));

            // save to local
            SharedPreferences sp = theOne.getSharedPreferences("UK_IMG_PICKER", Context.MODE_PRIVATE);
            SharedPreferences.Editor sped = sp.edit();
            sped.putString("user", base64String);
            sped.commit();

        } catch (IOException e) {}
    }

    public static boolean isLogin() {

        boolean bRet = false;

        UserEntity entity = theOne.getUserEntity();
        if (entity != null && entity.getCtoken() != null) {
            // Expiry is in seconds from the login date, e.g. login at T with expire 7200 is valid
            // until T + 7,200,000 ms; the cast to long keeps expire*1000 from overflowing int for
            // large expiries.
            long expire = entity.getLoginDate().getTime() + (long)entity.getExpire()*1000;
            if (expire > new Date().getTime())
                bRet = true;
        }

        // Any failed check, whether no user, no token or expired, wipes both the in-memory user
        // and the stored copy.
        if(!bRet) { // no login ,clear the cached data
            theOne.setUserEntity(null);

            SharedPreferences sp = theOne.getSharedPreferences("UK_IMG_PICKER", Context.MODE_PRIVATE);
            SharedPreferences.Editor sped = sp.edit();
            sped.remove("user");
            sped.commit();
        }
        return bRet;
    }

    /**
     * Re-saves the stored copy after the in-memory user has been changed elsewhere; with no user
     * the stored copy is removed instead.
     */
    public static void updateUserEntity() {

        UserEntity entity = theOne.getUserEntity();
        if ( entity == null ) {

            SharedPreferences sp = theOne.getSharedPreferences("UK_IMG_PICKER", Context.MODE_PRIVATE);
            SharedPreferences.Editor sped = sp.edit();
            sped.remove("user");
            sped.commit();

        }
        else if(isLogin()) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(entity);

                String base64String = new String(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));

                // save to local
                SharedPreferences sp = theOne.getSharedPreferences("UK_IMG_PICKER", Context.MODE_PRIVATE);
                SharedPreferences.Editor sped = sp.edit();
                sped.putString("user", base64String);
                sped.commit();

            }
            catch (IOException e) {
            }
        }
    }

    public static void logoutTT() {
        // clear the cached data
        theOne.setUserEntity(null);

        SharedPreferences sp = theOne.getSharedPreferences("UK_IMG_PICKER", Context.MODE_PRIVATE);
        SharedPreferences.Editor sped = sp.edit();
        sped.remove("user");
        sped.commit();

    }

    /**
     * The context must be an Activity for the cast; nothing happens when no view has focus.
     */
    public static void hideSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()){
            View focusView = ((Activity)context).getCurrentFocus();
            if(focusView != null){
                IBinder windowToken = focusView.getWindowToken();
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    public static void showShortToast(Context context, String text) {
        //create a standard toast. set context, text and duration
        Toast neutralToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        neutralToast.show();
    }

    public static void showLongToast(Context context, String text) {
        //create a standard toast. set context, text and duration
        Toast neutralToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        neutralToast.show();
    }

    /**
     * A null value deletes the key rather than storing null.
     */
    public static void saveLocalCache(String key, String value) {
        SharedPreferences sp = theOne.getSharedPreferences("TT_LOCAL_CACHE", Context.MODE_PRIVATE);
        SharedPreferences.Editor sped = sp.edit();
        if (value != null)
            sped.putString(key, value);
        else
            sped.remove(key);
        sped.commit();
    }

    public static String getLocalCache(String key) {
        SharedPreferences sp = theOne.getSharedPreferences("TT_LOCAL_CACHE", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * Keeps up to ten recent product searches in JSON, newest first, with no two entries sharing a
     * title ignoring case; value must carry a "title" entry.
     */
    public static void savePrdRecentSearch(HashMap value) {
        SharedPreferences sp = theOne.getSharedPreferences("TT_RECENT_SEARCH_CACHE", Context.MODE_PRIVATE);
        String jsonString = sp.getString("PRD", "[]");
        ArrayList<HashMap> jsonList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<HashMap>>() { }.getType());
        for (HashMap mp : jsonList) {
            String title = value.get("title").toString();
            if(title.equalsIgnoreCase(mp.get("title").toString())) {
                // Leaving the loop right after removing avoids iterating a list changed mid-loop,
                // and only the first match is dropped.
                jsonList.remove(mp);
                break;
            }
        }
        jsonList.add(0, value);

        int iMax = jsonList.size();
        // Removing index 10 once per surplus item trims the tail, e.g. 11 items give one pass and
        // leave 10.
        for(int i = 10; i<iMax; i++) // remove over 10 items
            jsonList.remove(10);

        SharedPreferences.Editor sped = sp.edit();
        jsonString = new Gson().toJson(jsonList);
        sped.putString("PRD", jsonString);
        sped.commit();
    }

    /**
     * Returns an empty list when nothing was saved, through the "[]" default.
     */
    public static ArrayList<HashMap> getPrdRecentSearch() {
        SharedPreferences sp = theOne.getSharedPreferences("TT_RECENT_SEARCH_CACHE", Context.MODE_PRIVATE);
        String jsonString = sp.getString("PRD", "[]");
        return new Gson().fromJson(jsonString, new TypeToken<ArrayList<HashMap>>() { }.getType());
    }

    /**
     * Same move-to-front, deduplicate-by-title and ten-item cap as savePrdRecentSearch, stored
     * under the VIEW key.
     */
    public static void saveViewRecentSearch(HashMap value) {
        SharedPreferences sp = theOne.getSharedPreferences("TT_RECENT_SEARCH_CACHE", Context.MODE_PRIVATE);
        String jsonString = sp.getString("VIEW", "[]");
        ArrayList<HashMap> jsonList = new Gson().fromJson(jsonString, new TypeToken<ArrayList<HashMap>>() { }.getType());
        for (HashMap mp : jsonList) {
            String title = value.get("title").toString();
            if(title.equalsIgnoreCase(mp.get("title").toString())) {
                jsonList.remove(mp);
                break;
            }
        }
        jsonList.add(0, value);

        int iMax = jsonList.size();
        for(int i = 10; i<iMax; i++) // remove over 10 items
            jsonList.remove(10);

        SharedPreferences.Editor sped = sp.edit();
        jsonString = new Gson().toJson(jsonList);
        sped.putString("VIEW", jsonString);
        sped.commit();
    }

    public static ArrayList<HashMap> getViewRecentSearch() {
        SharedPreferences sp = theOne.getSharedPreferences("TT_RECENT_SEARCH_CACHE", Context.MODE_PRIVATE);
        String jsonString = sp.getString("VIEW", "[]");
        return new Gson().fromJson(jsonString, new TypeToken<ArrayList<HashMap>>() { }.getType());
    }

    //计算目录的大小
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        if (flist == null) return size;

        for(File file : flist) {
            if (file.isDirectory()) {
                size = size + getFileSize(file);
            } else {
                size = size + file.length();
            }
        }
        return size;
    }

    //转换文件大小
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS > 10) {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
        }
        return fileSizeString;
    }

    // WeChat Support
    public static void wxPay(Map<String, String> payInfo) {

        PayReq payReq = new PayReq();
        payReq.appId = payInfo.get("appid");
        payReq.partnerId = payInfo.get("partnerid");
        payReq.prepayId = payInfo.get("prepayid");
        payReq.packageValue = payInfo.get("package");
        payReq.nonceStr = payInfo.get("noncestr");
        payReq.timeStamp = payInfo.get("timestamp");
        payReq.sign = payInfo.get("sign");

        IWXAPI wx = theOne.getWxApi();
        wx.sendReq(payReq);
    }

    /**
     * The three wrappers pass WeChat scene 0, 1 or 2 to shareToWxWhichScene.
     */
    public static void shareToWxFriend(String title, String desc, Bitmap icon, String link) {
        shareToWxWhichScene(0, title, desc, icon, link);
    }

    public static void shareToWxGroup(String title, String desc, Bitmap icon, String link) {
        shareToWxWhichScene(1, title, desc, icon, link);
    }

    public static void shareToWxFavor(String title, String desc, Bitmap icon, String link) {
        shareToWxWhichScene(2, title, desc, icon, link);
    }

    public static void shareToWxWhichScene(int scene, String title, String desc, Bitmap icon, String link) {
        String DEFAULT_TITLE = "无标题";
        String DEFAULT_DESC = "无内容";
        String DEFAULT_LINK = "http://share.example/default";

        // Empty or null title, description and link fall back to the fixed defaults, and a missing
        // icon to the launcher icon, so the request is never sent with blank fields.
        if(title == null || title.length() <= 0)
            title = DEFAULT_TITLE;

        if(desc == null || desc.length() <= 0)
            desc = DEFAULT_DESC;

        if(link == null || link.length() <= 0)
            link = DEFAULT_LINK;

        if(icon == null) {
            Resources resources = theOne.getResources();
            icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
        }

        SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
        sendReq.scene = scene;
        // A fresh random UUID gives each share request its own transaction id.
        sendReq.transaction = UUID.randomUUID().toString();

        WXMediaMessage urlMessage = new WXMediaMessage();

        urlMessage.title = title;
        urlMessage.description = desc;
        urlMessage.setThumbImage(icon);

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = link;
        urlMessage.mediaObject = webObj;

        sendReq.message = urlMessage;

        IWXAPI wx = theOne.getWxApi();
        wx.sendReq(sendReq);
    }

    /**
     * Opens the link in the system browser handler, exactly as openBrowserWithUrl does.
     */
    public static void openWeixinBrowserWithUrl(String url) {
        openBrowserWithUrl(url);
    }

    public static Boolean hasInstallWeChat() {
        return theOne.getWxApi().isWXAppInstalled();
    }

    public static void openBrowserWithUrl(String url) {
        Uri theUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, theUri);
        // NEW_TASK lets theOne start the activity even when it is not an Activity context; the
        // same holds for the other intent helpers below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        theOne.startActivity(intent);
    }

    /**
     * The number is appended unencoded to a chat URI; when no app handles it the
     * ActivityNotFoundException is only logged.
     */
    public static void openQQ(String qq) {
        String url = "mqq://im/chat?chat_type=wpa&uin="+qq;
        Uri theUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, theUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            theOne.startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public static void openWeixinWithGH(String GH) {

        String userName = GH;
        // A null account id falls back to the fixed placeholder id.
        if(userName == null)
            userName = "gh_placeholder";

        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        req.toUserName = userName;
        req.profileType = 0; // normal profile, for official accounts
        IWXAPI wx = theOne.getWxApi();
        wx.sendReq(req);
    }

    /**
     * ACTION_CALL dials directly and needs the call permission; when it is missing the
     * SecurityException is caught and logged.
     */
    public static void onPhone(String phoneNumber) {

        Intent dialogIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            theOne.startActivity(dialogIntent);
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void onEmail(String email) {

        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A mailto: URI with ACTION_SENDTO limits handlers to mail apps; the subject and body are
        // prefilled with fixed feedback text.
        data.setData(Uri.parse("mailto:"+email));
        data.putExtra(Intent.EXTRA_SUBJECT, "问题反馈");
        data.putExtra(Intent.EXTRA_TEXT, "请在这里填写您遇到的问题");
        theOne.startActivity(data);
    }

    /**
     * The geo URI puts latitude before longitude, the reverse of the parameter order, and encodes
     * desc as the search query.
     */
    public static void onGeo(String lon, String lat, String desc) {

        Uri mUri = Uri.parse("geo:"+lat+","+lon+"?q="+Uri.encode(desc));
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        theOne.startActivity(mIntent);
    }

    public static String safeString(String strOriginal, String strDefault) {

        // Never returns null: the original, else the default, else an empty string.
        return strOriginal != null ? strOriginal : (strDefault != null ? strDefault : "");
    }

    /**
     * Up to two decimals without thousands separators in the default locale, e.g. 1234.5f gives
     * "1234.5" and 12.0f gives "12".
     */
    public static String priceString(float price) {

        final NumberFormat numberFormat = NumberFormat.getNumberInstance(); //格式化数字
        numberFormat.setMaximumFractionDigits(2); //小数点后保留2位
        numberFormat.setGroupingUsed(false); //不使用分组分隔符

        return numberFormat.format(price);
    }

    /**
     * Picks the native nav bar style from the page URL; the checks run in order and the first hit
     * wins, so the payment host checks override any path match below.
     */
    public static TTNavBar.TTNAV_TYPE showNavTitle(String url) {

        Uri uri = Uri.parse(url);
        // A malformed URL gives a null xuiPath, which fails every equalsIgnoreCase test and falls
        // through to the later checks.
        String xuiPath = TTUtils.xuiURI4Url(url);

        if(safeString(uri.getHost(), "").endsWith("alipay.com") || safeString(uri.getPath(), "").toLowerCase().contains("xwycenter/pay")) { //支付页面
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_NONE;
        }
        else if (safeString(uri.getHost(), "").endsWith("mcashier.95516.com") || safeString(uri.getPath(), "").toLowerCase().contains("xui/jumpunionpay")) { //银联
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_NONE;
        }
        else if("/xui/payrlt".equalsIgnoreCase(xuiPath)) { //支付结果
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON;
        }
        else if("/xui/login".equalsIgnoreCase(xuiPath)) { // 登陆页面
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_REG;
        }
        else if("/xui/addvisitor".equalsIgnoreCase(xuiPath) || "/xui/addaddr".equalsIgnoreCase(xuiPath) || "/xui/addcontact".equalsIgnoreCase(xuiPath)) { // 编辑/增加常用旅客, 编辑/增加收货地址, 编辑/增加联系人
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_ACTION;
        }
        else if("/xui/uc".equalsIgnoreCase(xuiPath)) { //UC页面，特殊处理
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_UC;
        }
        else if("/xui/prddtl".equalsIgnoreCase(xuiPath) || "/xui/viewdetail".equalsIgnoreCase(xuiPath) || "/xui/schedule".equalsIgnoreCase(xuiPath) || "/xui/wbook".equalsIgnoreCase(xuiPath)) { // 产品详情, 景点详情, 班车详情, 机票详情
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_FAV_SH;
        }
        else if("/xui/hotview".equalsIgnoreCase(uri.getPath())) {
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_SEARCH;
        }
        else if("/xui/aboutus".equalsIgnoreCase(uri.getPath())) {
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON_LOGO;
        }
        else { //通用型，和普通标题

            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON;
        }
    }
}
