/*
 * Lets the user type a search key, pick one of three search categories from a drop-down, and open
 * the organization list with that key and type, while showing earlier searches as tappable tags.
 * getTypeData builds the category rows that both the category label and the popup read, and
 * mTypeIndex selects one of those rows. A search, whether typed or tapped from history, goes
 * through doSearch, which saves it to SearchHistoryManager before starting the list screen.
 * onResume reloads the history tags, so a search saved there shows up when the user comes back.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fyales.tagcloud.library.TagBaseAdapter;
import com.fyales.tagcloud.library.TagCloudLayout;
import com.quabeno.xschool.R;
import com.quabeno.xschool.database.entity.SearchInfoGY;
import com.quabeno.xschool.manager.SearchHistoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Category codes passed as the "search_type" extra and saved with each history entry;
     * getTypeData gives them list positions 0, 1 and 2.
     */
    public static final int TYPE_ORG = 1;
    public static final int TYPE_COURSE = 2;
    public static final int TYPE_LOCATION = 3;

    private EditText mEditSearch;
    private TextView mBtnSearch;
    private TagBaseAdapter mAdapter;
    /**
     * Category rows from getTypeData, each with "img", "title" and "type" keys; the popup adapter
     * and mTypeIndex both index into this list.
     */
    private List<Map<String, Object>> mMap;
    private TagCloudLayout mSearchHistory;
    private PopupWindow mWindow;
    private TextView mBtnclear;

    /**
     * Position in mMap of the selected category; the start value 1 selects the second row,
     * TYPE_COURSE, until the user picks another.
     */
    public int mTypeIndex = 1;
    private TextView mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();
        mMap = getTypeData();

        // Must run after getTypeData, since the label text is read from the row at mTypeIndex.
        mType.setText((String) mMap.get(mTypeIndex).get("title"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded on every resume rather than once in onCreate, so a search that
        // doSearch just saved appears after returning from the list screen.
        mAdapter.setDatas(SearchHistoryManager.getInstance().getSearchHistorys());
        // The clear button and tag area are hidden together when there is no history, so an empty
        // history shows neither.
        if (mAdapter.getCount() == 0) {
            mBtnclear.setVisibility(View.GONE);
            mSearchHistory.setVisibility(View.GONE);
        }
        else {
            mBtnclear.setVisibility(View.VISIBLE);
            mSearchHistory.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mBtnSearch = (TextView) findViewById(R.id.btn_search);
        mBtnclear = (TextView) findViewById(R.id.btn_clear);
        mBtnclear.setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        mType = (TextView) findViewById(R.id.search_type);
        mType.setOnClickListener(this);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field turns the search button into a cancel button, and onClick closes
                // the screen in that case instead of searching.
                if (TextUtils.isEmpty(s.toString())) {
                    mBtnSearch.setText(R.string.cancel);
                } else {
                    mBtnSearch.setText(R.string.search);
                }
            }
        });
        mSearchHistory = (TagCloudLayout) findViewById(R.id.search_history_container);
        mSearchHistory.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Tapping a history tag repeats that search with its stored type rather than the
                // type currently selected in the label.
                SearchInfoGY info = (SearchInfoGY) mAdapter.getItem(position);
                doSearch(info.mSearchKey, info.mSearchTyep);
            }
        });
        // The adapter is created after the click listener is set but before any item can be
        // tapped; onResume fills it with data.
        mAdapter = new TagBaseAdapter();
        mSearchHistory.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type:
                showTypeWindow();
                break;

            case R.id.btn_search:
                String key = mEditSearch.getText().toString();
                // The same button either cancels or searches, matching the label that
                // afterTextChanged set for the current text.
                if (TextUtils.isEmpty(key)) {
                    finish();
                }
                else {
                    // Maps the selected position to its category code, for example position 2
                    // gives TYPE_LOCATION.
                    int type = (int) mMap.get(mTypeIndex).get("type");
                    doSearch(key, type);
                }
                break;

            case R.id.btn_clear:
                SearchHistoryManager.getInstance().clearAll();
                mBtnclear.setVisibility(View.GONE);
                // Passing null empties the tags; the history store was already cleared above, so
                // the next onResume also finds nothing.
                mAdapter.setDatas(null);
                mAdapter.notifyDataSetChanged();
                mSearchHistory.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Saves the search to history first, then opens the organization list marked as coming from
     * search, with the key and type as extras.
     */
    private void doSearch(String key, int type) {
        SearchHistoryManager.getInstance().addItem(key, type);

        Intent intent = new Intent(SearchActivity.this, OrganizationListActivity.class);
        intent.putExtra("from", OrganizationListActivity.FROM_SEARCH);
        intent.putExtra("search_key", key);
        intent.putExtra("search_type", type);
        startActivity(intent);
    }

    private void showTypeWindow() {
        // The popup is built once and kept, so later taps only toggle it between shown and
        // dismissed.
        if (mWindow == null) {
            ListView v = (ListView) LayoutInflater.from(this).inflate(R.layout.search_type_popwindow, null);
            SimpleAdapter adapter = new SimpleAdapter(SearchActivity.this, mMap,
                    R.layout.item_search_type, new String[]{"img", "title"},
                    new int[]{R.id.img, R.id.title});
            v.setAdapter(adapter);
            v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup list is built from mMap in the same order, so the tapped position
                    // is directly a valid mTypeIndex.
                    mTypeIndex = position;
                    mType.setText((String) mMap.get(mTypeIndex).get("title"));
                    mWindow.dismiss();
                }
            });
            mWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setOutsideTouchable(true);

            // A background drawable is set together with outside-touchable and focusable so the
            // popup closes when the user touches outside it or presses back.
            mWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_xuanze));
            mWindow.setFocusable(true);
        }
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        } else {
            mWindow.showAsDropDown(mType);
        }
    }

    /**
     * Builds the three category rows in a fixed order (organization, course, location); the string
     * array must hold at least three titles or indexing names throws.
     */
    private List<Map<String, Object>> getTypeData() {
        String[] names = getResources().getStringArray(R.array.search_cat_list);
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("img", R.drawable.icon_jigou);
        map.put("title", names[0]);
        map.put("type", TYPE_ORG);
        list.add(map);

        map = new HashMap<>();
        map.put("img", R.drawable.icon_kecheng);
        map.put("title", names[1]);
        map.put("type", TYPE_COURSE);
        list.add(map);

        map = new HashMap<>();
        map.put("img", R.drawable.icon_diqu);
        map.put("title", names[2]);
        map.put("type", TYPE_LOCATION);
        list.add(map);

        return list;
    }
}
