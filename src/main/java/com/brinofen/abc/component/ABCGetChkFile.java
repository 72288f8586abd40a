/*
 * Fetches a bank settlement (check) file through the TrustPay client and publishes its totals and
 * reformatted detail records into the current message's ETF body. execute validates the settle
 * type and date from its arguments and posts a SettleRequest. On success it copies the SettleFile
 * summary fields, plus the record string built by getCHKRecord, into the ETF and returns 0.
 * Failures set RespCode and RespMsg where the branch does so and return -1. main repeats the flow
 * with fixed inputs and console output, also saves the file locally, and formats records with the
 * static saveFileTest and getInternalTextMain.
 */
package com.brinofen.abc.component;

import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.hitrust.trustpay.client.DataVerifier;
import com.hitrust.trustpay.client.TrxResponse;
import com.hitrust.trustpay.client.b2c.SettleFile;
import com.hitrust.trustpay.client.b2c.SettleRequest;

import java.io.IOException;

public class ABCGetChkFile {

    /**
     * Argument names looked up in the HiATLParam passed to execute; the two hour keys are read
     * only when the settle type is "2".
     */
    public static String          PARAMS_SETTLEDATE          = "SettleDate";
    public static String          PARAMS_SETTLETYPE          = "SettleType";
    public static String          PARAMS_STARTHOUR           = "SettleStartHour";
    public static String          PARAMS_ENDHOUR             = "SettleEndHour";

    public static int             NumOfPayments              = 0;
    public static double          SumOfPayAmount             = 0.0D;
    public static int             NumOfRefunds               = 0;
    public static double          SumOfRefundAmount          = 0.0D;

    /**
     * Return values of execute: 0 only when the records reach the ETF, -1 on every validation,
     * bank or formatting failure.
     */
    public static int             RETURNCODE_SUCCESS_0       = 0;
    public static int             RETURNCODE_FAILURE_N1      = -1;

