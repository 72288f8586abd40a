/*
 * Converts date and time text between slash- or colon-separated forms and compact digit-only
 * forms, and splits a combined date-time into its compact date or time. dateTimeFMT trims its
 * input and picks one of six conversions by the type code. It only accepts the conversion when the
 * trimmed length matches what that type expects and the result passes a numeric parse. Otherwise
 * it returns the marker text "ErrFMT". dateTime2DateOrTime cuts fixed slices from a date-time and
 * passes each slice to dateTimeFMT, and main prints worked cases of both.
 */
package com.brinofen.abc.component;

public class DateTimeFMT {
    public DateTimeFMT() {
    }

    /**
     * 日期时间格式转换，区分日期，时间
     *
     * @param tt     日期
     * @param type   0:[yyyy/MM/dd HH:mm:ss]->[yyyyMMddHHmmss]
     *               1:[yyyyMMddHHmmss]->[yyyy/MM/dd HH:mm:ss]
     *               2:[yyyy/MM/dd]->[yyyyMMdd]
     *               3:[HH:mm:ss]->[HHmmss]
     *               4:[yyyyMMdd]->[yyyy/MM/dd]
     *               5:[HHmmss]->[HH:mm:ss]
     * @return <CODE>String</CODE> 返回String类型
     */
    public String dateTimeFMT(String tt, int type) {
        // The "ErrFMT" default is what comes back when the type is not 0 to 5 or when the trimmed
        // length does not match the length that type needs.
        String str = "ErrFMT";
        String strTmp = tt == null ? null : tt.trim();
        // Null or blank input returns the four-character text "null" rather than a null reference.
        if (tt == null || strTmp == null || strTmp.trim().equals("")) {
            str = "null";
            return str;
        }
        // Type 0 needs exactly 19 characters after trimming, so "2010/12/04  12:23:34" with two
        // spaces has length 20 and falls through to ErrFMT.
        if (type == 0 && strTmp.length() == 19) {
            //格式转换
            strTmp = strTmp.replaceAll(" ", "");
            String[] ttSettleDate = strTmp.split("/");
            strTmp = "";
            for (int i = 0; i < ttSettleDate.length; i++) {
                strTmp = strTmp + ttSettleDate[i];
            }
            String[] tSettleDate = strTmp.split(":");
            strTmp = "";
            for (int i = 0; i < tSettleDate.length; i++) {
                strTmp = strTmp + tSettleDate[i];
            }
            try {
                // The parsed value is discarded and only checks that no non-numeric characters
                // remain. Requiring length 14 means exactly five of the 19 characters must have
                // been separators.
                Double.parseDouble(strTmp);
                if (strTmp.length() == 14) {
                    str = strTmp;
                } else {
                    str = "ErrFMT";
                }
            } catch (NumberFormatException e) {
                str = "ErrFMT";
            }
        } else if (type == 1 && strTmp.length() == 14) {
            try {
                // The digits are sliced at fixed offsets 4, 2, 2, 2, 2, 2, so "20101201122334"
                // becomes "2010/12/01 12:23:34". Month, day and clock values are not
                // range-checked.
                Double.parseDouble(strTmp);
                //格式转换
                StringBuffer strTemp2 = new StringBuffer();
                strTemp2.append(strTmp.substring(0, 4));
                strTemp2.append("/");
                strTemp2.append(strTmp.substring(4, 6));
                strTemp2.append("/");
                strTemp2.append(strTmp.substring(6, 8));
                strTemp2.append(" ");
                strTemp2.append(strTmp.substring(8, 10));
                strTemp2.append(":");
                strTemp2.append(strTmp.substring(10, 12));
                strTemp2.append(":");
                strTemp2.append(strTmp.substring(12, 14));
                str = strTemp2.toString().trim();
            } catch (NumberFormatException e) {
                str = "ErrFMT";
            }
        } else if (type == 2 && strTmp.length() == 10) {
            // Type 2 removes the slashes from a 10-character date, so "1234/56/78" becomes
            // "12345678" even though 56 is not a valid month.
            String[] ttSettleDate = strTmp.split("/");
            strTmp = "";
            for (int i = 0; i < ttSettleDate.length; i++) {
                strTmp = strTmp + ttSettleDate[i];
            }
            try {
                Double.parseDouble(strTmp);
                if (strTmp.length() == 8) {
                    str = strTmp;
                } else {
                    str = "ErrFMT";
                }
            } catch (NumberFormatException e) {
                str = "ErrFMT";
            }
        } else if (type == 3 && strTmp.length() == 8) {
            // Type 3 removes the colons, so "12:34:56" becomes "123456", and the result must be
            // six digits.
            String[] tSettleDate = strTmp.split(":");
            strTmp = "";
            for (int i = 0; i < tSettleDate.length; i++) {
                strTmp = strTmp + tSettleDate[i];
            }
            try {
                Double.parseDouble(strTmp);
                if (strTmp.length() == 6) {
                    str = strTmp;
                } else {
                    str = "ErrFMT";
                }
            } catch (NumberFormatException e) {
                str = "ErrFMT";
            }
        } else if (type == 4 && strTmp.length() == 8) {
            try {
                Double.parseDouble(strTmp);
                // Type 4 turns "20101204" into "2010/12/04".
                str = strTmp.substring(0, 4) + "/" + strTmp.substring(4, 6) + "/" + strTmp.substring(6, 8);
            } catch (NumberFormatException e) {
                str = "ErrFMT";
            }
        } else if (type == 5 && strTmp.length() == 6) {
            try {
                Double.parseDouble(strTmp);
                // Type 5 turns "123562" into "12:35:62", because values over 59 are not rejected.
                str = strTmp.substring(0, 2) + ":" + strTmp.substring(2, 4) + ":" + strTmp.substring(4, 6);
            } catch (NumberFormatException e) {
                str = "ErrFMT";
            }
        }
        return str;
    }
    
