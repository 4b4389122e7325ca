/*
 * Tests the low-level PKCSUtils routines with a freshly generated RSA pair. It signs a stream and
 * verifies the result by public key and by SubjectPublicKeyInfo, and cross-checks it with the JCA
 * SHA1withRSA verifier. It checks the error numbers for a tampered signature and a non-RSA key,
 * the mapping from a digest and rsaEncryption to the combined signature OID, and 3DES-CBC round
 * trips through files and byte arrays.
 */
package fe.pki;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PKCSUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void firmaYVerifica() throws Exception {
		KeyPair par = new PKI().genRsaKeyPair();
		byte[] datos = "||cadena original||".getBytes();
		// The digest is SHA-1 with NULL parameters and the signature algorithm is
		// sha1WithRSAEncryption. The private key is converted from its PKCS#8 encoding into the
		// RSA key structure generaFirma takes.
		byte[] firma = PKCSUtils.generaFirma(new ByteArrayInputStream(datos), new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE),
				new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption), null, null,
				RSAPrivateKeyStructure.getInstance(PrivateKeyInfo.getInstance(par.getPrivate().getEncoded()).parsePrivateKey()));
		assertTrue(PKCSUtils.verificaFirma(par.getPublic(), datos, firma));
		// Data that does not match yields false; only a malformed signature throws.
		assertFalse(PKCSUtils.verificaFirma(par.getPublic(), "||otra cadena||".getBytes(), firma));
		SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(par.getPublic().getEncoded());
		assertTrue(PKCSUtils.verificaFirma(spki, datos, firma));
		assertFalse(PKCSUtils.verificaFirma(spki, "||otra cadena||".getBytes(), firma));
		// A plain JCA verifier accepts the same bytes, so the output is a standard SHA1withRSA
		// signature.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initVerify(par.getPublic());
		s.update(datos);
		assertTrue(s.verify(firma));
		// Flipping one bit of the signature itself makes verificaFirma throw 1190, unlike changed
		// data, which just returns false.
		firma[5] ^= 1;
		try {
			PKCSUtils.verificaFirma(par.getPublic(), datos, firma);
			fail("firma alterada aceptada");
		} catch (PkiException e) {
			assertEquals(1190, e.getErrorNumber());
		}
		try {
			// An EC public key is rejected with 1053 before any check of the signature.
			PKCSUtils.verificaFirma(KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic(), datos, firma);
			fail("llave no RSA aceptada");
		} catch (PkiException e) {
			assertEquals(1053, e.getErrorNumber());
		}
	}

	@Test
	public void algoritmoPKCS1DeLaDigestion() throws Exception {
		AlgorithmIdentifier rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
		// SHA-1 with rsaEncryption maps to sha1WithRSAEncryption, and SHA-256 maps to
		// sha256WithRSAEncryption.
		assertEquals(PKCSObjectIdentifiers.sha1WithRSAEncryption,
				PKCSUtils.getAlgorithmPKCS1(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1), rsa).getAlgorithm());
		assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption,
				PKCSUtils.getAlgorithmPKCS1(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), rsa).getAlgorithm());
	}

	@Test
	public void cifra3DES() throws Exception {
		ParametersWithIV p = PKCSUtils.generaRandomKey_3DES_CBC();
		byte[] llave = ((KeyParameter) p.getParameters()).getKey(), iv = p.getIV();
		// These are 39 bytes, not a multiple of the 8-byte 3DES block.
		byte[] datos = "contenido del archivo a cifrar con 3DES".getBytes();
		File f = tmp.newFile();
		RandomAccessFile entrada = new RandomAccessFile(f, "rw");
		entrada.write(datos);
		// The file pointer is rewound after writing so that encryption reads from the first byte.
		entrada.seek(0);
		RandomAccessFile cifrado = PKCSUtils.procesa_3DES_CBC(true, llave, iv, entrada);
		// 39 bytes padded up to the next 8-byte block give 40.
		assertEquals(40, cifrado.length());
		RandomAccessFile claro = PKCSUtils.procesa_3DES_CBC(false, llave, iv, cifrado);
		byte[] leido = new byte[(int) claro.length()];
		claro.readFully(leido);
		assertArrayEquals(datos, leido);
		// The stream overload returns bytes, and decrypting them with the same key and IV gives
		// back the original 39.
		byte[] enMemoria = PKCSUtils.procesa_3DES_CBC(true, llave, iv, new ByteArrayInputStream(datos));
		assertArrayEquals(datos, PKCSUtils.procesa_3DES_CBC(false, llave, iv, new ByteArrayInputStream(enMemoria)));
		entrada.close();
		cifrado.close();
		claro.close();
	}
}
