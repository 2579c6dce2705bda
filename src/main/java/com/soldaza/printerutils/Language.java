/*
 * Maps the default locale's language code to an index: 1 when it ends in "zh", otherwise 0,
 * including for "en".
 */
package com.soldaza.printerutils;

import java.util.Locale;

public class Language {
    public static int GetIndex(){
        Locale mLocale = Locale.getDefault();
        String strLanguage =  mLocale.getLanguage();
        int nIndex = 0;

        if(strLanguage.endsWith("en"))
            nIndex = 0;
        else if(strLanguage.endsWith("zh"))
            nIndex = 1;

        return nIndex;
    }
}
