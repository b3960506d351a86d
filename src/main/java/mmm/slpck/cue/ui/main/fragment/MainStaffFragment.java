/*
 * Shows a staff member's ID card (name, department, level and a QR code built from a
 * server-supplied code) and a menu of staff screens. On each resume it registers with LibraryApi
 * and requests the ID card; the reply fills the text views, stores the name Base64-encoded in
 * AppPrefs and starts QrCodeTask, which encodes the QR bitmap on a worker thread and puts it in
 * the image view. The work-status entry fetches the status list, shows a single-choice dialog,
 * sends the chosen status id, and after a successful update sends a pad push. memberStatusList and
 * selectedIndex carry state from the list reply to the dialog's confirm button.
 */
package mmm.slpck.cue.ui.main.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.IdCardResponse;
import mmm.slpck.cue.model.MemberStatusList;
import parser.ResponseParser;
import prefs.AppPrefs;
import mmm.slpck.cue.qr.QrEncoder;
import mmm.slpck.cue.ui.common.BaseFragment;
import mmm.slpck.cue.ui.conferenceroom.ConferenceRoomListActivity;
import mmm.slpck.cue.ui.inventory.InventoryActivity;
import mmm.slpck.cue.ui.message.MessageStaffActivity;
import mmm.slpck.cue.ui.myconfstatus.MyConferenceRoomStatusActivity;
import mmm.slpck.cue.ui.notice.NoticeInfoActivity;

public class MainStaffFragment extends BaseFragment implements View.OnClickListener, ResponseListener {
	
	private TextView nameText;
	private TextView departmentText;
	private TextView studentLevelText;
	private ImageView qrCodeImage;
	/**
	 * Filled from the "/memberStatusList.do" reply and read when the dialog's confirm button is
	 * pressed; its order matches the names shown in the dialog.
	 */
	private List<MemberStatusList.MemberStatusItem> memberStatusList;
	/**
	 * Index into memberStatusList of the choice in the open status dialog; reset to 0 each time
	 * the dialog is built.
	 */
	private int selectedIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 화면 캡처 방지
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// FLAG_SECURE is set on the host activity's window, so it covers the whole activity,
			// not just this fragment, and nothing in this class clears it.
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, 
									 WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		View v = inflater.inflate(R.layout.fragment_main_staff, container, false);
		
		// 이름, 학과, 재학 레벨, qr 코드
		nameText         = (TextView) v.findViewById(R.id.tv_name);
		departmentText   = (TextView) v.findViewById(R.id.tv_department);
		studentLevelText = (TextView) v.findViewById(R.id.tv_student_level);
		qrCodeImage      = (ImageView) v.findViewById(R.id.iv_qr_code);
		
		// 메뉴 선택 리스너 설정
		v.findViewById(R.id.ll_my_seat).setOnClickListener(this);
		v.findViewById(R.id.ll_job_status).setOnClickListener(this);
		v.findViewById(R.id.ll_conference_room).setOnClickListener(this);
		v.findViewById(R.id.ll_inventory).setOnClickListener(this);
		v.findViewById(R.id.ll_notice).setOnClickListener(this);
		v.findViewById(R.id.ll_message).setOnClickListener(this);
		
