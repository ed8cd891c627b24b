/*
 * Shows a bottom popup offering camera, gallery or cancel for getting a photo. The camera, a
 * picker chooser and a crop activity are all launched through the host TTActivity's
 * startActivityForResult, with the FROM_CAMERA, FROM_GALLERY and FROM_IMG_CROP request codes. The
 * constructor inflates and wires the panel; callers then set a style, which fixes the crop ratio
 * and output size, set a callback, and call showInView. cropImageUriByTakePhoto takes a picked
 * URI, or null to crop the last camera photo. Static fields hold the latest output file path and
 * URI and the last constructed sheet, so they stay readable after an instance is gone.
 */
package com.torravo.travel.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torravo.travel.R;
import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.libs.TTUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.List;

public class TTActionSheet extends PopupWindow{

    public class CropSpec{
        public int width;
        public int height;

        public CropSpec(int width, int height){
            this.width = width;
            this.height = height;
        }
    }

    public interface TTActionSheetCallback{
        public void selected(List<String> nameList);
        public void failure();
        public void cancel();
    }

    public static final String TT_IMAGE_CHOOSE = "TT_IMAGE_CHOOSE";
    public static final int FROM_GALLERY = 1001;
    public static final int FROM_CAMERA = 1002;
    public static final int FROM_IMG_CROP = 1003;
    /**
     * Holds the last camera or crop output URI. It is static and shared by all instances, so a
     * newer sheet overwrites it.
     */
    public static Uri uriTakePhoto;
    /**
     * Holds the absolute path of the file behind uriTakePhoto whenever doTakePhoto or the
     * picked-image branch of cropImageUriByTakePhoto sets both. It is reset to null at the start
     * of each camera attempt.
     */
    public static String takePhotoPath;
    private static final int ALPHA_DURATION = 200;
    private static final int TRANSLATE_DURATION = 300;
    private Context mContext;
    private View mView;
    private TTActionSheetCallback mListener;
    /**
     * Set to the most recently constructed sheet.
     */
    public static TTActionSheet ItSelf;

    public enum STYLE {
        DEFAULT(1), HEADER_ICO(2), UC_BG(3), NO_CROP(4);

        private int index;

        private STYLE(int idx){
            this.index = idx;
        }

        public int getIndex(){
            return index;
        }
    }

    /**
     * Until setStyle runs, style is DEFAULT but spec stays null, so a crop requests the 2:3 ratio
     * with no output size.
     */
    private STYLE style = STYLE.DEFAULT;
    private CropSpec spec;

    /**
     * The context must be an Activity, since initViews casts it, and a TTActivity for the launch
     * methods; anything else throws ClassCastException.
     */
    public TTActionSheet(Context context){
        this.mContext = context;
        ItSelf = this;
        initViews();
    }

    public void setStyle(STYLE style){
        this.style = style;
        switch (style){
            case NO_CROP: // 不需要剪切
                spec = null;
                break;
            case HEADER_ICO: // 个人中心头像
                spec = new CropSpec(200, 200);
                break;
            case UC_BG: // 个人中心背景封面
                // The cover is full screen width at 8:3 using integer math: a width of 720 gives
                // 720*3/8 = 270, and 1080 gives 405.
                spec = new CropSpec(TTUtils.SCN_W, TTUtils.SCN_W * 3 / 8);
                break;
            default: // 其它图片，如行程，产品，景点图片
                // 720x1080 is 2:3, matching the DEFAULT ratio set in cropImageUriByTakePhoto.
                spec = new CropSpec(720, 1080);
                break;
        }
    }

    public boolean needCrop(){
        // True for every style except NO_CROP.
        return !style.equals(STYLE.NO_CROP);
    }

    public CropSpec getSpec(){
        return this.spec;
    }

    public TTActionSheetCallback getListener() {
        return mListener;
    }

    public void setListener(TTActionSheetCallback callback){
        this.mListener = callback;
    }

    @ViewInject(R.id.ll_pannel)
    private LinearLayout mPannel;

    @ViewInject(R.id.v_bg)
    private View mBg;

