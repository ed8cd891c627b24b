/*
 * Central navigation: static methods build Intents for the app's screens and start them from the
 * given TTActivity. Member-only screens first check TTUtils.isLogin. When the user is not logged
 * in, they open LoginActivity for result with the method's own name as "login.next.action" instead
 * of the target. Web-backed pages open UCWebActivity with a path under "/xui/" in "web.main.uri".
 * Payments open PayActivity with the URL in "pay.uri".
 */
package com.torravo.travel.libs;

import android.content.Intent;

import com.torravo.travel.R;
import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.activity.jphotel.JphotelSearchActivity;
import com.torravo.travel.activity.jphotel.JphotelSearchResultActivity;
import com.torravo.travel.activity.product.PrdDetailActivity;
import com.torravo.travel.activity.product.PrdSearchResultActivity;
import com.torravo.travel.activity.sight.ViewTddSearchResultActivity;
import com.torravo.travel.activity.specials.CategorySpecialActivity;
import com.torravo.travel.activity.uc.LoginActivity;
import com.torravo.travel.activity.uc.PayActivity;
import com.torravo.travel.activity.uc.UCWebActivity;
import com.torravo.travel.activity.uc.UserSettingActivity;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;

public class TTSystem {
    /**
     * Finishes the given activity and starts nothing.
     */
    public static void goBack(TTActivity context) {
        context.finish();
    }
    
    /**
     * Starts no activity; it only broadcasts the "tt.act.gohome" action through TTUtils.theOne, so
     * returning home depends on receivers of that action.
     */
    public static void goBackRoot() {
        Intent it = new Intent("tt.act.gohome");
        TTUtils.theOne.sendBroadcast(it);
    }
    
    public static void toCategorySpecialActivity(TTActivity context, String categoryId, String categoryName) {
        Intent it = new Intent(context, CategorySpecialActivity.class);
        // Null arguments are skipped rather than put, so the intent's extras hold only the values
        // given.
        if (categoryName != null) {
            it.putExtra("PrdCategory.name", categoryName);
        }
        if (categoryId != null) {
            it.putExtra("PrdCategory.id", categoryId);
        }
        context.startActivity(it);
    }
    
    public static void toPrdSearchResultActivity(TTActivity context, String query, PrdEntity[] data) {
        Intent it = new Intent(context, PrdSearchResultActivity.class);
        if (data != null) {
            // The result list travels inside the intent under "PrdList.data", with the query under
            // "PrdList.query".
            it.putExtra("PrdList.data", data);
        }
        if (query != null) {
            it.putExtra("PrdList.query", query);
        }
        context.startActivity(it);
    }
    
    public static void toPrdDetailActivity(TTActivity context, String pid) {
        Intent it = new Intent(context, PrdDetailActivity.class);
        if (pid != null) {
            it.putExtra("prd.id", pid);
        }
        context.startActivity(it);
    }
    
    public static void toJphotelSearchActivity(TTActivity context) {
        Intent it = new Intent(context, JphotelSearchActivity.class);
        context.startActivity(it);
    }
    
    /**
     * Uses the same "PrdList.data" and "PrdList.query" keys as the product result screen, only the
     * target activity differs.
     */
    public static void toJphotelSearchResultActivity(TTActivity context, String query, PrdEntity[] data) {
        Intent it = new Intent(context, JphotelSearchResultActivity.class);
        if (data != null) {
            it.putExtra("PrdList.data", data);
        }
        if (query != null) {
            it.putExtra("PrdList.query", query);
        }
        context.startActivity(it);
    }
    
    /**
     * Starts login for result under REQUST_CODE_LOGIN. overridePendingTransition must come right
     * after the start call to apply: login slides in with push_up_in while the current screen uses
     * the "none" animation.
     */
    public static void toLoginActivity(TTActivity context) {
        Intent it = new Intent(context, LoginActivity.class);
        context.startActivityForResult(it, LoginActivity.REQUST_CODE_LOGIN);
        context.overridePendingTransition(R.anim.push_up_in, R.anim.none);
    }
    
    /**
     * Both action ints are always put, since primitives cannot be absent; the caller picks what
     * login does on cancel and on success.
     */
    public static void toLoginActivity(TTActivity context, int cancelAction, int acceptAction) {
        Intent it = new Intent(context, LoginActivity.class);
        it.putExtra("login.cancel.action", cancelAction);
        it.putExtra("login.success.action", acceptAction);
        context.startActivityForResult(it, LoginActivity.REQUST_CODE_LOGIN);
        context.overridePendingTransition(R.anim.push_up_in, R.anim.none);
    }
    
    /**
     * Uses REQUST_CODE_LOGIN_AND_NEXT instead of REQUST_CODE_LOGIN. The calling activity's result
     * handling can then tell a login that carries a next action and its optional parameter.
     */
    public static void toLoginActivity(TTActivity context, String funcNextActivity, String funcParam) {
        Intent it = new Intent(context, LoginActivity.class);
        if (funcNextActivity != null) {
            it.putExtra("login.next.action", funcNextActivity);
        }
        if (funcParam != null) {
            it.putExtra("login.next.action.param", funcParam);
        }
        context.startActivityForResult(it, LoginActivity.REQUST_CODE_LOGIN_AND_NEXT);
        context.overridePendingTransition(R.anim.push_up_in, R.anim.none);
    }
    