    /**
     * 将交易时间DateTime拆分成date,time
     * @param str yyyy/MM/dd HH:mm:ss
     * @param type 1：Date(yyyy/MM/dd) 2：Time(HH:mm:ss)
     * @return 日期(yyyyMMdd)或时间(HHmmss)
     */
    public String dateTime2DateOrTime(String str , int type){
    	// Null input returns null, unlike dateTimeFMT, which returns the text "null".
    	if (str == null){
    		return null;
    	}
    	String strTmp = str.trim();
    	// Every call prints the trimmed value and its length to standard output.
    	System.out.println(strTmp+","+strTmp.length());
    	if(type == 1){
    		// The fixed offsets assume a yyyy/MM/dd HH:mm:ss layout. Type 1 needs at least 10
    		// characters and type 2 needs at least 19, or substring throws
    		// StringIndexOutOfBoundsException. Any other type returns the trimmed input unchanged.
    		strTmp = dateTimeFMT(strTmp.substring(0, 10), 2);
    	}else if(type == 2){
    		strTmp = dateTimeFMT(strTmp.substring(11, 19), 3);
    	}
    	return strTmp;
    }

    public static void main(String[] args) {
        System.out.println("-------------------OK-----------------");
        String tOrderDate = "1234/56/78";
        String tOrderTime = "123562";
        //格式转换
        DateTimeFMT dtFMT = new DateTimeFMT();
        // "1234/56/78" has 10 characters, not the 8 that type 4 needs, so this call prints ErrFMT.
        String tDate = dtFMT.dateTimeFMT(tOrderDate, 4);
        String tTime = dtFMT.dateTimeFMT(tOrderTime, 5);
        System.out.println("[" + tOrderDate + "]-->[" + tDate + "];[" + tOrderTime + "]-->[" +
                           tTime + "]");
        
        String tOrderDate1 = "1234/56/78";
        String tOrderTime1 = "12:34:56";
        String date1 = dtFMT.dateTimeFMT(tOrderDate1, 2);
        String time1 = dtFMT.dateTimeFMT(tOrderTime1, 3);
        System.out.println("[" + tOrderDate1 + "]-->[" + date1 + "];[" + tOrderTime1 + "]-->[" +
                           time1 + "]");

        String tt = "2010/12/04 12:23:34";
        String date = dtFMT.dateTimeFMT(tt, 0);
        System.out.println("[" + tt + "]-->[" + date + "]");
        System.out.println("\n-----------------Other Case------------------");
        // "12a45678" fails the numeric parse, giving ErrFMT. "12 622" has the six characters type
        // 5 needs, but its inner space also fails the parse.
        tOrderDate = "12a45678";
        tOrderTime = "12 622";
        //格式转换
        dtFMT = new DateTimeFMT();
        tDate = dtFMT.dateTimeFMT(tOrderDate, 4);
        tTime = dtFMT.dateTimeFMT(tOrderTime, 5);
        System.out.println("[" + tOrderDate + "]-->[" + tDate + "];[" + tOrderTime + "]-->[" +
                           tTime + "]");

        // The surrounding spaces are trimmed before the length check, so these values convert the
        // same as the unpadded ones.
        tOrderDate1 = "1234/56/78 ";
        tOrderTime1 = " 12:34:56";
        date1 = dtFMT.dateTimeFMT(tOrderDate1, 2);
        time1 = dtFMT.dateTimeFMT(tOrderTime1, 3);
        System.out.println("[" + tOrderDate1 + "]-->[" + date1 + "];[" + tOrderTime1 + "]-->[" +
                           time1 + "]");

        tt = "2010/12/04  12:23:34";
        date = dtFMT.dateTimeFMT(tt, 0);
        System.out.println("[" + tt + "]-->[" + date + "]");

        tt = " 20101201122334  ";
        date = dtFMT.dateTimeFMT(tt, 1);
        System.out.println("[" + tt + "]-->[" + date + "]");
        String dateTime = "2010/12/04 12:23:31";
        System.out.println("dateTime:" + dateTime);
        System.out.println("Date:" + dtFMT.dateTime2DateOrTime(dateTime, 1));
        System.out.println("Time:" + dtFMT.dateTime2DateOrTime(dateTime, 2));
    }
}
