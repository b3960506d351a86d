/*
 * Shows the loan screen, whose single button opens BookNfcActivity for a result under request code
 * 6, where the NFC loan itself runs; returned results are logged, and onStart puts the book loan
 * title on the action bar.
 */
package mmm.slpck.cue.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mmm.slpck.cue.R;
import debug.Logger;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;

/** 자료 대출 화면 */
public class BookLoanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_book_loan);
		// Request code 6 is the value onActivityResult receives back when BookNfcActivity closes.
		findViewById(R.id.btn_book_loan).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// nfc 화면으로 이동
				openActivityForResult(BookNfcActivity.class, null, 6);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.debug("onActivityResult requestCode : "+requestCode+" , resultCode : "+resultCode);
		
		switch(requestCode){
		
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
}
