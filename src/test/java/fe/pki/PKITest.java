/*
 * Tests PKI against a self-signed RSA certificate. The certificate is built once per class and
 * saved in a temporary key store under the RFC alias, with store password "almacen" and key
 * password "llave". The tests cover signing a cadena original with SHA-1 and SHA-2 from a key
 * object, its encoding or the store, and validating the seal. They also cover encrypting a file
 * with the key and decrypting it with the certificate, opening an encrypted PKCS#8 key, reading
 * the certificate and its number from the store, validity-date checks and matching a key to its
 * certificate.
 */
package fe.pki;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PKITest {
	private static final String RFC = "AAA010101AAA";
	private static final String NO_CERTIFICADO = "20001000000300022815";
	/**
	 * Milliseconds in one day.
	 */
	private static final long DIA = 24L * 3600 * 1000;
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static PKI pki = new PKI();
	private static KeyPair par;
	private static X509Certificate cer;
	private static String store;

	@BeforeClass
	public static void llaves() throws Exception {
		par = pki.genRsaKeyPair();
		// The certificate runs from one day ago to 365 days ahead. Its serial is built from the
		// bytes of NO_CERTIFICADO, and the store test expects that same string back.
		cer = pki.genCertificateV1(par.getPrivate(), par.getPublic(), PKI.algSHA1, new Date(System.currentTimeMillis() - DIA),
				new Date(System.currentTimeMillis() + 365 * DIA), new BigInteger(NO_CERTIFICADO.getBytes()), "CN=" + RFC, "CN=AC de prueba");
		KeyStore ks = pki.newKeyStore();
		// Loading with null initializes an empty key store, which the KeyStore API requires before
		// entries are set.
		ks.load(null, null);
		ks.setKeyEntry(RFC, par.getPrivate(), "llave".toCharArray(), new Certificate[] { cer });
		store = new File(tmp.getRoot(), "fe.store").getPath();
		pki.setKeyStore(store, "almacen", ks);
	}

	@Test
	public void sellaYValidaCadena() throws Exception {
		String co = "||3.3|A|1|2017-01-01T10:00:00|" + RFC + "|100.00||";
		// Each PKI variant must produce one seal from the key object, its encoded bytes and the
		// key store alike. This holds because RSA PKCS#1 v1.5 signatures are deterministic.
		for (PKI p : new PKI[] { new PKI(), new PKI(PKI.algSHA2) }) {
			String sello = p.getDigitalSignature(co, par.getPrivate());
			assertEquals(sello, p.getDigitalSignature(co, par.getPrivate().getEncoded()));
			assertEquals(sello, p.getDigitalSignature(co, store, "almacen", RFC, "llave"));
			p.validaXML(sello, co, cer.getPublicKey());
			p.validaXML33(sello, co, cer.getPublicKey());
			try {
				// Changing 100.00 to 900.00 must fail both validations. validaXML33 reports it as
				// 10010.
				p.validaXML(sello, co.replace("100.00", "900.00"), cer.getPublicKey());
				fail("cadena alterada aceptada");
			} catch (PkiException e) {
			}
			try {
				p.validaXML33(sello, co.replace("100.00", "900.00"), cer.getPublicKey());
				fail("cadena alterada aceptada");
			} catch (PkiException e) {
				assertEquals(10010, e.getErrorNumber());
			}
		}
		// An independent SHA256withRSA verifier over the UTF-8 bytes accepts the Base64-decoded
		// SHA-2 seal.
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initVerify(cer);
		s.update(co.getBytes("UTF-8"));
		assertTrue(s.verify(Base64.getDecoder().decode(new PKI(PKI.algSHA2).getDigitalSignature(co, par.getPrivate()))));
	}

	@Test
	public void cifraArchivoConLlaveYDescifraConCertificado() throws Exception {
		File claro = tmp.newFile(), cifrado = tmp.newFile(), descifrado = tmp.newFile();
		Files.write(claro.toPath(), "contenido del archivo".getBytes("UTF-8"));
		pki.cipher_encrypt(claro.getPath(), cifrado.getPath(), par.getPrivate());
		// The certificate, in DECRYPT_MODE, undoes what the private key encrypted.
		pki.cipher_encrypt(cifrado.getPath(), descifrado.getPath(), cer, PKI.DECRYPT_MODE);
		assertEquals("contenido del archivo", new String(Files.readAllBytes(descifrado.toPath()), "UTF-8"));
	}

	@Test
	public void abreLlaveSAT() throws Exception {
		// .key como los del SAT: PBES2, PBKDF2 y DES-EDE3-CBC; el generador de BC 1.50 pide el proveedor registrado
		Security.addProvider(new BouncyCastleProvider());
		byte[] key = new JcaPKCS8Generator(par.getPrivate(), new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.DES3_CBC)
				.setProvider("BC").setPasssword("12345678a".toCharArray()).build()).generate().getContent();
		Security.removeProvider("BC");
		RSAPrivateKey llave = (RSAPrivateKey) pki.getPrivateKeySAT(key, "12345678a");
		// The private exponents are compared to show the decrypted key is the generated one.
		assertEquals(((RSAPrivateKey) par.getPrivate()).getPrivateExponent(), llave.getPrivateExponent());
		try {
			pki.getPrivateKeySAT(key, "12345678b");
			fail("password incorrecto aceptado");
		} catch (PkiException e) {
		}
	}

	@Test
	public void certificadoDelAlmacen() throws Exception {
		// Element 0 is the Base64 DER of the certificate and element 1 is its number as text.
		String[] valores = pki.getCertificateEncodedValues(RFC, store, "almacen", "llave");
		assertEquals(Base64.getEncoder().encodeToString(cer.getEncoded()), valores[0]);
		assertEquals(NO_CERTIFICADO, valores[1]);
		assertEquals(cer, pki.getCertificateFromStore(RFC, store, "almacen"));
		assertEquals(cer, pki.getCertificateFromStoreByDate(RFC, store, "almacen", new Date()));
		try {
			// 400 days ahead is past the 365-day validity, so no certificate is found and 10012 is
			// thrown.
			pki.getCertificateFromStoreByDate(RFC, store, "almacen", new Date(System.currentTimeMillis() + 400 * DIA));
			fail("certificado fuera de vigencia");
		} catch (PkiException e) {
			assertEquals(10012, e.getErrorNumber());
		}
	}

	@Test
	public void revisaVigenciaYParDeLlaves() throws Exception {
		pki.chkCertificate(new Date(), cer);
		try {
			// The same out-of-range date gives 10004 from chkCertificate.
			pki.chkCertificate(new Date(System.currentTimeMillis() + 400 * DIA), cer);
			fail("fecha fuera de vigencia aceptada");
		} catch (PkiException e) {
			assertEquals(10004, e.getErrorNumber());
		}
		pki.validaParDeLlaves(cer, par.getPrivate());
		try {
			// The private key of a new pair does not match the certificate, giving 1060.
			pki.validaParDeLlaves(cer, pki.genRsaKeyPair().getPrivate());
			fail("llave ajena aceptada");
		} catch (PkiException e) {
			assertEquals(1060, e.getErrorNumber());
		}
	}
}
