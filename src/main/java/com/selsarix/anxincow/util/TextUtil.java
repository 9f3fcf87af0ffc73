/*
 * Static string helpers for money amounts, phone numbers and URLs, plus the limitDecimalInput
 * overloads, which correct what a user typed and write it back to the widget. These overloads run
 * the same checks on the trimmed text: cut anything past two digits after the first dot,
 * optionally cap the length when there is no dot, turn a lone "." into "0.", and reduce a leading
 * 0 not followed by a dot to "0". Each correction sets the text and moves the cursor. The int
 * parsers map null or empty input to 0, and other non-numeric input throws NumberFormatException.
 */
package com.selsarix.anxincow.util;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.selsarix.anxincow.tools.TokenUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.library.widget.EditTextClear;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 文本（字符串）工具类
 */
public class TextUtil {

    private TextUtil() {
    }

    /**
     * 去除逗号
     */
    public static String removeCommas(String str) {
        return str.replaceAll(",", "");
    }

    /**
     * 去除空格（半角）
     */
    public static String removeSpaces(String str) {
        // Removes only the ASCII space; tabs and full-width spaces stay.
        return str.replaceAll(" ", "");
    }

    public static String getAppToken() {
        return TokenUtil.getToken();
    }

    /**
     * 格式化整型数组 <br/>
     */
    public static String formatIntArray(int[] intArray) {
        // Each element is written with a comma in front and the first comma is then dropped:
        // {1,2,3} builds "[,1,2,3]" and returns "[1,2,3]"; an empty array returns "[]".
        StringBuilder nums = new StringBuilder();
        nums.append("[");
        for (int i = 0; i < intArray.length; i++) {
            nums.append(",");
            nums.append(intArray[i]);
        }
        return nums.append("]").toString().replaceFirst(",", "");
    }

    /**
     * 限制小数点（如果有）最多输入2位 <br/>
     */
    public static void limitDecimalInput(CharSequence s, EditText editText) {
        String temp = s.toString().trim();
        int posDot = temp.indexOf(".");
        // All three checks test temp, the text as it was on entry, not the result of an earlier
        // check. For "1.234", posDot is 1 and 5 - 1 - 1 = 3 > 2, so the text is cut.
        if (posDot >= 0 && (s.length() - 1 - posDot) > 2) {
            // Keeping posDot + 3 characters keeps the dot and two digits: "1.234" becomes "1.23".
            s = temp.subSequence(0, posDot + 3);
            editText.setText(s);
            editText.setSelection(s.length());
        }
        //只输入小数点时前面补0
        if (temp.substring(0).equals(".")) {
            // Only when the whole text is "." does it become "0.", with the cursor after the dot.
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }
        //如果第一个数字为0,第二个不为点,就不允许输入
        if (temp.startsWith("0") && temp.length() > 1 && !temp.substring(1, 2).equals(".")) {
            // For "05" the text becomes "0", so digits typed after a leading zero are dropped
            // until a dot follows it.
            s = s.subSequence(0, 1);
            editText.setText(s);
            editText.setSelection(1);
        }
    }

