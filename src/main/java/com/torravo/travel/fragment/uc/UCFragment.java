/*
 * User center screen that switches between a logged-in view and a logged-out view. On setup it
 * sizes the header background, and for a logged-in user it first draws the locally stored user. It
 * then refreshes that user's profile from the server, writes the fields onto the same UserEntity,
 * persists it and redraws. onResume redraws the login state each time and loads the header
 * background from the image id that UserSettingFragment stores under "uc.background". The
 * remaining click handlers and title events only open other screens through TTSystem.
 */
package com.torravo.travel.fragment.uc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravo.travel.R;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTImage;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTAbsResult;
import com.torravo.travel.ttnet.TTNet;
import com.torravo.travel.ttnet.TTNetImage;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.TTBizListenerAbsImp;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.entities.UserEntity;
import com.torravo.travel.ttnet.biz.params.TTUserProfileParam;
import com.torravo.travel.ttnet.biz.resp.TTUserProfileResultData;
import com.torravo.travel.views.TTNavBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;

public class UCFragment extends TTFragment {

    @ViewInject(R.id.btn_login)
    private Button buttonLogin;

    @ViewInject(R.id.iv_head_bg)
    private ImageView imageViewUserBackGround;

    @ViewInject(R.id.iv_ava_default)
    private ImageView imageViewAvaDefault;

    @ViewInject(R.id.iv_ava)
    private ImageView imageViewAva;

    @ViewInject(R.id.tv_distance)
    private TextView textViewDistance;

