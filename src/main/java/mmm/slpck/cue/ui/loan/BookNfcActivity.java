/*
 * Lends a book by NFC. A tag seen while this activity is in the foreground arrives through
 * onNewIntent, blocks 1 and 2 are read into a book id, and the id drives a chain of LibraryApi
 * requests (book info, user confirmation, lend check, lend, tag info) whose replies return through
 * onResponse and onError, keyed by request path. The checkingNfc flag lets one tag at a time enter
 * the chain and is cleared wherever the chain stops early. pendingRequests counts outstanding
 * requests so the loading dialog opens once and closes when none remain.
 */
package mmm.slpck.cue.ui.loan;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.math.BigInteger;
import java.util.regex.Pattern;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import debug.Logger;
import mmm.slpck.cue.model.BookInfoResponse;
import mmm.slpck.cue.model.LendResult;
import mmm.slpck.cue.model.MessageResult;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;

/** NFC 자료 대출 */
public class BookNfcActivity extends BaseActivity implements ResponseListener {
	
	/** NFC 어댑터 */
	private NfcAdapter nfcAdapter;
	
	/** 도서에 부착된 태그 객체 */
	private Tag tag;
	
	/** 도서 아이디 */
	private String bookId;
	
	/** nfc check flag */
    private boolean checkingNfc;
    
    /** pending request count */
    private int pendingRequests;
	
	/**
	 * nfc를 사용 가능하게 설정한다.
	 */
	private void enableNfcDispatch(boolean enable){
		Logger.debug("enableNfc() : "+enable);

		if ( nfcAdapter != null ){
			if(enable && nfcAdapter.isEnabled()){
			    // SINGLE_TOP makes the dispatched tag intent reach this running instance through
			    // onNewIntent instead of starting a new one.
			    Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			    // Null filters and tech lists make every tag arrive as ACTION_TAG_DISCOVERED, the
			    // action onNewIntent checks for.
			    nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
			}
			else{
				nfcAdapter.disableForegroundDispatch(this);
			}
		}
	}
	
