/*
 * Manages up to three preferred seats. onCreate builds three SeatSlot rows from fixed view ids,
 * binds their buttons, registers with LibraryApi and requests the current list from
 * "/mySelSeat.do". Each list response fills slots in server order. seatList keeps the raw items,
 * so slot i's remove button acts on seatList[i]. Adding goes through PreferNormalRoomActivity with
 * request code 5. An OK result, or a successful "/insertMySelSeat.do" response, reloads the list.
 */
package mmm.slpck.cue.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.ItemList;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;

public class PreferSeatActivity extends BaseActivity implements ResponseListener {
    
    /**
     * Slot i always shows the i-th server item, so its index doubles as the index into seatList.
     */
    private List<SeatSlot> seatSlots = new ArrayList<SeatSlot>();
    /**
     * Replaced by every successful list response and may become null if the response has no items.
     * The remove handlers check for null.
     */
    private List<ItemList.ItemCode> seatList = new ArrayList<ItemList.ItemCode>();
    
    private void resetSeatSlots() {
        for (final SeatSlot seatSlot : seatSlots) {
            seatSlot.showEmptySlot();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_seat);
        
        // Must run after setContentView, because SeatSlot looks up its views in the constructor.
        seatSlots.add(new SeatSlot(R.id.ll_seat_1, R.id.btn_remove_1, R.id.btn_add_1, R.id.tv_seat_1));
        seatSlots.add(new SeatSlot(R.id.ll_seat_2, R.id.btn_remove_2, R.id.btn_add_2, R.id.tv_seat_2));
        seatSlots.add(new SeatSlot(R.id.ll_seat_3, R.id.btn_remove_3, R.id.btn_add_3, R.id.tv_seat_3));        
        
        int index = 0;
        for (SeatSlot seatSlot : seatSlots) {
            seatSlot.bindRemoveClick(index);
            seatSlot.bindAddClick();
            seatSlot.showEmptySlot();
            index++;
        }
        
        LibraryApi.getInstance().addListener(this);
        showLoadingDialog();
        requestPreferredSeats();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.prefer_seat_setting);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        LibraryApi.getInstance().removeListener(this);
    }
    
    @Override
    public void onResponse(String url, String response) {
        if (!isFinishing()) {
            if ("/mySelSeat.do".equals(url)) {
                final ItemList itemList = ResponseParser.parseResponse(url, response, ItemList.class);
                if ("0".equals(itemList.getResultCode())) {
                    // Resets all slots first, so slots beyond the new item count go back to empty.
                    // For example, after a deletion that leaves two seats, the third slot is
                    // cleared.
                    resetSeatSlots();
                    int index = 0;
                    seatList = itemList.getItems();
                    if (seatList != null && !seatList.isEmpty()) {
                        for (final ItemList.ItemCode item : seatList) {
                            // Items beyond the third are not displayed but remain in seatList.
                            if (index < seatSlots.size()) {
                                // For example, room name "A" and seat "12" give "A 12" followed by
                                // the R.string.num text.
                                final String text = item.getRoomName() + " " + item.getSeatNo() + getString(R.string.num);
                                seatSlots.get(index).showSeat(text);
                                index++;
                            }
                        }
                    }
                } else {
                    showMessageDialog(R.string.error_connect_network);
                }
                
                dismissLoadingDialog();
            } else if ("/insertMySelSeat.do".equals(url)) {
                final BaseResponse baseResponse = ResponseParser.parseResponse(url, response, BaseResponse.class);
                if ("0".equals(baseResponse.getResultCode())) {
                    // On success the loading dialog stays up; the follow-up "/mySelSeat.do"
                    // response dismisses it.
                    requestPreferredSeats();
                } else {
                    showMessageDialog(getMessageOrNetworkError(baseResponse.getResultMessage()));
                    dismissLoadingDialog();
                }
            }
        }
    }
    
    @Override
    public void onError(String url, VolleyError error) {
        // Both endpoints share one failure path: a message followed by closing the dialog.
        if (!isFinishing() && ("/mySelSeat.do".equals(url) || "/insertMySelSeat.do".equals(url))) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        switch (requestCode) {
        case 5:
            if (resultCode == Activity.RESULT_OK) {
                // The dialog is shown here because requestPreferredSeats does not show one itself.
                showLoadingDialog();
                requestPreferredSeats();
            }
            break;
        }
    }
    
    /**
     * One preferred-seat row. When filled, it shows the seat label and the remove button. When
     * empty, it shows the add button and the placeholder label, with the layout disabled.
     */
    public class SeatSlot {
        private View seatLayout;
        private View removeButton;
        private View addButton;
        private TextView seatLabel;
        
        public SeatSlot(int seatLayout, int removeButton, int addButton, int seatLabel) {
            // Resolved through the enclosing activity's findViewById, so the content view must
            // already be set.
            this.seatLayout = findViewById(seatLayout);
            this.removeButton = findViewById(removeButton);
            this.addButton = findViewById(addButton);
            this.seatLabel = (TextView) findViewById(seatLabel);
        }
        
        private void applyState(boolean activated, String seatLabel) {
            seatLayout.setEnabled(activated);
            removeButton.setVisibility(activated ? View.VISIBLE : View.GONE);
            addButton.setVisibility(activated ? View.GONE : View.VISIBLE);
            this.seatLabel.setText(seatLabel);
        }
        
        public void showEmptySlot() {
            applyState(false, getString(R.string.select_prefer_seat));
        }
        
        /**
         * The index is captured at bind time. A click is ignored when seatList has no entry at
         * that index, such as on an empty slot.
         */
        public void bindRemoveClick(final int index) {
            removeButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (seatList != null && seatList.size() > index) {
                        showLoadingDialog();
                        final ItemList.ItemCode item = seatList.get(index);
                        LibraryApi.getInstance().deleteMySeat(item.getRoomNo(), item.getSeatNo());
                    }
                }
            });
        }
        
        public void showSeat(String seatLabel) {
            applyState(true, seatLabel);
        }
        
        public void bindAddClick() {
            addButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // No extras are passed. Request code 5 is what triggers the reload in
                    // onActivityResult.
                    openActivityForResult(PreferNormalRoomActivity.class, null, 5);
                }
            });
        }
    }
    
    /**
     * Does not show a loading dialog; callers open or keep one.
     */
    private void requestPreferredSeats() {
        LibraryApi.getInstance().requestMySelSeat();
    }
}