    /**
     * Entry point called with the component arguments and message context. The ETF body receives
     * both the summary fields and any error codes. An exception from argument lookup, the request
     * or the response lands in the outer catch and yields -1.
     */
    public int execute(HiATLParam args, HiMessageContext ctx) throws HiException {
        HiMessage msg = ctx.getCurrentMsg();
        HiETF rootEtf = msg.getETFBody();
        Logger log = HiLog.getLogger("ABC_getCheckFile_log.trc");

        try {
            log.info("Log-- Getting ABC CheckFileRecord start===========================");

            String tSettleDate = HiArgUtils.getStringNotNull(args, PARAMS_SETTLEDATE);
            String tSettleType = HiArgUtils.getStringNotNull(args, PARAMS_SETTLETYPE);
            String tSettleStartHour = "";
            String tSettleEndHour = "";

            // DateTimeFMT is used here only to reformat a date that fails the first validation.
            DateTimeFMT dtFMT=new DateTimeFMT();

            // map the numeric settle type to the bank's settle type code
            if (tSettleType != null && "1".equals(tSettleType)) {
                tSettleType = "TRX";
            } else if (tSettleType != null && "2".equals(tSettleType)) {
                tSettleType = "TRXBYHOUR";
                // The hour bounds are read only for the by-hour type. Both must pass
                // DataVerifier.isValidTime, otherwise the call returns -1 and leaves RespCode and
                // RespMsg untouched.
                tSettleStartHour = HiArgUtils.getStringNotNull(args, PARAMS_STARTHOUR);
                tSettleEndHour = HiArgUtils.getStringNotNull(args, PARAMS_ENDHOUR);

                if (!DataVerifier.isValidTime(tSettleStartHour) || !DataVerifier.isValidTime(tSettleEndHour)) {
                    log.info("Error: SettleHours error!!!", tSettleDate);
                    log.info("Log-- Getting ABC CheckFileRecord End===========================");
                    return RETURNCODE_FAILURE_N1;
                }

            } else if (tSettleType != null && "3".equals(tSettleType)) {
                tSettleType = "CREDIT_TRX";
            } 
            else {
                // Any type other than "1", "2" or "3", including null, ends here with
                // GETFLERROR/SettleTypeError.
                rootEtf.setChildValue("RespCode", "GETFLERROR");
                rootEtf.setChildValue("RespMsg", "SettleTypeError");
                log.info("Error: SettleType error!!!", tSettleType);
                log.info("Log-- Getting ABC CheckFileRecord End===========================");
                return RETURNCODE_FAILURE_N1;
            }

            log.info("Log- Input Data[SettleType:" + tSettleType);
            log.info(" SettleDate:" + tSettleDate);

            // A date that fails isValidDate gets one retry: it is reformatted with DateTimeFMT
            // mode 4 and checked again, and the reformatted value is what the request carries.
            if(!DataVerifier.isValidDate(tSettleDate)){
              tSettleDate=dtFMT.dateTimeFMT(tSettleDate,4);
              if(!DataVerifier.isValidDate(tSettleDate)){
                rootEtf.setChildValue("RespCode", "GETFLERROR");
                rootEtf.setChildValue("RespMsg", "SettleDateError");
                log.info("Error: SettleDate error!!!", tSettleDate);
                log.info("Log-- Getting ABC CheckFileRecord End===========================");
                return RETURNCODE_FAILURE_N1;
              }
            }

            SettleRequest tRequest = new SettleRequest();
            tRequest.setSettleDate(tSettleDate);
            tRequest.setSettleType(tSettleType);

            // Hour bounds are sent only for TRXBYHOUR; for the other types they stay empty strings
            // and are never set on the request.
            if (tSettleType.equals("TRXBYHOUR")) {
                tRequest.setSettleStartHour(tSettleStartHour);
                tRequest.setSettleEndHour(tSettleEndHour);
            }

            log.info("Log--: Bank of ABC getting CheckFileRecord of postRequest Start......");

            // postRequest performs the bank call. Its return code and message are kept as strings
            // so both the success and failure branches can copy them into the ETF.
            TrxResponse tResponse = tRequest.postRequest();
            String RespCode = tResponse.getReturnCode();
            String RespMsg = tResponse.getErrorMessage();
            log.info("Log-: ABC pay postRequest return RespCode=["+RespCode+"] RespMsg=["+RespMsg+"]");

            log.info("Log--: Bank of ABC getting CheckFileRecord of postRequest  end ......");


            if (tResponse.isSuccess()) {
              log.info("OK: return CheckFileRecord success!"
                        + "-->RespCode:"
                        + RespCode
                        + " & RespMsg:"
                        + RespMsg);

                // SettleFile parses the successful response into summary totals and an array of
                // raw detail records.
                SettleFile tSettleFile = new SettleFile(tResponse);
                String getSettleDate = tSettleFile.getSettleDate();
                String getSettleType = tSettleFile.getSettleType();
                int NumOfPayments = tSettleFile.getNumOfPayments();
                double SumOfPayAmount = tSettleFile.getSumOfPayAmount();
                int NumOfRefunds = tSettleFile.getNumOfRefunds();
                double SumOfRefundAmount = tSettleFile.getSumOfRefundAmount();
                String[] tRecords = tSettleFile.getDetailRecords();

                // The detailed dump, including every raw record, is built only when info logging
                // is on.
                if (log.isInfoEnabled()) {
                    log.info("Log-- Bank of ABC return CheckFileRecord Details Start............");
                    log.info(" SettleDate=[" + getSettleDate + "] "
                            + " SettleType=[" + getSettleType + "] "
                            + " NumOfPayments=[" + NumOfPayments + "] "
                            + " SumOfPayAmount=[" + SumOfPayAmount + "] "
                            + " NumOfRefunds=[" + NumOfRefunds + "] "
                            + " SumOfRefundAmount=[" + SumOfRefundAmount + "] "
                            + " RespCode=[" + RespCode + "] "
                            + " RespMsg=[" + RespMsg + "]");

                    for (int i = 0; i < tRecords.length; i++)
                        log.info("Record[" + i + "]=[" + tRecords[i] + "]");

                    log.info("Log-- Bank of ABC return CheckFileRecord Details end............");
                }
              

                // Summary fields are written before records are formatted. On the empty-records
                // path below they stay in the ETF while RespCode and RespMsg are overwritten.
                rootEtf.setChildValue("SettleDate",getSettleDate);
                rootEtf.setChildValue("SettleType",getSettleType);
                // Counts and amounts are stored as text: Integer.toString gives "2" for two
                // payments, and Double.toString gives "202.0" for a sum of 202.
                rootEtf.setChildValue("NumOfPayments",Integer.toString(NumOfPayments));
                rootEtf.setChildValue("SumOfPayAmount",Double.toString(SumOfPayAmount));
                rootEtf.setChildValue("NumOfRefunds",Integer.toString(NumOfRefunds));
                rootEtf.setChildValue("SumOfRefundAmount", Double.toString(SumOfRefundAmount));
                rootEtf.setChildValue("RespCode",RespCode);
                rootEtf.setChildValue("RespMsg",RespMsg);


                String CHKFileRecord = "";
                try {
                  log.info("Log-- FMT ABC Record before put on ETF start........");
                  CHKFileRecord = getCHKRecord(tRecords, log);
                  log.info("Log-- FMT ABC Record before put on ETF end ........");

                  // getCHKRecord returns an empty string both when no record exceeds 17 characters
                  // and when its formatting throws, so both cases report code 2101 and return -1.
                  if (CHKFileRecord == null || "".equals(CHKFileRecord)) {
                    log.info("Error: ABC  return  Record is null!!!!!!!!!!!");
                    rootEtf.setChildValue("RespCode", "2101");
                    rootEtf.setChildValue("RespMsg", "ABC  return Record is null:\u4ece\u519c\u884c\u5f97\u5230\u7684\u5bf9\u8d26\u6587\u4ef6\u6570\u636e\u662f\u7a7a\u7684!!!!!");
                    log.info("Log-- Getting ABC CheckFileRecord End===========================");
                    return RETURNCODE_FAILURE_N1;
                  }

                // Records holds one string in which each record is terminated by "|&", e.g.
                // "P|ON00011|100.00|100001|<time>|&P|ON00012|...|&".
                rootEtf.setChildValue("Records",CHKFileRecord);

              } catch (Exception ex) {
                log.info("Error:  FMT ABC Record before put on ETF error!!!!!!");
                if (log.isErrorEnabled())
                log.error("Error:  FMT ABC Record before put on ETF error:", ex);
                ex.printStackTrace();

                log.info("Log-- Getting ABC CheckFileRecord End===========================");
                return RETURNCODE_FAILURE_N1;
              }

                log.info("Log-- Getting ABC CheckFileRecord End===========================");
                return RETURNCODE_SUCCESS_0;

            } 
            else {
                // A rejected request passes the bank's own return code and message through to the
                // ETF unchanged.
                rootEtf.setChildValue("RespCode", RespCode);
                rootEtf.setChildValue("RespMsg", RespMsg);

                log.info("Error: return CheckFile failed!!!!!!"
                        + "-->RespCode:"
                        + RespCode
                        + " & RespMsg:"
                        + RespMsg);
                log.info("Log-- Getting ABC CheckFileRecord End===========================");
                return RETURNCODE_FAILURE_N1;
            }

        } catch (Exception ex) {
            log.info("Error: ABC get check file Exception!!!!!!");
            if (log.isErrorEnabled())
                log.error("Error: ABC get check file Exception:", ex);
            ex.printStackTrace();

            log.info("Log-- Getting ABC CheckFileRecord End===========================");
            return RETURNCODE_FAILURE_N1;
        }
    }
    
