/*
 * Shows one room reservation as a card and lets the user cancel it. newInstance stores the given
 * bundle as arguments. onCreateView reads the date, room name, location, start and end time and
 * status name from fixed keys, and keeps the main-check flag in a field for onClick. Confirming
 * the cancel dialog hands the reservation number from the same bundle to the hosting
 * MyConferenceRoomStatusActivity, and does nothing under any other host.
 */
package app.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.common.BaseFragment;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.myconfstatus.MyConferenceRoomStatusActivity;

public class ConferenceRoomCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * "Y" picks the first cancel question; any other value, or null, picks the second.
     */
    private String roomMainCheck;

    public static Fragment newInstance(Bundle data) {
        ConferenceRoomCardFragment fragment = new ConferenceRoomCardFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conference_room_card, container, false);

        TextView dayView = (TextView) view.findViewById(R.id.tv_day);
        TextView roomView = (TextView) view.findViewById(R.id.tv_room_no);
        TextView locationView = (TextView) view.findViewById(R.id.tv_location);
        TextView conferenceTimeView = (TextView) view.findViewById(R.id.tv_use_time);
        TextView statusView = (TextView) view.findViewById(R.id.tv_status);

        View cancel = view.findViewById(R.id.btn_reservation_cancel);
        cancel.setOnClickListener(this);

        Bundle data = getArguments();

        // Keys are read from the arguments set by newInstance; a missing key gives null.
        roomMainCheck = data.getString("sRoomMainChk");
        String roomName = data.getString("sRoomNm");
        String roomLocation = data.getString("sRoomLoc");
        String roomUseDate = data.getString("sRoomUseDt");
        String roomUseStartTime = data.getString("sRoomUseStm");
        String roomUseEndTime = data.getString("sRoomUseEtm");
        String roomStatus = data.getString("sRoomStat");
        String roomStatusName = data.getString("sRoomStatNm");

        dayView.setText(roomUseDate);
        roomView.setText(roomName);
        locationView.setText(roomLocation);
        // The time reads as start~end, for example "10:00~12:00"; a missing time appears as the
        // text "null" because of string concatenation.
        conferenceTimeView.setText(roomUseStartTime + "~" + roomUseEndTime);
        statusView.setText(roomStatusName);

        // The cancel button shows only for status "5"; INVISIBLE rather than GONE keeps its space
        // in the layout.
        cancel.setVisibility("5".equals(roomStatus) ?
                View.VISIBLE : View.INVISIBLE);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reservation_cancel:
                showMessageDialog(
                        "Y".equals(roomMainCheck) ? R.string.would_you_reservation_cancel_1
                                : R.string.would_you_reservation_cancel_2, new DialogCallback() {

                            @Override
                            public void onResult(int requestCode, int resultCode, Object data) {
                                // Only result code 3 cancels. The activity checks guard against a
                                // callback that runs after the fragment has left its activity, or
                                // one that runs under another host.
                                if (resultCode == 3 &&
                                        getActivity() != null && getActivity() instanceof MyConferenceRoomStatusActivity) {
                                    // The reservation number is read from the arguments at click
                                    // time, not stored earlier.
                                    String roomReserveNO = getArguments().getString("sRoomReserveNO");
                                    ((MyConferenceRoomStatusActivity) getActivity()).cancelReservation(roomReserveNO);
                                }
                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
