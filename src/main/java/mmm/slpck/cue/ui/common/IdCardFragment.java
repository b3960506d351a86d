/*
 * Shows an ID card with name, student id, department, level, photo and a QR code, all from one
 * /idCard.do request through the shared LibraryApi. onCreate reads the widget flag and registers
 * the fragment as a listener. onCreateView picks the layout from that flag and starts the request.
 * onResponse fills the text, loads the photo with Glide and hands the QR content to QrCodeTask.
 * The loading view stays up until the QR task finishes or the request fails, and the refresh
 * button repeats the whole cycle.
 */
package mmm.slpck.cue.ui.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.IdCardResponse;
import parser.ResponseParser;
import mmm.slpck.cue.qr.QrEncoder;
import mmm.slpck.cue.ui.dialog.DialogFactory;

public class IdCardFragment extends Fragment implements View.OnClickListener,
        ResponseListener {
    private TextView nameView;
    private TextView studentIdView;
    private TextView departmentView;
    private TextView levelView;
    private ImageView photoView;
    private ImageView qrCodeView;
    private View loadingView;
    /**
     * Set in onCreate from the arguments built by newInstance. onCreateView reads it to choose the
     * layout and onClick reads it to choose how to close, so onCreate must run first.
     */
    private boolean isWidgetType;

    /**
     * Runs on an AsyncTask so the pixel loop stays off the main thread; the task reads the QR
     * view's size when it starts.
     */
    private void generateQrCode(String content) {
        new QrCodeTask().execute(content);
    }

    /**
     * The flag travels in the arguments Bundle under "is_widget_type", which onCreate reads back
     * with false as the default.
     */
    public static Fragment newInstance(boolean isWidgetType) {
        IdCardFragment fragment = new IdCardFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_widget_type", isWidgetType);
        fragment.setArguments(args);
        return fragment;
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Both layouts must contain every id looked up here, including the close and refresh buttons,
     * or the casts and setOnClickListener calls fail.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout container
        View root = inflater.inflate(isWidgetType ? R.layout.fragment_widget_idcard
                : R.layout.fragment_idcard, container, false);
        nameView = (TextView) root.findViewById(R.id.tv_name);
        studentIdView = (TextView) root.findViewById(R.id.tv_student_id);
        departmentView = (TextView) root.findViewById(R.id.tv_department);
        levelView = (TextView) root.findViewById(R.id.tv_student_level);
        photoView = (ImageView) root.findViewById(R.id.iv_photo);
        qrCodeView = (ImageView) root.findViewById(R.id.iv_qr_code);
        loadingView = root.findViewById(R.id.loading);
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        root.findViewById(R.id.iv_refresh).setOnClickListener(this);
        loadIdCard();
        return root;
    }

    @Override
    public void onError(String url, VolleyError error) {
        // Results that arrive once getActivity() is null or finishing are dropped without touching any
        // views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Other request URLs reaching this listener are ignored.
        if ("/idCard.do".equals(url)) {
            showError(R.string.error_connect_network);
            hideLoading();
        }
    }

    public void onResponse(String url, String response) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if ("/idCard.do".equals(url)) {
            IdCardResponse idCardResponse = ResponseParser
                    .parseResponse(url, response, IdCardResponse.class);
            // A result code of "0" means success. Any other code shows the network error and hides
            // the loading view here, because no QR task will run to hide it.
            if ("0".equals(idCardResponse.getResultCode())) {
                nameView.setText(idCardResponse.getName());
                studentIdView.setText(idCardResponse.getStudentId());
                departmentView.setText(idCardResponse.getDepartment());
                levelView.setText(idCardResponse.getStudentLevel());
                Glide.with(IdCardFragment.this).load(idCardResponse.getPhotoUrl()).centerCrop().placeholder(R.drawable.img_photo_default).into(photoView);
                // hideLoading is not called on this path; showQrBitmap does it once the bitmap is
                // ready.
                generateQrCode(idCardResponse.getQrCode());
            } else {
                showError(R.string.error_connect_network);
                hideLoading();
            }
        }
    }

    /**
     * The sizes are captured on the main thread in onPreExecute and used in doInBackground for
     * both the matrix and the bitmap, so the image matches the QR view one to one.
     */
    private class QrCodeTask extends AsyncTask<Object, Integer, Bitmap> {

        private int viewWidth;
        private int viewHeight;

        /**
         * Any exception from encoding or bitmap creation is caught and yields null. For a 300 x
         * 300 view the loop makes 90,000 setPixel calls, one per matrix cell: black for set cells,
         * white for the rest.
         */
        protected Bitmap generateQrBitmap(Object... params) {
            if (IdCardFragment.this.getActivity() == null
                    || IdCardFragment.this.getActivity().isFinishing()) {
                return null;
            }
            Bitmap qrBitmap = null;
            String QrString = (String) params[0];
            QrEncoder encoder = new QrEncoder();
            try {
                // QR bit matrix
                BitMatrix qrbitMatrix = encoder.encode(QrString,
                        BarcodeFormat.QR_CODE, viewWidth, viewHeight);
                // bitmap object
                qrBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                        Bitmap.Config.ARGB_8888);

                // bitmap pixel part
                for (int i = 0; i < viewWidth; i++) {
                    for (int j = 0; j < viewHeight; j++) {
                        qrBitmap.setPixel(i, j,
                                qrbitMatrix.get(i, j) ? Color.BLACK
                                        : Color.WHITE);
                    }
                }

            } catch (WriterException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return qrBitmap;
        }

        /**
         * The loading view is hidden even when the bitmap is null, so a failed encode still ends
         * the spinner and keeps the previous image.
         */
        protected void showQrBitmap(Bitmap qrBitmap) {
            if (IdCardFragment.this.getActivity() == null
                    || IdCardFragment.this.getActivity().isFinishing()) {
                return;
            }
            if (qrBitmap != null) {
                qrCodeView.setImageBitmap(qrBitmap);
                qrCodeView.invalidate();
            }
            hideLoading();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            return generateQrBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showQrBitmap(result);
        }

        @Override
        protected void onPreExecute() {
            viewWidth = qrCodeView.getWidth();
            viewHeight = qrCodeView.getHeight();
        }
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The loading view shown here is hidden again by onError, by a non-zero result code in
     * onResponse, or by the QR task.
     */
    public void loadIdCard() {
        showLoading();
        LibraryApi.getInstance().requestIdCard();
    }
    protected void showError(int messageRes) {
        DialogFactory.createConfirmDialog(getContext(),
                getString(messageRes), null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Keep the ID card out of screenshots
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        isWidgetType = getArguments().getBoolean("is_widget_type", false);
        Logger.debug("is_widget_type : " + isWidgetType);
        // Registered here and removed in onDestroy, so results only reach the fragment in between.
        LibraryApi.getInstance().addListener(this);
    }

    /**
     * In widget mode, closing finishes the hosting activity. Otherwise it asks a hosting
     * BaseActivity to remove this card fragment, and does nothing for any other context type.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_close:
            if (isWidgetType) {
                getActivity().finish();
            } else if (getContext() != null && getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).removeCardFragment();
            }
            break;
        case R.id.iv_refresh:
            loadIdCard();
            break;

        default:
            break;
        }
    }

    /**
     * Removing the listener keeps later responses away from these views; the Glide request and
     * both images are then released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
        Glide.clear(photoView);
        photoView.setImageDrawable(null);
        qrCodeView.setImageDrawable(null);
        hideLoading();
    }
}
