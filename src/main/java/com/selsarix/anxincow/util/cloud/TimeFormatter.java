package com.selsarix.anxincow.util.cloud;

import android.net.Uri;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;

/**
 * Builds what the timeline needs to show a recording's cover picture.
 */
public class TimeFormatter {

    /**
     * The password that decrypts an encrypted cover (one with a checksum): the device's own
     * password. Null for a plain cover or when the device is unknown.
     */
    public static String getPassword(DeviceInfoEx deviceInfo, String checkSum) {
        if (TextUtils.isEmpty(checkSum) || deviceInfo == null) {
            return null;
        }
        return deviceInfo.getEncryptPwd();
    }

    /**
     * The cover's address: a plain cover as it is; an encrypted one with its checksum and
     * password added, which the loader needs to decrypt it.
     */
    public static String buildPicUrl(String picUrl, String checkSum, String password) {
        if (TextUtils.isEmpty(checkSum)) {
            return picUrl;
        }
        return Uri.parse(picUrl).buildUpon()
                .appendQueryParameter("checkSum", checkSum)
                .appendQueryParameter("password", password)
                .build().toString();
    }
}