    /**
     * 获取url中的参数值
     */
    public static String getUrlParam(String url, String param) {
        URI uri = null;
        try {
            // Query parameters are decoded as UTF-8 and the value of the first one whose name
            // matches is returned; a malformed URL or no match returns "".
            uri = new URI(url);
            List<NameValuePair> pairs = URLEncodedUtils.parse(uri, "UTF-8");
            for (NameValuePair pair : pairs) {
                if (param.equals(pair.getName())) {
                    return pair.getValue();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 去除末尾的小数点
     */
    public static String removeTrailingDot(String str) {
        // Removes one trailing dot only: "12." gives "12".
        return str.endsWith(".") ? str.substring(0, str.length() - 1) : str;
    }

    /**
     * 清除文本框内文字
     */
    public static void clearText(TextView textView) {
        // setText is only called when there is text to clear.
        if (!TextUtils.isEmpty(textView.getText())) {
            textView.setText("");
        }
    }

    /**
     * 去除人民币符号
     */
    public static String removeYuanSign(String str) {
        // Removes every full-width ￥; the half-width ¥ is a different character and stays.
        return str.replace("￥", "");
    }

    /**
     * 判断Text是否为空
     *
     * @return <ul>
     *         <li>if str is null or zero-length then return true</li>
     *         <li>else return false</li>
     *         </ul>
     */
    public static boolean isEmptyText(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 手机号遮盖，保留前3位和后4位
     */
    public static String maskPhone(String phone) {
        // Only 11-character strings are masked: "13812345678" gives "138****5678"; null, empty or
        // any other length comes back unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.subSequence(phone.length() - 4, phone.length());
        }
        return phone;
    }

    /**
     * 金额千位分隔符
     */
    public static String formatThousands(String str) {
        String head = "";
        String tail = "";
        // Splits at the last dot. Only the integer part is grouped, and the fraction is appended
        // with its dot: "1234567.89" gives "1,234,567" followed by ".89".
        int lastDotIndex = str.lastIndexOf(".");
        if (lastDotIndex != -1) {
            head = str.substring(0, lastDotIndex);
            tail = str.substring(lastDotIndex);
        } else {
            head = str;
        }
        StringBuffer buffer = new StringBuffer();
        DecimalFormat decimal = new DecimalFormat("#,###");
        // A non-numeric integer part throws NumberFormatException; the separator is the default
        // locale's grouping symbol.
        buffer.append(decimal.format(Double.parseDouble(head)));
        buffer.append(tail);
        return buffer.toString();
    }

    /**
     * 金额字符转整型数字
     */
    public static int parseAmount(String str) {
        // Every dot is removed rather than read as a decimal point: "12.50" gives 1250 but "12.5"
        // gives 125, so the result is in hundredths only when there are exactly two decimals.
        return TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str.replace(".", ""));
    }

    /**
     * CommonEditItemView 限制小数点（如果有）最多输入2位 <br/>
     */
    public static void limitDecimalInput(CharSequence s, CommonEditItemView itemView) {
        // Same checks as the EditText overload, written through CommonEditItemView's setEditText
        // and setEditSelection.
        String temp = s.toString().trim();
        int posDot = temp.indexOf(".");
        if (posDot >= 0 && (s.length() - 1 - posDot) > 2) {
            s = temp.subSequence(0, posDot + 3);
            itemView.setEditText(s.toString());
            itemView.setEditSelection(s.length());
        }
        //只输入小数点时前面补0
        if (temp.substring(0).equals(".")) {
            s = "0" + s;
            itemView.setEditText(s.toString());
            itemView.setEditSelection(2);
        }
        //如果第一个数字为0,第二个不为点,就不允许输入
        if (temp.startsWith("0") && temp.length() > 1 && !temp.substring(1, 2).equals(".")) {
            s = s.subSequence(0, 1);
            itemView.setEditText(s.toString());
            itemView.setEditSelection(1);
        }
    }

    /**
     * 去除字符串后面的00，当且仅当字符格式为XXX.00才会去除成XXX
     */
    public static String removeTrailingZeros(String str) {
        // "100.00" gives "100"; a value such as "100.50" does not end in ".00" and is returned as
        // is.
        return str.endsWith(".00") ? str.replace(".00", "") : str;
    }

    /**
     * 长度大于3时去除字符串最后3位字符
     */
    public static String trimLastThreeChars(String str) {
        // "12345" gives "12"; null, empty or text of three characters or fewer comes back
        // unchanged.
        if (!TextUtils.isEmpty(str) && str.length() > 3) {
            return str.substring(0, str.length() - 3);
        } else {
            return str;
        }
    }

    /**
     * 限制小数点（如果有）最多输入2位 <br/>
     *
     * @param length   没有小数点时限制的输入长度
     */
    public static void limitDecimalInput(CharSequence s, CommonEditItemView itemView, int length) {
        String temp = s.toString().trim();
        int posDot = temp.indexOf(".");
        if (posDot >= 0) {
            if ((s.length() - 1 - posDot) > 2) {
                s = temp.subSequence(0, posDot + 3);
                itemView.setEditText(s.toString());
                itemView.setEditSelection(s.length());
            }
        } else if (s.length() > length) {
            s = temp.subSequence(0, length);
            itemView.setEditText(s.toString());
            itemView.setEditSelection(s.length());
        }
        //只输入小数点时前面补0
        if (temp.substring(0).equals(".")) {
            s = "0" + s;
            itemView.setEditText(s.toString());
            itemView.setEditSelection(2);
        }
        //如果第一个数字为0,第二个不为点,就不允许输入
        if (temp.startsWith("0") && temp.length() > 1 && !temp.substring(1, 2).equals(".")) {
            s = s.subSequence(0, 1);
            itemView.setEditText(s.toString());
            itemView.setEditSelection(1);
        }
    }

    /**
     * intString 转 int 工具方法
     */
    public static int parseInt(String str) {
        // Null or empty gives 0; anything else must be a plain integer or NumberFormatException is
        // thrown.
        return TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
    }

    /**
     * float类型保留两位小数
     */
    public static String formatTwoDecimals(float f) {
        // The pattern always prints at least one integer digit and exactly two decimals: 0.5f
        // gives "0.50" and 12f gives "12.00", using the default locale's decimal separator.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(f);
    }

    /**
     * EditTextClear 限制小数点（如果有）最多输入2位 <br/>
     *
     * @param length        没有小数点时限制的输入长度
     */
    public static void limitDecimalInput(CharSequence s, EditTextClear editTextClear, int length) {
        // Same as the CommonEditItemView overload with a length cap, written to an EditTextClear.
        String temp = s.toString().trim();
        int posDot = temp.indexOf(".");
        if (posDot >= 0) {
            if ((s.length() - 1 - posDot) > 2) {
                s = temp.subSequence(0, posDot + 3);
                editTextClear.setText(s.toString());
                editTextClear.setSelection(s.length());
            }
        } else if (s.length() > length) {
            s = temp.subSequence(0, length);
            editTextClear.setText(s.toString());
            editTextClear.setSelection(s.length());
        }
        //只输入小数点时前面补0
        if (temp.substring(0).equals(".")) {
            s = "0" + s;
            editTextClear.setText(s.toString());
            editTextClear.setSelection(2);
        }
        //如果第一个数字为0,第二个不为点,就不允许输入
        if (temp.startsWith("0") && temp.length() > 1 && !temp.substring(1, 2).equals(".")) {
            s = s.subSequence(0, 1);
            editTextClear.setText(s.toString());
            editTextClear.setSelection(1);
        }
    }

    /**
     * 根据出栏体重代号，获取重量范围折叠字符
     *
     * @param weightRange 出栏体重的类型
     */
    public static String getWeightRangeLabel(String weightRange) {
        // Input is a comma-separated list of codes 1 to 6. Each code fills its own label variable
        // and also overwrites weightRange, so a single code returns its label: "3" gives
        // "400-600斤". A code outside 1 to 6 changes nothing, and a non-numeric code throws
        // NumberFormatException.
        String[] weightRanges = weightRange.split(",");
        String weight200, weight200to400, weight400to600, weight600to800, weight800to1000, weight1000;
        weight200 = weight200to400 = weight400to600 = weight600to800 = weight800to1000 = weight1000 =
                "";
        for (int i = 0; i < weightRanges.length; i++) {
            // Subtracting one maps code 1 to case 0, and so on up to code 6 as case 5.
            switch (Integer.valueOf(weightRanges[i]) - 1) {
                case 0:
                    weight200 = weightRange = "200斤以下";
                    break;
                case 1:
                    weight200to400 = weightRange = "200-400斤";
                    break;
                case 2:
                    weight400to600 = weightRange = "400-600斤";
                    break;
                case 3:
                    weight600to800 = weightRange = "600-800斤";
                    break;
                case 4:
                    weight800to1000 = weightRange = "800-1000斤";
                    break;
                case 5:
                    weight1000 = weightRange = "1000以上";
                    break;
            }
        }
        // With several codes the branches are tested in order and the first matching combination
        // wins. "1,2" and "1,2,3" both give "400斤以下" because the first branch is tested first,
        // "2,3" gives "200斤-600斤" and "5,6" gives "600斤以上". When no branch matches, the label of
        // the last valid code listed is kept: "1,3" gives "400-600斤".
        if (weightRanges.length > 1) {
            if (!TextUtils.isEmpty(weight200) && !TextUtils.isEmpty(weight200to400)) {
                weightRange = "400斤以下";
            } else if (!TextUtils.isEmpty(weight200to400) && !TextUtils.isEmpty(weight400to600) && TextUtils.isEmpty(weight600to800)) {
                weightRange = "200斤-600斤";
            } else if (TextUtils.isEmpty(weight200to400) && !TextUtils.isEmpty(weight400to600) && !TextUtils.isEmpty(weight600to800)) {
                weightRange = "400斤-800斤";
            } else if (!TextUtils.isEmpty(weight200to400) && TextUtils.isEmpty(weight400to600) && !TextUtils.isEmpty(weight600to800)) {
                weightRange = "200斤-800斤";
            } else if (!TextUtils.isEmpty(weight200to400) && !TextUtils.isEmpty(weight400to600) && !TextUtils.isEmpty(weight600to800)) {
                weightRange = "200斤-800斤";
            } else if (!TextUtils.isEmpty(weight600to800) && !TextUtils.isEmpty(weight800to1000) && TextUtils.isEmpty(weight1000)) {
                weightRange = "600斤-1000斤";
            } else if (TextUtils.isEmpty(weight600to800) && !TextUtils.isEmpty(weight800to1000) && !TextUtils.isEmpty(weight1000)) {
                weightRange = "600斤以上";
            } else if (!TextUtils.isEmpty(weight600to800) && TextUtils.isEmpty(weight800to1000) && !TextUtils.isEmpty(weight1000)) {
                weightRange = "600斤以上";
            } else if (!TextUtils.isEmpty(weight600to800) && !TextUtils.isEmpty(weight800to1000) && !TextUtils.isEmpty(weight1000)) {
                weightRange = "600斤以上";
            }
        }
        return weightRange;
    }
}
