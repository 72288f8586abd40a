/*
 * Queries one merchant order through the trust-pay B2C client and copies the answer into the ETF
 * body of the current message. execute reads OrderNo and DetailQuery from the flow parameters,
 * posts a QueryOrderRequest, and on success parses the returned Order XML into summary fields and,
 * when detail is on, item fields. RespCode and RespMsg are written whenever the bank replies. It
 * returns 0 on success and -1 when the bank reports failure or an exception is raised. main posts
 * nothing and only prints the item tag layout for sample values.
 */
package com.brinofen.abc.component;

import com.brinofen.atc.common.HiATCUtils;
import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.hitrust.trustpay.client.TrxResponse;
import com.hitrust.trustpay.client.XMLDocument;
import com.hitrust.trustpay.client.b2c.Order;
import com.hitrust.trustpay.client.b2c.OrderItem;
import com.hitrust.trustpay.client.b2c.QueryOrderRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no per-call state; the two static strings are the keys looked up in the flow parameters,
 * so every result lives in the message passed to execute.
 */
public class ABCQueryOrder {

	public static String PARAMS_ORDERNO = "OrderNo";
	public static String PARAMS_DETAILQUERY = "DetailQuery";

	/**
	 * The outcome is reported by the return value rather than by an exception, because everything
	 * after the logger is obtained runs inside a try whose catch maps any Exception to -1.
	 */
	public int execute(HiATLParam gFlowData, HiMessageContext contex)
			throws HiException {

		// 进入原子执行
		HiMessage tmpMsg = contex.getCurrentMsg();
		// Results are written as child nodes of this body, so the caller reads them from the same
		// message once execute returns.
		HiETF rootEtf = tmpMsg.getETFBody();

		// 打印流水
		Logger logger = HiLog.getLogger("ABC_queryOrder_log.trc");

		try {
			logger.info("Log--: Bank of ABC query order Start........................");

			String tOrderNo = HiArgUtils.getStringNotNull(gFlowData,
					PARAMS_ORDERNO);
			String tDetailQuery = HiArgUtils.getStringNotNull(gFlowData,
					PARAMS_DETAILQUERY);

			if (logger.isInfoEnabled()) {
				logger.info("Get parameters->" + " OrderNo:" + tOrderNo
						+ " DetailQuery:" + tDetailQuery);
			}
			// Only the exact string "1" turns on detail mode; "0", "true", an empty string or null
			// all leave it off.
			boolean tEnableDetailQuery = false;
			if (tDetailQuery != null && tDetailQuery.equals("1")) {
				tEnableDetailQuery = true;
			}

			// 请求对象
			QueryOrderRequest tRequest = new QueryOrderRequest();
			// 商户订单号
			tRequest.setOrderNo(tOrderNo);
			tRequest.enableDetailQuery(tEnableDetailQuery);

			logger.info("Log--: Bank of ABC query order of postRequest Start......");
			// The reply code and message are read before the success check so that both branches
			// can log them and write them back.
			TrxResponse tResponse = tRequest.postRequest();
			String RespCode = tResponse.getReturnCode();
			String RespMsg = tResponse.getErrorMessage();
			logger.info("Log-: ABC pay postRequest return RespCode=["
					+ RespCode + "] RespMsg=[" + RespMsg + "]");
			logger.info("Log-- Bank of ABC query order of postRequest  end ......");

			if (tResponse.isSuccess()) {
				// The Order element comes back as an XML string, which is wrapped in XMLDocument
				// before Order can read its fields.
				Order tOrder = new Order(new XMLDocument(tResponse
						.getValue("Order")));
				logger.info("OK: ABC Query Order inf success!" + "-->RespCode:"
						+ RespCode + " & RespMsg:" + RespMsg + " OrderNo:"
						+ tOrder.getOrderNo() + " OrderAmount:"
						+ tOrder.getOrderAmount() + " OrderDesc:"
						+ tOrder.getOrderDesc() + " OrderDate:"
						+ tOrder.getOrderDate() + " OrderTime:"
						+ tOrder.getOrderTime() + " OrderURL:"
						+ tOrder.getOrderURL() + " PayAmount:"
						+ tOrder.getPayAmount() + " RefundAmount:"
						+ tOrder.getRefundAmount() + " OrderStatus:"
						+ tOrder.getOrderStatus());
				String OrderDate = tOrder.getOrderDate();
				String OrderTime = tOrder.getOrderTime();

				rootEtf.setChildValue("OrderNo", tOrder.getOrderNo());
				// Amounts are doubles and Double.toString formats them, so 100 becomes "100.0" and
				// 0.01 becomes "0.01".
				rootEtf.setChildValue("OrderAmount",
						Double.toString(tOrder.getOrderAmount()));
				rootEtf.setChildValue("PayAmount",
						Double.toString(tOrder.getPayAmount()));
				rootEtf.setChildValue("RefundAmount",
						Double.toString(tOrder.getRefundAmount()));
				rootEtf.setChildValue("OrderStatus", tOrder.getOrderStatus());

				rootEtf.setChildValue("RespCode", RespCode);
				rootEtf.setChildValue("RespMsg", RespMsg);

				// Description, date, time, URL and item data are set only in detail mode; in
				// summary mode this method leaves those nodes untouched.
				if (tEnableDetailQuery) {
					rootEtf.setChildValue("OrderDesc", tOrder.getOrderDesc());
					rootEtf.setChildValue("OrderDate", OrderDate);
					rootEtf.setChildValue("OrderTime", OrderTime);
					rootEtf.setChildValue("OrderURL", tOrder.getOrderURL());

					// 订单内每一个订单条目的信息
					ArrayList tOrderItems = tOrder.getOrderItems();

					// Each item i adds four tags whose names carry the index, so two items give
					// <ProductID_0>…</Qty_0><ProductID_1>…</Qty_1>. Item values are appended as
					// they are, and an empty item list leaves the string empty.
					StringBuffer xmlDetailMsg = new StringBuffer();

					// The map uses fixed keys without the index, so each pass overwrites the one
					// before. With items A then B, only B's ProductID, ProductName, UnitPrice and
					// Qty reach the ETF through MapToETF, and with no items the map stays empty.
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					for (int i = 0; i < tOrderItems.size(); i++) {
						OrderItem tOrderItem = (OrderItem) tOrderItems.get(i);
						logger.info(" Order inf details:" + " ProductID[" + i
								+ "]:" + tOrderItem.getProductID()
								+ " ProductName[" + i + "]:"
								+ tOrderItem.getProductName() + " UnitPrice["
								+ i + "]:" + tOrderItem.getUnitPrice()
								+ " Qty[" + i + "]:" + tOrderItem.getQty());

						xmlDetailMsg.append("<ProductID_").append(i).append(
								">").append(tOrderItem.getProductID()).append(
								"</ProductID_").append(i).append(">");
						xmlDetailMsg.append("<ProductName_").append(i).append(
								">").append(tOrderItem.getProductName()).append(
								"</ProductName_").append(i).append(">");
						xmlDetailMsg.append("<UnitPrice_").append(i).append(
								">").append(tOrderItem.getUnitPrice()).append(
								"</UnitPrice_").append(i).append(">");
						xmlDetailMsg.append("<Qty_").append(i).append(">")
								.append(tOrderItem.getQty())
								.append("</Qty_").append(i).append(">");
						paramsMap.put("ProductID", tOrderItem.getProductID());
						paramsMap.put("ProductName", tOrderItem
								.getProductName());
						paramsMap.put("UnitPrice", Double
								.toString(tOrderItem.getUnitPrice()));
						paramsMap.put("Qty", Integer.toString(tOrderItem
								.getQty()));

					}
					rootEtf.setChildValue("xmlDetailMsg", xmlDetailMsg
							.toString());
					HiATCUtils.MapToETF(paramsMap, rootEtf);

				}

				logger.info("Log-- Bank of ABC query order of postRequest end......");

				return 0;
			} else {

				logger.info("ABC Query Order inf failed!!!!!!"
						+ "-->RespCode:" + RespCode + " & RespMsg:" + RespMsg);

				rootEtf.setChildValue("RespCode", RespCode);
				rootEtf.setChildValue("RespMsg", RespMsg);

				logger.info("Log-- Bank of ABC query order of postRequest end......");

				return -1;
			}

		} catch (Exception ex) {
			// This path does not set RespCode or RespMsg itself, so any nodes written before the
			// exception remain while the caller sees only -1.
			logger.info("Error: ABC query order  Exception!!!!!!");

			if (logger.isErrorEnabled()) {
				logger.error("Error: ABC query order Exception:", ex);

			}

			ex.printStackTrace();
			logger.info("Log-- Getting ABC CheckFile end...........................");
			return -1;
		}

	}

	/**
	 * Builds the same indexed tag layout that execute produces, here for four sample items with
	 * indices 0 to 3, and prints it to standard output.
	 */
	public static void main(String[] args)

	{
		StringBuffer xmlMsg = new StringBuffer();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		for (int i = 0; i < 4; i++) {
			paramsMap.put("ProductID_" + i, "12a");
			paramsMap.put("ProductName_" + i, "123");
			paramsMap.put("UnitPrice_" + i, "456");
			paramsMap.put("Qty_" + i, "789");

			xmlMsg.append("<ProductID_").append(i).append(">").append("123")
					.append("</ProductID_").append(i).append(">");
			xmlMsg.append("<ProductName_").append(i).append(">").append("456")
					.append("</ProductName_").append(i).append(">");
			// append(double) writes 12.34 as "12.34", which is how a numeric unit price appears
			// inside its tag.
			xmlMsg.append("<UnitPrice_").append(i).append(">").append(12.34)
					.append("</UnitPrice_").append(i).append(">");
			xmlMsg.append("<Qty_").append(i).append(">").append(0.01)
					.append("</Qty_").append(i).append(">");

		}

		System.out.println(xmlMsg.toString());
	}
}
