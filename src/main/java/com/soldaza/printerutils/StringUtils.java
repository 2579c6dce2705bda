/*
 * Increments the run of trailing decimal digits in a string, keeping the text before it and the
 * digit width unchanged; a null input returns null.
 */
package com.soldaza.printerutils;

import java.util.Locale;

public class StringUtils {
    /**
     * 自增.
     * 例如：0000000001 ==> 0000000002
     * @param src 源字符串
     * @return 目标字符串
     */
    public static String AutoIncrease(String src)
    {
        String dststr = src;
        if(null == src)
        {
            dststr = null;
        }
        else
        {
            int len = 0;
            // Counts digits backwards from the end until the first non-digit; when there are none,
            // len stays 0 and src is returned unchanged.
            for(int i = dststr.length()-1; i >= 0; i--)
            {
                char ch = dststr.charAt(i);
                if(ch >= '0' && ch <= '9')
                    len++;
                else
                    break;

            }

            // 末尾数字自增（最多18位）
            if(len != 0)
            {
                // Only the last 18 digits are parsed so the value fits in a long; any earlier
                // digits stay in strhdr untouched.
                if(len > 18) len = 18;
                String strhdr = dststr.substring(0, dststr.length()-len);
                String strnum = dststr.substring(dststr.length()-len);
                int strlen = strnum.length();
                Long strval = Long.parseLong(strnum);
                strval++;

                // Zero-padding to the original width keeps leading zeros: "A0099" gives prefix
                // "A", 99 becomes 100, result "A0100"; "999" becomes "1000", since the width is
                // only a minimum.
                dststr = String.format(Locale.US, strhdr+"%0"+strlen+"d", strval);
            }
        }

        return dststr;
    }
}