    /**
     * Turns each detail record into pipe-separated fields ending in "|&" and concatenates them
     * with no other separator. For example "<Record>P,ON00011,100.00,100001,2011/03/29
     * 14:23:33</Record>" becomes "P|ON00011|100.00|100001|", then the time as formatted by
     * DateTimeFMT mode 0, then "|&". Any exception is logged and an empty string is returned,
     * so a null array or a record that fails to format yields an empty string.
     */
    private String getCHKRecord(String[] iDetailRecords,Logger log)
    throws IOException {

    // Cleared in the catch below so that a failure partway through leaves no partial output.
    StringBuilder records=new StringBuilder("");

    try {
      log.info("Log-- FMT getCHKRecord() Start.....");

      DateTimeFMT dtFMTa=new DateTimeFMT();
      String Timetemp = "";
      String DetailRecordTemp = "";
      String DetailRecord = "";

      // Records are processed in array order, and the output keeps that order.
      for (int i = 0; i < iDetailRecords.length; i++) {
          DetailRecord = iDetailRecords[i].trim();

          // A length above 17 guarantees at least one character remains after cutting the
          // 8-character "<Record>" and the 9-character "</Record>". Shorter entries are skipped
          // silently.
          if (DetailRecord.length() > 17) {

              // strip the surrounding <Record> and </Record> tags
              DetailRecord=DetailRecord.substring(8, DetailRecord.length()-9);

              // Keeps everything up to and including the last comma, e.g.
              // "P,ON00011,100.00,100001," for the sample record. With no comma, lastIndexOf is
              // -1, so this part is empty and the whole text is treated as the time.
              DetailRecordTemp=DetailRecord.substring(0,DetailRecord.lastIndexOf(",")+1);

              // the last field is the transaction time
              Timetemp=DetailRecord.substring(DetailRecord.lastIndexOf(",")+1,DetailRecord.length());
              // The mode 0 output replaces the raw time, so the final time layout is decided by
              // DateTimeFMT.
              Timetemp=dtFMTa.dateTimeFMT(Timetemp, 0);

              DetailRecordTemp=DetailRecordTemp+Timetemp;

              // The replacement runs after the time is appended, so any comma in the formatted
              // time also becomes a pipe.
              DetailRecordTemp = DetailRecordTemp.replace(",", "|");

              // "|&" closes every record, so splitting the whole string on "&" yields pieces that
              // each end with "|".
              DetailRecordTemp += "|&";

              records.append(DetailRecordTemp);
          }
      }

      log.info("FMT Records=", records.toString());

    } catch (Exception e) {
      log.info("Error: FMT getCHKRecord() Exception!!!!!!", e);
      records.setLength(0);
    }finally{
      log.info("Log-- FMT getCHKRecord() End.....");
    }

    return records.toString();
  }


