/*
 * Checks a payment-result notification from the bank's gateway with the trustpay client's
 * PaymentResult and copies its fields into the current message's ETF body. execute builds a
 * PaymentResult from the raw notifyMsg parameter. On success it stores the transaction, order,
 * amount, batch, voucher, remark, pay and notify fields, the reformatted HostDate and HostTime,
 * and RespCode/RespMsg, then returns 0. An unsuccessful result stores only RespCode/RespMsg and
 * returns -1, and an exception stores nothing and returns -1. main shows how DateTimeFMT modes 2
 * and 3 change sample values and parses a fixed XML string the same way.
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
import com.hitrust.trustpay.client.b2c.PaymentResult;

/*
 * 中国农业银行B2C支付校验
 */
public class ABCVerifySignature {
	   /**
	    * This is the param key that execute reads the notification text from. It is public, static
	    * and not final, so any code can reassign it and change the key for all instances.
	    */
	   public static String PARAMS_NOTIFYMSG = "notifyMsg";
	   /**
	    * Returns 0 only for a notification that PaymentResult reports as successful. All field
	    * values reach the caller through rootEtf.
	    */
	   public int execute(HiATLParam param, HiMessageContext ctx) throws HiException {
		   Logger log = HiLog.getLogger("ABC_verify_log.trc");
	       HiMessage msg = ctx.getCurrentMsg();
	       HiETF rootEtf  = msg.getETFBody();
	       try {
		       log.info( "Log-- ABC Result Msg verifySign start.................");	
		       // The whole raw notification arrives as one required parameter and is logged in
		       // full before it is checked.
		       String notifyMsg = HiArgUtils.getStringNotNull(param,
							                                 PARAMS_NOTIFYMSG); 
		       log.info("Log- ABC pay result Msg:"+notifyMsg);
		       log.info( "Log-- ABC Result verifySign  PaymentResult start......");	
		  	   // The raw text goes straight into PaymentResult, and its success flag and field
		  	   // values come from the client library. Anything the constructor throws lands in the
		  	   // catch below.
		  	   PaymentResult tResult = new PaymentResult(notifyMsg);
			   String RespCode     = tResult.getReturnCode();//返回编码
			   String RespMsg      = tResult.getErrorMessage();//返回信息
			   log.info( "Log- ABC pay return RespCode=["+RespCode+"] RespMessage=["+RespMsg+"]");	
			   log.info( "Log-- ABC Result verifySign  PaymentResult end ......");	
		       if (tResult.isSuccess()) {
			         // Only HostDate and HostTime are reformatted, with modes 2 and 3. Every other
			         // field is copied exactly as PaymentResult returns it.
			         DateTimeFMT dtFMT=new DateTimeFMT();
			         String date = dtFMT.dateTimeFMT(tResult.getValue("HostDate"),2);
			         String time = dtFMT.dateTimeFMT(tResult.getValue("HostTime"),3);
			         rootEtf.setChildValue("TrxType", tResult.getValue("TrxType"));
			         rootEtf.setChildValue("OrderNo", tResult.getValue("OrderNo"));
			         rootEtf.setChildValue("Amount", tResult.getValue("Amount"));
			         rootEtf.setChildValue("BatchNo", tResult.getValue("BatchNo"));
			         rootEtf.setChildValue("VoucherNo", tResult.getValue("VoucherNo"));
			         rootEtf.setChildValue("HostDate", date);
					 rootEtf.setChildValue("HostTime", time);
			         rootEtf.setChildValue("MerchantRemarks", tResult.getValue("MerchantRemarks"));
			         rootEtf.setChildValue("PayType", tResult.getValue("PayType"));
			         rootEtf.setChildValue("NotifyType", tResult.getValue("NotifyType"));
			         // This log prints the raw HostDate and HostTime from the result, not the
			         // reformatted values stored above, so the log and the body can differ for
			         // those two fields.
			         if (log.isInfoEnabled()) {
				            log.info( "OK: ABC pay verifySign return success!--> TrxType=["+tResult.getValue("TrxType")+"] "+
				                   " OrderNo=["+tResult.getValue("OrderNo")+"] "+
				                   " Amount=["+tResult.getValue("Amount")+"] "+
				                   " BatchNo=["+tResult.getValue("BatchNo")+"] "+
				                   " VoucherNo=["+tResult.getValue("VoucherNo")+"] "+
				                   " HostDate=["+tResult.getValue("HostDate")+"] "+
				                   " HostTime=["+tResult.getValue("HostTime")+"] "+
				                   " MerchantRemarks=["+tResult.getValue("MerchantRemarks")+"] "+
				                   " PayType=["+tResult.getValue("PayType")+"] "+
				                   " NotifyType=["+tResult.getValue("NotifyType")+"] "+
				                   " HostDate=["+tResult.getValue("HostDate")+"] "+
				                   "RespCode=["+RespCode+"] "+
				                   "RespMsg=["+RespMsg+"]"
				                  );		        	 
			         }                     
			         // RespCode and RespMsg are written after the data fields on the success path,
			         // and they are the only fields written on the failure path.
			         rootEtf.setChildValue("RespCode",RespCode);
			         rootEtf.setChildValue("RespMsg",RespMsg);            
			         log.info("OK: ABC pay return successed!"+" RespCode:"+RespCode+" RespMessage:"+RespMsg);
			         log.info("Log--: Bank of ABC verifySign End.....................");
			         return 0; 
		       }
		       else{
			         // On failure none of the transaction fields are copied, so a caller must
			         // check the return or RespCode before reading OrderNo or Amount.
			         rootEtf.setChildValue("RespCode",RespCode);
			         rootEtf.setChildValue("RespMsg",RespMsg);                
	                 log.info("Error: ABC pay return Unsuccessed!!!!!!"+" RespCode:"+RespCode+" ErrorMessage:"+RespMsg);
	                 log.info("Log--: Bank of ABC verifySign End.....................");
	                 return -1;                 
		       }
	       }catch (Exception e1) {
			      log.info("Error:  ABC verifySign Exception!!!!!!");
	              if (log.isErrorEnabled()) {
	            	  log.error("Error: ABC verifySign failure Exception:",e1);
	              }
	              e1.printStackTrace();
	              log.info("Log--: Bank of ABC verifySign End.....................");
	              return -1;
	       }

	   }
  