	/**
	 * NFC 읽기 함수
	 */
	private byte[] readBlock(Tag tag, int blockNumber) {
		byte[] result = null;
		if (tag != null) {
			
			byte[] tagId = tag.getId();
			
			// The command is the flag byte, the command byte, the tag id, then the block number,
			// so an 8-byte id gives an 11-byte command.
			byte[] cmd = new byte[3 + tagId.length];
			cmd[0] = (byte) 0x20; // flag
			cmd[1] = (byte) 0x20; // cmd: 0x20 standard read
			System.arraycopy(tagId, 0, cmd, 2, tagId.length);
			cmd[2 + tagId.length] = (byte) blockNumber;

			try {
				Logger.debug("Reading block " + blockNumber + ", cmd:[" + toHex(cmd) + "]");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			NfcV nfcV = NfcV.get(tag);
			if (nfcV != null) {
				try {
					// An IOException leaves result null, and the finally block closes the
					// connection in every case.
					nfcV.connect();
					result = nfcV.transceive(cmd);

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						nfcV.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * nfc 정보를 읽는다.
	 */
	private void readTagFromIntent(Intent intent){
		// The tag is kept in a field because sendTagInfo and writeTag use it later in the chain.
		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		
		Logger.debug("getTagInfo() tag : "+tag);
		String bookId = "";
		if(tag!=null){
			Logger.debug("getTagInfo() tagId : "+tag.getId());
			
			// 1, 2블럭만 읽기
			for(int i=1; i<=2; i++){
				try {
					// A null or failed read throws inside this try, and the break keeps whatever
					// blocks were already appended.
					byte [] response = readBlock(tag,i);
					String readData = new String(response, "UTF-8");
					String blockData = readData.substring(1, readData.length());
					Logger.debug("getTagInfo() block["+i+"] : "+blockData);

					bookId += blockData;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		
		Logger.debug("getTagInfo() mBookId : "+bookId);
		
		this.bookId = bookId;
		// Only ids of the form EM plus six digits start a request; for example EM140008 passes,
		// while EM14000 or em140008 does not.
		if(!TextUtils.isEmpty(bookId) && isValidBookId(bookId)){
			loanBook(bookId);
		}
		else{
			// 재탐지 가능하게 처리
			checkingNfc = false;
		}
	}
	
	/**
	 * 대출 모듈 시작.<br>
	 * 도서 정보를 요청한다.
	 */
	private void loanBook(String bookId) {
		// Incrementing before showLoadingDialog makes the count 1 at the start of a fresh chain,
		// the only value at which the dialog opens.
		pendingRequests++;
		showLoadingDialog();
		LibraryApi.getInstance().requestBookInfo(bookId);
	}
	
	/**
	 * 로딩 다이얼로그를 보여준다.
	 */
	@Override
	protected void showLoadingDialog() {
		// 여러 동작이 있을 때는 로딩창을 보여주지 않음.
		if(pendingRequests == 1) {
			super.showLoadingDialog();
		}
	};
	
	/**
	 * 로딩 다이얼로그를 숨긴다.
	 */
	@Override
	protected void dismissLoadingDialog() {
		// 여러 동작이 있을 때는 pendingRequests 카운트가 0이 될 때까지 로딩창을 숨김.
		if(pendingRequests <= 0) {
			// Reply handlers decrement after chaining the next request. For example, a CheckLend
			// success calls requestLend (1 to 2), then decrements (2 to 1), so the dialog stays up
			// until the last reply in the chain brings the count to 0.
			super.dismissLoadingDialog();
		}
	
	};
	
	/** 대출 확인 다이얼로그를 보여준다. */
	private void showLoanConfirm(String bookName, final String bookId){
		// bookId here comes from the server reply rather than the tag. The yes branch sends it to
		// the lend check, and any other choice reopens tag detection.
		DialogFactory.createYesNoDialog(this, String.format(getString(R.string.would_you_book_loan), bookName), new DialogCallback() {
			@Override
			public void onResult(int requestCode, int resultCode, Object data) {
				// 예 버튼 선택
				if(resultCode==3){
					// 대출 정보 확인 작업
					confirmLoan(bookId);
				}
				else{
					// 재탐지 가능하게 처리
					checkingNfc = false;
				}
			}
		}).show();
	}
	
	/**
	 * 도서 대출 확인 api 함수
	 */
	private void confirmLoan(String bookId){
		pendingRequests++;
		showLoadingDialog();
		LibraryApi.getInstance().requestCheckLend(bookId);
	}
	
	/** NFC TAG에 데이터를 씁니다. */
	private void writeTag(String data){
		
		try {
			// The server-supplied hex string becomes the raw command sent to the tag; any
			// exception is logged here and the loan flow carries on.
			byte[] command = AppUtils.hexToBytes(data);
			
			if(data!=null && tag!=null){
				NfcV nfcV = NfcV.get(tag);
				if (nfcV!=null) {
					try {
						nfcV.connect();
						nfcV.transceive(command);
					} finally {
						nfcV.close();
					}
				}
			
			}
		} 
		catch(Exception e){
			Logger.error("Exception: " + e.getMessage());
		}
		
	}
	
	/** 도서 아이디 유효성 체크 */
	private boolean isValidBookId(String bookId){
		// 'EM140008' 형태여야함.
		return Pattern.compile("EM[0-9]{6}").matcher(bookId).matches();
	}
	
	/**
	 * 멤버십 카드 보내기 화면을 보여준다.
	 */
	@Override
	protected void showCardFragment() {
		// Setting the flag while the card screen is shown makes onNewIntent ignore tags.
		checkingNfc = true;
		super.showCardFragment();
	}
	
	/**
	 * 멤버십 카드 보내기 화면을 숨긴다.
	 */
	@Override
	protected void removeCardFragment() {
		checkingNfc = false;
		super.removeCardFragment();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_book_nfc);
		
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		
		// Without an adapter the activity only shows a toast and never registers for API replies.
		if(nfcAdapter==null){
			Logger.debug("nfcAdapter is null");
			showToast(R.string.not_support_nfc);
		}
		else{
			pendingRequests = 0;
			LibraryApi.getInstance().addListener(this);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregistering from the shared LibraryApi instance stops replies from reaching this
		// destroyed activity.
		LibraryApi.getInstance().removeListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.debug("onNewIntent() intent action : "+intent.getAction());
		Logger.debug("onNewIntent() isCheckingNfc : "+checkingNfc);
		if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())){
			// The flag is set before reading, so a second tap during the request chain is dropped.
			if(!checkingNfc){
				checkingNfc = true;
				readTagFromIntent(intent);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		enableNfcDispatch(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning from the NFC settings screen either enables
		// dispatch or shows the prompt again.
		checkNfcEnabled();
	}
	
	//------------------------------------------------ 메시징 ---------------------------------------------------
	/** NFC 사용 여부를 확인하고, 켜져 있으면 태그 탐지를 시작한다. */
	private void checkNfcEnabled(){
		if ( nfcAdapter != null ){
			boolean isNfcEnabled = nfcAdapter.isEnabled();
			Logger.debug("nfc enable : "+isNfcEnabled);
			if(!isNfcEnabled){
				showNfcSettingsPrompt();
			}
			else{
				enableNfcDispatch(true);
			}
		}
	}
	
	/** 대출 결과 함수 */
	private void showLoanCompleteDialog(){
		DialogFactory.createConfirmDialog(this, getString(R.string.book_loan_complete),
				new DialogCallback() {

					@Override
					public void onResult(int requestCode, int resultCode, Object data) {
						finish();
					}
				}).show();
	}
	
	/** 대출 API 호출 */
	private void requestLend(){
		pendingRequests++;
		showLoadingDialog();
		LibraryApi.getInstance().requestLend(bookId);
	}
	
	/** 태그 정보 API 호출 */
	private void sendTagInfo(){
		pendingRequests++;
		showLoadingDialog();
		
		// 태그 아이디를 16진수 문자열로 바꾸어서 보냄 (앞자리 '00'은 빠짐)
		String hexTagId = new BigInteger(1, tag.getId()).toString(16);
		
		// Signum 1 reads the id bytes as an unsigned number, so a first byte above 0x7F stays
		// positive; for example bytes 0x0A 0xFF give 2815, sent as aff in lowercase.
		LibraryApi.getInstance().setTagInfo(hexTagId);
	}
	
	/** NFC셋팅 설정 확인하는 화면을 보여준다. */
	private void showNfcSettingsPrompt(){
		// The confirm choice opens system settings; any other choice finishes the activity, since
		// no tag can be read while NFC is off.
		DialogFactory.createTwoButtonDialog(BookNfcActivity.this, getString(R.string.nfc_setting_on), R.string.cancel, R.string.confirm, new DialogCallback() {
			@Override
			public void onResult(int requestCode, int resultCode, Object data) {
				if(resultCode==3){
					// Sdk 16 초과 버전은 wireless설정을 거치지 않고 NFC설정 화면으로 이동.
					if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
						startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
					}
					else{
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}
				else{
					finish();
				}
			}
		}).show();
	}
	
	/*
	 * (non-Javadoc)
	 * @see mmm.slpck.cue.api.ResponseListener#onError(java.lang.String, com.android.volley.VolleyError)
	 */
	@Override
	public void onError(String url, VolleyError error) {
		// Replies can still arrive while finishing, because the listener stays registered until
		// onDestroy; they are ignored then.
		if(isFinishing()) {
			return;
		}
		
		if("/SLIMA.openapi.Lend.cls".equals(url)){
			showMessageDialog(R.string.error_connect_network);
			pendingRequests--;
	        dismissLoadingDialog();
	        checkingNfc = false;
		}
		else if("/SLIMA.openapi.CheckLend.cls".equals(url)){
			showMessageDialog(R.string.error_connect_network);
			pendingRequests--;
	        dismissLoadingDialog();
	        checkingNfc = false;
		}else if("/getBookInfo.do".equals(url)){
			showMessageDialog(R.string.error_connect_network);
			pendingRequests--;
	        dismissLoadingDialog();
	        checkingNfc = false;
		}
		else if("/tagInfo.do".equals(url)){
			// A tagInfo failure comes only after the Lend request returned OK, so completion is
			// still shown and checkingNfc stays set until the activity finishes.
			pendingRequests--;
	        dismissLoadingDialog();
		
			showLoanCompleteDialog();
			
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see mmm.slpck.cue.api.ResponseListener#onResponse(java.lang.String, java.lang.String)
	 */
	@Override
	public void onResponse(String url, String response) {
		if(isFinishing()) {
			return;
		}
		
		// Handlers match on the request path; a path not listed here is ignored without touching
		// pendingRequests.
		if("/SLIMA.openapi.Lend.cls".equals(url)){
			LendResult result = ResponseParser.parseResponse(url, response, LendResult.class);

			// Moving on to sendTagInfo needs both the OK code and an empty error message; any
			// other reply shows a message and reopens tag detection.
			if("OK".equals(result.getResultCode())){
				// 에러 메시지가 없으면
				if(TextUtils.isEmpty(result.getErrorMessage())){
					sendTagInfo();
				}
				else{
					// 에러 메시지 표시
					showMessageDialog(result.getErrorMessage());
					checkingNfc = false;
				}
			}
			else{
				showMessageDialog(R.string.error_connect_network);
				checkingNfc = false;
			}
			pendingRequests--;
	        dismissLoadingDialog();
		}
		else if("/SLIMA.openapi.CheckLend.cls".equals(url)){
			LendResult result = ResponseParser.parseResponse(url, response, LendResult.class);

			if("OK".equals(result.getResultCode())){
				// 에러 메시지가 없으면
				if(TextUtils.isEmpty(result.getErrorMessage())){
					requestLend();
				}
				else{
					// 에러 메시지 표시
					showMessageDialog(result.getErrorMessage());
					checkingNfc = false;
				}
			}
			else{
				showMessageDialog(R.string.error_connect_network);
				checkingNfc = false;
			}
			pendingRequests--;
	        dismissLoadingDialog();
		}else if("/getBookInfo.do".equals(url)){
			BookInfoResponse result = ResponseParser.parseResponse(url, response, BookInfoResponse.class);

			// An OK reply that carries no book id is handled as a failure.
			if("OK".equals(result.getResultCode()) && !TextUtils.isEmpty(result.getBookId())){
				showLoanConfirm(result.getBookName(), result.getBookId());
			}
			else{
				showMessageDialog(R.string.error_connect_network);
				checkingNfc = false;
			}
			pendingRequests--;
	        dismissLoadingDialog();
		}
		else if("/tagInfo.do".equals(url)){
			MessageResult result = ResponseParser.parseResponse(url, response, MessageResult.class);
			
        	// This reply signals success with 0 rather than OK; only then is the returned
        	// tagSecure value written to the tag.
        	if("0".equals(result.getResultCode())){
	    		writeTag(result.getTagSecure());
        	}
			pendingRequests--;
			dismissLoadingDialog();
			
			// Completion is shown whether or not the tag write took place.
			showLoanCompleteDialog();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (actionBar != null){
			// 액션바에 타이틀 문자열을 사용하는 모드로 셋팅.
			actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_loan);
	    }
	}
	
	private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
	/**
	 * Convenience method to convert a byte array to a hex string.
	 *
	 * @param bytes The byte[] to convert.
	 * @return The bytes as a hex string.
	 */
	private String toHex(byte[] bytes) {
		// Each byte becomes two characters; for example 0x2F gives v = 47, a high nibble of 2 and
		// a low nibble of 15, written as 2F.
		char[] chars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			// Masking with 0xFF turns a negative byte such as 0x9A into 154, which keeps both
			// table indexes within 0 to 15.
			int v = bytes[j] & 0xFF;
			chars[j * 2] = hexDigits[v >>> 4];
			chars[j * 2 + 1] = hexDigits[v & 0x0F];
		}
		return new String(chars);
	}
}
