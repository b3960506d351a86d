/*
 * Shows one day's conference-room schedule for a room group, three rooms per page. onCreate builds
 * three room header cells, registers with LibraryApi and requests the map for today; the
 * "/meetRoomMap.do" response fills the room numbers and the ScheduleAdapter rows, and
 * "/meetReserveUserInfo.do" shows who holds a booked cell. The date button opens a 60-day picker
 * that reloads the map for the chosen day. pageIndex is pushed to the adapter through setPage so
 * the headers and cells show the same slice of rooms. A free-cell tap opens
 * ConferenceRoomReserveActivity with request code 3, and when it returns RESULT_OK this screen
 * also finishes with RESULT_OK.
 */
package mmm.slpck.cue.ui.conferenceroom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.MapResponse;
import mmm.slpck.cue.model.MemberStatusList;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;

public class ConferenceRoomScheduleActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ScheduleAdapter.ReserveListener
{
	private TextView dateView;
	private View prevButton;
	private View nextButton;
	private ScheduleAdapter scheduleAdapter;
	/**
	 * Zero-based page of rooms; header column c shows roomNos[pageIndex * 3 + c]. Its bounds are
	 * kept only by updateNavButtons disabling the buttons.
	 */
	private int pageIndex;
	
	private String groupId;
	private RelativeLayout categoryButton;
	/**
	 * yyyyMMdd date of the map last requested; it is also sent with reservations and user-info
	 * requests, so it must change together with the date label.
	 */
	private String reserveDate;
	private String[] dateLabels; // 캘린더 레이블
	private String[] dateValues; // 캘린더 레이블에 해당하는 실제 데이터값
	private List<View> titleViews = new ArrayList<View>();
	private List<View> roomTitleViews = new ArrayList<View>();
	private List<String> roomTitles = new ArrayList<String>();
	/**
	 * Replaced on every successful map response and empty until then; indexes here are absolute
	 * room indexes, not columns.
	 */
	private List<String> roomNos = new ArrayList<String>();
	/**
	 * Dialog choice, written by the list callback and read by the confirm button.
	 */
	private int selectedIndex = 0;
	
	// yyyyMMdd
	private String formatCompactDate(final Calendar cal)
	{
		// The pattern gives eight digits with no separators, the form that loadSchedule and the
		// reservation extras carry.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		return sdf.format(cal.getTime());
	}
	
	/**
	 * Inflates three header cells, matching the 3 columns given to ScheduleAdapter, with a spacer
	 * before every cell but the first, so two spacers; ScheduleAdapter lays out its status cells
	 * the same way so headers line up with cells.
	 */
	private void addRoomTitleViews(LinearLayout parentLayout)
	{
		roomTitleViews.clear();
		for (int i = 0; i < 3; i++)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.view_reserve_room_title, parentLayout, false);
			
			if (i > 0)
			{
				parentLayout.addView(LayoutInflater.from(this).inflate(R.layout.view_reserve_room_space, parentLayout, false));
			}
			
