/*
 * Renders a study-room reservation card from Bundle strings: date, room, location, start and end
 * time, and status name. The cancel button is visible only when the status code is "5". Cancelling
 * first asks for confirmation, with one of two messages chosen by the representative-room flag
 * saved in onCreateView. On confirmation, "sRoomReserveNO" is passed to
 * MySeatActivity.cancelStudyRoom.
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

public class ReservedSeatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds "sRoomMainChk" from the arguments. It is set in onCreateView and read in onClick to
     * choose the dialog text.
     */
    private String mainCheck;


    public static Fragment newInstance(Bundle args) {

        final ReservedSeatFragment fragment = new ReservedSeatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_group_card, container, false);

        TextView tv_day_r = (TextView) view.findViewById(R.id.tv_day);
        TextView tv_room_no_r = (TextView) view.findViewById(R.id.tv_room_no);
        TextView tv_location_r = (TextView) view.findViewById(R.id.tv_location);
        TextView tv_useTime_r = (TextView) view.findViewById(R.id.tv_use_time);
        TextView tv_status_r = (TextView) view.findViewById(R.id.tv_status);
        View btn_cancel_r = view.findViewById(R.id.btn_reservation_cancel);
        btn_cancel_r.setOnClickListener(this);

        final Bundle bundle = getArguments();

        mainCheck = bundle.getString("sRoomMainChk"); //대표열람실여부
        String sRoomNm = bundle.getString("sRoomNm"); //room no
        String sRoomLoc = bundle.getString("sRoomLoc"); //location
        String sRoomUseDt = bundle.getString("sRoomUseDt"); //예약일자
        String sRoomUseStm = bundle.getString("sRoomUseStm"); //예약시작시간
        String sRoomUseEtm = bundle.getString("sRoomUseEtm"); //예약종료시간
        String sRoomStat = bundle.getString("sRoomStat"); //예약상태
        String sRoomStatNm = bundle.getString("sRoomStatNm"); //예약상태명칭


        // The status name is only displayed; the separate status code sRoomStat decides whether
        // the button is shown.
        tv_day_r.setText(sRoomUseDt); // day
        tv_room_no_r.setText(sRoomNm); // roomno
        tv_location_r.setText(sRoomLoc); // 위치
        tv_useTime_r.setText(sRoomUseStm + "~" + sRoomUseEtm); // 시작~종료시간
        tv_status_r.setText(sRoomStatNm);

        // INVISIBLE rather than GONE keeps the button's space in the layout, so the card keeps the
        // same shape in both states.
        if ("5".equals(sRoomStat)) { // 버튼 활성화
            btn_cancel_r.setVisibility(View.VISIBLE);

        } else { // 버튼 비활성화
            btn_cancel_r.setVisibility(View.INVISIBLE);
        }


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_reservation_cancel:

                // Example: "Y" selects would_you_reservation_cancel_1; null or any other value
                // selects would_you_reservation_cancel_2.
                int resId = ("Y".equals(mainCheck)) ?  R.string.would_you_reservation_cancel_1 :  R.string.would_you_reservation_cancel_2;
                showMessageDialog(resId, new DialogCallback() {

                    @Override
                    public void onResult(int type, int button, Object param) {
                        // Acts only on button value 3 and when the host is a MySeatActivity. The
                        // reservation number is read from the arguments at click time.
                        if (button == 3) {
                            if (getActivity() != null && getActivity() instanceof MySeatActivity) {
                                Bundle bundle = getArguments();
                                String sReserveNo = bundle.getString("sRoomReserveNO"); // 예약번호

                                ((MySeatActivity) getActivity()).cancelStudyRoom(sReserveNo);

                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


}
