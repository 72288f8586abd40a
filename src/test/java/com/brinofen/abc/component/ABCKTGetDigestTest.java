/*
 * Checks the atom that signs a text with a private key from a JKS keystore and puts the hex
 * signature into the body as SIGNATURE. Each test makes its own store with the JDK's keytool and
 * calls the atom through args, which gives ctx a fresh message, then reads the result back with
 * body.
 */
package com.brinofen.abc.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Signature;
import java.util.HexFormat;

import org.junit.Test;

public class ABCKTGetDigestTest extends AtomTest {
    private static final String ALIAS = "MPGS Keypair for ABC";

    private File keystore() throws Exception {
        File store = new File(dir.getRoot(), "mpgs.keystore");
        // A fresh 2048-bit RSA key pair is stored under ALIAS, with secret1 as both the store and
        // the key password, so the atom's one passWord opens both.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "JKS", "-storepass", "secret1", "-keypass", "secret1",
                "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=merchant", "-validity", "2")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        return store;
    }

    @Test
    public void signsTheBodyWithTheKey() throws Exception {
        File store = keystore();
        String body = "KTQY999999999999999201101131404022011011300000000001710000000844420110113\u5f20\u4e09";
        assertEquals(0, new ABCKTGetDigest().execute(args("storePath=" + store, "passWord=secret1",
                "keyName=" + ALIAS, "body=" + body), ctx));
        String signature = body("SIGNATURE");
        // MD5withRSA pads with PKCS#1 v1.5, which has no random part, so a second run must give
        // the same text; args resets ctx, so this reads the new run's output.
        assertEquals(0, new ABCKTGetDigest().execute(args("storePath=" + store, "passWord=secret1",
                "keyName=" + ALIAS, "body=" + body), ctx));
        assertEquals(signature, body("SIGNATURE"));

        // every byte of the signature is in the hex text, so the key's certificate verifies it
        assertEquals(512, signature.length());
        // The 512 hex digits are 256 bytes, the length of a signature from a 2048-bit key.
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "secret1".toCharArray());
        }
        Signature verifier = Signature.getInstance("MD5withRSA");
        verifier.initVerify(ks.getCertificate(ALIAS));
        // getBytes uses the platform's default charset, so with the non-ASCII characters at the
        // end of body the check passes only when the atom signed those same bytes.
        verifier.update(body.getBytes());
        assertTrue(verifier.verify(HexFormat.of().parseHex(signature)));
    }

    @Test
    public void aWrongPasswordFails() throws Exception {
        File store = keystore();
        assertEquals(-1, new ABCKTGetDigest().execute(args("storePath=" + store, "passWord=wrong12",
                "keyName=" + ALIAS, "body=text"), ctx));
        assertNull(body("SIGNATURE"));
    }
}
