/*
 * Shows one seat's card from Bundle strings: reading room, seat number, time range, remaining time
 * and an optional "used/limit" extension count. The extension views are hidden when that count
 * does not split into two parts. The extend and return buttons each open a confirmation dialog. On
 * the confirming result, the fragment reads "roomNo" and "seatNo" from the same arguments and
 * passes them to MySeatActivity's continueSeat or returnSeat. Arguments must be set through
 * newInstance before the view is created, because onCreateView and both callbacks call
 * getArguments() directly.
 */
package app.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mmm.slpck.cue.R;
import debug.AppUtils;
import mmm.slpck.cue.ui.common.BaseFragment;
import mmm.slpck.cue.ui.dialog.DialogCallback;

public class NormalSeatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The Bundle must carry the keys read in onCreateView ("roomNm", "seatNo", "startTm", "endTm",
     * "remTm", "contCnt") and "roomNo" for the button actions.
     */
    public static Fragment newInstance(Bundle args) {
        final NormalSeatFragment fragment = new NormalSeatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_normal_card, container, false);

        TextView tv_remainTime = (TextView) view.findViewById(R.id.tv_remain_time);
        TextView tv_readingRoom = (TextView) view.findViewById(R.id.tv_reading_room);
        TextView tv_seatNo = (TextView) view.findViewById(R.id.tv_seat_no);
        TextView tv_useTime = (TextView) view.findViewById(R.id.tv_use_time);
        TextView tv_subTitle = (TextView) view.findViewById(R.id.tv_subtitle_3);
        TextView tv_extension1 = (TextView) view.findViewById(R.id.tv_extension_cnt_1);
        TextView tv_extension2 = (TextView) view.findViewById(R.id.tv_extension_cnt_2);

        View btn_return = view.findViewById(R.id.btn_repayment);
        btn_return.setOnClickListener(this);

        View btn_extension = view.findViewById(R.id.btn_extension);
        btn_extension.setOnClickListener(this);

        final Bundle bundle = getArguments();
        String roomNm = bundle.getString("roomNm"); // 열람실명
        String seatNo = bundle.getString("seatNo"); // 좌석번호
        String startTm = bundle.getString("startTm"); // 시작시간
        String endTm = bundle.getString("endTm"); // 종료시간
        String remTm = bundle.getString("remTm"); // 잔여시간
        String contCnt = bundle.getString("contCnt"); // 1/2

        // Only indices 0 and 1 of the split are read, so the helper must return at least two
        // parts; they are formatted into one time string, and R.string.remain is appended to it.
        String[] split = AppUtils.splitHourMinute(remTm);

        String remainTmStr = AppUtils.formatTime(getContext(), split[0],  split[1]);

        tv_remainTime.setText(remainTmStr + getContext().getString(R.string.remain));
        tv_readingRoom.setText(roomNm);

        // R.string.no_num serves as a format pattern with seatNo as its only argument.
        tv_seatNo.setText(String.format(getContext().getString(R.string.no_num), seatNo));
        tv_useTime.setText(startTm + "~" + endTm);
        // isFill becomes true only when contCnt yields at least two "/"-separated parts; otherwise
        // the subtitle and both count views are hidden below.
        boolean isFill = false;
        if (!TextUtils.isEmpty(contCnt)) { // 연장가능 문구표시 - 서버 정보에 따라....
            // Example: "1 / 2" splits into "1 " and " 2"; spaces are removed only from the first
            // part, giving "1", while " 2" goes into extension_limit_num as it is. "3/" gives a
            // single part, because String.split drops trailing empty strings, so the views are
            // hidden.
            String[] arr = contCnt.split("/");
            if (arr.length >= 2) {
                isFill = true;
                String usedCount = arr[0].replaceAll(" ", "");
                if (usedCount != null) {
                    tv_extension1.setText( usedCount );
                }
                String limitCount = arr[1];
                if (limitCount != null) {
                    tv_extension2.setText(getString(R.string.extension_limit_num, limitCount));
                }
            }
        }
        if (!isFill) {
            tv_subTitle.setVisibility(View.GONE);
            tv_extension1.setVisibility(View.GONE);
            tv_extension2.setVisibility(View.GONE);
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
        // Each button only opens a dialog; the activity call runs only when the callback reports
        // button value 3.
        switch (v.getId()) {
            case R.id.btn_extension: {//연장
                showMessageDialog(R.string.would_you_extension, new DialogCallback() {
                    @Override
                    public void onResult(int type, int button, Object param) {
                        if (button == 3) {
                            // The host must be a MySeatActivity; when it is not, or the fragment
                            // is detached, the confirmation does nothing. The request uses
                            // "roomNo", not the "roomNm" shown on the card.
                            if (getActivity() != null && getActivity() instanceof MySeatActivity) {
                                Bundle bundle = getArguments();
                                String sRoomNo = bundle.getString("roomNo"); // 열람실, 소열람실
                                String sSeatNo = bundle.getString("seatNo"); // 좌석번호

                                ((MySeatActivity) getActivity()).continueSeat(sRoomNo, sSeatNo); //연장용
                            }
                        }
                    }
                });
            }break;
            // Same flow as the extension case, but it ends in returnSeat.
            case R.id.btn_repayment: { //반납
                showMessageDialog(R.string.would_you_repayment, new DialogCallback() {
                    @Override
                    public void onResult(int type, int button, Object param) {
                        if (button == 3) {
                            if (getActivity() != null && getActivity() instanceof MySeatActivity) {
                                Bundle bundle = getArguments();
                                String sRoomNo = bundle.getString("roomNo"); // 열람실, 소열람실
                                String sSeatNo = bundle.getString("seatNo"); // 좌석번호
                                ((MySeatActivity) getActivity()).returnSeat(sRoomNo, sSeatNo); //연장아니고 반납용

                            }
                        }
                    }
                });
            }break;
            default:
                break;
        }

    }
}
