/*
 * Builds a custom top bar as a RelativeLayout with three horizontal slots: a full-width middle
 * slot added first, and left and right slots pinned to the edges above it. setLoadResource picks a
 * preset by TTNAV_TYPE and describes each slot as a list of maps keyed "type", "tag", "text",
 * "img" and "bg". loadTitleResources then turns each map into a view through generateTitleItem and
 * sets the background. Each interactive view carries a NAV_EVENTS value as its tag. That tag is
 * what clicks, text changes and Enter report to the single TitleEventListener, and what
 * setFavState, hideBack, hideCancelButton and setSearchKeyWord use to find views again. The
 * editable search field shows a cancel button when it gains focus, and hideCancelButton removes
 * it.
 */
package com.torravo.travel.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravo.travel.R;
import com.torravo.travel.libs.TTTypeFace;
import com.torravo.travel.libs.TTUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TTNavBar extends RelativeLayout {
    /**
     * Events sent to TitleEventListener; each value also serves as a view tag, and since tags are
     * matched with equals, one enum constant finds the same view again through findViewWithTag.
     */
    public enum NAV_EVENTS {
        GO_BACK(1),
        SW_FILTERS(2),
        SW_MSGS(3),
        SW_SETTING(4),
        SV_CHG(5),
        GO_REG(6),
        SW_SHARE(7),
        SW_FAVOR(8),
        ST_LGE(9),
        IN_EDIT(10),
        SW_SEARCH_RESULT(11),
        SW_USER_SETTING(12),
        EX_EDIT(13),
        NO_EDIT(14),
        UNKNOWN(0);

        private int index;

        NAV_EVENTS(int idx) {
            index = idx;
        }

        /**
         * Returns the fixed number given to the event: 0 for UNKNOWN and 1 to 14 for the rest.
         */
        public int getIndex() {
            return index;
        }
    }

    /**
     * Kinds of view that generateTitleItem can build; each item map passed to it needs one of
     * these under the key "type".
     */
    public enum TTNAV_ITEM_TYPE {
        TT_NAV_IMG_BUTTON(1),
        TT_NAV_TEXT(2),
        TT_NAV_TEXT_BUTTON(3),
        TT_NAV_EDIT(4),
        TT_NAV_SEARCH(5),
        TT_NAV_DROPLIST(6);


        private int index;

        TTNAV_ITEM_TYPE(int idx) {
            index = idx;
        }
    }

    /**
     * Presets for setLoadResource; those with a case there fill the left, middle and right lists
     * in their own way, while TT_NAV_TYPE_NONE only shrinks the bar.
     */
    public enum TTNAV_TYPE {
        TT_NAV_TYPE_COMMON(1),
        TT_NAV_TYPE_SEARCH(2),
        TT_NAV_TYPE_SEARCH_TRANSPARENT(3),
        TT_NAV_TYPE_SEARCH_JUMP(4),
        TT_NAV_TYPE_ACTION(5),
        TT_NAV_TYPE_SELECT(6),
        TT_NAV_TYPE_FAV_SH(7),
        TT_NAV_TYPE_UC(8),
        TT_NAV_TYPE_FAV(9),
        TT_NAV_TYPE_REG(10),
        TT_NAV_TYPE_NONE(11),
        TT_NAV_TYPE_COMMON_NOBACK(12),
        TT_NAV_TYPE_COMMON_LOGO(13);

        private int index;

        TTNAV_TYPE(int idx) {
            index = idx;
        }
    }

    /**
     * Receives each event from the bar; msg is null for button clicks, the field's current text
     * for search edits and Enter, and a fixed text when a clicked view has no tag.
     */
    public interface TitleEventListener {
        void fireTitleEvent(NAV_EVENTS events, String msg);
    }

    private final Context mContext;
    /**
     * Opaque background parsed in the constructor; it is used whenever no toggle color is active.
     */
    private int mOriginalBackGroundColor;
    /**
     * Alternate background; -1 means none is set, and setLoadResource resets it to -1 before
     * building each preset.
     */
    private int mToggleBackGroundColor = -1;
    private String mResPackageName;
    /**
     * Every handler checks this for null, so events raised before setTitleEventListener are
     * dropped.
     */
    private TitleEventListener mTitleEventListener;
    private AttributeSet mAttrs;
    /**
     * Refers to this bar itself; loadTitleResources invalidates through it.
     */
    private final TTNavBar mTTTitleBar;
    /**
     * Last title given to setTitle; presets with a title read it while they are built, so it must
     * be set before setLoadResource to show without a later setTitle.
     */
    private String mTitle;
    /**
     * When true, generateTitleItem still builds the GO_BACK button but marks it GONE; only the
     * no-back preset sets it.
     */
    private boolean hideBackButton = false;
    private LinearLayout mLeft;
    private LinearLayout mMid;
    private LinearLayout mRight;

    /**
     * Fixed ids for the three slots, so the middle slot's RIGHT_OF and LEFT_OF rules can refer to
     * the side slots.
     */
    private final int leftId;
    private final int midId;
    private final int rightId;

    public TTNavBar(Context mContext) {
        this(mContext, null);
    }

    /**
     * Stores the context, parses the default background and assigns the slot ids before init runs,
     * because init gives those ids to the slots it creates.
     */
    public TTNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mAttrs = attrs;
        this.mContext = context;
        this.mTTTitleBar = this;
        this.mResPackageName = mContext.getPackageName();
        this.mOriginalBackGroundColor = Color.parseColor("#FFCC0000");
        leftId = 101;
        midId = 102;
        rightId = 103;
        init();
    }

    /**
     * Reads the platform's navigation bar height for the given orientation from the "android"
     * dimension of that name; getIdentifier returns 0 when the name is missing, and the result is
     * then 0 pixels.
     */
    public int getNavigationBarHeight(int orientation) {
        int height = 0;
        Resources resources = mContext.getResources();
        int id = orientation == Configuration.ORIENTATION_PORTRAIT ? resources.getIdentifier("navigation_bar_height", "dimen", "android") :
                resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        if (id > 0) {
            height = resources.getDimensionPixelSize(id);
        }
        return height;
    }

    /**
     * Builds the three empty slots. The middle slot is added first and spans the full width, so
     * the side slots, added later, draw above it and receive touches before it. The 20dp top and
     * 3dp bottom padding are kept inside the bar; with a 60dp bar that leaves 37dp for the slots.
     */
    public void init() {
        this.setGravity(Gravity.BOTTOM);
        this.setFitsSystemWindows(true);
        this.setClipToPadding(true);
        this.setPadding(0, TTUtils.dp2px(20), 0, TTUtils.dp2px(3));
        RelativeLayout.LayoutParams params;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMid = new LinearLayout(mContext);
        mMid.setFocusableInTouchMode(true);
        mMid.setFocusable(true);
        mMid.setId(midId);
        mMid.setOrientation(LinearLayout.HORIZONTAL);
        mMid.setPadding(TTUtils.dp2px(5), 0, TTUtils.dp2px(5), TTUtils.dp2px(5));
        mMid.setGravity(Gravity.CENTER);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // setLoadResource restores these two ALIGN_PARENT rules whenever a search preset has
        // replaced them with RIGHT_OF and LEFT_OF.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(mMid, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mLeft = new LinearLayout(mContext);
        mLeft.setId(leftId);
        mLeft.setOrientation(LinearLayout.HORIZONTAL);
        mLeft.setPadding(TTUtils.dp2px(5), 0, TTUtils.dp2px(5), TTUtils.dp2px(5));
        mLeft.setGravity(Gravity.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(mLeft, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mRight = new LinearLayout(mContext);
        mRight.setId(rightId);
        mRight.setOrientation(LinearLayout.HORIZONTAL);
        mRight.setPadding(TTUtils.dp2px(5), 0, TTUtils.dp2px(5), TTUtils.dp2px(5));
        mRight.setGravity(Gravity.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(mRight, params);

    }

    /**
     * Rebuilds the bar for a preset. Asking for the preset already shown returns at once, with
     * nothing cleared or rebuilt, so a title change then needs setTitle. Otherwise it clears every
     * slot, resets the toggle color and the back-button flag, and builds item lists for
     * loadTitleResources.
     */
    public void setLoadResource(TTNAV_TYPE type) {
        if (null != this.type && this.type.equals(type)) {
            return;
        }

        this.type = type;
        mToggleBackGroundColor = -1;
        hideBackButton = false;
        // A search layout squeezed the middle between the sides; a new layout starts full width.
        LayoutParams midParams = (LayoutParams) mMid.getLayoutParams();
        midParams.removeRule(RIGHT_OF);
        midParams.removeRule(LEFT_OF);
        midParams.addRule(ALIGN_PARENT_LEFT);
        midParams.addRule(ALIGN_PARENT_RIGHT);
        mMid.setLayoutParams(midParams);
        mMid.removeAllViews();
        mLeft.removeAllViews();
        mRight.removeAllViews();

        // "left", "mid" and "right" are the keys loadTitleResources looks for.
        HashMap<String, ArrayList> res = new HashMap<>();

        ArrayList<HashMap<String, Object>> left = new ArrayList<>();
        ArrayList<HashMap<String, Object>> mid = new ArrayList<>();
        ArrayList<HashMap<String, Object>> right = new ArrayList<>();

        HashMap<String, Object> item;
        HashMap<String, Object> item1;
        HashMap<String, Object> item2;
        HashMap<String, Object> item3;

        // TT_NAV_TYPE_NONE sets the bar to 20dp, which the 20dp top padding from init fully takes
        // up; no items are loaded and the background stays as it was.
        if (type.equals(TTNAV_TYPE.TT_NAV_TYPE_NONE)) {
            // getLayoutParams is written to directly, so the bar must already sit in a parent or
            // come from a layout before the first call.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = TTUtils.dp2px(20);
            setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Every other preset uses a 60dp bar.
            layoutParams.height = TTUtils.dp2px(60);
            setLayoutParams(layoutParams);

            switch (type) {
                // Falls through: the no-back preset builds the same items as the common one, but
                // sets hideBackButton so the back button is created hidden.
                case TT_NAV_TYPE_COMMON_NOBACK:
                    hideBackButton = true;
                case TT_NAV_TYPE_COMMON_LOGO:
                case TT_NAV_TYPE_COMMON:
                    item = new HashMap<>();
                    item.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                    item.put("tag", NAV_EVENTS.GO_BACK);
                    item.put("img", "back");
                    left.add(item);

                    // Only the logo preset adds a second left item; it has no tag, so clicking it
                    // reports UNKNOWN.
                    if (TTNAV_TYPE.TT_NAV_TYPE_COMMON_LOGO == type) {
                        item1 = new HashMap<>();
                        item1.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                        item1.put("img", "jtb_nav_logo2");
                        left.add(item1);
                    }
                    item1 = new HashMap<>();
                    item1.put("type", TTNAV_ITEM_TYPE.TT_NAV_TEXT);
                    // mTitle may still be null here, which leaves the text empty until setTitle is
                    // called.
                    item1.put("text", mTitle);
                    mid.add(item1);
                    break;

                // Back on the left, title in the middle, share then favor on the right;
                // setFavState later swaps the favor icon.
                case TT_NAV_TYPE_FAV_SH:
                    item = new HashMap<>();
                    item.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                    item.put("tag", NAV_EVENTS.GO_BACK);
                    item.put("img", "back");
                    left.add(item);

                    item1 = new HashMap<>();
                    item1.put("type", TTNAV_ITEM_TYPE.TT_NAV_TEXT);
                    item1.put("text", mTitle);
                    mid.add(item1);

                    item2 = new HashMap<>();
                    item2.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                    item2.put("tag", NAV_EVENTS.SW_SHARE);
                    item2.put("img", "share");
                    right.add(item2);

                    item3 = new HashMap<>();
                    item3.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                    item3.put("tag", NAV_EVENTS.SW_FAVOR);
                    item3.put("img", "favor");
                    right.add(item3);

                    break;
                case TT_NAV_TYPE_SEARCH_TRANSPARENT:
                    // The transparent preset sets a toggle background with alpha 0 and then falls
                    // through to share the jump preset's items.
                    mToggleBackGroundColor = Color.parseColor("#00CC0000");
                case TT_NAV_TYPE_SEARCH_JUMP:
                    item = new HashMap<>();
                    item.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                    item.put("tag", NAV_EVENTS.GO_BACK);
                    item.put("img", "back");
                    left.add(item);

                    item1 = new HashMap<>();
                    item1.put("type", TTNAV_ITEM_TYPE.TT_NAV_SEARCH);
                    item1.put("text", "请输入您的目的地");
                    // Only the presence of "bg" matters: generateTitleItem applies a fixed
                    // semi-transparent background whenever the key is set, whatever its value.
                    if (type == TTNAV_TYPE.TT_NAV_TYPE_SEARCH_TRANSPARENT) {
                        item1.put("bg", "#CCFFFFFF");
                    }
                    // SW_SEARCH_RESULT makes generateTitleItem build a field that cannot be typed
                    // in and reports clicks instead.
                    item1.put("tag", NAV_EVENTS.SW_SEARCH_RESULT);
                    mid.add(item1);
                    break;

                case TT_NAV_TYPE_SEARCH:
                    item = new HashMap<>();
                    item.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                    item.put("tag", NAV_EVENTS.GO_BACK);
                    item.put("img", "back");
                    left.add(item);

                    item1 = new HashMap<>();
                    item1.put("type", TTNAV_ITEM_TYPE.TT_NAV_SEARCH);
                    item1.put("text", "请输入您的目的地");
                    // IN_EDIT gives an editable field: focus, typing and Enter all report to the
                    // listener, and the cancel button appears when the field gains focus.
                    item1.put("tag", NAV_EVENTS.IN_EDIT);
                    mid.add(item1);
                    break;

                // The user-center preset puts a settings button where the back button would be and
                // shows a fixed middle label.
                case TT_NAV_TYPE_UC:
                    item = new HashMap<>();
                    item.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                    item.put("tag", NAV_EVENTS.SW_SETTING);
                    item.put("img", "setting");
                    left.add(item);

                    item1 = new HashMap<>();
                    item1.put("type", TTNAV_ITEM_TYPE.TT_NAV_TEXT);
                    item1.put("text", "用户中心");
                    mid.add(item1);
                    break;
                case TT_NAV_TYPE_REG:
                case TT_NAV_TYPE_ACTION:
                    item = new HashMap<>();
                    item.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                    item.put("tag", NAV_EVENTS.GO_BACK);
                    item.put("img", "back");
                    left.add(item);

                    item1 = new HashMap<>();
                    item1.put("type", TTNAV_ITEM_TYPE.TT_NAV_TEXT);
                    item1.put("text", mTitle);
                    mid.add(item1);

                    item2 = new HashMap<>();
                    item2.put("type", TTNAV_ITEM_TYPE.TT_NAV_TEXT_BUTTON);
                    // Both presets share this layout and differ only in the right button: ACTION
                    // sends SV_CHG and REG sends GO_REG, each with its own label.
                    item2.put("tag", type.equals(TTNAV_TYPE.TT_NAV_TYPE_ACTION) ? NAV_EVENTS.SV_CHG : NAV_EVENTS.GO_REG);
                    item2.put("text", type.equals(TTNAV_TYPE.TT_NAV_TYPE_ACTION) ? "保存" : "注册");
                    right.add(item2);
                    break;
                case TT_NAV_TYPE_SELECT:
                    item = new HashMap<>();
                    item.put("type", TTNAV_ITEM_TYPE.TT_NAV_IMG_BUTTON);
                    item.put("tag", NAV_EVENTS.GO_BACK);
                    item.put("img", "back");
                    left.add(item);

                    item1 = new HashMap<>();
                    item1.put("type", TTNAV_ITEM_TYPE.TT_NAV_TEXT);
                    item1.put("text", "请选择语言");
                    mid.add(item1);

                    item2 = new HashMap<>();
                    // A drop list on the right reports ST_LGE each time it is toggled.
                    item2.put("type", TTNAV_ITEM_TYPE.TT_NAV_DROPLIST);
                    item2.put("tag", NAV_EVENTS.ST_LGE);
                    item2.put("text", "选择语言");
                    right.add(item2);
                    break;
            }

            res.put("left", left);
            res.put("mid", mid);
            res.put("right", right);
            loadTitleResources(res);
        }
    }

    /**
     * Renders each slot list present in the map, then sets the background and redraws. Views are
     * appended to whatever the slots already hold, since only setLoadResource clears them. A
     * missing key leaves that slot alone.
     */
    public void loadTitleResources(HashMap<String, ArrayList> resTitle) {
        if (resTitle.containsKey("left")) {
            renderLeftPart(resTitle.get("left"));
        }
        if (resTitle.containsKey("mid")) {
            renderMidPart(resTitle.get("mid"));

            // A single non-text middle item, such as the search field, is placed between the side
            // slots so it does not run under their buttons; a lone text stays full width so it is
            // centred on the whole bar.
            if (resTitle.get("mid").size() == 1) {
                ArrayList<HashMap<String, Object>> mid = resTitle.get("mid");
                HashMap<String, Object> item = mid.get(0);
                TTNAV_ITEM_TYPE type = (TTNAV_ITEM_TYPE) item.get("type");
                if (type != TTNAV_ITEM_TYPE.TT_NAV_TEXT) {
                    LayoutParams lp = (LayoutParams) mMid.getLayoutParams();
                    lp.removeRule(ALIGN_PARENT_LEFT);
                    lp.removeRule(ALIGN_PARENT_RIGHT);
                    lp.addRule(RIGHT_OF, leftId);
                    lp.addRule(LEFT_OF, rightId);
                    mMid.setLayoutParams(lp);
                }
            }
        }
        if (resTitle.containsKey("right")) {
            renderRightPart(resTitle.get("right"));
        }

        // -1 marks that no toggle color is set. Colors with alpha 0x80 or more are negative ints,
        // so only toggle colors with lower alpha pass this test; the transparent preset's
        // 0x00CC0000 is 13369344 and passes.
        if (mToggleBackGroundColor > -1) {
            setBackgroundColor(mToggleBackGroundColor);
        } else {
            setBackgroundColor(mOriginalBackGroundColor);
        }

        mTTTitleBar.invalidate();
    }

    /**
     * Turns one item map into a view. "type" is required; "tag", "text", "img" and "bg" are
     * optional and stay null when absent. Clickable kinds send their tag to the listener, or
     * UNKNOWN when they have none. After the switch, a "bg" key swaps in the semi-transparent
     * background, and a GO_BACK item is hidden while hideBackButton is set.
     */
    private View generateTitleItem(HashMap<String, Object> mp) {
        View ret = null;

        TTNAV_ITEM_TYPE type = (TTNAV_ITEM_TYPE) mp.get("type");
        NAV_EVENTS tag = null;
        String text = null, image = null, bg = null;

        if (mp.containsKey("tag")) {
            tag = (NAV_EVENTS) mp.get("tag");
        }
        if (mp.containsKey("text")) {
            text = (String) mp.get("text");
        }
        if (mp.containsKey("img")) {
            image = (String) mp.get("img");
        }
        if (mp.containsKey("bg")) {
            bg = (String) mp.get("bg");
        }

        switch (type) {
            case TT_NAV_IMG_BUTTON:
                ImageView iv = new ImageView(mContext);
                iv.setPadding(0, TTUtils.dp2px(2), TTUtils.dp2px(5), TTUtils.dp2px(2));
                iv.setClickable(true);
                iv.setTag(tag);
                // The drawable is looked up by resource name through TTUtils, so "img" holds a
                // name such as "back".
                iv.setImageDrawable(TTUtils.getDrawableResByName(mContext, image));
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTitleEventListener != null) {
                            if (view.getTag() != null) {
                                mTitleEventListener.fireTitleEvent((NAV_EVENTS) view.getTag(), null);
                            } else {
                                mTitleEventListener.fireTitleEvent(NAV_EVENTS.UNKNOWN, "unknown events");
                            }
                        }
                    }
                });
                ret = iv;
                break;
            // Plain title text: bold, 16sp and white, with no click handling.
            case TT_NAV_TEXT:
                TextView tv = new TextView(mContext);
                tv.setText(text);
                tv.setGravity(Gravity.CENTER);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                ret = tv;
                break;
            // Bordered text button with 10dp side padding; its clicks report its tag in the same
            // way as the image button.
            case TT_NAV_TEXT_BUTTON:
                final TextView tb = new TextView(mContext);
                tb.setClickable(true);
                tb.setPadding(TTUtils.dp2px(10), TTUtils.dp2px(2), TTUtils.dp2px(10), TTUtils.dp2px(2));
                tb.setTag(tag);
                tb.setText(text);
                tb.setGravity(Gravity.CENTER);
                tb.setBackgroundResource(R.drawable.tt_corner_with_ffffff_border);
                tb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tb.setTypeface(TTTypeFace.STHeitiLight(mContext));
                tb.setTextColor(Color.parseColor("#FFFFFF"));
                tb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTitleEventListener != null) {
                            if (view.getTag() != null) {
                                mTitleEventListener.fireTitleEvent((NAV_EVENTS) view.getTag(), null);
                            } else {
                                mTitleEventListener.fireTitleEvent(NAV_EVENTS.UNKNOWN, "unknown events");
                            }
                        }
                    }
                });
                ret = tb;
                break;
            // Editable field with a hint and no listeners, so it sends nothing to the title
            // listener.
            case TT_NAV_EDIT:
                final EditText ev = new EditText(mContext);
                ev.setPadding(TTUtils.dp2px(5), TTUtils.dp2px(2), TTUtils.dp2px(5), TTUtils.dp2px(2));
                ev.setTag(tag);
                ev.setHint(text);
                ev.setHintTextColor(Color.parseColor("#BBBBBB"));
                ev.setTypeface(TTTypeFace.STHeitiLight(mContext));
                ev.setTextColor(Color.parseColor("#333333"));
                ev.setBackgroundResource(R.drawable.tt_corner_with_ffffff_border_and_bg);
                ev.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ev.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                ret = ev;
                break;
            // Search field wrapped in a FrameLayout with a search icon. The wrapper, not the
            // field, is returned, but findViewWithTag still reaches the field because it searches
            // descendants.
            case TT_NAV_SEARCH:
                final EditText et = new EditText(mContext);
                if (tag != null) {
                    et.setTag(tag);
                    // A SW_SEARCH_RESULT field has no key listener and cannot take focus, so the
                    // keyboard never opens for it and it acts as a button.
                    if (NAV_EVENTS.SW_SEARCH_RESULT == tag) {
                        et.setKeyListener(null);
                        et.setFocusable(false);
                    }
                }
                et.setSingleLine(true);
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                et.setHint(text);
                et.setHintTextColor(Color.parseColor("#BBBBBB"));
                et.setTextColor(Color.parseColor("#333333"));
                et.setBackgroundResource(R.drawable.tt_corner_with_ffffff_border_and_bg);
                et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                et.setTypeface(TTTypeFace.STHeitiLight(mContext));
                // Each text change, including one made by setSearchKeyWord, sends the field's tag
                // with the full current text.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (mTitleEventListener != null) {
                            if (et.getTag() != null) {
                                mTitleEventListener.fireTitleEvent((NAV_EVENTS) et.getTag(), et.getText().toString());
                            } else {
                                mTitleEventListener.fireTitleEvent(NAV_EVENTS.UNKNOWN, et.getText().toString());
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                et.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        // Enter is always consumed, even when no event is sent; only its up
                        // event sends one. Other keys pass through to the field.
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_UP && mTitleEventListener != null && view.getTag() != null) {
                                // hideCancelButton closes the keyboard, clears focus and removes
                                // the cancel button before EX_EDIT is sent; it looks up the
                                // IN_EDIT field, so this path expects that field to exist.
                                hideCancelButton();
                                mTitleEventListener.fireTitleEvent(NAV_EVENTS.EX_EDIT, ((EditText) view).getText().toString());
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // A result field reports clicks. An editable field instead reports its tag and
                // shows the cancel button each time it gains focus; losing focus sends nothing.
                if (NAV_EVENTS.SW_SEARCH_RESULT == tag) {
                    et.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mTitleEventListener != null && view.getTag() != null) {
                                mTitleEventListener.fireTitleEvent((NAV_EVENTS) view.getTag(), null);
                            }
                        }
                    });
                } else {
                    et.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean focus) {
                            if (focus) {
                                if (mTitleEventListener != null) {
                                    mTitleEventListener.fireTitleEvent((NAV_EVENTS) view.getTag(), null);
                                }
                                showCancelButton();
                            }
                        }
                    });
                }
                // A 90dp left padding keeps typed text clear of the search icon drawn over the
                // field's left edge. It is set after the background resource, because a background
                // drawable with its own padding can replace the view's padding.
                et.setPadding(TTUtils.dp2px(90), TTUtils.dp2px(2), TTUtils.dp2px(5), TTUtils.dp2px(2));

                FrameLayout searchLayout = new FrameLayout(mContext);
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                frameLayoutParams.gravity = Gravity.NO_GRAVITY;
                // The field fills the wrapper; the icon is added after it, so it draws on top at
                // the left edge, centred vertically.
                searchLayout.addView(et, new FrameLayout.LayoutParams(frameLayoutParams));

                ImageView searchLogoView = new ImageView(mContext);
                searchLogoView.setImageResource(R.mipmap.search_logo);

                frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                frameLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                searchLayout.addView(searchLogoView, frameLayoutParams);

                ret = searchLayout;
                break;
            case TT_NAV_DROPLIST:
                // Built with the item text and the image name "arrow_white"; a click calls
                // toggleExpand on it and then reports ST_LGE or UNKNOWN.
                TTTextView ll = new TTTextView(mContext, text, "arrow_white");
                ll.setTag(tag);
                ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((TTTextView) view).toggleExpand();

                        if (mTitleEventListener != null) {
                            if (view.getTag() != null) {
                                mTitleEventListener.fireTitleEvent((NAV_EVENTS) view.getTag(), null);
                            } else {
                                mTitleEventListener.fireTitleEvent(NAV_EVENTS.UNKNOWN, "unkown events");
                            }
                        }
                    }
                });
                ret = ll;
                break;
        }

        // For a search item this background goes on the FrameLayout wrapper, behind the field.
        if (null != bg) {
            ret.setBackgroundResource(R.drawable.tt_corner_with_ccffffff_border_and_bg);
        }

        // The view is still returned and added; GONE only takes it out of layout, so it can still
        // be found by its tag.
        if (hideBackButton && NAV_EVENTS.GO_BACK.equals(tag)) {
            ret.setVisibility(View.GONE);
        }

        return ret;
    }

    /**
     * Adds the left items in order, giving each view except the last 5dp more right padding as a
     * gap; with two items, the first gets +5dp and the second keeps its own padding.
     */
    private void renderLeftPart(ArrayList<HashMap> resLeft) {
        int i = 0, count = resLeft.size();
        for (HashMap<String, Object> mp : resLeft) {
            View vw = generateTitleItem(mp);
            if (null != vw) {
                if (++i < count) {
                    vw.setPadding(vw.getPaddingLeft(), vw.getPaddingTop(), vw.getPaddingRight() + TTUtils.dp2px(5), vw.getPaddingBottom());
                }
                mLeft.addView(vw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Adds each middle item stretched to fill the middle slot, without gaps.
     */
    private void renderMidPart(ArrayList<HashMap> resMid) {
        for (HashMap<String, Object> mp : resMid) {
            View vw = generateTitleItem(mp);
            if (null != vw) {

                mMid.addView(vw, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Works like renderLeftPart for the right slot, so FAV_SH's share icon gets a 5dp gap before
     * the favor icon.
     */
    private void renderRightPart(ArrayList<HashMap> resRight) {
        int i = 0, count = resRight.size();
        for (HashMap<String, Object> mp : resRight) {
            View vw = generateTitleItem(mp);
            if (null != vw) {
                if (++i < count) {
                    vw.setPadding(vw.getPaddingLeft(), vw.getPaddingTop(), vw.getPaddingRight() + TTUtils.dp2px(5), vw.getPaddingBottom());
                }
                mRight.addView(vw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all events.
     */
    public void setTitleEventListener(TitleEventListener mTitleEventListener) {
        this.mTitleEventListener = mTitleEventListener;
    }

    public void setResourcesPackageName(String name) {
        mResPackageName = name;
    }

    /**
     * Preset last applied by setLoadResource, null before its first call; it is read only to skip
     * rebuilding the preset already shown.
     */
    private TTNAV_TYPE type;

    /**
     * Shows the category and title after a logo in the first TextView that is a direct child of
     * the middle slot, then stops. For category "A" and title "B" the text is "#  A   B", and an
     * image span over index 0 draws a 35x20dp logo in place of the '#'. Only the title is stored,
     * so a later rebuild shows it without the category or logo. With no TextView in the slot, as
     * in the search presets, only mTitle changes.
     */
    public void setTitle(String title, String category) {
        mTitle = title;

        int iMax = mMid.getChildCount();
        for (int i = 0; i < iMax; ++i) {
            View vw = mMid.getChildAt(i);
            if (vw instanceof TextView) {
                SpannableString spannableString = new SpannableString("#  " + category + "   " + title);
                Drawable drawable = TTUtils.getDrawableResByName(mContext, "jtb_nav_logo2");
                drawable.setBounds(0, 0, TTUtils.dp2px(35), TTUtils.dp2px(20));
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) vw).setText(spannableString);
                return;
            }
        }
    }

    /**
     * Stores the title and writes it into every TextView that is a direct child of the middle
     * slot; the search field sits inside a FrameLayout, so it is left unchanged.
     */
    public void setTitle(String title) {
        mTitle = title;

        int iMax = mMid.getChildCount();
        for (int i = 0; i < iMax; ++i) {
            View vw = mMid.getChildAt(i);
            if (vw instanceof TextView) {
                ((TextView) vw).setText(title);
            }
        }
    }

    /**
     * toggle the background color
     *
     * @param flag if true use the original background color else use the toggle background color
     */
    public void toggleBackGroundColor(boolean flag) {
        if (flag) {
            this.setBackgroundColor(mOriginalBackGroundColor);
            // The middle slot must have a child here, because its first child receives the new
            // background.
            mMid.getChildAt(0).setBackgroundResource(R.drawable.tt_corner_with_ffffff_border_and_bg);
        } else {
            // With no toggle color set, this paints -1, which as an ARGB int is opaque white.
            this.setBackgroundColor(mToggleBackGroundColor);
            mMid.getChildAt(0).setBackgroundResource(R.drawable.tt_corner_with_ccffffff_border_and_bg);
        }
    }

    /**
     * Consumes every touch event so it does not pass through the bar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches reach the bar itself only after no child has taken them, so the slot buttons
        // still receive their clicks first.
        return true;
    }

    /**
     * Swaps the favor icon between the "favor_act" and "favor" drawables; when no SW_FAVOR view
     * exists, as in every preset except FAV_SH, it does nothing.
     */
    public void setFavState(boolean active) {
        ImageView v = (ImageView) findViewWithTag(NAV_EVENTS.SW_FAVOR);
        if (null != v) {
            if (active) {
                v.setImageDrawable(TTUtils.getDrawableResByName(mContext, "favor_act"));
            } else {
                v.setImageDrawable(TTUtils.getDrawableResByName(mContext, "favor"));
            }
        }
    }

    /**
     * Hides the first GO_BACK view found; unlike hideBackButton, this holds only until the next
     * preset rebuild.
     */
    public void hideBack() {
        ImageView v = (ImageView) findViewWithTag(NAV_EVENTS.GO_BACK);
        if (null != v) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the keyboard, clears the search field's focus and removes the cancel button. It
     * dereferences the IN_EDIT field, so it needs the TT_NAV_TYPE_SEARCH layout; the keyboard is
     * hidden only while the input method manager reports itself active.
     */
    public void hideCancelButton() {
        EditText et = (EditText) mMid.findViewWithTag(NAV_EVENTS.IN_EDIT);

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        et.clearFocus();

        View v = mRight.findViewWithTag(NAV_EVENTS.NO_EDIT);
        mRight.removeView(v);
    }

    /**
     * Appends a white text button tagged NO_EDIT to the right slot. Its click first runs
     * hideCancelButton, which removes the button, and then reports NO_EDIT; with no listener set,
     * the click does nothing at all.
     */
    private void showCancelButton() {
        // A field focused again while its cancel button still shows keeps that one button.
        if (null != mRight.findViewWithTag(NAV_EVENTS.NO_EDIT)) {
            return;
        }
        TextView tv = new TextView(mContext);
        tv.setClickable(true);
        tv.setPadding(TTUtils.dp2px(5), TTUtils.dp2px(2), TTUtils.dp2px(5), TTUtils.dp2px(2));
        tv.setTag(NAV_EVENTS.NO_EDIT);
        tv.setText("取消");
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTypeface(TTTypeFace.STHeitiLight(mContext));
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTitleEventListener != null) {
                    hideCancelButton();
                    if (view.getTag() != null) {
                        mTitleEventListener.fireTitleEvent((NAV_EVENTS) view.getTag(), null);
                    } else {
                        mTitleEventListener.fireTitleEvent(NAV_EVENTS.UNKNOWN, "unknown events");
                    }
                }
            }
        });
        mRight.addView(tv);
    }

    /**
     * Puts keyWord into the IN_EDIT field if one exists; because setText fires the TextWatcher,
     * the listener also receives IN_EDIT with the new text.
     */
    public void setSearchKeyWord(String keyWord) {
        EditText et = (EditText) findViewWithTag(NAV_EVENTS.IN_EDIT);
        if (null != et) {
            et.setText(keyWord);
        }
    }
}
