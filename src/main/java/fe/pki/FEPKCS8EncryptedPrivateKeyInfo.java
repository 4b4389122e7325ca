package fe.pki;

import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

/**
 * Llave privada PKCS#8 cifrada con password (archivo .key del SAT, DER),
 * descifra la llave con el password dado.
 */
public class FEPKCS8EncryptedPrivateKeyInfo extends EncryptedPrivateKeyInfo {
	/**
	 * Only the setter fills this field. getPrivateKeyInfo decrypts this key, not the algId and
	 * encoding given to the constructor, so call the setter first.
	 */
	private EncryptedPrivateKeyInfo epki;

	public FEPKCS8EncryptedPrivateKeyInfo(AlgorithmIdentifier algId, byte[] encoding) {
		super(algId, encoding);
	}

	public void setFEPKCS8EncryptedPrivateKeyInfo(EncryptedPrivateKeyInfo epki) {
		this.epki = epki;
	}

	/**
	 * descifra la llave privada con el password
	 *
	 * @param password password de la llave
	 * @return llave privada descifrada
	 * @throws PkiException si el password no corresponde o el cifrado no es soportado
	 */
	public PrivateKeyInfo getPrivateKeyInfo(char[] password) throws PkiException {
		try {
			return new PKCS8EncryptedPrivateKeyInfo(epki).decryptPrivateKeyInfo(
					new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(new BouncyCastleProvider()).build(password));
		} catch (Exception e) {
			throw new PkiException(1070, "Llave privada: no se pudo descifrar con el password dado: " + e.getMessage());
		}
	}
}
