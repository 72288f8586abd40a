/*
 * Cancels or refunds a paid order through the trust-pay B2C client and writes the bank's reply
 * into the ETF body of the current message. execute reads RefundType from the flow parameters. "1"
 * posts a VoidPaymentRequest for OrderNo alone, "2" also reads RFDOrderNo and TrxAmount and posts
 * a RefundRequest, and any other value writes code 2101 without contacting the bank. On success
 * the reply's transaction fields are copied out and 0 is returned; a bank failure, a bad type or
 * an exception gives -1. main repeats the type 2 path with fixed values and prints the result.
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
import com.hitrust.trustpay.client.TrxResponse;
import com.hitrust.trustpay.client.b2c.RefundRequest;
import com.hitrust.trustpay.client.b2c.VoidPaymentRequest;

/**
 * The static strings are the parameter names looked up in gFlowData; note that the new order
 * number is read under the key RFDOrderNo.
 */
public class ABCRefund {
	// 定义提交参数
	public static String PARAMS_ORDERNO = "OrderNo";
    public static String PARAMS_TRXAMOUNT = "TrxAmount";
    public static String PARAMS_REFUNDTYPE = "RefundType";
    public static String PARAMS_NEWORDERNO = "RFDOrderNo";

	/**
	 * Returns 0 only when the bank reports success and -1 otherwise, since exceptions raised after
	 * the logger is created are caught and not rethrown.
	 */
	public int execute(HiATLParam gFlowData, HiMessageContext contex)
			throws HiException {

		// 进入原子执行
		HiMessage tmpMsg = contex.getCurrentMsg();
		HiETF rootEtf = tmpMsg.getETFBody();
		// 打印流水
		Logger logger = HiLog.getLogger("ABC_Refund_log.trc");
		try {

			logger.info("Log-- ABC refund log start...........................");

			String tOrderNo = HiArgUtils.getStringNotNull(gFlowData,PARAMS_ORDERNO);
			String tRefundType = HiArgUtils.getStringNotNull(gFlowData,PARAMS_REFUNDTYPE);

			if (logger.isInfoEnabled()) {
			logger.info("Log-: Get parameters->" + " OrderNo=[" + tOrderNo
			       + "]" + " RefundType=[" + tRefundType
			       + "]");
            }
			// Both request branches assign this, and the invalid-type branch returns before it
			// would be read.
			TrxResponse tResponse=null;

            // The type is matched with "1".equals, so null or any other text falls through to the
            // later checks. A void sends only the order number and no amount.
            if (tRefundType!=null && "1".equals(tRefundType)){
			/*
			请求对象
			 */
            logger.info("Log-: VoidPaymentRequest Start...............");
			VoidPaymentRequest tRequest = new VoidPaymentRequest();
			/*
			商户订单号
			*/
			tRequest.setOrderNo(tOrderNo);
			tResponse = tRequest.postRequest();
            }else
            if (tRefundType!=null && "2".equals(tRefundType)){
            // The new order number and the amount are fetched only for type 2, so a void does not
            // need these parameters in the flow data.
            String NewOrderNo = HiArgUtils.getStringNotNull(gFlowData,PARAMS_NEWORDERNO);
            String tTrxAmountStr = HiArgUtils.getStringNotNull(gFlowData,PARAMS_TRXAMOUNT);
            // parseDouble turns "0.01" into 0.01; a malformed or empty amount throws
            // NumberFormatException, which the catch below turns into -1 before any request is
            // sent.
            double tTrxAmount=Double.parseDouble(tTrxAmountStr);
            logger.info("Log-:  RFOrderNo=["+NewOrderNo+"], TrxAmount=["+tTrxAmountStr+"]");

			logger.info("Log--: RefundRequest Start...............");
			RefundRequest tRequest = new RefundRequest();
			tRequest.setOrderNo(tOrderNo);
			tRequest.setNewOrderNo(NewOrderNo);
			tRequest.setTrxAmount(tTrxAmount);
			tResponse = tRequest.postRequest();
            }else{
            	// This code pair is produced here rather than by the bank, and no request is
            	// posted on this branch.
            	rootEtf.setChildValue("RespCode", "2101");
            	rootEtf.setChildValue("RespMsg", "RefundTypeError");
            	logger.info("Error: RefundType input Error!!!!!!  RefundType=",tRefundType);
    			logger.info("Log--: Refund request end...............");
                return -1;
            }

			String RespCode = tResponse.getReturnCode();
			String RespMsg = tResponse.getErrorMessage();
			logger.info("Log-: ABC Refund request return RespCode=["+ RespCode + "] RespMsg=[" + RespMsg + "]");
			logger.info("Log-: VoidPaymentRequest or RefundRequest end...............");

			// Reply fields are read from the response by name; the comment below lists the nodes
			// that are written.
			if (tResponse.isSuccess()) {

				logger.info("OK: ABC Refund success!" + "-->RespCode=["
						+ RespCode + "] RespMsg=[" + RespMsg + "]"
						+ " TrxType=[" + tResponse.getValue("TrxType") + "]"
						+ " OrderNo=[" + tResponse.getValue("OrderNo") + "]"
						+ " NewOrderNo=["
						+ tResponse.getValue("NewOrderNo") + "]"
						+ " TrxAmount=[" + tResponse.getValue("TrxAmount")
						+ "]" + " BatchNo=[" + tResponse.getValue("BatchNo")
						+ "]" + " VoucherNo=["
						+ tResponse.getValue("VoucherNo") + "]"
						+ " HostDate=[" + tResponse.getValue("HostDate") + "]"
						+ " HostTime=[" + tResponse.getValue("HostTime") + "]");

				String hostDate = tResponse.getValue("HostDate");
				String hostTime = tResponse.getValue("HostTime");

				// RespCode|RespMsg|TrxType|OrderNo|NewOrderNo|TrxAmount|BatchNo|VoucherNo|HostDate|HostTime

				rootEtf.setChildValue("TrxType", tResponse.getValue("TrxType"));
				rootEtf.setChildValue("OrderNo",tResponse.getValue("OrderNo"));
				// The new order number is copied only for type 2, because the void request carries
				// none.
				if (tRefundType!=null && "2".equals(tRefundType)){
				rootEtf.setChildValue("NewOrderNo", tResponse.getValue("NewOrderNo"));
				}
				// The amount is copied as the bank's string, not as the double that was sent in
				// the request.
				rootEtf.setChildValue("TrxAmount",tResponse.getValue("TrxAmount"));
				rootEtf.setChildValue("BatchNo", tResponse.getValue("BatchNo"));
				rootEtf.setChildValue("VoucherNo",tResponse.getValue("VoucherNo"));
				rootEtf.setChildValue("HostDate", hostDate);
				rootEtf.setChildValue("HostTime", hostTime);
				rootEtf.setChildValue("RespCode", RespCode);
				rootEtf.setChildValue("RespMsg", RespMsg);

				logger.info("Log--: Refund request end...............");
				return 0;
			} else {
				logger.info("Error: ABC Refund failed!!!!!!" + "-->RespCode:"
						+ RespCode + " & RespMsg:" + RespMsg);

				// When the bank declines, only the code and message are written and the
				// transaction fields are left unset.
				rootEtf.setChildValue("RespCode", RespCode);
				rootEtf.setChildValue("RespMsg", RespMsg);

				logger.info("Log--: Refund request end...............");

				return -1;
			}

		} catch (Exception e1) {
			// RespCode and RespMsg are not set here, so any nodes already written before the
			// exception remain in the body.
			if (logger.isErrorEnabled()) {
				logger.info("Error:  ABC Refund failure Exception!!!!!!");
				logger.error("Error: ABC Refund failure Exception:", e1);

			}
			e1.printStackTrace();

			logger.info("Log--: Bank of ABC verifySign End.....................");
			return -1;
		}

	}

