/*
 * Placeholder card that MySeatActivity shows when there are no seats or reservations to list; its
 * two buttons open either the normal-room or the group-room screen.
 */
package app.ui.myseat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.common.BaseFragment;
import mmm.slpck.cue.ui.room.GroupRoomActivity;
import mmm.slpck.cue.ui.room.NormalRoomActivity;

public class EmptyTicketCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * MySeatActivity passes null here; this fragment reads no arguments.
     */
    public static Fragment newInstance(Bundle data) {
        EmptyTicketCardFragment fragment = new EmptyTicketCardFragment();
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_card, container, false);

        View normalTicket = view.findViewById(R.id.btn_normal_ticket);
        normalTicket.setOnClickListener(this);

        View groupTicket = view.findViewById(R.id.btn_group_ticket);
        groupTicket.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Views other than the two buttons do nothing.
        switch (v.getId()) {
            case R.id.btn_normal_ticket:
                // REORDER_TO_FRONT reuses an existing instance of the room screen in the task by
                // moving it to the front.
                openActivityWithFlags(NormalRoomActivity.class, null,
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;

            case R.id.btn_group_ticket:
                openActivityWithFlags(GroupRoomActivity.class, null,
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
