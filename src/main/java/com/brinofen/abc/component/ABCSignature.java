/*
 * Builds a B2C payment request for the trustpay client from the call parameters, posts it to the
 * bank's gateway, and writes the outcome into the current message's ETF body. execute reads the
 * order and payment fields from param. When DataVerifier rejects the order date or time, it
 * reformats that value once through DateTimeFMT. It then packs the fields into an Order inside a
 * PaymentRequest and calls postRequest. On success the gateway's PaymentURL (with a language
 * suffix), TrxType, RespCode and RespMsg go into the body. Validation and gateway failures write
 * RespCode/RespMsg and return -1, while exceptions are only logged and also return -1.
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
import com.hitrust.trustpay.client.b2c.Order;
import com.hitrust.trustpay.client.b2c.PaymentRequest;

/*
 * 中国农业银行B2C支付请求
 */
public class ABCSignature {
	
	/**
	 * Returns 0 only when the gateway reports success and -1 otherwise. The detail goes to
	 * rootEtf, the body of ctx's current message, so callers read RespCode and RespMsg from there,
	 * not from the return value.
	 */
	public int execute(HiATLParam param, HiMessageContext ctx) throws HiException {
		HiMessage msg = ctx.getCurrentMsg();
		Logger log = HiLog.getLogger("ABC_signature_log.trc");
		HiETF rootEtf = msg.getETFBody();
		try {
			log.info("Log--: Bank of ABC pay signature Start.....................");
			String interfaceName = param.get("interfaceName");
            String interfaceVersion = param.get("interfaceVersion");
            // Fields fetched through HiArgUtils.getStringNotNull are the required ones. OrderDesc,
            // MerchantRemarks and the interface name and version use plain param.get and are
            // passed on or logged exactly as they come back.
            String tOrderNo = HiArgUtils.getStringNotNull(param,"OrderNo");//商户订单号
            String tOrderDesc = param.get("OrderDesc");//订单描述信息
            String tOrderDate = HiArgUtils.getStringNotNull(param,"OrderDate");//订单日期
            String tOrderTime = HiArgUtils.getStringNotNull(param,"OrderTime");//订单时间
            String tOrderAmount = HiArgUtils.getStringNotNull(param,"OrderAmount");//订单金额
            String tOrderURL = HiArgUtils.getStringNotNull(param,"OrderURL");//出货URL
            
            String tPayAmount = param.get("PayAmount");//实际付款金额
            String tRefundAmount = param.get("RefundAmount");//退款金额
            String tOrderStatus = param.get("OrderStatus");//订单状态
            String tProductType = HiArgUtils.getStringNotNull(param,"ProductType");//支付产品类型
            String tPaymentType = HiArgUtils.getStringNotNull(param,"PaymentType");//支付类型
            String tNotifyType = HiArgUtils.getStringNotNull(param,"NotifyType");//回传方式
            String tResultNotifyURL = HiArgUtils.getStringNotNull(param,"ResultNotifyURL");//支付结果通知URL
            String tMerchantRemarks = param.get("MerchantRemarks");//商户备注
            String tPaymentLinkType = HiArgUtils.getStringNotNull(param,"PaymentLinkType");//对应页面支付方式
            
            // The guard skips building this long concatenated string when info logging is off.
            if (log.isInfoEnabled()) {
            	  log.info( "Log- Input Parameters: ABCinterfaceName=["+interfaceName+"]"+
            		      " interfaceVersion=["+interfaceVersion+"]"+
      					  " OrderNo=["+tOrderNo+"]" +
      					  " OrderDesc=["+tOrderDesc+"]" +
      					  " OrderDate=["+tOrderDate+"]" +
      					  " OrderTime=["+tOrderTime+"]" +
      					  " OrderAmount=["+tOrderAmount+"]" +
      					  " OrderURL=["+tOrderURL+"]" +
                          " PayAmount=["+tPayAmount+"]" +
                          " RefundAmount=["+tRefundAmount+"]" +
                          " OrderStatus=["+tOrderStatus+"]" +
                          " ProductType=["+tProductType+"]" +
                          " PaymentType=["+tPaymentType+"]" +
                          " NotifyType=["+tNotifyType+"]"+
                          " ResultNotifyURL=["+tResultNotifyURL+"]" +
                          " MerchantRemarks=["+tMerchantRemarks+"]" +
      					  " PaymentLinkType=["+tPaymentLinkType+"]" 
                          );
			}

            // One formatter instance serves both the date and the time repair below.
            DateTimeFMT dtFMT=new DateTimeFMT();
            
            // The date is reformatted only when DataVerifier rejects it as given. If the
            // reformatted value is still rejected, the call stops before any Order is built.
            if (!DataVerifier.isValidDate(tOrderDate)){
            	
            	tOrderDate=dtFMT.dateTimeFMT(tOrderDate, 4);
            	if (!DataVerifier.isValidDate(tOrderDate)){
		            // RespCode 2101 is shared by the date, time and Order validation failures, so
		            // only RespMsg tells them apart.
		            rootEtf.setChildValue("RespCode","2101");
		            rootEtf.setChildValue("RespMsg","OrderDateError");
		            log.info( "Error: OrderDate input error!!!",tOrderDate);
		            return -1;            	
            	}
            }
            log.info( "Log- After FMT OrderDate=["+tOrderDate+"]");

            // Same repair-then-recheck pattern as the date, using mode 5 of dateTimeFMT instead of
            // 4.
            if (!DataVerifier.isValidTime(tOrderTime)) {
            	tOrderTime=dtFMT.dateTimeFMT(tOrderTime, 5);
            	if (!DataVerifier.isValidTime(tOrderTime)) {            	
		            rootEtf.setChildValue("RespCode","2101");
		            rootEtf.setChildValue("RespMsg","OrderTimeError");
		            log.info( "Error: OrderTime input error!!!",tOrderTime);
		            return -1;
            	}
            }
            log.info( "Log- After FMT OrderTime=["+tOrderTime+"]");
            // 将Amount转化为double型
            double ttOrderAmount = Double.parseDouble(tOrderAmount);
            log.info( "Log- After Double FMT OrderAmount=",ttOrderAmount);
            // 提交支付请求
            Order tOrder = new Order();
            tOrder.setOrderNo(tOrderNo);
            tOrder.setOrderDesc(tOrderDesc); 
            tOrder.setOrderDate(tOrderDate);
            tOrder.setOrderTime(tOrderTime);
            tOrder.setOrderAmount(ttOrderAmount);
            tOrder.setOrderURL(tOrderURL);
            // Checking the Order here means no request reaches the gateway with order fields the
            // client library considers invalid.
            if (!tOrder.isValid()) {
                rootEtf.setChildValue("RespCode","2101");
                rootEtf.setChildValue("RespMsg","OrderParametersInputError");
                log.info( "Error: Order parameters input error!!!!!!");
    			return -1;
            }
            // The product, payment, notify and link-type codes are passed through as strings, with
            // no checking in this method.
            PaymentRequest tPaymentRequest = new PaymentRequest();
            tPaymentRequest.setOrder(tOrder);
            tPaymentRequest.setProductType(tProductType);
            tPaymentRequest.setPaymentType(tPaymentType);
            tPaymentRequest.setNotifyType(tNotifyType);
            tPaymentRequest.setResultNotifyURL(tResultNotifyURL);
            tPaymentRequest.setMerchantRemarks(tMerchantRemarks);
            tPaymentRequest.setPaymentLinkType(tPaymentLinkType);
            log.info( "Log-- ABC Pay request Start........");
            // The return code and error message are read before testing isSuccess, so both
            // branches below can report them.
            TrxResponse tTrxResponse = tPaymentRequest.postRequest(); 
            String RespCode = tTrxResponse.getReturnCode();// 交易返回代码.
            String RespMsg = tTrxResponse.getErrorMessage();// 交易返回结果.
            log.info( "Log- ABC pay request return RespCode=["+RespCode+"] RespMsg=["+RespMsg+"]");
            log.info( "Log-- ABC Pay request  end ........");
            StringBuffer PaymentURL = null;//支付页面信息
            if (tTrxResponse.isSuccess()) {
                // Appends "&language=ZH" to whatever PaymentURL the gateway returned. For example,
                // "pay?id=7" becomes "pay?id=7&language=ZH".
                PaymentURL = new StringBuffer().append(tTrxResponse.getValue("PaymentURL")).append("&language=ZH");
                String trxType=tTrxResponse.getValue("TrxType");//发送的交易的类型.
                // Only the success path stores TrxType and PaymentURL. A caller should not expect
                // these fields after a -1 return.
                rootEtf.setChildValue("TrxType",trxType);
                rootEtf.setChildValue("PaymentURL",PaymentURL.toString());
                rootEtf.setChildValue("RespCode",RespCode);
                rootEtf.setChildValue("RespMsg",RespMsg);
                if (log.isInfoEnabled()) {
                    log.info( "OK: request commit successed!"+"  return parameters:"+
                          " TrxType=["+trxType+"]" +
                          " PaymentURL=["+PaymentURL.toString()+"]" +
                          " RespCode=["+RespCode+"]" +
                          " RespMsg=["+RespMsg+"]"           
                          );
                }
            }
            else{
                // The gateway's own code and message are stored unchanged, so they replace any
                // value set earlier.
                rootEtf.setChildValue("RespCode",RespCode);
                rootEtf.setChildValue("RespMsg",RespMsg);                
                if (log.isErrorEnabled()) {
                    log.info( "Error: ABC commit failed!!!!!!"+" RespCode:"+RespCode+" ErrorMessage:"+RespMsg);
                }
                log.info("Log--: Bank of ABC pay signature End.....................");
                return -1;                
            }
            log.info("Log--: Bank of ABC pay signature End.....................");
			return 0;
		} catch (Exception ex) {
				log.info("Error: ABC Signature Exception !!!!!!");	
                log.info("Error: ABC Signature Exception :", ex);
			log.info("Log--: Bank of ABC pay signature End.....................");
			ex.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Posts a fixed sample order straight through the client library. It skips the HiATLParam
	 * input and the date/time repair, then prints TrxType and PaymentURL on success, followed by
	 * the return code and message.
	 */
	public static void main(String[] args) {
    	try {
    	   	// 提交支付请求
    	    Order tOrder = new Order();
    	    tOrder.setOrderNo("ON200306300001");
    	    tOrder.setOrderDesc("Game Card Order"); 
    	    tOrder.setOrderDate("2003/11/12");
    	    tOrder.setOrderTime("23:55:30");
    	    tOrder.setOrderAmount(280.00);
    	    tOrder.setOrderURL("https://merchant.example");
    	    PaymentRequest tPaymentRequest = new PaymentRequest();
   	    	tPaymentRequest.setOrder(tOrder);
   	    	tPaymentRequest.setProductType("1");
   	    	tPaymentRequest.setPaymentType("1");
   	    	tPaymentRequest.setNotifyType("0");
   	    	tPaymentRequest.setResultNotifyURL("http://203.0.113.10:80/bkg/OBKGPUB1/4410070.dow");
   	    	tPaymentRequest.setMerchantRemarks("");
   	    	tPaymentRequest.setPaymentLinkType("1");
   	    	TrxResponse tTrxResponse = tPaymentRequest.postRequest(); 
   	    	String RespCode = tTrxResponse.getReturnCode();// 交易返回代码.
            String RespMsg = tTrxResponse.getErrorMessage();// 交易返回结果.
            StringBuffer PaymentURL = null;//支付页面信息
            if (tTrxResponse.isSuccess()) {
                // Same URL construction as in execute, so the printed link matches what execute
                // would store.
                PaymentURL = new StringBuffer("").append(tTrxResponse.getValue("PaymentURL")).append("&language=ZH");
            	String trxType=tTrxResponse.getValue("TrxType");//发送的交易的类型.
            	System.out.println(trxType + "," + PaymentURL);
            }
            System.out.println(RespCode);
            System.out.println(RespMsg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
	
}
