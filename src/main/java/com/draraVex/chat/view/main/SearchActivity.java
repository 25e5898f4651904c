/*
 * Searches for users by a typed key plus a type choice and a gender choice, and lists the matches;
 * tapping a match opens that user's home page. initTitle builds the search field in the title bar,
 * and initView then wires the list, the option buttons and the field's listeners to it, so
 * initTitle has to run first. Each non-empty text change and each keyboard search action call
 * search(). search() sends the key, mSelectedType and mSelectedGender to MainManager and refills
 * mSearchList from the reply. Clearing the field hides the list and shows the option panel again.
 */
package com.draraVex.chat.view.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.title.Title;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.SearchAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.model.main.SearchBean;
import com.draraVex.chat.model.main.SearchListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity  extends BaseActivity implements View.OnClickListener {

    private LoadMoreListView mListView;
    private SearchAdapter mSearchAdapter;
    /**
     * Handed to the adapter once in initView, then only cleared and refilled in place, so this
     * object is never replaced.
     */
    private List<SearchBean> mSearchList = new ArrayList<>();
    private View mOptionView;
    private RelativeLayout mCancelView;

    private TextView mTypeAll, mTypeNumber, mNickName;
    private TextView mGenderAll, mMaleView, mFemaleView;
    private View mSearchView;
    private EditText mSearchEdit;

    /**
     * Holds the index of the chosen view in the arrays built in onClick, and is sent as is to
     * MainManager.search; 0 matches the first view of each row.
     */
    private int mSelectedType = 0;
    private int mSelectedGender = 0;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_search);
        // initView reads mSearchEdit, which is only assigned in initTitle, so swapping these two
        // calls would throw a NullPointerException in initView.
        initTitle();
        initView();
    }

    @Override
    protected boolean isStatusBarWhite() {
        return true;
    }

    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.search_list);
        mTypeAll = (TextView) findViewById(R.id.search_type_all);
        mTypeNumber = (TextView) findViewById(R.id.search_type_number);
        mNickName = (TextView) findViewById(R.id.search_type_nickname);

        mGenderAll = (TextView) findViewById(R.id.search_gender_all);
        mMaleView = (TextView) findViewById(R.id.search_gender_male);
        mFemaleView = (TextView) findViewById(R.id.search_gender_female);

        mCancelView = (RelativeLayout) findViewById(R.id.search_cancel);
        mOptionView = findViewById(R.id.search_option_layout);
        mSearchAdapter = new SearchAdapter(this);
        mSearchAdapter.setSearchList(mSearchList);
        mListView.setAdapter(mSearchAdapter);
        mListView.dimissEmptyView();
        mTypeAll.setOnClickListener(this);
        mTypeNumber.setOnClickListener(this);
        mNickName.setOnClickListener(this);

        mGenderAll.setOnClickListener(this);
        mMaleView.setOnClickListener(this);
        mFemaleView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into mSearchList, the list given to the adapter.
                SearchBean searchBean = mSearchList.get(position);
                Intent intent = new Intent(SearchActivity.this, MainHomePageActivity.class);
                intent.putExtra("userId", "" + searchBean.getUserid());
                startActivity(intent);
            }
        });
        mSearchEdit.addTextChangedListener(mTextWatcher);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed: it runs search() and hides the
                // soft keyboard. Any other action returns false, so the field's default handling
                // still applies.
                boolean superFlag = false;
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                    superFlag = true;
                }
                return superFlag;
            }
        });
    }

    private void initTitle() {
        Title title = getCustomTitle();
        title.dismissBottomLine();
        title.dimissRight();
        title.dismissLeft();
        title.setTitle("");
        mSearchView = View.inflate(this, R.layout.item_search_title, null);
        mSearchEdit = (EditText) mSearchView.findViewById(R.id.search_title_input);
        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.requestFocus();
        // Asks the window to show the soft keyboard on entry, so the focused field can be typed
        // into at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        title.addViewTo(mSearchView, 2);

    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field sends no request; the results are hidden and the type and gender
            // options are shown again.
            if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                mListView.setVisibility(View.GONE);
                mOptionView.setVisibility(View.VISIBLE);
            } else {
                // Every edit sends a request; only a reply whose key still matches the field
                // decides what the list shows.
                search();
            }
        }
    };

    private void search() {
        // Captured as final so the callback can compare the key it asked for with the field's text
        // when the reply arrives.
        final String searchKey = mSearchEdit.getText().toString();
        // Guards the keyboard-action path, which can fire while the field is empty.
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        MainManager.search(this, mSelectedType, searchKey, mSelectedGender, new HttpUiCallBack<SearchListBean>() {
            @Override
            public void onSuccess(BaseActivity context, SearchListBean result) {
                // Example: requests for "a" and "ab" go out; if the reply for "a" comes last, the
                // field reads "ab" and that reply is ignored.
                if (!searchKey.equals(mSearchEdit.getText().toString())) {
                    return;
                }
                mOptionView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // On a matching reply the option panel is hidden and the list's contents are
                // replaced whole, not appended.
                mSearchList.clear();
                mSearchList.addAll(result.getList());
                mSearchAdapter.notifyDataSetChanged();
            }

            // Failures and exceptions leave the current list and panels as they were.
            @Override
            public void onFailure(BaseActivity context, String tip) {

            }

            @Override
            public void onException(BaseActivity context, Throwable e) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Cancel finishes the activity but does not return; neither loop below matches it, so
        // nothing else happens.
        if (view == mCancelView) {
            finish();
        }
        // Rebuilt on each click; a view's position in these arrays is the value stored in
        // mSelectedType or mSelectedGender.
        TextView[] typeViews = {mTypeAll, mTypeNumber, mNickName};
        TextView[] genderViews = {mGenderAll, mMaleView, mFemaleView};

        for (int i = 0; i < typeViews.length; i++) {
            if (view == typeViews[i]) {
                // The old choice is reset to the disabled style before the index moves, and then
                // the tapped view gets the theme style. Example: with mSelectedType 0, tapping
                // mNickName (index 2) resets mTypeAll, themes mNickName and leaves mSelectedType
                // at 2.
                typeViews[mSelectedType].setBackgroundResource(R.drawable.bg_search_button_disable);
                typeViews[mSelectedType].setTextColor(getResources().getColor(R.color.c_search_type_title));
                // Changing the type or gender sends no new request; the new value takes effect on
                // the next search() call.
                mSelectedType = i;
                typeViews[i].setBackgroundResource(R.drawable.theme_btn);
                typeViews[mSelectedType].setTextColor(getResources().getColor(R.color.white));
                return;
            }
        }
        // Reached only when the tapped view is not one of the type buttons.
        for (int i = 0; i < genderViews.length; i++) {
            if (view == genderViews[i]) {
                genderViews[mSelectedGender].setBackgroundResource(R.drawable.bg_search_button_disable);
                genderViews[mSelectedGender].setTextColor(getResources().getColor(R.color.c_search_type_title));
                mSelectedGender = i;
                genderViews[i].setBackgroundResource(R.drawable.theme_btn);
                genderViews[mSelectedGender].setTextColor(getResources().getColor(R.color.white));
                return;
            }
        }
    }
}