  /**
   * Runs the execute flow from the command line with fixed inputs, printing to standard output
   * instead of writing to the log and ETF. It first formats two sample records locally, then posts
   * a TRX request for the hardcoded date.
   */
  public static void main(String[] args) {
		
	  try {
		  
		  // Sample records in the tagged form that getCHKRecord expects, used to exercise the
		  // formatting without a network call.
		  String[] tRecords1={"<Record>P,ON00011,100.00,100001,2011/03/29 14:23:33</Record>",
				  "<Record>P,ON00012,102.00,100002,2011/03/29 14:24:33</Record>"};
		  String DetailRecord="";
		  StringBuffer str1 = new StringBuffer();
		    for (int i = 0; i < tRecords1.length; i++) {
		        DetailRecord = tRecords1[i].trim();

		        if (DetailRecord.length() > 17) {

		            // Unlike getCHKRecord, extraction here finds the tags by search, so text
		            // outside them is dropped rather than counted into fixed offsets.
		            DetailRecord=getInternalTextMain(DetailRecord,"<Record>","</Record>");

		            String DetailRecordTemp = DetailRecord.substring(0,DetailRecord.lastIndexOf(",")+1);

		            DateTimeFMT dtFMTa=new DateTimeFMT();
		            String Timetemp = DetailRecord.substring(DetailRecord.lastIndexOf(",")+1,DetailRecord.length());
		            Timetemp=dtFMTa.dateTimeFMT(Timetemp, 0);

		            DetailRecordTemp=DetailRecordTemp+Timetemp;

		            DetailRecordTemp = DetailRecordTemp.replace(",", "|");

		            DetailRecordTemp += "|&";
		            
		            str1 = str1.append(DetailRecordTemp);
		        }
		       }
		    System.out.println(str1);
		  
	System.out.println("Log-- Getting ABC CheckFileRecord start...........................");

    String tSettleDate = "20110421";
    // Keeps the date as given, because tSettleDate may be reformatted below and the saved file
    // name uses the original value.
    String tSettleDate1 = tSettleDate;
    String tSettleType = "1";
    String tSettleStartHour = "";
    String tSettleEndHour = "";

    DateTimeFMT dtFMT=new DateTimeFMT();

    if (tSettleType != null && "1".equals(tSettleType)) {
        tSettleType = "TRX";
    } else if (tSettleType != null && "2".equals(tSettleType)) {
        tSettleType = "TRXBYHOUR";
        tSettleStartHour = "00:00:00";
        tSettleEndHour = "22:59:59";

        if (!DataVerifier.isValidTime(tSettleStartHour)) {
            System.out.println("Error: tSettleStartHour error!!!" + tSettleStartHour);
            return;
        }
        if (!DataVerifier.isValidTime(tSettleEndHour)) {
            System.out.println("Error: tSettleEndHour error!!!" + tSettleEndHour);
            return;
        }

    } else if (tSettleType != null && "3".equals(tSettleType)) {
        tSettleType = "CREDIT_TRX";
    }else if (tSettleType != null && "4".equals(tSettleType)) {
        tSettleType = "SETTLE";
    } else {
        System.out.println("RespCode=2101");
        System.out.println("RespMsg=SettleTypeError");
        System.out.println("Error: SettleType error!!!" + tSettleType);
        return;
    }

    System.out.println("Log- Input Data[SettleType:" + tSettleType);
    System.out.println(" SettleDate:" + tSettleDate);

    if(!DataVerifier.isValidDate(tSettleDate)){
      tSettleDate=dtFMT.dateTimeFMT(tSettleDate,4);
      if(!DataVerifier.isValidDate(tSettleDate)){
        System.out.println("RespCode2101");
        System.out.println("RespMsgSettleDateError");
        System.out.println("Error: SettleDate error!!!" + tSettleDate);
        return;
      }
    }

    SettleRequest tRequest = new SettleRequest();
    tRequest.setSettleDate(tSettleDate);
    tRequest.setSettleType(tSettleType);

    if (tSettleType.equals("TRXBYHOUR")) {
        tRequest.setSettleStartHour(tSettleStartHour);
        tRequest.setSettleEndHour(tSettleEndHour);
    }

    System.out.println("Log--: Bank of ABC getting CheckFile of postRequest Start......");

    TrxResponse tResponse = tRequest.postRequest();
    String RespCode = tResponse.getReturnCode();
    String RespMsg = tResponse.getErrorMessage();
    System.out.println("Log-: ABC pay postRequest return RespCode=["+RespCode+"] RespMsg=["+RespMsg+"]");

    System.out.println("Log--: Bank of ABC getting CheckFile of postRequest  end ......");


    if (tResponse.isSuccess()) {
      System.out.println("OK: return CheckFile success!"
                + "-->RespCode=["
                + RespCode
                + "] & RespMsg=["
                + RespMsg
                + "] ");

        SettleFile tSettleFile = new SettleFile(tResponse);
        String getSettleDate = tSettleFile.getSettleDate();
        String getSettleType = tSettleFile.getSettleType();
        int NumOfPayments = tSettleFile.getNumOfPayments();
        double SumOfPayAmount = tSettleFile.getSumOfPayAmount();
        int NumOfRefunds = tSettleFile.getNumOfRefunds();
        double SumOfRefundAmount = tSettleFile.getSumOfRefundAmount();
        String[] tRecords = tSettleFile.getDetailRecords();

 
        // save the settle file locally
        tSettleFile.save("log/ABC_CHKFILE_" + tSettleDate1 + ".DAT");
 

        System.out.println("Log-- Bank of ABC return CheckFile Details Start............");
            System.out.println(" SettleDate=[" + getSettleDate + "] "
                    + " SettleType=[" + getSettleType + "] "
                    + " NumOfPayments=[" + NumOfPayments + "] "
                    + " SumOfPayAmount=[" + SumOfPayAmount + "] "
                    + " NumOfRefunds=[" + NumOfRefunds + "] "
                    + " SumOfRefundAmount=[" + SumOfRefundAmount + "] "
                    + " NumOfPayments=[" + NumOfPayments + "] "
                    + " RespCode=[" + RespCode + "] "
                    + " RespMsg=[" + RespMsg + "]");

            for (int i = 0; i < tRecords.length; i++)
                System.out.println("Record[" + i + "]=[" + tRecords[i] + "]");
            System.out.println("Log-- Bank of ABC return CheckFile Details end............");
        String CHKFileRecord = "";

        try {
          System.out.println("Log-- get ABC Record on ETF start........");
          // saveFileTest returns the same "|&"-terminated string that execute stores in Records.
          CHKFileRecord = saveFileTest(tRecords);
          System.out.println("Log--  get ABC Record on ETF end ........");
        } catch (Exception ex) {
          System.out.println("Error:  get ABC Record on ETF error:"+ex);
          System.out.println("Log-- Getting ABC CheckFile end...........................");
          ex.printStackTrace();
          return;
        }
      System.out.println("Records="+CHKFileRecord);

      System.out.println("Log-- Getting ABC CheckFile end...........................");
        return;

    } else {

        System.out.println("Error: return CheckFile failed!!!!!!"
                + "-->RespCode:"
                + RespCode
                + " & RespMsg:"
                + RespMsg);
        System.out.println("Log-- Getting ABC CheckFile end...........................");
        return;
    }

} catch (Exception ex) {
    System.out.println("Error: ABC get check file Exception!!!!!!");
    System.out.println("Error: ABC get check file Exception:" + ex);

    System.out.println("Log-- Getting ABC CheckFile end...........................");
    return;
}}
  

