/*
 * Stateless helpers used across the app: version lookup, hour/minute text handling, Base64 and
 * encryption wrappers, HTML to Spanned conversion, and tolerant parsing of integers and hex. When
 * input is bad, most of them return an empty string, zero, null or the original input instead of
 * throwing.
 */
package debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;

import mmm.slpck.cue.R;

public class AppUtils {

    public static String getVersionName(Context context) {
        String versionName = "";

        // If the package manager cannot find the app's own package, the empty string set above is
        // returned.
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String formatTime(Context context, String hour, String min) {
        // Bad or missing numbers become 0, so an hour such as "0" or "x" selects the minutes-only
        // format; for example, hour "0" and minute "45" give min_num filled with 45.
        int hourInt = parseIntSafe(hour);
        int minInt = parseIntSafe(min);

        if (hourInt <= 0) {
            return String.format(context.getString(R.string.min_num), minInt);
        } else {
            return String.format(context.getString(R.string.hour_min_num), hourInt, min);
        }
    }

    /**
     * Null or empty input is returned unchanged; any other input is encoded on one line from its
     * default-charset bytes.
     */
    public static String encodeBase64(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        }

        return str;
    }

    /**
     * If Crypto.encrypt or the newline removal throws, the input comes back unchanged.
     */
    public static String encryptPassword(String str, String key) {
        try {
            str = Crypto.encrypt(str, key);

            // 개행문자 제거
            str = str.replaceAll("\\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static String decodeBase64(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = new String(Base64.decode(str.getBytes(), Base64.NO_WRAP));
        }

        return str;
    }

    /**
     * "4시간22분" 등 시간 문자열을 "4", "22"에 해당하는 값으로 분리
     *
     * @param time 시간 문자열
     * @return 시, 분 문자열 배열
     */
    public static String[] splitHourMinute(String time) {
        int cIndex;     // "시", "분" 문자 인덱스
        int bIndex;     // "간" 문자 인덱스
        String hour = "0";
        String min = "0";

        // For "4시간22분", the hour marker is at index 1, giving "4"; "간" is at 2 and "분" at 5, so
        // the minute is the text between them, "22". Null input, or a missing marker, leaves that
        // part as "0".
        if (time != null) {
            cIndex = time.indexOf("시");
            bIndex = time.indexOf("간");

            if (cIndex > -1) {
                hour = time.substring(0, cIndex);
                if (!TextUtils.isEmpty(hour)) {
                    hour = hour.trim();
                }
            }

            cIndex = time.indexOf("분");

            if (cIndex > -1) {
                min = time.substring(bIndex + 1, cIndex);
                if (!TextUtils.isEmpty(min)) {
                    min = min.trim();
                }
            }
        }

        return new String[]{hour, min};
    }

    public static String[] splitByColon(String str) {
        // Null or empty input yields an array of three nulls; otherwise the length is whatever
        // split gives, so callers must check it before indexing.
        String[] splitStr = new String[3];

        if (!TextUtils.isEmpty(str)) {
            splitStr = str.split(":");
        }

        return splitStr;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static Spanned toSpanned(String source) {
        Spanned spanned;

        // Checks for whether the Html class is deprecated or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY); // for 24 api and more
        } else {
            spanned = Html.fromHtml(source); // or for older api
        }

        return spanned;
    }

    /**
     * Null, or any text that parseInt rejects, gives 0, which cannot be told apart from a parsed
     * zero.
     */
    public static int parseIntSafe(String str) {
        int value = 0;

        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 16진수를 바이트 배열로 변환
     *
     * @param data 16진수 문자열
     * @return 16진수를 바이트 배열로 변환한 값
     */
    public static byte[] hexToBytes(String data) {
        // Null or empty input gives null, not an empty array.
        byte[] bytes = null;

        if (!TextUtils.isEmpty(data)) {
            // Two digits a byte, each kept, leading zeros too; an odd count has a leading 0.
            String hex = data.length() % 2 == 0 ? data : "0" + data;
            bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // For "abc", padded to "0abc", the pairs give 0x0a (10) and 0xbc, which the byte
                // cast turns into -68; a pair that is not hex throws NumberFormatException.
                bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
        }

        return bytes;
    }
}
