/*
 * Shows the user's meeting room reservations. A card pager with page indicators sits on top, and a
 * tab pager holding a SeatHistoryFragment list sits below. onCreate builds both pagers and
 * registers with LibraryApi, and each onResume asks for the reservation status and refreshes the
 * selected history tab. A status response rebuilds the cards. A cancel goes from onCancel through
 * a confirmation dialog to cancelReservation, and a successful cancel triggers a new status
 * request and a tab refresh. The loading dialog opened by requestReservationStatus and
 * cancelReservation is closed in the callbacks.
 */
package mmm.slpck.cue.ui.myconfstatus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.SeatGroup;
import mmm.slpck.cue.model.SeatReservationList;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.common.TabPagerAdapter;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import app.ui.myseat.ConferenceRoomCardFragment;
import app.ui.myseat.EmptyConferenceTicketCardFragment;
import app.ui.myseat.SeatHistoryAdapter;
import app.ui.myseat.SeatHistoryFragment;

/**
 * @ 회의실 예약 내역
 */
public class MyConferenceRoomStatusActivity extends BaseActivity implements ResponseListener, SeatHistoryAdapter.CancelListener {

    // 좌석
    private LinearLayout navigationContainer;
    /**
     * Holds one indicator per card, where index i stands for page i. onPageSelected marks the one
     * that matches the shown page.
     */
    private List<ImageView> navigationIndicators = new ArrayList<>();

    private ViewPager cardPager;
    private TabPagerAdapter adapter;

    // 예약 내역
    private TabLayout tabLayout;
    private TabPagerAdapter tabAdapter;

    private void setupCardPager(ViewPager cardPager) {
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        cardPager.setAdapter(adapter);
        // The adapter starts empty, so no indicators are built yet.
        buildIndicators(adapter.getCount());
    }

    private void updateSeats(List<Fragment> items) {
        if (adapter != null) {
            // The old cards are cleared and the pager is notified before the new set is added,
            // then notified again.
            adapter.clear();
            adapter.notifyDataSetChanged();

            // A null list from the error path or an empty one gives a single
            // EmptyConferenceTicketCardFragment, so the pager always has a page.
            if (items == null || items.isEmpty()) {
                adapter.addFragment(EmptyConferenceTicketCardFragment.newInstance(null));
            } else {
                for (Fragment item : items)
                    adapter.addFragment(item);
            }

            adapter.notifyDataSetChanged();
            // Indicators follow the new count. Three cards give three dots with the first
            // selected, while a single card, including the empty card, gives none.
            buildIndicators(adapter.getCount());
            // Returns to the first card, which matches dot 0 being selected by buildIndicators.
            cardPager.setCurrentItem(0);
        }
    }

    private void setupTabPager(ViewPager viewPager) {
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Fragment fragment = SeatHistoryFragment.newInstance("M", this);
        tabAdapter.addFragment(fragment, getString(R.string.conference_room_name));
        viewPager.setAdapter(tabAdapter);
        // The offscreen limit equals the tab count, so every tab's fragment stays alive.
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
    }

    private void buildIndicators(int indicatorCount) {
        // Both the list and the container are emptied first, so dots do not pile up across
        // rebuilds.
        navigationIndicators.clear();
        navigationContainer.removeAllViews();
        if (indicatorCount > 1) {
            for (int i = 0; i < indicatorCount; ++i) {
                // add indicator
                View indicatorRow = LayoutInflater.from(this).inflate(R.layout.view_navigation, null);
                ImageView indicator = (ImageView) indicatorRow.findViewById(R.id.iv_navigation);
                indicator.setSelected(i == 0);
                navigationContainer.addView(indicatorRow);
                navigationIndicators.add(indicator);
            }
        }
    }

    private void requestReservationStatus() {
        showLoadingDialog();
        LibraryApi.getInstance().requestMyMeetRoomSeatStatus();
    }

    private void refreshCurrentTab() {
        int pos = tabLayout.getSelectedTabPosition();
        Fragment fragment = tabAdapter.getItem(pos);
        // The instanceof check skips a null fragment and any other fragment type.
        if (fragment != null && fragment instanceof SeatHistoryFragment) {
            ((SeatHistoryFragment) fragment).refresh();
        }
    }

