/*
 * Produces a signature digest for a message body and stores it in the current message's ETF as
 * SIGNATURE. execute reads the keystore path, password, key name and body from its arguments and
 * hands them to a KeyHelper. It returns 0 when a digest comes back, or -1 when the digest is null
 * or any step throws. main runs the same KeyHelper sequence on a fixed sample body and prints the
 * body and the digest.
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

public class ABCKTGetDigest {


    /**
     * Argument keys looked up through HiArgUtils in execute.
     */
    public static String PARAMS_body              = "body";
    public static String PARAMS_signature         = "signature";
    public static String PARAMS_storePath         = "storePath";
    public static String PARAMS_passWord          = "passWord";
    public static String PARAMS_keyName			  = "keyName";

    public static int RETURNCODE_FAILURE_N1      = -1;
    public static int RETURNCODE_SUCCESS_0       = 0;

    public int execute(HiATLParam args, HiMessageContext ctx)throws HiException {

    	//取得当前消息对象  
        HiMessage msg = ctx.getCurrentMsg();
        //日志类  用于控制日志的打印  
        Logger log=HiLog.getLogger("KT_ABC.trc");
        //报文根节点取得的根节点	通过根节点进而操作报文中的所有结点
        HiETF rootEtf = msg.getETFBody();
    	
        try{
    		//取得要在这个类中使用的参数
        	String storePath =HiArgUtils.getStringNotNull(args, PARAMS_storePath);
    		String passWord  =HiArgUtils.getStringNotNull(args,PARAMS_passWord);
    		String keyName  =HiArgUtils.getStringNotNull(args,PARAMS_keyName);
    		 
            //获取要签名的body的值
    		String body = HiArgUtils.getStringNotNull(args,PARAMS_body);
            String signature = null;
           
            // KeyHelper is configured with password, key name and keystore path before the body is
            // added, and the digest is taken after getBody; execute and main both keep this order.
            KeyHelper helper = new KeyHelper();
            helper.setDigestCfg(passWord,keyName,storePath);
            helper.addElement(body);
            // body is replaced with the helper's own view of it, so the logged SignBody is what
            // the helper holds rather than the raw argument.
            body = helper.getBody();
            log.info("SignBody:"+body); 
            signature = helper.getDigest();
            // A null digest is reported as failure without touching the ETF, so SIGNATURE is
            // written only on success.
            if(signature==null){
            	 log.info("SignError:"+body); 
            	return RETURNCODE_FAILURE_N1;
            }
            //将签名结果保存到报文中
            rootEtf.setChildValue("SIGNATURE", signature);
            log.info("SignResult:"+signature); 
            return RETURNCODE_SUCCESS_0;
        }catch (Exception ex) {
           ex.printStackTrace();
           log.error("SignatureFailure:", ex);
           return RETURNCODE_FAILURE_N1;
        }

    }
    
       /**
        * Runs the signing sequence outside the message framework, with a keystore file relative to
        * the working directory, and prints the results.
        */
       public static void main(String[] args) {

        try {
            String body = null;
            String signature = null;

            //装载商户证书库（密钥库）
            String storePath ="mpgs.keystore";
            
            //商户密钥库密码
            String passWord  ="<keystore-password>";
            String keyName  ="MPGS Keypair for ABC";

            KeyHelper helper = new KeyHelper();
            helper.setDigestCfg(passWord,keyName,storePath);
            helper.addElement("KTQY99999999999999920110113140402201101130000000000171000000084442011011314040201011\u5f20\u4e09004290041985120561541");
            body=helper.getBody();
            System.out.println(body);
            signature=helper.getDigest();
            System.out.println(signature);
            System.out.println("Done");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
