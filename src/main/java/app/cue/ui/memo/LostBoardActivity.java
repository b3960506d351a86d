/*
 * Hosts a two-tab lost-and-found board, with tab 0 for memo type "L" and tab 1 for "F", each a
 * MemoFragment in a ViewPager. A search box is shared by both tabs: a submitted keyword refreshes
 * the selected tab at once and is only handed to the other tab. The write button opens
 * ReviewWriteActivity with the selected tab's memo type under request code 2. A RESULT_OK reply
 * clears the search and reloads the selected tab. The write button is hidden while a card fragment
 * is shown and comes back when it is removed.
 */
package app.cue.ui.memo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import debug.Logger;
import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.common.TabPagerAdapter;
import mmm.slpck.cue.ui.common.TabViewPager;
import mmm.slpck.cue.ui.search.ReviewWriteActivity;

public class LostBoardActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchInput;
    private View writeButton;

    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    private void setupPager(ViewPager pager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle lostArgs = new Bundle();
        lostArgs.putString("key_memo_type", "L");
        // Only the first tab's arguments carry key_init_request; the second tab's bundle has just
        // its memo type.
        lostArgs.putBoolean("key_init_request", true);
        // The order of addFragment sets the tab positions, which selectedTabPosition and the write
        // button rely on: 0 is "L" and 1 is "F".
        pagerAdapter.addFragment(MemoFragment.newInstance(lostArgs), getString(R.string.please_find));

        Bundle findArgs = new Bundle();
        findArgs.putString("key_memo_type", "F");
        pagerAdapter.addFragment(MemoFragment.newInstance(findArgs), getString(R.string.come_find));

        pager.setAdapter(pagerAdapter);
        // Every page-change callback is empty, so switching tabs does not trigger a search or a
        // refresh.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    private void bindSearchAction(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; for any other action false is
                // returned and the default handling runs.
                boolean handled = false;

                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        submitSearch();
                        handled = true;
                    }
                    break;
                }

                return handled;
            }
        });
    }

    private void bindClearButton(EditText editText, View removeButton) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (removeButton != null) {
                    // The remove button shows only while the box has text, and this also happens
                    // when setText("") clears the box in code.
                    removeButton.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 선택된 탭은 바로 새로고침하고 나머지 탭에는 검색어만 전달
    private void searchWithKeyword(String keyword) {
        searchInput.clearFocus();

        int tabPosition = selectedTabPosition();
        if (pagerAdapter != null) {
            // index is advanced for every entry, including null and non-MemoFragment entries, so
            // it stays equal to the tab position. With tab 1 selected, the fragment at index 1 is
            // refreshed and the one at index 0 just gets the keyword.
            int index = 0;

            for (Fragment fragment : pagerAdapter.getFragments()) {
                if (fragment != null && fragment instanceof MemoFragment) {
                    if (index == tabPosition) {
                        ((MemoFragment) fragment).refresh(keyword);
                    } else {
                        ((MemoFragment) fragment).setSearchKeyword(keyword);
                    }
                }
                ++index;
            }
        }
    }

    private void submitSearch() {
        String keyword = searchInput.getText().toString();
        // Whitespace-only input such as "   " is ignored. Clearing the search bypasses this check
        // by calling searchWithKeyword("") directly.
        if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
            searchWithKeyword(keyword);
        }
    }

    private int selectedTabPosition() {
        // Falls back to tab 0 if the tab layout was not found.
        return (tabLayout != null) ? tabLayout.getSelectedTabPosition() : 0;
    }

    @Override
    protected void showCardFragment() {
        // The write button is hidden first, then the base class shows the card.
        writeButton.setVisibility(View.GONE);
        super.showCardFragment();
    }

    @Override
    protected void removeCardFragment() {
        // The write button comes back before the base class removes the card.
        writeButton.setVisibility(View.VISIBLE);
        super.removeCardFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        switch (requestCode) {
            // Request code 2 matches the openActivityForResult call for the write button; any
            // other code or a cancelled result changes nothing.
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    // Clearing the box also hides the remove button through its text watcher; the
                    // empty keyword then reloads the selected tab unfiltered.
                    searchInput.setText("");
                    searchWithKeyword("");
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_search_remove: {
                searchInput.setText("");
                searchWithKeyword("");
            }
            break;

            case R.id.btn_search: {
                submitSearch();
            }
            break;

            case R.id.fab_write: {
                Bundle args = new Bundle();
                args.putString("key_write_type", "value_write_memo");

                // Maps the tab to the memo type with the same order setupPager used: tab 0 writes
                // "L" and tab 1 writes "F".
                args.putString("key_memo_type", (selectedTabPosition() == 0) ? "L" : "F");

                openActivityForResult(ReviewWriteActivity.class, args, 2);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lost_board);

        searchInput = findViewById(R.id.et_search);
        writeButton = findViewById(R.id.fab_write);
        View btnRemove = findViewById(R.id.btn_search_remove);
        tabLayout = findViewById(R.id.tab_layout);
        TabViewPager viewPager = findViewById(R.id.pager);
        // The pager gets its adapter before the tab layout is linked to it, so the tabs are built
        // from pages that already exist.
        setupPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        View button = findViewById(R.id.btn_search);
        button.setOnClickListener(this);

        btnRemove.setOnClickListener(this);
        writeButton.setOnClickListener(this);

        // The clear and search bindings go on last, after every view they use has been found.
        bindClearButton(searchInput, btnRemove);
        bindSearchAction(searchInput);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.lost_board);
        }
    }
}
