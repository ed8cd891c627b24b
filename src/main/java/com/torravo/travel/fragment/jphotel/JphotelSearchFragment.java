/*
 * A hotel search screen: the user types a keyword and taps search, and a non-blank trimmed keyword
 * is sent to the search result activity inside a JSON parameter map. Blank input is rejected by a
 * toast, and no screen change happens. This fragment defines no main request, so the base class
 * sends nothing when it opens.
 */
package com.torravo.travel.fragment.jphotel;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torravo.travel.R;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class JphotelSearchFragment extends TTFragment {
    @ViewInject(R.id.jpsearch_keyword)private EditText editKeyword;
    @ViewInject(R.id.jpsearch_search) private TextView textViewSearch;
    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_jphotel_search;
    }
    @Override
    protected void ttSetup() {
        // Sets the keyword field to plain single-class text input when the fragment starts.
        editKeyword.setInputType(InputType.TYPE_CLASS_TEXT);
    }
    /**
     * Only a keyword that is not blank opens the result screen. The parameters go as a JSON string
     * with fixed type "4" and category "0003", and the trimmed keyword as "q".
     */
    @OnClick(R.id.jpsearch_search)private void search(View v){
        // Hides the keyboard before validating, so a rejection toast is not covered by the
        // keyboard.
        TTUtils.hideSoftKeyboard(mContext);
        if (validate()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "4");
            params.put("category", "0003");
            params.put("q", editKeyword.getText().toString().trim());
            TTSystem.toJphotelSearchResultActivity(mContext, new Gson().toJson(params), null);
        }
    }

    /**
     * Returns false and shows a short toast when the trimmed keyword is empty; for example "   "
     * trims to length 0 and is rejected.
     */
    private boolean validate(){
        boolean valid = false;
        String content = "";
        String key = editKeyword.getText().toString().trim();
        if (key.length() == 0) {
            content = "手机号或者密码为空";
        }
        // A non-empty message marks the input as invalid; an empty message means every check
        // passed.
        if (content.length() > 0) {
            Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