    @ViewInject(R.id.fl_ava_c)
    private FrameLayout frameLayoutAvaC;

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_uc;
    }

    @Override
    protected void ttSetup() {
        // Sets the title and the user-center style of the navigation bar before any content is
        // loaded.
        mTitleBar.setTitle("用户中心");
        mTitleBar.setLoadResource(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_UC);
        // Changes the existing layout params object directly to a full-width header with an 8:3
        // ratio. For example, a screen width of 1080 gives a height of 1080 * 3 / 8 = 405.
        ViewGroup.LayoutParams lp = imageViewUserBackGround.getLayoutParams();
        lp.width = TTUtils.SCN_W;
        lp.height = (TTUtils.SCN_W * 3) / 8;
        if (TTUtils.isLogin()) {
            // Draws the stored user right away so the screen does not wait for the network.
            refreshLoginView();
            // Final because the callback captures it. The callback mutates this same instance, so
            // its changes reach the object TTUtils holds.
            final UserEntity entity = TTUtils.currentUser();
            TTUserProfileParam param = new TTUserProfileParam();
            param.setAuthToken(entity.getCtoken());
            TTNet.getInstance(mContext).request(mContext, TTRequestMapping.TTUserProfile, param, new TTBizListenerAbsImp() {
                @Override
                public void onBizSuccess(TTResData resData) {
                    // Cast without a type check; this request is only expected to return a profile
                    // result.
                    TTUserProfileResultData ttUserProfileResultData = (TTUserProfileResultData) resData;
                    entity.setBirthday(ttUserProfileResultData.getBirthday());
                    // The response's field names differ from the entity's. The pairs in these
                    // setters are the mapping to keep when either side changes.
                    entity.setNickname(ttUserProfileResultData.getWname());
                    entity.setName(ttUserProfileResultData.getRname());
                    entity.setMobile(ttUserProfileResultData.getMobile());
                    entity.setAvatar(ttUserProfileResultData.getWheadimgId());
                    entity.setEmail(ttUserProfileResultData.getEmail());
                    entity.setGender(ttUserProfileResultData.getGener());
                    // Stores the updated entity, persists it, then redraws so the header shows the
                    // fresh nickname and avatar.
                    TTUtils.theOne.setUserEntity(entity);
                    TTUtils.updateUserEntity();
                    refreshLoginView();
                }

                @Override
                public void onBizSuccess(ArrayList<TTResData> resData) {

                }

                @Override
                public void onBizFailure(String code, String msg, TTResData resData) {
                    // Every business failure shows the server's message first, whatever its code.
                    TTUtils.showShortToast(mContext, msg);
                    // Only AUTHOR_NOT_EXISTS clears the stored user; other failures keep it. The
                    // screen still shows the user until the next refreshLoginView, at the latest
                    // in onResume.
                    if (code.equalsIgnoreCase(TTAbsResult.TTRcd.AUTHOR_NOT_EXISTS.code())) {
                        TTUtils.theOne.setUserEntity(null);
                        TTUtils.updateUserEntity();
                    }
                }

                @Override
                public void onBizFailure(String code, String msg, ArrayList<TTResData> resData) {

                }

                @Override
                public void onError() {
                    super.onError();
                    // On a network error the locally stored user is kept and shown unchanged.
                    TTUtils.showShortToast(mContext, "网络连接错误，目前无法获取数据!");
                }
            });


        }

    }

    @OnClick(R.id.btn_login)
    private void actionClick(View v) {
        // Opens login with a push-up animation. LoginFragment closes with push_up_out on success.
        TTSystem.toLoginActivity(mContext);
        mContext.overridePendingTransition(R.anim.push_up_in, R.anim.none);
    }

    @OnClick(R.id.fl_ava_c)
    private void toProfile(View v) {
        // The avatar area and the profile cell both open the profile screen.
        TTSystem.toMyProfileActivity(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so a login or logout done on another screen shows up on return.
        refreshLoginView();
        // A null value means no background was ever chosen, and the layout's own image stays.
        String backGroundUrl = TTUtils.getLocalCache("uc.background");
        if (null != backGroundUrl) {
            // Keeps everything after the first "id=". For example, "img?id=abc" gives "abc", which
            // is then mapped to a locally stored file.
            String imageId = backGroundUrl.substring(backGroundUrl.indexOf("id=") + 3);
            String path = TTUtils.getImagePathByImageId(imageId);
            // A null path means the image is not stored locally, and nothing is loaded.
            if (path != null) {
                File f = new File(path);
                Glide.with(mContext)
                        .load(f)
                        .placeholder(R.mipmap.eg_640_240)
                        .into(imageViewUserBackGround);
            }
        }
    }

    @Override
    protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what) {
        switch (which) {
            case SW_MSGS:
                // SW_MSGS opens the message center and SW_SETTING opens settings. Other events go
                // to the base class.
                TTSystem.toMsgCenterActivity(mContext);
                break;
            case SW_SETTING:
                TTSystem.toSettingActivity(mContext);
                break;
            default:
                super.handleTitleEvents(which, what);
                break;
        }
    }

    /**
     * 刷新登录状态的View
     */
    private void refreshLoginView() {
        //init Login status
        if (TTUtils.isLogin()) {
            // Switches the header to the user's nickname and avatar, hiding the login button and
            // default avatar.
            UserEntity entity = TTUtils.currentUser();
            buttonLogin.setVisibility(View.GONE);
            imageViewAvaDefault.setVisibility(View.GONE);
            textViewDistance.setVisibility(View.VISIBLE);
            imageViewAva.setVisibility(View.VISIBLE);
            textViewDistance.setText(entity.getNickname());
            // The avatar is either a full http URL, loaded directly with default_ava as fallback,
            // or an image id. An id, or null, goes through getRealUrlByImageId with the UC_ICO
            // spec and default_uc_ava as fallback.
            if (null != entity.getAvatar()
                    && entity.getAvatar().startsWith("http")) {
                TTImage.glideLoadImage(mContext, entity.getAvatar(), imageViewAva, R.mipmap.default_ava, 60);
            } else {
                String urlImage = TTNetImage.getRealUrlByImageId(entity.getAvatar(), TTNetImage.TTImageSpec.UC_ICO);
                TTImage.glideLoadImage(mContext, urlImage, imageViewAva, R.mipmap.default_uc_ava, 60);
            }
        } else {
            // The logged-out branch only toggles visibility. The previous nickname text and avatar
            // image stay in the hidden views.
            imageViewAvaDefault.setVisibility(View.VISIBLE);
            imageViewAva.setVisibility(View.GONE);
            buttonLogin.setVisibility(View.VISIBLE);
            textViewDistance.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.cell_uc_orders)
    private void showOrdList(View v) {
        // Opens the order list, passing null as the second argument.
        TTSystem.toOrderListActivity(mContext, null);
    }

    @OnClick(R.id.cell_uc_profile)
    private void showMyProfile(View v) {
        TTSystem.toMyProfileActivity(mContext);
    }

    @OnClick(R.id.cell_uc_contacts)
    private void showMyContacts(View v) {
        TTSystem.toMyContactsActivity(mContext);
    }

    @OnClick(R.id.cell_uc_passengers)
    private void showMyPassengers(View v) {
        TTSystem.toMyPassengersActivity(mContext);
    }

    @OnClick(R.id.cell_uc_addrs)
    private void showMyAddrs(View v) {
        TTSystem.toMyAddrsActivity(mContext);
    }

    @OnClick(R.id.cell_uc_favor)
    private void showMyFavors(View v) {
        TTSystem.toMyFavorsActivity(mContext);
    }

    @OnClick(R.id.cell_uc_ctus)
    private void showContactus(View v) {
        TTSystem.toContactusActivity(mContext);
    }

    @OnClick(R.id.cell_uc_about)
    private void showAboutus(View v) {
        TTSystem.toAboutusActivity(mContext);
    }

    @OnClick(R.id.cell_uc_copy_right)
    private void showCopyRight(View v) {
        TTSystem.toCopyRightActivity(mContext);
    }

}