	   /**
	    * First prints each sample date and time beside its mode 2 or 3 output. It then builds a
	    * PaymentResult from a fixed XML string and prints the same fields that execute stores.
	    */
	   public static void main(String[] args) {
	          String tOrderDate="2010/10/12";
	          String tOrderTime="13:10:12"; 
		      DateTimeFMT dtFMT=new DateTimeFMT();
		      String tOrderDate1 = dtFMT.dateTimeFMT(tOrderDate,2);
		      String tOrderTime1 = dtFMT.dateTimeFMT(tOrderTime,3);
		      System.out.println("[" + tOrderDate + "]->[" + tOrderDate1 + "] ; [" + tOrderTime + "]->[" + tOrderTime1 + "]");    	
		      String notifyMsg="<SettleFile><SettleDate>20101220</SettleDate><SettleType>B2C</SettleType><BatchNo>20101220</BatchNo>"+
		       	   "<NumOfPayments>1</NumOfPayments><SumOfPayAmount>2341234.00</SumOfPayAmount><NumOfRefunds>1234132</NumOfRefunds>"+
			       "<SumOfRefundAmount>14234</SumOfRefundAmount><DetailRecords><Record>p,2010234234234,22,234234,20101220</Record>"+
		       	   "<Record>p,2010234234235,33,234235,20101220</Record><Record>p,2010234234236,44,234236,20101220</Record></DetailRecords></SettleFile>";
		      PaymentResult tResult=null;
		      try{
		   	       tResult = new PaymentResult(notifyMsg);
			       DateTimeFMT dtFMT2=new DateTimeFMT();
			       // The same formatter modes as execute are applied, so the printed HostDate and
			       // HostTime match what execute would store.
			       String date = dtFMT2.dateTimeFMT(tResult.getValue("HostDate"),2);
			       String time = dtFMT2.dateTimeFMT(tResult.getValue("HostTime"),3);
		   	       System.out.println("TrxType:" + tResult.getValue("TrxType"));
		   	       System.out.println("OrderNo:" + tResult.getValue("OrderNo"));
			       System.out.println("Amount:" + tResult.getValue("Amount"));
			       System.out.println("BatchNo:" + tResult.getValue("BatchNo"));
			       System.out.println("VoucherNo:" + tResult.getValue("VoucherNo"));
			       System.out.println("HostDate:" + date);
			       System.out.println("HostTime:" + time);
			       System.out.println("MerchantRemarks:" + tResult.getValue("MerchantRemarks"));
			       System.out.println("PayType:" + tResult.getValue("PayType"));
			       System.out.println("NotifyType:" + tResult.getValue("NotifyType"));
			       System.out.println("RespCode:" + tResult.getReturnCode());
			       System.out.println("RespMsg:" + tResult.getErrorMessage());
		  	   }catch (Exception e1) {
		           System.out.println(" ABC verifySign Exception!!!!!!");
                 }
	   }
}
