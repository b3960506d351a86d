/*
 * Lists the user's current seats and room reservations as swipeable cards with page dots, next to
 * two tabs of SeatHistoryFragment pages for the normal reading room and the group study room. Each
 * onResume requests the seat status and refreshes the visible tab. onResponse turns a successful
 * status into one card per seat or reservation that has data, then rebuilds the card pager and its
 * dots, falling back to a single empty-ticket card. returnSeat, continueSeat and cancelStudyRoom
 * each send one request, and a success triggers a fresh status request so the cards are rebuilt.
 * The loading dialog shown for each request is dismissed by its response, its error, or the status
 * response that follows a success.
 */
package app.ui.myseat;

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
import mmm.slpck.cue.model.SeatHistory;
import mmm.slpck.cue.model.SeatReservationList;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.common.TabPagerAdapter;
import mmm.slpck.cue.ui.dialog.DialogCallback;

public class MySeatActivity extends BaseActivity implements ResponseListener,
        SeatHistoryAdapter.CancelListener {

    private ViewPager cardPager;
    private LinearLayout indicatorLayout;
    private TabPagerAdapter seatAdapter;
    private TabLayout tabLayout;
    private TabPagerAdapter roomAdapter;

    /**
     * One selection dot per card, in card order; the list is empty when there is one card or none.
     */
    private List<ImageView> indicators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_myseat);

        indicatorLayout = (LinearLayout) findViewById(R.id.rl_navigation);
        cardPager = (ViewPager) findViewById(R.id.card_pager);
        setupSeatPager(cardPager);
        // On each page change only the dot at the new position is marked selected; with no dots
        // the loop does nothing.
        cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int selectedPosition) {
                if (indicators != null) {
                    int i = 0;
                    for (ImageView indicator : indicators) {
                        indicator.setSelected(i == selectedPosition);
                        ++i;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager tabPager = (ViewPager) findViewById(R.id.tab_pager);
        setupRoomPager(tabPager);
        // The tabs take their titles from roomAdapter, one per history fragment.
        tabLayout.setupWithViewPager(tabPager);

        // Paired with removeListener in onDestroy; without it, onResponse and onError would not be
        // called for this activity's requests.
        LibraryApi.getInstance().addListener(this);
    }

    private void setupSeatPager(ViewPager pager) {
        seatAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(seatAdapter);

        // The adapter starts empty, so no dots are shown until populateSeats fills it.
        buildIndicators(seatAdapter.getCount());
    }

    private void populateSeats(List<Fragment> seatFragments) {
        if (seatAdapter != null) {
            // The old cards are removed and the pager is notified before new ones are added; a
            // null or empty list leaves exactly one empty-ticket card.
            seatAdapter.clear();
            seatAdapter.notifyDataSetChanged();

            if (seatFragments == null || seatFragments.isEmpty()) {
                seatAdapter.addFragment(EmptyTicketCardFragment.newInstance(null));
            } else {
                for (Fragment fragment : seatFragments) {
                    seatAdapter.addFragment(fragment);
                }
            }

            seatAdapter.notifyDataSetChanged();
            // Dots are rebuilt for the new count with the first one selected, matching the jump
            // back to the first card.
            buildIndicators(seatAdapter.getCount());
            cardPager.setCurrentItem(0);
        }
    }


    private void setupRoomPager(ViewPager pager) {
        roomAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The normal-room tab gets type "R" and no cancel listener; the group-room tab gets "G"
        // and this activity as its CancelListener.
        Fragment fragment = SeatHistoryFragment.newInstance("R", null);
        roomAdapter.addFragment(fragment, getString(R.string.normal_reading_room));

        fragment = SeatHistoryFragment.newInstance("G", this);
        roomAdapter.addFragment(fragment, getString(R.string.group_study_room));

        pager.setAdapter(roomAdapter);

        // An offscreen limit equal to the tab count keeps both history fragments alive while
        // switching tabs.
        pager.setOffscreenPageLimit(roomAdapter.getCount());
    }

    private void buildIndicators(int count) {
        indicators.clear();
        indicatorLayout.removeAllViews();

        // A single card gets no dots. For example, count 3 gives three dots with the first
        // selected, while count 1 gives none.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                View view = LayoutInflater.from(MySeatActivity.this)
                        .inflate(R.layout.view_navigation, null);

                ImageView imageView = (ImageView) view.findViewById(R.id.iv_navigation);
                imageView.setSelected(i == 0);
                indicatorLayout.addView(view);
                indicators.add(imageView);
            }
        }
    }

    private void requestSeatStatus() {
        showLoadingDialog();
        LibraryApi.getInstance().requestMySeatStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen reloads the seat cards and the visible history tab.
        requestSeatStatus();
        refreshCurrentTab();
    }

    private void refreshCurrentTab() {
        // Calls refresh on the fragment under the selected tab, but only if it is a
        // SeatHistoryFragment.
        int selectedIndex = tabLayout.getSelectedTabPosition();
        Fragment selectedTab = roomAdapter.getItem(selectedIndex);
        if (selectedTab != null && selectedTab instanceof SeatHistoryFragment) {
            ((SeatHistoryFragment) selectedTab).refresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // actionBar comes from BaseActivity and is checked for null before the title is set.
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID,
                    R.string.my_seat);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public void onError(String path, VolleyError error) {
        // Results that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }

        // The three action requests only report the error; a failed status request also resets the
        // cards to the empty-ticket card.
        if ("/returnSeat.do".equals(path)
                || "/contSeat.do".equals(path)
                || "/cancelSroom.do".equals(path)) {

            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();

        } else if ("/mySeatStatus.do".equals(path)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();

            populateSeats(null);
        }
    }

    @Override
    public void onResponse(String path, String response) {
        if (isFinishing()) {
            return;
        }

        if ("/mySeatStatus.do".equals(path)) {
            SeatReservationList res = ResponseParser.parseResponse(path, response,
                    SeatReservationList.class
            );

            // Only "0" rebuilds the cards; any other code keeps the previous cards and shows the
            // network error.
            String result = res.getResultCode();

            if ("0".equals(result)) {
                List<Fragment> seatFragments = new ArrayList<>();

                List<SeatReservationList.SeatInfo> normalRoomList = res.getSeats();
                List<SeatReservationList.RoomReservation> groupRoomList = res.getRoomReservations();

                // Seat cards are added before reservation cards, so the pager always shows seats
                // first.
                if (normalRoomList != null && !normalRoomList.isEmpty()) {
                    for (SeatReservationList.SeatInfo normal : normalRoomList) {
                        // Entries without data get no card.
                        if (normal.isDataEmpty()) {
                            continue;
                        }

                        Bundle data = normal.toBundle();
                        Fragment fragment = NormalSeatFragment.newInstance(data);
                        seatFragments.add(fragment);
                    }
                }

                if (groupRoomList != null && !groupRoomList.isEmpty()) {
                    for (SeatReservationList.RoomReservation group : groupRoomList) {
                        // Reservations without data are skipped the same way as seats.
                        if (group.isDataEmpty()) {
                            continue;
                        }

                        Bundle data = group.toBundle();
                        Fragment fragment = ReservedSeatFragment.newInstance(data);
                        seatFragments.add(fragment);
                    }
                }

                populateSeats(seatFragments);
            } else {
                showMessageDialog(R.string.error_connect_network);
            }

            // Dismissed for every status response, whatever the code; action responses rely on
            // this after their own success.
            dismissLoadingDialog();
        } else if ("/returnSeat.do".equals(path)) {
            BaseResponse res = ResponseParser.parseResponse(path, response,
                    BaseResponse.class);

            String result = res.getResultCode();

            // On success, the loading dialog stays up for the new status request, the history tab
            // is refreshed and the server's message is shown. On failure, the dialog is dismissed
            // here.
            if ("0".equals(result)) {
                requestSeatStatus();
                refreshCurrentTab();
                showMessageDialog(res.getResultMessage());
            } else {
                showMessageDialog(R.string.error_connect_network);
                dismissLoadingDialog();
            }
        } else if ("/contSeat.do".equals(path)) {
            BaseResponse res = ResponseParser.parseResponse(path, response,
                    BaseResponse.class);

            String result = res.getResultCode();

            // Success re-requests the status but, unlike return and cancel, does not refresh the
            // history tab.
            if ("0".equals(result)) {
                requestSeatStatus();
                showMessageDialog(res.getResultMessage());
            } else if ("1".equals(result)) {
                String message = getMessageOrNetworkError(res.getResultMessage());
                showMessageDialog(message);
                dismissLoadingDialog();
            } else {
                showMessageDialog(R.string.error_connect_network);
                dismissLoadingDialog();
            }
        } else if ("/cancelSroom.do".equals(path)) {
            BaseResponse res = ResponseParser.parseResponse(path, response,
                    BaseResponse.class);

            String result = res.getResultCode();

            // Handled like the return response: on "0", a status re-request, a history refresh and
            // the server's message.
            if ("0".equals(result)) {
                requestSeatStatus();
                refreshCurrentTab();
                showMessageDialog(res.getResultMessage());
            } else if ("1".equals(result)) {
                String message = getMessageOrNetworkError(res.getResultMessage());
                showMessageDialog(message);
                dismissLoadingDialog();
            } else {
                showMessageDialog(R.string.error_connect_network);
                dismissLoadingDialog();
            }
        }

    }

    @Override
    public void onCancel(final SeatHistory.SeatItem item) {
        // The question text depends on whether the item's main check is "Y".
        showMessageDialog(
                "Y".equals(item.getMainCheck()) ? R.string.would_you_reservation_cancel_1
                        : R.string.would_you_reservation_cancel_2, new DialogCallback() {

                    @Override
                    public void onResult(int requestCode, int resultCode, Object data) {
                        // Only result code 3 goes on, passing the item's reserveNo to cancelStudyRoom. Any
                        // other result does nothing.
                        if (resultCode == 3) {
                            cancelStudyRoom(item.getReserveNo());
                        }
                    }
                });
    }

    public void returnSeat(String roomNo, String seatNo) {
        // Shows the loading dialog; the "/returnSeat.do" handling, or the status request that a
        // success triggers, dismisses it.
        showLoadingDialog();
        LibraryApi.getInstance().returnSeat(roomNo, seatNo);
    }

    public void cancelStudyRoom(String reserveNo) {
        // Called from onCancel after the user confirms; the response arrives as "/cancelSroom.do".
        showLoadingDialog();
        LibraryApi.getInstance().cancelStudyRoom(reserveNo);
    }

    public void continueSeat(String roomNo, String seatNo) {
        // The response arrives as "/contSeat.do"; code "1" carries a server message.
        showLoadingDialog();
        LibraryApi.getInstance().continueSeat(roomNo,
                seatNo);
    }

}