    /**
     * Same formatting as getCHKRecord, but static, printing to standard output and extracting with
     * getInternalTextMain. Exceptions are printed and an empty string is returned.
     */
    public static String saveFileTest(String[] iDetailRecords)
    throws IOException {

    // Cleared in the catch so that an exception yields an empty result instead of the records
    // built so far.
    StringBuilder records=new StringBuilder("");

    try {
        System.out.println("Log-- FMT getCHKRecord() Start.....");

        DateTimeFMT dtFMTa=new DateTimeFMT();
        String Timetemp = "";
        String DetailRecordTemp = "";
        String DetailRecord = "";

              for (int i = 0; i < iDetailRecords.length; i++) {
                  DetailRecord = iDetailRecords[i].trim();

                  if (DetailRecord.length() > 17) {

                      // If either tag is missing, getInternalTextMain returns "". lastIndexOf then
                      // gives -1, so both the prefix and the time text are empty before mode 0
                      // formatting.
                      DetailRecord=getInternalTextMain(DetailRecord, "<Record>", "</Record>");

                      DetailRecordTemp=DetailRecord.substring(0,DetailRecord.lastIndexOf(",")+1);

                      Timetemp=DetailRecord.substring(DetailRecord.lastIndexOf(",")+1,DetailRecord.length());
                      Timetemp=dtFMTa.dateTimeFMT(Timetemp, 0);

                      DetailRecordTemp=DetailRecordTemp+Timetemp;

                      // replace the "," separators with "|"
                      DetailRecordTemp = DetailRecordTemp.replace(",", "|");

                      DetailRecordTemp += "|&";

                      records.append(DetailRecordTemp);
                  }
              }

              System.out.println("CHKFileRecord=["+records.toString()+"]");

        } catch (Exception e) {
          System.out.println("Error: FMT getCHKRecord() Exception!!!!!!"+e);
          e.printStackTrace();
          records.setLength(0);
        }finally{
          System.out.println("Log-- FMT getCHKRecord() End.....");
        }

        return records.toString();
  }

    
    
    /**
     * Returns the trimmed text between the first stSym and the first edSym, or "" if either is
     * absent. For "<Record> a </Record>", stPos is 0, the tag length is 8 and edPos is 11, so
     * substring(8, 11) trims to "a". If edSym occurs before the end of stSym, substring throws
     * StringIndexOutOfBoundsException.
     */
    public String getInternalText(String strXml, String stSym, String edSym) {
        int stSymLen = stSym.length();
        int stPos = strXml.indexOf(stSym);
        int edPos = strXml.indexOf(edSym);
        return (stPos > -1 && edPos > -1) ? strXml.substring(stPos + stSymLen, edPos)
                .trim() : "";
    }

    /**
     * Static twin of getInternalText with identical logic, callable from main and saveFileTest.
     */
    public static String getInternalTextMain(String strXml, String stSym, String edSym) {
        int stSymLen = stSym.length();
        int stPos = strXml.indexOf(stSym);
        int edPos = strXml.indexOf(edSym);
        return (stPos > -1 && edPos > -1) ? strXml.substring(stPos + stSymLen, edPos)
                .trim() : "";
    }
}
