/*
 * Keeps a per-install id and the last seen app version in the private preferences file
 * "device_id.xml". When the id is missing, the first-install flag is still set, or the stored
 * version differs from the installed one, it replaces the local database file with the copy
 * bundled at assets "xui/xui.db". It then reopens the database and stores the version name and
 * code read from it. checkUpdate is the only public entry point, and the database path, close and
 * reload all go through TTUtils.theOne's manager.
 */
package com.torravo.travel.libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.torravo.travel.Entities.XUIVerEntity;

import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class TTAppCheck {
    Context mContext;
    final static public String TT_APP_NEED_UPDATE = "TT_APP_NEED_UPDATE";
    
    public TTAppCheck(Context context) {
        mContext = context;
    }
    
    public void checkUpdate() {
        initAppEnv();
    }
    
    private void initAppEnv() {
        SharedPreferences prefs = mContext.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        // Stays null if the package lookup fails; cacheVersion.equalsIgnoreCase(null) is then
        // false, so the database is replaced on every start.
        String clientVersion = null;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            clientVersion = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = prefs.edit();
        String uuid = prefs.getString("DEVICE_UUID", "");
        String cacheVersion = prefs.getString("CACHE_VER", "");
        // A missing key reads as true, so a fresh install always takes the reload branch.
        boolean isFirstInstall = prefs.getBoolean("FIRST_INSTALL", true);
        boolean reloadDb = false;
        // A new random UUID is stored only here, and it forces a reload, so the id is committed
        // together with the copied database.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            editor.putString("DEVICE_UUID", uuid);
            reloadDb = true;
        } 
        
        // The version check ignores case. For example, a stored "1.2" against an installed "1.3"
        // triggers the copy, and the new version is written so the next start skips it.
        if (isFirstInstall || !cacheVersion.equalsIgnoreCase(clientVersion)) {
            editor.putBoolean("FIRST_INSTALL", false);
            editor.putString("CACHE_VER", clientVersion);
            reloadDb = true;
        }
        
        if (reloadDb) {
            // replace the local database with the copy bundled in the assets
            String dbFilePath = TTUtils.theOne.getManger().getXuiPath();
            // The open database is closed before its file is deleted and rewritten; reloadDb below
            // reopens it.
            TTUtils.theOne.getManger().closeDb();
            try {
                File dbFile = new File(dbFilePath);
                if (dbFile.exists()){
                    dbFile.delete();
                }
                dbFile.createNewFile();
                
                OutputStream os = new FileOutputStream(dbFile);
                InputStream is = mContext.getAssets().open("xui/xui.db");
                int readLen = 0;
                byte[] buff = new byte[4096];
                // Copies in 4096-byte chunks; read returns -1 only at end of stream, and only
                // readLen bytes of each chunk are written.
                while ((readLen = is.read(buff)) != -1) {
                    os.write(buff, 0, readLen);
                }
                os.flush();
                os.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The copy failed: no version is stored, so the next start copies again.
                editor.putString("CACHE_VER", "");
            }
            // Runs even when the copy failed, so the manager always reopens whatever file is at
            // the path.
            TTUtils.theOne.getManger().reloadDb();
            XUIVerEntity xuiVerNm = TTUtils.theOne.getManger().getXUIVerNm();
            XUIVerEntity xuiVerCd = TTUtils.theOne.getManger().getXUIVerCd();
            if (xuiVerNm != null) {
                editor.putString("XUI_NAME", xuiVerNm.getV());
            } 
            if (xuiVerCd != null) {
                // Integer.valueOf throws on a non-numeric value. That is outside the try, so such
                // a value ends the method before commit and none of these edits are saved.
                editor.putInt("XUI_CODE", Integer.valueOf(xuiVerCd.getV()));
            }
            // Writes every edit of this call at once and synchronously; when no reload was needed,
            // nothing is written.
            editor.commit();
        }
    }
}