	/**
	 * Manual test entry that posts a type 2 refund with fixed order numbers and amount, and prints
	 * every reply field to standard output instead of writing an ETF body.
	 */
	public static void main(String[] args)

	{
		try {
			
			
			String tOrderNo  = "20110308000000001408";
			// Changing this to "1" exercises the void branch, which uses only tOrderNo.
			String tRefundType = "2";			

            TrxResponse tResponse=null;

            if (tRefundType!=null && "1".equals(tRefundType)){
			/*
			请求对象
			 */
            System.out.println("Log-: VoidPaymentRequest Start...............");
			VoidPaymentRequest tRequest = new VoidPaymentRequest();
			/*
			商户订单号
			*/
			tRequest.setOrderNo(tOrderNo);
			tResponse = tRequest.postRequest();
            }else
            if (tRefundType!=null && "2".equals(tRefundType)){
            String tTrxAmountStr = "0.01";
            String NewOrderNo ="201103080000000014081";
            // The fixed amount string is parsed here the same way execute parses TrxAmount from
            // the flow data.
            double tTrxAmount=Double.parseDouble(tTrxAmountStr);
            System.out.println("Log-: TrxAmount=["+tTrxAmountStr+"]");

			System.out.println("Log--: RefundRequest Start...............");
			RefundRequest tRequest = new RefundRequest();
			tRequest.setOrderNo(tOrderNo);
			tRequest.setNewOrderNo(NewOrderNo);
			tRequest.setTrxAmount(tTrxAmount);
			tResponse = tRequest.postRequest();
            }else{
            	System.out.println("Error: RefundType input Error!!!!!!  RefundType="+tRefundType);
    			System.out.println("Log--: Refund request end...............");
            }

			String RespCode = tResponse.getReturnCode();
			String RespMsg = tResponse.getErrorMessage();
			System.out.println("Log-: ABC Refund request return RespCode=["+ RespCode + "] RespMsg=[" + RespMsg + "]");
			System.out.println("Log-: VoidPaymentRequest or RefundRequest end...............");

			if (tResponse.isSuccess()) {							
				System.out
						.println("OK: ABC Refund success!" + "-->RespCode=["
								+ RespCode + "] RespMsg=[" + RespMsg + "]"
								+ " TrxType=[" + tResponse.getValue("TrxType")
								+ "]" + " OrderNo=["
								+ tResponse.getValue("OrderNo") + "]"
								+ " NewOrderNo=["
								+ tResponse.getValue("NewOrderNo") + "]"
								+ " TrxAmount=["
								+ tResponse.getValue("TrxAmount") + "]"
								+ " BatchNo=[" + tResponse.getValue("BatchNo")
								+ "]" + " VoucherNo=["
								+ tResponse.getValue("VoucherNo") + "]"
								+ " HostDate=["
								+ tResponse.getValue("HostDate") + "]"
								+ " HostTime=["
								+ tResponse.getValue("HostTime") + "]");

				String hostDate = tResponse.getValue("HostDate");
				String hostTime = tResponse.getValue("HostTime");
				System.out.println("hostDate=[" + hostDate + "],hostTime=["+ hostTime + "]");

				System.out.println("Log--: Refund request end...............");
			} else {
				System.out.println("Error: ABC Refund failed!!!!!!" + "-->RespCode:"+ RespCode + " & RespMsg:" + RespMsg);
				System.out.println("Log--: Refund request end...............");
			}

		} catch (Exception e1) {
				System.out.println("Error:  ABC Refund failure Exception!!!!!!");
				System.out.println("Error: ABC Refund failure Exception:"+e1);
				e1.printStackTrace();
				System.out.println("Log--: Bank of ABC verifySign End.....................");

		}
	}

}
