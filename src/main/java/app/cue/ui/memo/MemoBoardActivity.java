/*
 * Shows the memo board menu and routes a tapped row to its board screen. onCreate adds two local
 * rows, "N" and "F", with fixed titles, registers with LibraryApi and requests /memoMain.do. A
 * successful reply only updates the new-post counts on rows whose type matches, through
 * MemoBoardAdapter.updateItems. Rows are handled by position: 0 opens NormalBoardActivity, 1 opens
 * LostBoardActivity and 2 opens GroupBoardActivity.
 */
package app.cue.ui.memo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import mmm.slpck.cue.model.MemoMainResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;

public class MemoBoardActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseListener {
    private MemoBoardAdapter boardAdapter;
    /**
     * Indexed by list position; only position 0 reads from it, giving "N".
     */
    private static final String[] memoTypes = {
            "N",
            "L",
            "G"
    };

    @Override
    public void onError(String apiPath, VolleyError error) {
        if (!isFinishing()) {
            if ("/memoMain.do".equals(apiPath)) {
                // On a failed request the rows keep their local titles and no counts.
                dismissLoadingDialog();
            }
        }
    }

    @Override
    public void onResponse(String apiPath, String response) {
        if (!isFinishing()) {
            if ("/memoMain.do".equals(apiPath)) {
                MemoMainResponse memoMainResponse = ResponseParser.parseResponse(apiPath, response, MemoMainResponse.class);
                // When the result code is not "0", the rows keep the counts they already had.
                if ("0".equals(memoMainResponse.getResultCode())) {
                    List<MemoMainResponse.MemoGroupItem> items = memoMainResponse.getItems();
                    boardAdapter.updateItems(items);
                }
                dismissLoadingDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_memo_board);

        ListView listView = findViewById(R.id.list_view);
        boardAdapter = new MemoBoardAdapter(this);
        listView.setAdapter(boardAdapter);
        listView.setOnItemClickListener(this);
        LibraryApi.getInstance().addListener(this);
        // The request goes out before the rows are added below; updateItems can only mark rows
        // that exist when the reply is handled.
        requestMemoMain();
        List<MemoMainResponse.MemoGroupItem> memoGroupItems = new ArrayList<>();
        memoGroupItems.add(new MemoMainResponse.MemoGroupItem("N", getString(R.string.normal_board)));
        memoGroupItems.add(new MemoMainResponse.MemoGroupItem("F", getString(R.string.lost_board)));
        boardAdapter.addItems(memoGroupItems);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    private void requestMemoMain() {
        LibraryApi.getInstance().requestMemoMain();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: {
                Bundle args = new Bundle();
                // The normal board receives memo type "N" and the row's title, which
                // NormalBoardActivity uses for its action bar.
                args.putString("key_memo_type", memoTypes[position]);
                args.putString("key_title", boardAdapter.getItem(position).getTitle());
                openActivity(NormalBoardActivity.class, args);
            }
            break;

            case 1: {
                openActivity(LostBoardActivity.class);
            }
            break;

            case 2: {
                openActivity(GroupBoardActivity.class);
            }
            break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.memo_board_title);
        }
    }
}