    @Override
    public void onError(String apiUrl, VolleyError error) {
        if(!isFinishing()) {
            // A failed cancel only reports the error and closes the dialog. A failed status
            // request also falls back to the empty card.
            if ("/cancelMeetRoom.do".equals(apiUrl)) { // 회의실 예약 취소
                showMessageDialog(R.string.error_connect_network);
                dismissLoadingDialog();
            } else if("/myMeetRoomSeatStatus.do".equals(apiUrl)) { // 내 회의실 예약 상태
                showMessageDialog(R.string.error_connect_network);
                dismissLoadingDialog();
                updateSeats(null);
            }
        }
    }

    @Override
    public void onResponse(String apiUrl, String response) {
        if(!isFinishing()) {
            if ("/myMeetRoomSeatStatus.do".equals(apiUrl)) {   // 내 회의실 예약 상태 조회
                SeatReservationList seatResponse = ResponseParser.parseResponse(apiUrl, response, SeatReservationList.class);
                // Only reservations with data become cards. A success with none left still goes
                // through updateSeats with an empty list, which shows the empty card. Any other
                // result code keeps the current cards.
                if ("0".equals(seatResponse.getResultCode())) {
                    List<Fragment> items = new ArrayList<Fragment>();
                    List<SeatReservationList.RoomReservation> reservations = seatResponse.getRoomReservations();
                    if (reservations != null && !reservations.isEmpty()) {
                        for (SeatReservationList.RoomReservation res : reservations) {
                            if (!res.isDataEmpty())
                                items.add(ConferenceRoomCardFragment.newInstance(res.toBundle()));
                        }
                    }
                    updateSeats(items);
                } else {
                    showMessageDialog(R.string.error_connect_network);
                }
                dismissLoadingDialog();
            } else if ("/cancelMeetRoom.do".equals(apiUrl)) { // 회의실 예약 취소
                BaseResponse resultResponse = ResponseParser.parseResponse(apiUrl, response, BaseResponse.class);
                // On success the status is requested again and the history tab refreshed before
                // the confirmation shows. This branch does not dismiss the loading dialog; that
                // happens in the status callback.
                if ("0".equals(resultResponse.getResultCode())) {
                    requestReservationStatus();
                    refreshCurrentTab();
                    showMessageDialog(R.string.reservation_seat_cancel);
                } else if ("1".equals(resultResponse.getResultCode())) {
                    // The result code "1" passes the server's message through
                    // getMessageOrNetworkError.
                    showMessageDialog(getMessageOrNetworkError(resultResponse.getResultMessage()));
                    dismissLoadingDialog();
                } else {
                    showMessageDialog(R.string.error_connect_network);
                    dismissLoadingDialog();
                }
            }
        }
    }

    /**
     * Asks for confirmation first. A main check of "Y" picks the first wording, anything else the
     * second. Only a dialog result of 3 sends cancelMeetRoom, with the item's reservation number.
     */
    @Override
    public void onCancel(final SeatGroup.SeatItem item) {
        boolean isRepresentative = "Y".equals(item.getMainCheck());
        showMessageDialog(isRepresentative ? R.string.would_you_reservation_cancel_1 : R.string.would_you_reservation_cancel_2,
                new DialogCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Object resultObj) {
                        if (resultCode == 3)
                            cancelReservation(item.getReserveNo());
                    }
                });
    }

    /**
     * The answer arrives in onResponse or onError under the cancelMeetRoom path.
     */
    public void cancelReservation(String reserveNo) {
        showLoadingDialog();
        LibraryApi.getInstance().cancelMeetRoom(reserveNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_conference_room_status);

        // 좌석
        navigationContainer = (LinearLayout) findViewById(R.id.rl_navigation);
        cardPager = (ViewPager) findViewById(R.id.card_pager);
        setupCardPager(cardPager);
        // Only the onPageSelected callback acts. The other two callbacks are left empty.
        cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) { // 현재 페이지 인디케이터 선택 표시
                if (navigationIndicators != null) {
                    // Only the dot whose index equals position is selected: page 1 of 3 selects
                    // the second dot and clears the other two.
                    int i = 0;
                    for (ImageView indicator : navigationIndicators) {
                        indicator.setSelected(i == position);
                        ++i;
                    }
                }
            }
        });

        //예약 내역
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.tab_pager);
        setupTabPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // The first status request is sent from onResume, which runs after this registration.
        // onDestroy removes the listener.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on every return to this screen, so the cards and
        // the current list reload each time.
        requestReservationStatus();
        refreshCurrentTab();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null)
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID_STAFF, R.string.my_seat_history);
    }

}