		return v;
	}
	
	private void generateQrCode(String code) {
		new QrCodeTask().execute(code);
	}
	
	@Override
	public void onError(String url, VolleyError err) {
		// 에러 발생 실패했을때 처리
		if(getActivity() != null && !getActivity().isFinishing() && 
		  ("/smartIdCard.do".equals(url) || 
		   "/memberStatusList.do".equals(url) || 
		   "/updateMemberStatus.do".equals(url) || 
		   "/padPushSend.do".equals(url))) {
			
			showMessageDialog(R.string.error_connect_network);
			dismissLoadingDialog();
		}
	}

	@Override
	public void onResponse(String url, String response) {
		// 에러 없이 성공 적용
		if(getActivity() != null && !getActivity().isFinishing()) {
			if("/smartIdCard.do".equals(url)) {
				IdCardResponse res = ResponseParser.parseResponse(url, response, IdCardResponse.class);
				
				if("0".equals(res.getResultCode())) {
					// 이름, 학과, 재학 레벨, qr 코드
					nameText.setText(res.getName());
					departmentText.setText(res.getDepartment());
					studentLevelText.setText(res.getStudentLevel());
					// The stored name is only replaced when the reply has a non-empty name, so a
					// blank reply keeps the previous value.
					if(!TextUtils.isEmpty(res.getName())) {
						AppPrefs.getInstance(getContext()).setUserName(AppUtils.encodeBase64(res.getName()));
					}
					// The QR image is built asynchronously; the loading dialog is closed just
					// below and closed again by QrCodeTask.showBitmap when the bitmap is ready.
					generateQrCode(res.getQrCode());
					
					dismissLoadingDialog();
				} else {
					showMessageDialog(R.string.error_connect_network);
					dismissLoadingDialog();
				}
				
			} else if("/memberStatusList.do".equals(url)) {
				MemberStatusList res = ResponseParser.parseResponse(url, response, MemberStatusList.class);
				
				if("0".equals(res.getResultCode())) {
					memberStatusList    = res.getItems();
					// The names array is built in list order, so the position the dialog reports
					// maps directly back to memberStatusList.
					String[] statusList = new String[memberStatusList.size()];
					for(int i = 0; i < memberStatusList.size(); i++) {
						statusList[i] = memberStatusList.get(i).getStatusName();
					}
					// The loading dialog is not closed here because buildStatusDialog closes it
					// before showing the choice dialog.
					showStatusDialog(statusList);
				} else {
					showMessageDialog(res.getResultMessage());
					dismissLoadingDialog();
				}
				
			} else if("/updateMemberStatus.do".equals(url)) {
				BaseResponse res = ResponseParser.parseResponse(url, response, BaseResponse.class);
				
				if("0".equals(res.getResultCode())) {
					showMessageDialog(res.getResultMessage());
					dismissLoadingDialog();
					// The pad push is sent only after the server accepts the new status; a failure
					// code only shows the message.
					notifyStatusChanged();
				} else {
					showMessageDialog(res.getResultMessage());
					dismissLoadingDialog();
				}
			}
		}
	}
	
	public void requestIdCard() {
		showLoadingDialog();
		LibraryApi.getInstance().requestSmartIdCard();
	}
	
	public void notifyStatusChanged() {
		LibraryApi.getInstance().sendPadPush();
	}
	
	protected void openWorkStatus() {
		showLoadingDialog();
		LibraryApi.getInstance().requestMemberStatusList();
	}
	
	// 근무상태 선택 다이얼로그
	private void showStatusDialog(String[] statusList) {
		buildStatusDialog(statusList);
	}
	
	/**
	 * Item 0 is preselected and selectedIndex is reset to 0 to match, so pressing the confirm
	 * button without touching the list sends the first status.
	 */
	private void buildStatusDialog(final String[] statusList) {
		dismissLoadingDialog();
		
		selectedIndex = 0;
		
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.AlertDialogCustom);
		
		AlertDialog.Builder newBuilder = new AlertDialog.Builder(wrapper);
		newBuilder.setTitle("상태 설정");
		newBuilder.setSingleChoiceItems(statusList, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedIndex = which;
				Log.i("MyTag", "index: " + selectedIndex);
			}
		});
		newBuilder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the list saved by the latest "/memberStatusList.do" reply, using the index
				// last set by the single-choice listener.
				String currentStatusId = memberStatusList.get(selectedIndex).getStatusId();
				selectStatus(currentStatusId);
				dialog.dismiss();
			}
		});
		
		newBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		newBuilder.show();
	}
	
	protected void selectStatus(String statusId) {
		LibraryApi.getInstance().updateMemberStatus(statusId);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LibraryApi.getInstance().addListener(this);
		// Runs on every resume, so the ID card and QR code are fetched again each time the screen
		// comes back.
		requestIdCard();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override
	public void onClick(View v) {
		if(!isClickAllowed()) return;
		
		switch(v.getId()) {
		case R.id.ll_my_seat: // 내 회의실 현황
			openActivity(MyConferenceRoomStatusActivity.class);
			break;
		case R.id.ll_job_status: // 근무 상태
			Log.i("MyTag", "근무상태");
			openWorkStatus();
			break;
		case R.id.ll_conference_room: // 회의실
			Log.i("MyTag", "희의실");
			openActivity(ConferenceRoomListActivity.class);
			break;
		case R.id.ll_inventory: // 교원 검색
			Log.i("MyTag", "교원검색");
			openActivity(InventoryActivity.class);
			break;
		case R.id.ll_notice: // 공지사항
			openActivity(NoticeInfoActivity.class);
			break;
		case R.id.ll_message: // 메시지 수신함
			openActivity(MessageStaffActivity.class);
			break;
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread, doInBackground on a worker thread;
	 * view access stays in the two main-thread steps.
	 */
	private class QrCodeTask extends AsyncTask<Object, Void, Bitmap> {
		
		private int qrWidth, qrHeight;

		@Override
		protected void onPreExecute() {
			// The view size is read on the main thread before the background work, and the QR
			// bitmap is generated at exactly that size.
			qrWidth     = qrCodeImage.getWidth();
			qrHeight    = qrCodeImage.getHeight();
		}
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			return generateBitmap(params);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}
		
		protected Bitmap generateBitmap(Object... loadParams) {
			Bitmap bitmap = null;
			// Returns null without encoding when the host activity is gone or finishing.
			if(getActivity() == null || getActivity().isFinishing()) return bitmap;
			
			String code = (String) loadParams[0];
	    	
			QrEncoder encoder          = new QrEncoder();  
			
		    try {
		        // Any failure in encoding or bitmap creation is caught below and leaves bitmap
		        // null; Bitmap.createBitmap rejects a zero width or height, for example when the
		        // image view has not been laid out yet.
		        BitMatrix bitMatrix    = encoder.encode(code, BarcodeFormat.QR_CODE,
								    			   qrWidth, qrHeight);
		        bitmap             = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);

		        // The outer loop walks x (columns) and the inner loop y (rows), matching
		        // BitMatrix.get(x, y) and setPixel(x, y); set modules become black pixels and the
		        // rest white.
		        for (int i = 0; i < qrWidth; i++){ //width
		            for (int j = 0; j < qrHeight; j++) { //height
		            	if(bitMatrix.get(i, j)) {
		            		// 검정색일 때
		                    bitmap.setPixel(i, j, Color.BLACK);
		            	} else {
		            		// 흰색일 때
		                    bitmap.setPixel(i, j, Color.WHITE);
		            	}					                
		            }
		        }
		    } catch (WriterException e1) {
		        e1.printStackTrace();
		    } catch (Exception e1) {
		    	e1.printStackTrace();
		    }

	    	return bitmap;
		}
		
		protected void showBitmap(Bitmap result) {
			final Activity act = getActivity();
			if(act == null || act.isFinishing()) return;
			
			// A null bitmap leaves whatever image the view already had.
			if(result != null) {
				qrCodeImage.setImageBitmap(result);
				qrCodeImage.invalidate();
			}
			
			// Closed whether or not a bitmap was produced, as long as the host activity is still
			// active.
			dismissLoadingDialog();
		}
	}
	
}
