/*
 * Writes reconciliation records, passed in as one '&'-separated string, to a file, optionally
 * keeping only the records whose first character matches a chosen type, and reports the outcome in
 * the current message. execute reads the record string, target path and type from the call
 * arguments and hands them to saveFile. It then maps saveFile's string result ("true", "NORECORDS"
 * or anything else) onto RespCode/RespMsg in the message body and an int return code. main and
 * saveFileTest repeat the same flow with fixed inputs, printing to standard output instead of
 * using the logger and message.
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

import java.io.FileWriter;
import java.io.IOException;

public class ABCChkFileSave {
	/**
	 * Argument keys read by execute: Records and FileSavePath go through
	 * HiArgUtils.getStringNotNull, FileType through a plain get.
	 */
	public static String PARAMS_RECORDS = "Records";//交易记录
	public static String PARAMS_FILEPATH = "FileSavePath";//保存路径
	public static String PARAMS_FILETYPE = "FileType";//文件类型
	
	/**
	 * Values execute returns: 0 when the file was written and also in the no-records case, -1 when
	 * the save failed or threw.
	 */
	public static int RETURNCODE_SUCCESS_0 = 0;
	public static int RETURNCODE_FAILURE_N1 = -1;
	public ABCChkFileSave() {
	}
	
	/**
	 * Reports through two channels, the RespCode (plus RespMsg when not successful) on the message
	 * body and the returned int. A NORECORDS result sets RespCode 2101 yet still falls through to
	 * return 0, so a caller checking only the int sees it the same as success.
	 */
	public int execute(HiATLParam args, HiMessageContext ctx) throws HiException{
		HiMessage msg = ctx.getCurrentMsg();
		// Response fields are set on this body of the current message rather than returned.
		HiETF rootEtf = msg.getETFBody();
		
		Logger log = HiLog.getLogger("ABC_SaveCheckFile_log.trc");
		
		try {
			log.info("Log--  ABCCheckFileSaving start====================");
			
			String tRecords = HiArgUtils.getStringNotNull(args, PARAMS_RECORDS);
			String tfileSavePath = HiArgUtils.getStringNotNull(args,PARAMS_FILEPATH);
			// A plain get, so the type may be null here; only exactly "P" or "R" turns on
			// filtering in saveFile.
			String tFileSaveType = args.get(PARAMS_FILETYPE);
			
			if (log.isInfoEnabled()) {
				log.info("Log- Input Data tRecords=["+tRecords+"]");
				log.info(" fileSavePath=["+tfileSavePath+"]");
				log.info(" tFileSaveType=["+tFileSaveType+"]");
			}
			try {
				log.info("Log-- Save ABC CheckFile on data disk start........");
				
				String saveResult = saveFile(tfileSavePath, tRecords,tFileSaveType,log);
				
				// trim tolerates surrounding whitespace; a null result falls through to the
				// failure branch.
				if(saveResult!=null && "true".equals(saveResult.trim())){
					log.info("OK: Save ABC CheckFile on data disk success!");
					rootEtf.setChildValue("RespCode", "0000");
				}else if(saveResult!=null && "NORECORDS".equals(saveResult.trim())){
					log.info("Notes: ABC have no records of that kinds!!!取到的对账文件中无'"+tFileSaveType+"'类型的对账记录！！！");
					rootEtf.setChildValue("RespCode", "2101");
					rootEtf.setChildValue("RespMsg", "银行对账文件中无该类型的交易记录！");
				}else{
					log.info("Error: Save ABC CheckFile on data disk Unsuccess!!!!!!");
					rootEtf.setChildValue("RespCode", "2102");
					rootEtf.setChildValue("RespMsg", "生成对账文件失败！");
					log.info("Log-- Saving ABC CheckFile on disk End.............");
					log.info("Log-- ABCCheckFileSaving End====================");
					// The only branch that returns -1 without an exception; its end-of-run log
					// lines are repeated because the method exits early.
					return RETURNCODE_FAILURE_N1;
				}
				
				log.info("Log-- Saving ABC CheckFile on disk End.............");
			} catch (Exception ex) {
				log.info("Error: Save ABC CheckFile on data disk error!!!!!!");
				if (log.isErrorEnabled()) {
					log.error("Error: Save ABC CheckFile on data disk error:", ex);
				}
				log.info("Log-- ABCCheckFileSaving End====================");
				ex.printStackTrace();
				return RETURNCODE_FAILURE_N1;
			}
			log.info("Log-- ABCCheckFileSaving End====================");
			return RETURNCODE_SUCCESS_0;
		} catch (Exception ex) {
			log.info("Error: ABC get check file Exception!!!!!!");
			if (log.isErrorEnabled()) {
				log.error("Error: ABC get check file Exception:", ex);
			}
			ex.printStackTrace();
			log.info("Log-- ABCCheckFileSaving end...........................");
			return RETURNCODE_FAILURE_N1;
		}
	}

	/**
	 * 
	 * @param aFileName String 对账文件存放路径
	 * @param iDetailRecords String 明细记录，以&分隔
	 * @param aFileType String 文件类型
	 */
	private String saveFile(String aFileName, String iDetailRecords,String aFileType,Logger log) throws IOException {
		// Returns "true" after writing, "NORECORDS" when filtering by P or R finds no match, and
		// "false" when the path or records are null or empty or when the writer fails on write,
		// flush or close.
		log.info("Log-- saveFile() writer file Start.....");
		// Starts pessimistic: only the end of the write loop sets "true", and the finally block
		// can reset it.
		String sign = "false";
		//本次是否有交易记录
		if(aFileName!=null && !"".equals(aFileName) && iDetailRecords!=null && !"".equals(iDetailRecords)){
			FileWriter tFile = null;
			try {
				// String.split drops trailing empty strings, so a record string ending in '&'
				// yields no empty last element; "P|a|&R|b|&" gives ["P|a|", "R|b|"].
				String[] DetailRecord = iDetailRecords.split("&");
				
				//P或R类型时，先确认记录中有该类型
				if(aFileType.equals("P") || aFileType.equals("R")){
					int tempParam =0;
					// Stops at the first record whose trimmed first character equals the type;
					// with type "P" and the example above it stops at index 0, and with type "R"
					// at index 1.
					while(tempParam < DetailRecord.length && !aFileType.equals(DetailRecord[tempParam].trim().substring(0, 1))){
						tempParam++;
					}
					if(tempParam >= DetailRecord.length){//本次交易中没有接收到选择要处理的类型
						log.info("对账文件中无'"+aFileType+"'类型的对账记录！！！");
						// Returning here leaves tFile null, so the finally block below only logs
						// and the target file is never opened.
						return "NORECORDS";
					}
				}
				
				// Opening with false truncates any existing file at this path, so the type check
				// above has to run first to avoid emptying the file when no record matches.
				tFile = new FileWriter(aFileName, false); // append-不会追加原有内容
				String DetailRecordTemp1 = "";
				for(int i=0;i<DetailRecord.length;i++){
					DetailRecordTemp1 = DetailRecord[i].trim().substring(0, 1);
					// Writes a record when the type is P or R and the record starts with it, or
					// unconditionally for any other type. With the example and type "P", only
					// "P|a|" is written, untrimmed and followed by a newline.
					if(((aFileType.equals("P") || aFileType.equals("R")) && (DetailRecordTemp1 != null && aFileType.equals(DetailRecordTemp1)))
							|| (!(aFileType.equals("P") || aFileType.equals("R")))){
						tFile.write(DetailRecord[i]);// 写文件
						tFile.write("\n");
					}
				}
				// Reached only if every write in the loop succeeded.
				sign = "true";
			} catch (IOException e) {
				log.info("Error: saveFile() IOException!!!!!!", e);
				e.printStackTrace();
			} finally {
				// Flush and close each have their own try, so a failed flush still attempts the
				// close; either failure overrides an earlier "true".
				if (tFile != null) {
					try {
						tFile.flush();
					} catch (Exception e) {
						log.info("Error: saveFile():flush() Exception!!!!!!");
						e.printStackTrace();
						sign = "false";
					}
					try {
						tFile.close();
					} catch (Exception e) {
						log.info("Error: saveFile():close() Exception!!!!!!");
						e.printStackTrace();
						sign = "false";
					}
				}
				log.info("Log-- saveFile() writer file End.....");
			}
		}else{
			log.info("Error: ABC return Records is null !!!!!");
		}
		return sign;
	}
	
	
    /**
     * Drives saveFileTest with fixed sample inputs and prints the response codes execute would
     * set. The type given is lowercase "p", which is neither P nor R, so every record is written
     * without filtering.
     */
    public static void main(String[] args) {
		try {
			System.out.println("Log--  ABCCheckFileSaving start====================");
			
			String tRecords = "P|20110421000000002660|0.01|52|20110421125546|&P|20110421000000002665|0.01|62|20110421164242|&P|20110421000000002668|0.01|63|20110421184833|&P|20110421000000002670|0.01|64|20110421192327|&";
			String tfileSavePath = "j:/Workspaces/abc/ABC_PAY_20110421.DAT";
			String tFileSaveType = "p";
			
			System.out.println("Log- Input Data tRecords=["+tRecords+"]");
			System.out.println("     fileSavePath=["+tfileSavePath+"]");
			System.out.println("     tFileSaveType=["+tFileSaveType+"]");
			try {
				System.out.println("Log-- Save ABC CheckFile on data disk start........");
				 
				String saveResult = saveFileTest(tfileSavePath, tRecords,tFileSaveType);
				
				if(saveResult!=null && "true".equals(saveResult.trim())){
					System.out.println("OK: Save ABC CheckFile on data disk success!");
					System.out.println("RespCode=0000");
				}else if(saveResult!=null && "NORECORDS".equals(saveResult.trim())){
					System.out.println("Notes: 取到的对账文件中无'"+tFileSaveType+"'类型的对账记录！！！");
					System.out.println("RespCode=2101");
					System.out.println("RespMsg=银行对账文件中无该类型的交易记录！");
				}else{
					System.out.println("Error: Save ABC CheckFile on data disk Unsuccess!!!!!!");
					System.out.println("RespCode=2102");
					System.out.println("Log-- Saving ABC CheckFile on disk End.............");
					System.out.println("Log-- ABCCheckFileSaving End====================");
				}
				
				System.out.println("Log-- Saving ABC CheckFile on disk End.............");
			} catch (Exception ex) {
				System.out.println("Error: Save ABC CheckFile on data disk error!!!!!!");
				System.out.println("Error: Save ABC CheckFile on data disk error:"+ex);
				System.out.println("Log-- ABCCheckFileSaving End====================");
				ex.printStackTrace();
			}
			System.out.println("Log-- ABCCheckFileSaving End====================");
		} catch (Exception ex) {
			System.out.println("Error: ABC get check file Exception!!!!!!");
			System.out.println("Error: ABC get check file Exception:"+ex);
			ex.printStackTrace();
			System.out.println("Log-- ABCCheckFileSaving end...........................");
		}
	}
    /**
	 * 
	 * @param aFileName String 对账文件存放路径
	 * @param iDetailRecords String 明细记录，以&分隔
	 * @param aFileType String 文件类型
	 */
	 public static String saveFileTest(String aFileName, String iDetailRecords,String aFileType) throws IOException {
		// Same steps as saveFile, but static and printing to standard output instead of a logger,
		// so it runs without a message context or argument object.
		String sign = "false";
		//本次是否有交易记录
		if(aFileName!=null && !"".equals(aFileName) && iDetailRecords!=null && !"".equals(iDetailRecords)){
			FileWriter tFile = null;
			try {
				String[] DetailRecord = iDetailRecords.split("&");
				
				//P或R类型时，先确认记录中有该类型
				if(aFileType.equals("P") || aFileType.equals("R")){
					int tempParam =0;
					while(tempParam < DetailRecord.length && !aFileType.equals(DetailRecord[tempParam].trim().substring(0, 1))){
						tempParam++;
					}
					if(tempParam >= DetailRecord.length){//本次交易中没有接收到选择要处理的类型
						System.out.println("对账文件中无'"+aFileType+"'类型的对账记录！！！");
						return "NORECORDS";
					}
				}
				
				tFile = new FileWriter(aFileName, false); // append-不会追加原有内容
				String DetailRecordTemp1 = "";
				for(int i=0;i<DetailRecord.length;i++){
					DetailRecordTemp1 = DetailRecord[i].trim().substring(0, 1);
					if(((aFileType.equals("P") || aFileType.equals("R")) && (DetailRecordTemp1 != null && aFileType.equals(DetailRecordTemp1)))
							|| (!(aFileType.equals("P") || aFileType.equals("R")))){
						tFile.write(DetailRecord[i]);// 写文件
						tFile.write("\n");
					}
				}
				sign = "true";
			} catch (IOException e) {
				System.out.println("Error: saveFile() IOException!!!!!!"+e);
				e.printStackTrace();
			} finally {
				if (tFile != null) {
					try {
						tFile.flush();
					} catch (Exception e) {
						System.out.println("Error: saveFile():flush() Exception!!!!!!");
						e.printStackTrace();
						sign = "false";
					}
					try {
						tFile.close();
					} catch (Exception e) {
						System.out.println("Error: saveFile():close() Exception!!!!!!");
						e.printStackTrace();
						sign = "false";
					}
				}
				System.out.println("Log-- saveFile() writer file End.....");
			}
		}else{
			System.out.println("Error: ABC return Records is null !!!!!");
		}
		return sign;
	}
	
}
