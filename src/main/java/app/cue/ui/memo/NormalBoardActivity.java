/*
 * Shows one memo board, such as the normal board or a group board, as a single MemoFragment placed
 * in fl_memo_list. The fragment's arguments come from the intent extras (memo type, title and, for
 * groups, a group id) with key_init_request added. The title extra also becomes the action bar
 * title. A submitted search or a cleared search box refreshes the fragment. The write button opens
 * ReviewWriteActivity with the same board arguments under request code 2, and a RESULT_OK reply
 * clears the search and reloads.
 */
package app.cue.ui.memo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import mmm.slpck.cue.ui.search.ReviewWriteActivity;

public class NormalBoardActivity extends BaseActivity implements View.OnClickListener {
    private View writeButton;
    private EditText searchInput;

    private Fragment listFragment;
    private Bundle boardArgs;
    private String boardTitle;

    private void bindSearchAction(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
                    removeButton.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void searchWithKeyword(String keyword) {
        searchInput.clearFocus();

        // listFragment is only ever created as a MemoFragment in onCreate, which the cast relies
        // on.
        if (listFragment != null) {
            ((MemoFragment) listFragment).refresh(keyword);
        }
    }

    private void submitSearch() {
        String keyword = searchInput.getText().toString();
        // Whitespace-only input is ignored; clearing the search reaches searchWithKeyword("")
        // directly instead.
        if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
            searchWithKeyword(keyword);
        }
    }

    @Override
    protected void showCardFragment() {
        // The write button is hidden before the base class shows the card.
        writeButton.setVisibility(View.GONE);
        super.showCardFragment();
    }

    @Override
    protected void removeCardFragment() {
        // The write button is restored before the base class removes the card.
        writeButton.setVisibility(View.VISIBLE);
        super.removeCardFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        switch (requestCode) {
            // Request code 2 is the one the write button uses; after a successful write the search
            // is cleared and the list reloads unfiltered.
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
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
                // boardArgs still holds the memo type, title, group id and key_init_request from
                // onCreate, so the write screen gets the board's identity along with the write
                // type.
                boardArgs.putString("key_write_type", "value_write_memo");
                openActivityForResult(ReviewWriteActivity.class, boardArgs, 2);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal_board);

        searchInput = findViewById(R.id.et_search);
        writeButton = findViewById(R.id.fab_write);
        View btnRemove = findViewById(R.id.btn_search_remove);
        View button = findViewById(R.id.btn_search);

        button.setOnClickListener(this);
        btnRemove.setOnClickListener(this);
        writeButton.setOnClickListener(this);

        bindClearButton(searchInput, btnRemove);
        bindSearchAction(searchInput);

        // Without extras this empty bundle is used, which leaves the memo type unset and
        // boardTitle null.
        boardArgs = new Bundle();

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The intent extras, when there are any, replace the empty bundle. They carry
            // key_memo_type, key_title and, for a group board, key_group_id.
            boardArgs = intent.getExtras();
            if (boardArgs != null) {
                boardTitle = boardArgs.getString("key_title");
            }
        }

        // key_init_request is added after the extras are taken, so the fragment's arguments always
        // include it.
        boardArgs.putBoolean("key_init_request", true);
        listFragment = MemoFragment.newInstance(boardArgs);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_memo_list, listFragment);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            // boardTitle comes from key_title and is null when no extras were passed.
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, boardTitle);
        }
    }
}