			parentLayout.addView(view);
			roomTitleViews.add(view);
		}
	}

	/**
	 * Confirming shows the chosen label, stores the matching yyyyMMdd value and reloads the map;
	 * cancelling keeps the current date and grid.
	 */
	private void showDatePicker(final String[] options)
	{
		// The dialog preselects item 0, so confirming without a tap picks the first option. The
		// index reads dateLabels and dateValues, which are parallel arrays.
		selectedIndex = 0;
		final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
		final AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(contextThemeWrapper);
		
		alertDlgBuilder.setTitle("날짜 선택하여 주십시오");
		
		alertDlgBuilder.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int index)
			{
				selectedIndex = index;
				Log.i("MyTag", "index: " + selectedIndex);
			}
		});
		
		alertDlgBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dateView.setText(dateLabels[selectedIndex]);
				reserveDate = dateValues[selectedIndex];
				loadSchedule(reserveDate);

				dialog.dismiss();
			}
		});
		
		alertDlgBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		alertDlgBuilder.show();
	}

	private String formatDisplayDate(final Calendar cal)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(cal.getTime());
	}
	
	private void setRoomList(final String roomList)
	{
		if (!TextUtils.isEmpty(roomList))
		{
			// The regex drops spaces around each comma, so "101, 102 ,103" gives 101, 102 and 103.
			// An empty or null list keeps the previous rooms and skips the refresh.
			String[] roomListStr = roomList.split("\\s*,\\s*");
			roomNos = Arrays.asList(roomListStr);
			
			updateNavButtons();
			updateRoomViews();
		}
	}
	
	// 회의실 맵 데이터 요청한다
	private void loadSchedule(final String date)
	{
		// The map arrives later in onResponse or onError, and both dismiss this loading dialog.
		showLoadingDialog();
		LibraryApi.getInstance().requestMeetRoomMap(groupId, date);
	}

	private void showTodayDate()
	{
		final Date date = Calendar.getInstance().getTime();
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		dateView.setText(formatter.format(date));
	}
	
	private void updateNavButtons()
	{
		prevButton.setEnabled(pageIndex > 0);
		// Next stays enabled while rooms remain past this page: with 7 rooms, page 1 gives 7 > 6
		// (enabled) and page 2 gives 7 > 9 (disabled).
		nextButton.setEnabled(roomNos.size() > (pageIndex + 1) * 3);
	}
		
	/**
	 * Fills each header column with its room number; columns past the end use INVISIBLE so they
	 * keep their width and stay aligned with the cells below. With 7 rooms on page 2, column 0
	 * shows room index 6 and columns 1 and 2 are hidden.
	 */
	private void updateRoomViews()
	{
		final int roomCount = roomNos.size();
		int column = 0;
		
		for (final View titleView : roomTitleViews)
		{
			final int roomIndex = pageIndex * 3 + column;
			final View roomLayout = titleView.findViewById(R.id.rl_room_no);
			final TextView roomView = (TextView) titleView.findViewById(R.id.tv_room_no);
			
			if (roomCount > roomIndex)
			{
				roomLayout.setVisibility(View.VISIBLE);
				roomView.setText(roomNos.get(roomIndex));
			}
			else
			{
				roomLayout.setVisibility(View.INVISIBLE);
			}
			
			column++;
		}
	}

	private void buildDateOptions()
	{
		// 최대 60개까지 선택할 수 있도록
		dateLabels = new String[60];
		dateValues = new String[60];
		Calendar cal = Calendar.getInstance();
		
		for (int i = 0; i < dateLabels.length; i++)
		{
			// The first pass adds nothing so option 0 is today, and each later pass moves one day
			// on from the last, so option i is today plus i days; Calendar carries over month and
			// year ends.
			cal.add(Calendar.DATE, (i == 0 ? 0 : 1));
			
			dateLabels[i] = formatDisplayDate(cal);
			dateValues[i] = formatCompactDate(cal);
		}
		
		showDatePicker(dateLabels);
	}
	
	/**
	 * titleDate joins the shown date label, the slot time and ":00", giving "yyyy.MM.dd HH:mm:00".
	 * roomIndex is already absolute, so it indexes roomNos directly. groupId arrives as a String
	 * extra but is sent on as an int, so it must hold a decimal number here.
	 */
	@Override
	public void onFreeSlotSelected(final String time, final int roomIndex, final String startTime, final String roomId, final int reservableMinute)
	{
		final Bundle info = new Bundle();
		info.putString("titleDate", dateView.getText().toString() + " " + time + ":00");
		info.putString("titleRoomNo", roomNos.get(roomIndex));
		info.putString("reserveDate", reserveDate);
		info.putString("roomNo", roomId);
		info.putString("startTime", startTime);
		info.putInt("reservableMinute", reservableMinute);
		info.putInt("key_group_id", Integer.parseInt(groupId));
		
		openActivityForResult(ConferenceRoomReserveActivity.class, info, 3);
	}
	
	@Override
	public void onOccupiedSlotSelected(final String time, final int roomIndex, final String startTime, final String roomId, final String status)
	{
		Log.i("MyTag", "onSelectedGetInfo");
		
		// The reserver details come back in the "/meetReserveUserInfo.do" branch of onResponse,
		// which closes this dialog.
		showLoadingDialog();
		LibraryApi.getInstance().requestMeetReserveUserInfo(roomId, reserveDate, status, startTime);
	}
	
	@Override
	public void onError(final String path, final VolleyError error)
	{
		// A closing activity gets no dialogs; other paths are ignored so only this screen's two
		// requests touch its loading dialog.
		if (isFinishing())
		{
			return;
		}

		if ("/meetRoomMap.do".equals(path) || "/meetReserveUserInfo.do".equals(path))
		{
			showMessageDialog(R.string.error_connect_network);
			dismissLoadingDialog();
		}
	}
	
	@Override
	public void onResponse(final String path, final String response)
	{
		if (isFinishing())
		{
			return;
		}
		
		if ("/meetRoomMap.do".equals(path))
		{
			final MapResponse res = ResponseParser.parseResponse(path, response, MapResponse.class);
			// Only result code "0" counts as success; any other code shows the network error while
			// the current grid stays.
			if ("0".equals(res.getResultCode()))
			{
				setRoomList(res.getRoomNos());
				// A null item list keeps the previous rows; otherwise the rows are cleared before
				// adding so days never mix.
				if(res.getItems() != null)
				{
					scheduleAdapter.clear();
					scheduleAdapter.addItems(res.getItems());
				}
			}
 			else
 			{
 				showMessageDialog(R.string.error_connect_network);
 			}
			dismissLoadingDialog();
		}
		else if("/meetReserveUserInfo.do".equals(path))
		{
			final MemberStatusList res = ResponseParser.parseResponse(path, response, MemberStatusList.class);
			String message = "";
			
			// Without an id no dialog appears and only the loading dialog closes; each other field
			// adds its own trimmed line only when it is non-empty.
			if(TextUtils.isEmpty(res.getId()) == false)
			{
				message =
						(TextUtils.isEmpty(res.getName()) ? "" : "성명: " + res.getName().trim()) +
						(TextUtils.isEmpty(res.getId()) ? "" : "\nID: " + res.getId().trim()) +
						(TextUtils.isEmpty(res.getEmail()) ? "" : "\n이메일: " + res.getEmail().trim()) +
						(TextUtils.isEmpty(res.getRank()) ? "" : "\n직급: " + res.getRank().trim()) +
						(TextUtils.isEmpty(res.getDepartment()) ? "" : "\n소속: " + res.getDepartment().trim()) +
						(TextUtils.isEmpty(res.getStatus()) ? "" : "\n상태: " + res.getStatus().trim());

				showMessageDialog(message);
			}
			dismissLoadingDialog();
		}
	}
	
	/**
	 * Request code 3 is the one used in onFreeSlotSelected; a successful reservation closes this
	 * screen as well and passes RESULT_OK up.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
		
		switch (requestCode)
		{
			default:
				break;
			case 3:
			{
				if(resultCode == RESULT_OK)
				{
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Back and next share one path: the page moves first, then headers, buttons and the
		// adapter are updated from it so all three show the same rooms.
		switch (v.getId())
		{
			case R.id.btn_back:
			case R.id.btn_next:
				if (v.getId() == R.id.btn_back)
				{
					pageIndex--;
				}
				else
				{
					pageIndex++;
				}
				
				updateRoomViews();
				updateNavButtons();
				scheduleAdapter.setPage(pageIndex);
				
				break;
			case R.id.btn_category:
			{
				buildDateOptions();
				break;
			}
		}		
	}

	/**
	 * Views and the listener are set up before loadSchedule so the response has something to fill
	 * and is delivered here, and groupId is read first because the request uses it. The today
	 * label from showTodayDate matches the first reserveDate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_room_schedule);
		
		dateView = (TextView) findViewById(R.id.tv_category);
		categoryButton = (RelativeLayout) findViewById(R.id.btn_category);
		categoryButton.setOnClickListener(this);
		showTodayDate();
		
		final LinearLayout roomTitleLayout = (LinearLayout) findViewById(R.id.ll_parent_room_title);
		addRoomTitleViews(roomTitleLayout);

		prevButton = (View) findViewById(R.id.btn_back);
		nextButton = (View) findViewById(R.id.btn_next);
		ListView listView = (ListView) findViewById(R.id.list_view);
		
		scheduleAdapter = new ScheduleAdapter(this, 3, this);
		listView.setAdapter(scheduleAdapter);
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		final Bundle args = getIntent().getExtras();
		if(args != null)
		{
			groupId = args.getString("key_group_id");
		}
		
		LibraryApi.getInstance().addListener(this);
		
		reserveDate = formatCompactDate(Calendar.getInstance());
		loadSchedule(reserveDate);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with addListener in onCreate so LibraryApi stops calling this activity.
		LibraryApi.getInstance().removeListener(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		String title = getString(R.string.conference_room);
		
		final Bundle args = getIntent().getExtras();
		
		if(args != null)
		{
			// A "key_title" extra overrides the default conference room title.
			title = args.getString("key_title", title);
		}
		
		if (actionBar != null)
		{
			actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID_STAFF, title);
		}
	}
	
}