    public void initViews(){
        //隐藏输入法
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard of whichever view holds focus; nothing happens when no view is
        // focused.
        if (imm.isActive()){
            View focusView = ((Activity)mContext).getCurrentFocus();
            if (focusView != null){
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }

        mView = LayoutInflater.from(mContext).inflate(R.layout.dlg_image_actionsheet, null);
        // Fills mPannel and mBg and binds the @OnClick handlers from the inflated layout;
        // showInView and dismissActionSheet rely on those fields.
        ViewUtils.inject(this, mView);
        setContentView(mView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
    }

    public void showInView(View view){
        // The popup is anchored at the bottom at full width. The panel slides up from one of its
        // own heights below over 300 ms while the background fades in over 200 ms.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mBg.startAnimation(createAlphaInAnimation());
        mPannel.startAnimation(createTranslationInAnimation());
    }

    private Animation createTranslationInAnimation() {
        TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        an.setDuration(TRANSLATE_DURATION);
        an.setInterpolator(new AccelerateInterpolator());
        return an;
    }

    private Animation createAlphaInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(ALPHA_DURATION);
        return animation;
    }

    private Animation createTranslationOutAnimation() {
        TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        an.setDuration(TRANSLATE_DURATION);
        an.setInterpolator(new AccelerateInterpolator());
        // fillAfter keeps the panel at its off-screen end position until dismiss runs in
        // onAnimationEnd, so it does not snap back into view first.
        an.setFillAfter(true);

        return an;
    }

    private Animation createAlphaOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(ALPHA_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Animated close used by the cancel button. The background fade starts together with the
     * slide, and the popup is dismissed only after the 300 ms slide ends.
     */
    public void dismissActionSheet(){

        Animation an = createTranslationOutAnimation();
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //when start the transition out, fade out parent background.
                mBg.startAnimation(createAlphaOutAnimation());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TTActionSheet.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPannel.startAnimation(an);
    }

    @OnClick(value = R.id.btn_cancel)
    private void cancelClick(View view){
        dismissActionSheet();
    }

    @OnClick(value = R.id.btn_album)
    private void imageFromGallery(View view){
        // Gallery and camera close the popup at once, without the exit animation, before
        // launching.
        dismiss();
        doPickPhotoFromGallery();
    }

    @OnClick(value = R.id.btn_camera)
    private void imageFromCamera(View view){
        dismiss();
        doTakePhoto();
    }

    /** Open camera's interface to capture the photo */
    protected void doTakePhoto(){
        try {
            // Cleared first so a skipped or failed launch leaves no older path; uriTakePhoto is
            // not cleared here.
            takePhotoPath = null;
            //设置要存放的路径
            File path =new File(Environment.getExternalStorageDirectory(),"traveltrust/upload");
            if (!path.exists()) {
                path.mkdirs();
            }
            String fileName = TTUtils.uuidFileName(null);
            // If no file name is produced, no camera is launched and the listener is not called.
            if(fileName != null){
                File file = new File(path, fileName + ".jpg");
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE, null);
                takePhotoPath = file.getAbsolutePath();
                uriTakePhoto = Uri.fromFile(file);
                // The camera writes the full image to this file, so the photo is found through
                // takePhotoPath or uriTakePhoto rather than in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTakePhoto);
                ((TTActivity)mContext).startActivityForResult(intent, FROM_CAMERA);
            }
        }catch (ActivityNotFoundException e) {
            // Only a missing camera handler reaches the listener, as failure().
            if (mListener != null) mListener.failure();
        }
    }

    /** Open the interface to select the album */
    protected void doPickPhotoFromGallery(){
        // The picker is wrapped in a chooser; a missing handler is caught without any callback.
        try {
            // Launch picker to choose photo
            final Intent intent = getPhotoPickIntent();
            ((TTActivity)mContext).startActivityForResult(Intent.createChooser(intent, "请选择图片"), FROM_GALLERY);
        }catch (ActivityNotFoundException e) {

        }
    }

    /** Generate access to the local photo intent */
    public static Intent getPhotoPickIntent(){
        // Accepts any openable content of an image type.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    /** Crop the taken or picked photo */
    public void cropImageUriByTakePhoto(Uri uri) {
        Uri fileUri = null;
        // A null uri means the last camera photo is cropped in place, using the same file as input
        // and output. Without such a photo the method returns and nothing is launched.
        if (uri == null){
            if (uriTakePhoto == null){
                return;
            }
            uri = uriTakePhoto;

            fileUri = uriTakePhoto;
        }
        else {
            //设置要存放的路径
            File path = new File(Environment.getExternalStorageDirectory(), "traveltrust/upload");
            if (!path.exists()) {
                path.mkdirs();
            }
            // A picked image gets a new output file, and both statics move to it, so the cropped
            // result is found at takePhotoPath. If no name is produced, fileUri stays null and the
            // statics keep their old values.
            String fileName = TTUtils.uuidFileName(null);
            if (fileName != null) {
                File file = new File(path, fileName + ".jpg");
                takePhotoPath = file.getAbsolutePath();
                fileUri = Uri.fromFile(file);
                uriTakePhoto = fileUri;
            }
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The ratio depends on the style: HEADER_ICO 1:1, UC_BG 8:3, DEFAULT 2:3. NO_CROP sets no
        // ratio, and its null spec adds no output size.
        if (style.equals(STYLE.HEADER_ICO)){
            // aspectX , aspectY :图片的宽高比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        else if (style.equals(STYLE.UC_BG)){
            intent.putExtra("aspectX", 8);
            intent.putExtra("aspectY", 3);
        }
        else if (style.equals(STYLE.DEFAULT)){
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 3);
        }

        // outputX , outputY : 裁剪图片宽高
        if (spec != null) {
            intent.putExtra("outputX", spec.width);
            intent.putExtra("outputY", spec.height);
        }
        intent.putExtra("scale", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // With return-data false, the cropped image is written to the EXTRA_OUTPUT file instead of
        // coming back as a bitmap extra.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        ((TTActivity)mContext).startActivityForResult(intent, FROM_IMG_CROP);
    }
}