    /**
     * Same as the overload above, but with no "login.next.action.param" extra.
     */
    public static void toLoginActivity(TTActivity context, String funcNextActivity) {
        Intent it = new Intent(context, LoginActivity.class);
        if (funcNextActivity != null) {
            it.putExtra("login.next.action", funcNextActivity);
        }
        context.startActivityForResult(it, LoginActivity.REQUST_CODE_LOGIN_AND_NEXT);
        context.overridePendingTransition(R.anim.push_up_in, R.anim.none);
    }
    
    public static void toSettingActivity(TTActivity context) {
        // Not logged in passes "toSettingActivity", the exact name of this method, as the next
        // action; the gated methods below follow the same pattern with their own names.
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toSettingActivity");
        } else {
            Intent it = new Intent(context, UserSettingActivity.class);
            context.startActivity(it);
        }
    }
    
    public static void toMsgCenterActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toMsgCenterActivity");
        } else {
            // The message center is a web page under UCWebActivity, not a native screen.
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/messages");
            context.startActivity(it);
        }
    }
    
    /**
     * The filter travels two ways. Through the login screen it goes as "login.next.action.param",
     * and when already logged in it goes as "act.params" to the web order list.
     */
    public static void toOrderListActivity(TTActivity context, String filter) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toOrderListActivity", filter);
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/ordlist");
            // A null filter leaves "act.params" out, so the order list opens unfiltered.
            if (filter != null) {
                it.putExtra("act.params", filter);
            }
            context.startActivity(it);
        }
    }
    
    public static void toMyTravelNotesActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toMyTravelNotesActivity");
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/travelnote");
            context.startActivity(it);
        }
    }
    
    public static void toMyFavorsActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toMyFavorsActivity");
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/myfavor");
            context.startActivity(it);
        }
    }
    
    public static void toMyProfileActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toMyProfileActivity");
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/ucprofile");
            context.startActivity(it);
        }
    }
    
    public static void toMyGouponsActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toMyGouponsActivity");
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/coupon");
            context.startActivity(it);
        }
    }
    
    public static void toMyContactsActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toMyContactsActivity");
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/contacts");
            context.startActivity(it);
        }
    }
    
    public static void toMyPassengersActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toMyPassengersActivity");
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/visitors");
            context.startActivity(it);
        }
    }
    
    public static void toMyAddrsActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toMyAddrsActivity");
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/addrs");
            context.startActivity(it);
        }
    }
    
    public static void toContactusActivity(TTActivity context) {
        Intent it = new Intent(context, UCWebActivity.class);
        it.putExtra("web.main.uri", "/xui/contactus");
        context.startActivity(it);
    }
    
    public static void toAboutusActivity(TTActivity context) {
        Intent it = new Intent(context, UCWebActivity.class);
        it.putExtra("web.main.uri", "/xui/aboutus");
        context.startActivity(it);
    }
    
    public static void toCopyRightActivity(TTActivity context) {
        Intent it = new Intent(context, UCWebActivity.class);
        it.putExtra("web.main.uri", "/xui/copyright");
        context.startActivity(it);
    }
    
    public static void toQueryTripsActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toQueryTripsActivity");
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/views");
            context.startActivity(it);
        }
    }
    
    public static void toPubWbookActivity(TTActivity context) {
        if (!TTUtils.isLogin()) {
            toLoginActivity(context, "toPubWbookActivity");
        } else {
            Intent it = new Intent(context, UCWebActivity.class);
            it.putExtra("web.main.uri", "/xui/views");
            context.startActivity(it);
        }
    }
    
    /**
     * Not login-gated. It is started for result under REQUST_CODE_REG, so the caller gets a result
     * back when the registration page closes.
     */
    public static void toRegisterActivity(TTActivity context) {
        Intent it = new Intent(context, UCWebActivity.class);
        it.putExtra("web.main.uri", "/xui/reg");
        context.startActivityForResult(it, LoginActivity.REQUST_CODE_REG);
    }
    
    /**
     * Password recovery opens without a login check, as it serves users who cannot log in.
     */
    public static void toFindPassActivity(TTActivity context) {
        Intent it = new Intent(context, UCWebActivity.class);
        it.putExtra("web.main.uri", "/xui/fgpass");
        context.startActivity(it);
    }
    
    /**
     * The place is put even when null, and the result screen reads it from "views.city".
     */
    public static void toViewSearchResult(TTActivity context, String place) {
        Intent it = new Intent(context, ViewTddSearchResultActivity.class);
        it.putExtra("views.city", place);
        context.startActivity(it);
    }
    
    /**
     * The id is appended to the path. For example, vid "42" gives "/xui/viewdetail/42", while a
     * null vid becomes the text "null" by string concatenation.
     */
    public static void toViewDetail(TTActivity context, String vid) {
        Intent it = new Intent(context, UCWebActivity.class);
        it.putExtra("web.main.uri", "/xui/viewdetail/" + vid);
        context.startActivity(it);
    }
    
    /**
     * Both payment methods open the same PayActivity with the same "pay.uri" key; only the URL
     * passed in differs.
     */
    public static void toAlipay(TTActivity context, String alipayUrl) {
        Intent it = new Intent(context, PayActivity.class);
        it.putExtra("pay.uri", alipayUrl);
        context.startActivity(it);
    }
    
    public static void toUnionpay(TTActivity context, String unionpayUrl) {
        Intent it = new Intent(context, PayActivity.class);
        it.putExtra("pay.uri", unionpayUrl);
        context.startActivity(it);
    }
}
