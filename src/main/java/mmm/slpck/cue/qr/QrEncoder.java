/*
 * Turns text into a ZXing bit matrix; the caller picks the barcode format and the size.
 */
package mmm.slpck.cue.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 문자열을 QR 코드 비트 행렬로 만든다 (ZXing).
 */
public class QrEncoder {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        // A new writer per call; ZXing's WriterException passes straight to the caller.
        return new MultiFormatWriter().encode(contents, format, width, height);
    }
}
