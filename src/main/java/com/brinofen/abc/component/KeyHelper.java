/*
 * Collects text pieces, joins them in insertion order, and produces either the joined text or an
 * MD5withRSA signature of it as uppercase hex. The signature uses a private key loaded from a JKS
 * keystore file. setDigestCfg must supply the password, key alias and keystore path before
 * getDigest is called, and addElement calls build the text that both getters read.
 */
package com.brinofen.abc.component;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyHelper {


	/**
	 * The pieces are joined with no separator, so "Hello" and "World" give "HelloWorld".
	 */
	private List<String> elements;

	private String passWord = null;
	private String keyName = null;
	private String storePath = null;

	public KeyHelper() {
		elements = new ArrayList<String>();
	}

	public void addElement(String el) {
		elements.add(el);
	}

	// Set the signing key configuration.
	public void setDigestCfg(String passWord, String keyName, String storePath) {
		this.passWord = passWord;
		this.keyName = keyName;
		this.storePath = storePath;
	}

	// get the form text digest.
	public String getDigest() throws Exception {
		String text = "";
		Iterator<String> it = elements.iterator();
		while (it.hasNext()) {
			String el = it.next();
			text =  text.concat(el);
		}
		// The text is encoded with the platform default charset. Calling this before setDigestCfg
		// leaves the password null, which throws NullPointerException at passwd.length().
		return toHexString(doMD5Sign(text.getBytes(), passWord, storePath));
	}

	// get the form text body.
	public String getBody() throws Exception {
		String text = "";
		Iterator<String> it = elements.iterator();
		while (it.hasNext()) {
			String el = it.next();
			text = text.concat(el);
		}
		return text;
	}

	private byte[] doMD5Sign(byte text[], String passwd, String keystore)
			throws Exception {
		// Load KeyStore which contains Private Key
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream ksfis = new FileInputStream(keystore);
		BufferedInputStream ksbis = new BufferedInputStream(ksfis);
		// The same character array unlocks both the keystore and the key entry under keyName.
		char[] tmp = new char[passwd.length()];
		for (int i = 0; i < passwd.length(); i++) {
			tmp[i] = passwd.charAt(i);
		}
		try {
			ks.load(ksbis, tmp);
		} finally {
			ksbis.close();
		}
		PrivateKey pk = (PrivateKey) ks.getKey(keyName, tmp);

		// Construct the Signature engine using pk(Private Key)
		Signature md5rsa = Signature.getInstance("MD5withRSA");
		md5rsa.initSign(pk);
		md5rsa.update(text);
		return md5rsa.sign();
	}

	private String toHexString(byte b[]) {
		String hexStr = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps each signed byte to 0–255, so byte -1 gives "ff" and byte 10
			// gives "a", padded to "0A". Each byte therefore yields exactly two uppercase hex
			// digits.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			hexStr = hexStr.concat(hex.toUpperCase());
		}
		return hexStr;
	}

	public static void main(String[] args) {
		KeyHelper helper = new KeyHelper();
		// The keystore path is relative, so it resolves against the working directory.
		helper.setDigestCfg("KEYSTORE_PASSWORD", "MPGS Keypair for ABC",
				"mpgs.keystore");
		helper.addElement("Hello");
		helper.addElement("World");
		helper.addElement("I love this game.");
		helper.addElement("Nothing is impossible");
		try {
			System.out.println(helper.getBody());
			System.out.println(helper.getDigest());
			System.out.println("Done");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
