/*
 * Gathers the RSA and certificate work behind invoice sealing: signing text and streams, checking
 * a seal against a certificate, checking that certificates were in force, loading keys and key
 * stores, and small symmetric and asymmetric encryption helpers. The signing and verifying
 * overloads without an algorithm parameter all use the instance field alg, which is fixed when the
 * object is built, so a caller picks the digest once through the constructor. The chkCertificate
 * overloads share one pattern: test the certificate against the current clock, then against the
 * issue date read from a Sat document, and report each failure either as a PkiException with its
 * own code or in a SATStatus. Most verification paths rebuild the original string through Sat,
 * decode the Base64 seal with the shared encoder and feed the UTF-8 bytes of the string to a
 * Signature. Keys come from files, byte arrays, encrypted PKCS#8 data or a key store that is
 * reloaded from disk on every call.
 */
package fe.pki;

import fe.util.SATStatus;
import fe.xml.Sat;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;
import org.jdom.Document;
import org.jdom.Element;

public class PKI
{
    /**
     * Shared by every instance; used to turn signatures and certificates into Base64 text and to
     * decode seals and embedded certificates back to bytes.
     */
    private static Base64 b64 = new Base64();
    /**
     * Algorithm names that can be handed to the PKI(String) constructor or to the overloads that
     * take an explicit algorithm.
     */
    public static final String algMD5 = "MD5withRSA";
    public static final String algSHA1 = "SHA1withRSA";
    public static final String algSHA2 = "SHA256withRSA";
    /**
     * Read by every sign and verify overload that takes no algorithm argument.
     */
    private String alg = "SHA1withRSA";

    private static InputStream inKS = null;
    /**
     * Same values as Cipher.DECRYPT_MODE and Cipher.ENCRYPT_MODE, so they can be passed as the
     * mode argument of the cipher helpers.
     */
    public static final int DECRYPT_MODE = 2;
    public static final int ENCRYPT_MODE = 1;
    /**
     * Key lengths in bits, matching the size argument that getAESKey hands to PBEKeySpec.
     */
    public static final int AES_128 = 128;
    public static final int AES_192 = 192;
    public static final int AES_256 = 256;
    /**
     * Only formats dates for error messages; the checks themselves compare Date objects directly.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Without an argument the object signs and verifies with SHA1withRSA.
     */
    public PKI() { this.alg = "SHA1withRSA"; }

    /**
     * The name is not checked here; an unknown algorithm only fails at the first
     * Signature.getInstance call.
     */
    public PKI(String alg)
    {
        this.alg = alg;
    }

    /**
     * Builds a SHA256withRSA instance and does nothing further with it.
     */
    public static void main(String[] args)
        throws Exception
    {
        PKI ps = new PKI("SHA256withRSA");
    }

    /**
     * Passing null for rfc makes the messages end without the RFC suffix.
     */
    public void chkCertificate(Date date, X509Certificate cert)
        throws PkiException
    {
        chkCertificate(date, cert, null);
    }

    /**
     * Order matters: the current-clock check runs first and throws, so a certificate that has
     * since expired fails with 10002 even when it covered the invoice date, and the invoice-date
     * check (10004, 10005) only runs for certificates valid today.
     */
    public void chkCertificate(Date date, X509Certificate cert, String rfc)
        throws PkiException
    {
        // The serial's two's-complement bytes are decoded with the platform charset, so the
        // message shows readable characters only when those bytes happen to be printable text.
        String no = new String(cert.getSerialNumber().toByteArray());
        String fechaFactura = this.sdf.format(date);
        String fechaHoy = this.sdf.format(new Date());
        String fi = this.sdf.format(cert.getNotBefore());
        String ff = this.sdf.format(cert.getNotAfter());
        // Builds the optional suffix; with rfc "ABC" the messages end in " RFC: [ABC]".
        String rf = rfc == null ? "" : " RFC: [" + rfc + "]";
        try {
            cert.checkValidity();
        }
        catch (CertificateExpiredException e)
        {
            throw new PkiException(10002, "Certificado expirado, Cert No: " + no + " Fecha: " + fechaHoy + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff + rf);
        }
        catch (CertificateNotYetValidException e) {
            throw new PkiException(10003, "Certificado a\u00ef\u00bf\u00bdn no es v\u00ef\u00bf\u00bdlido, Cert No: " + no + " Fecha: " + fechaHoy + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff + rf);
        }
        try
        {
            // checkValidity(date) passes when date lies between notBefore and notAfter, both ends
            // included.
            cert.checkValidity(date);
        } catch (CertificateExpiredException e) {
            throw new PkiException(10004, "Factura generada con certificado expirado, Cert No: " + no + " Fecha: " + fechaFactura + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff + rf);
        }
        catch (CertificateNotYetValidException e) {
            throw new PkiException(10005, "Factura generada antes de certificado v\u00ef\u00bf\u00bdlido, Cert No: " + no + " Fecha: " + fechaFactura + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff + rf);
        }
    }

    /**
     * Reports through SATStatus instead of throwing: a certificate not valid now only raises the
     * warning flag, while a certificate not valid on the document's issue date sets ok to false.
     */
    public SATStatus chkCertificate(String xmlFile, X509Certificate cert)
    {
        SATStatus status = new SATStatus();
        String no = new String(cert.getSerialNumber().toByteArray());
        String fechaHoy = this.sdf.format(new Date());
        // Holds today's date only until the document date replaces it; the issue-date messages are
        // built after that replacement.
        String fechaFactura = this.sdf.format(new Date());

        String fi = this.sdf.format(cert.getNotBefore());
        String ff = this.sdf.format(cert.getNotAfter());
        try {
            cert.checkValidity();
        }
        catch (CertificateExpiredException e) {
            // Processing continues after this warning so the issue-date check still runs.
            status.setWarning(true);
            status.setErrorMessage("Certificado expirado, Cert No: " + no + " Fecha: " + fechaHoy + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        } catch (CertificateNotYetValidException e) {
            status.setWarning(true);
            status.setErrorMessage("Certificado a\u00ef\u00bf\u00bdn no es v\u00ef\u00bf\u00bdlido, Cert No: " + no + " Fecha: " + fechaHoy + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            // The document is parsed from xmlFile only to obtain its expedition date.
            Sat sat = new Sat(xmlFile);
            Date xmlDate = sat.getExpeditionDate();

            fechaFactura = this.sdf.format(xmlDate);

            cert.checkValidity(xmlDate);

            status.setOk(true);
        }
        catch (CertificateExpiredException e)
        {
            status.setOk(false);
            // Replaces any warning message from the first check; the warning flag set there stays
            // true alongside ok false.
            status.setErrorMessage("Factura generada con certificado expirado, Cert No: " + no + " Fecha: " + fechaFactura + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        }
        catch (CertificateNotYetValidException e) {
            status.setOk(false);
            status.setErrorMessage("Factura generada antes de certificado v\u00ef\u00bf\u00bdlido, Cert No: " + no + " Fecha: " + fechaFactura + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * The certificate checked is the one embedded in the document itself, Base64-decoded through
     * getDecodedCertificate, and the work is done by the throwing Sat overload.
     */
    public void chkCertificate(Document doc)
        throws Exception
    {
        Sat sat = new Sat();
        sat.setDocument(doc);
        X509Certificate cert = getDecodedCertificate(sat.getCertificate());
        chkCertificate(sat, cert);
    }

    /**
     * Same two checks as the status-returning variants but each failure throws, with codes 10006
     * and 10007 for the current clock and 10008 and 10009 for the issue date.
     */
    public void chkCertificate(Sat sat, X509Certificate cert)
        throws PkiException
    {
        SATStatus status = new SATStatus();
        String no = new String(cert.getSerialNumber().toByteArray());
        String fechaHoy = this.sdf.format(new Date());
        String fechaFactura = this.sdf.format(new Date());

        String fi = this.sdf.format(cert.getNotBefore());
        String ff = this.sdf.format(cert.getNotAfter());
        try {
            cert.checkValidity();
        }
        catch (CertificateExpiredException e) {
            throw new PkiException(10006, "Certificado expirado, Cert No: " + no + " Fecha: " + fechaHoy + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        }
        catch (CertificateNotYetValidException e) {
            throw new PkiException(10007, "Certificado a\u00ef\u00bf\u00bdn no es v\u00ef\u00bf\u00bdlido, Cert No: " + no + " Fecha: " + fechaHoy + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        }

        try
        {
            // The issue date comes from a Sat the caller has already loaded, so no parsing happens
            // here.
            Date xmlDate = sat.getExpeditionDate();

            fechaFactura = this.sdf.format(xmlDate);

            cert.checkValidity(xmlDate);

            status.setOk(true);
        }
        catch (CertificateExpiredException e)
        {
            throw new PkiException(10008, "Factura generada con certificado expirado, Cert No: " + no + " Fecha: " + fechaFactura + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        }
        catch (CertificateNotYetValidException e) {
            throw new PkiException(10009, "Factura generada antes de certificado v\u00ef\u00bf\u00bdlido, Cert No: " + no + " Fecha: " + fechaFactura + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        }
    }

    /**
     * Stream form of the status-returning check; the stream is handed to Sat, which reads the
     * document from it.
     */
    public SATStatus chkCertificate(InputStream xmlFile, X509Certificate cert)
    {
        SATStatus status = new SATStatus();
        String no = new String(cert.getSerialNumber().toByteArray());
        String fechaHoy = this.sdf.format(new Date());
        String fechaFactura = this.sdf.format(new Date());

        String fi = this.sdf.format(cert.getNotBefore());
        String ff = this.sdf.format(cert.getNotAfter());
        try {
            cert.checkValidity();
        }
        catch (CertificateExpiredException e) {
            status.setWarning(true);
            status.setErrorMessage("Certificado expirado, Cert No: " + no + " Fecha: " + fechaHoy + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        } catch (CertificateNotYetValidException e) {
            status.setWarning(true);
            status.setErrorMessage("Certificado a\u00ef\u00bf\u00bdn no es v\u00ef\u00bf\u00bdlido, Cert No: " + no + " Fecha: " + fechaHoy + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            Sat sat = new Sat(xmlFile);
            Date xmlDate = sat.getExpeditionDate();

            fechaFactura = this.sdf.format(xmlDate);

            cert.checkValidity(xmlDate);
            status.setOk(true);
        }
        catch (CertificateExpiredException e)
        {
            status.setOk(false);
            status.setErrorMessage("Factura generada con certificado expirado, Cert No: " + no + " Fecha: " + fechaFactura + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        }
        catch (CertificateNotYetValidException e) {
            status.setOk(false);
            status.setErrorMessage("Factura generada antes de la validez del certificado, Cert No: " + no + " Fecha: " + fechaFactura + " fuera de rango v\u00ef\u00bf\u00bdlido de " + fi + " a " + ff);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns false when the signature does not match; a bad key or algorithm name throws instead.
     */
    public boolean verifySign(byte[] co, byte[] sign, PublicKey key, String alg)
        throws Exception
    {
        Signature sg = Signature.getInstance(alg);

        sg.initVerify(key);

        sg.update(co);

        return sg.verify(sign);
    }

    /**
     * Same check as the four-argument overload, using the instance algorithm.
     */
    public boolean verifySign(byte[] co, byte[] sign, PublicKey key)
        throws Exception
    {
        Signature sg = Signature.getInstance(this.alg);

        sg.initVerify(key);

        sg.update(co);

        return sg.verify(sign);
    }

    /**
     * The original string is rebuilt from the XML with the resources under path, the public key
     * comes from the certificate file, and the seal from the document is Base64-decoded and
     * verified against the UTF-8 bytes of that string.
     */
    public boolean validaXML(String xmlFile, String certFile, String path)
        throws Exception
    {
        boolean resp = false;

        Sat sat = new Sat(xmlFile);

        String co = sat.getCadenaOriginal(path);

        // getMyCertificate keeps the last certificate in the file, so a file holding several
        // certificates is verified against the final one.
        X509Certificate cer = getMyCertificate(certFile);
        PublicKey keyp = cer.getPublicKey();

        String sign = sat.getSello();
        // Spaces are stripped from the seal text before decoding; the other validaXML overloads
        // decode the seal as it is read.
        sign = sign.replaceAll(" ", "");
        sign = sign.trim();

        Signature sv = Signature.getInstance(this.alg);

        sv.initVerify(keyp);

        // The signer must have signed the same UTF-8 bytes; a string with non-ASCII characters
        // encoded any other way will not verify.
        sv.update(co.getBytes("UTF-8"));

        byte[] bv = b64.decode(sign.getBytes());

        resp = sv.verify(bv);

        return resp;
    }

    /**
     * Reports a mismatch as ok false with a message instead of a bare boolean; parsing or key
     * errors still propagate as exceptions.
     */
    public SATStatus validaXML(String xmlFile, X509Certificate cer, String path)
        throws Exception
    {
        SATStatus resp = new SATStatus();

        Sat sat = new Sat(xmlFile);

        String co = sat.getCadenaOriginal(path);

        PublicKey keyp = cer.getPublicKey();

        String sign = sat.getSello();

        Signature sv = Signature.getInstance(this.alg);

        sv.initVerify(keyp);

        sv.update(co.getBytes("UTF-8"));

        byte[] bv = b64.decode(sign.getBytes());

        resp.setOk(sv.verify(bv));
        if (!resp.isOk()) resp.setErrorMessage("Sello incorrecto o factura alterada");
        return resp;
    }

    /**
     * Works on a Sat the caller already loaded, so the document is not parsed again.
     */
    public SATStatus validaXML(X509Certificate cer, Sat sat, String path)
        throws Exception
    {
        SATStatus resp = new SATStatus();

        String co = sat.getCadenaOriginal(path);

        String sign = sat.getSello();

        Signature sv = Signature.getInstance(this.alg);

        // Initializing with the certificate rather than its key lets Signature refuse a
        // certificate whose critical key-usage extension excludes digital signatures.
        sv.initVerify(cer);

        sv.update(co.getBytes("UTF-8"));

        byte[] bv = b64.decode(sign.getBytes());

        resp.setOk(sv.verify(bv));
        if (!resp.isOk()) resp.setErrorMessage("Sello incorrecto o factura alterada");
        return resp;
    }

    /**
     * Two Sat objects are built from the same document: the first supplies the original string,
     * the second the seal.
     */
    public SATStatus validaXML(Document doc, X509Certificate cer, String path)
        throws Exception
    {
        SATStatus resp = new SATStatus();

        Sat sat = new Sat();
        sat.setDocument(doc);

        String co = sat.getCadenaOriginal(doc, path);

        PublicKey keyp = cer.getPublicKey();
        Sat xml = new Sat(doc);

        String sign = xml.getSello();

        Signature sv = Signature.getInstance(this.alg);

        sv.initVerify(keyp);

        sv.update(co.getBytes("UTF-8"));

        byte[] bv = b64.decode(sign.getBytes());

        resp.setOk(sv.verify(bv));
        if (!resp.isOk()) resp.setErrorMessage("Sello incorrecto o factura alterada");
        return resp;
    }

    /**
     * Throws PkiException 10010 on mismatch and returns silently on success; the seal is decoded
     * straight from the String.
     */
    public void validaXML33(String sign, String co, PublicKey keyp)
        throws PkiException, Exception
    {
        Signature sv = Signature.getInstance(this.alg);

        sv.initVerify(keyp);
        sv.update(co.getBytes("UTF-8"));

        byte[] bv = b64.decode(sign);
        if (!sv.verify(bv))
            throw new PkiException(10010, "Sello incorrecto o factura alterada");
    }

    /**
     * The seal is verified against the certificate embedded in the document, so the check shows
     * that seal and embedded certificate agree.
     */
    public void validaXML(Document doc, String path)
        throws PkiException, Exception
    {
        Sat sat = new Sat();
        sat.setDocument(doc);

        String co = sat.getCadenaOriginal(doc, path);
        X509Certificate cer = getDecodedCertificate(new Sat(doc).getCertificate());
        PublicKey keyp = cer.getPublicKey();
        Sat xml = new Sat(doc);
        String sign = xml.getSello();
        // Delegates to the overload that retries with MD5withRSA.
        validaXML(sign, co, keyp);
    }

    /**
     * Callers learn the result only through exceptions: normal return means one of the two
     * algorithms accepted the seal.
     */
    public void validaXML(String sign, String co, PublicKey keyp)
        throws PkiException, Exception
    {
        try {
            Signature sv = Signature.getInstance(this.alg);

            sv.initVerify(keyp);
            sv.update(co.getBytes("UTF-8"));

            byte[] bv = b64.decode(sign.getBytes());

            // This PkiException is thrown inside the try and is itself caught below, so a seal
            // both algorithms reject surfaces as 10011 rather than 10010.
            if (!sv.verify(bv)) {
                throw new PkiException(10010, "Sello incorrecto o factura alterada");
            }

        }
        catch (Exception ex)
        {
            // Any failure with the configured algorithm is retried with MD5withRSA
            Signature sv = Signature.getInstance("MD5withRSA");

            sv.initVerify(keyp);
            sv.update(co.getBytes("UTF-8"));

            byte[] bv = b64.decode(sign.getBytes());

            // Only a rejection by MD5withRSA, or an error during the retry, leaves this method.
            if (!sv.verify(bv))
                throw new PkiException(10011, "Sello incorrecto o factura alterada");
        }
    }

    /**
     * The store file is loaded from disk on every call; an absent alias makes getCertificate
     * return null, which is returned as is.
     */
    public X509Certificate getCertificateFromStore(String rfc, String store, String storePass)
        throws PkiException, Exception
    {
        KeyStore ks = null;
        X509Certificate cert = null;

        ks = getKeyStore(store, storePass);
        cert = (X509Certificate)ks.getCertificate(rfc);

        return cert;
    }

    /**
     * Returns null when the alias is absent or does not name an entry with a chain.
     */
    public Certificate[] getCertificatesFromStore(String rfc, String store, String storePass)
        throws Exception
    {
        KeyStore ks = null;
        Certificate[] cert = null;

        ks = getKeyStore(store, storePass);
        cert = ks.getCertificateChain(rfc);

        return cert;
    }

    /**
     * Picks from the alias's chain a certificate whose validity window contains date, ends
     * included; when several match the loop keeps the last, so for a chain [A, B] where both cover
     * date, B is returned.
     */
    public X509Certificate getCertificateFromStoreByDate(String rfc, String store, String storePass, Date date)
        throws Exception
    {
        KeyStore ks = null;
        X509Certificate cert = null;
        ks = getKeyStore(store, storePass);

        Certificate[] certs = ks.getCertificateChain(rfc);
        if (certs != null) {
            for (Certificate c : certs)
            {
                // Each chain element is cast to X509Certificate, so the store must hold X.509
                // chains.
                if ((date.compareTo(((X509Certificate)c).getNotBefore()) >= 0) && (date.compareTo(((X509Certificate)c).getNotAfter()) <= 0))
                {
                    cert = (X509Certificate)c;
                }
            }
        }
        // Reached both when no chain exists for the alias and when no certificate in it covers
        // date.
        if (cert == null) throw new PkiException(10012, "Certificado no encontrado con vigencia " + this.sdf.format(date) + " para " + rfc);

        return cert;
    }

    public String[] getCertificateEncodedValues(String rfc)
        throws Exception
    {
        // Uses a fixed store file relative to the working directory together with fixed passwords.
        return getCertificateEncodedValues(rfc, "store/testKS.store", "<STORE_PASSWORD>", "<KEY_PASSWORD>");
    }

    /**
     * Returns a two-element array: index 0 is the Base64 of the DER certificate, index 1 the
     * serial bytes read as text with the platform charset.
     */
    public String[] getCertificateEncodedValues(String rfc, String store, String storePass, String keyPass)
        throws Exception
    {
        String[] resp = new String[0];
        KeyStore ks = getKeyStore(store, storePass);
        // A missing alias gives null here, and the getEncoded call below then throws
        // NullPointerException.
        X509Certificate cer = (X509Certificate)ks.getCertificate(rfc);

        String ce = new String(b64.encode(cer.getEncoded()));
        String sn = new String(cer.getSerialNumber().toByteArray());

        resp = new String[] { ce, sn };
        return resp;
    }

    /**
     * Same pair of values as the store overload, parsed from DER or PEM certificate bytes.
     */
    public String[] getCertificateEncodedValues(String rfc, byte[] cerb)
        throws Exception
    {
        String[] resp = new String[0];
        X509Certificate cer = getMyCertificate(new ByteArrayInputStream(cerb));

        String ce = new String(b64.encode(cer.getEncoded()));
        String sn = new String(cer.getSerialNumber().toByteArray());

        resp = new String[] { ce, sn };
        return resp;
    }

    /**
     * Runs the openssl executable at a path relative to the working directory to turn a DER PKCS#8
     * key into a PEM file named keyName plus ".pem" in keyDir; keyDir is concatenated directly, so
     * it must end with a separator.
     */
    public int keyUnEcryptUsingOpenSSL(String keyName, String keyDir, String keyPass)
        throws IOException, InterruptedException
    {
        int resp = 1;

        String[] args = {
            "openssl/bin/openssl.exe",
            "pkcs8", "-inform", "DER",
            "-in", keyDir + keyName,
            "-passin", "pass:" + keyPass,
            "-out", keyDir + keyName + ".pem" };

        Runtime rt = Runtime.getRuntime();
        Process p = rt.exec(args);

        // Blocks until the process exits and returns its exit code, which openssl sets to 0 on
        // success.
        resp = p.waitFor();

        return resp;
    }

    public String getDigitalSignature(InputStream isCO, String store, String storePasswd, String keyAlias, String keyPasswd)
        throws Exception
    {
        return getDigitalSignature(isCO, getPrivateKey(store, storePasswd, keyAlias, keyPasswd));
    }

    /**
     * keyb must be an unencrypted PKCS#8 DER key; encrypted key files go through getPrivateKeySAT
     * instead.
     */
    public String getDigitalSignature(InputStream isCO, byte[] keyb)
        throws Exception
    {
        return getDigitalSignature(isCO, readPKCS8Key(keyb));
    }

    /**
     * Signs the whole stream in 1024-byte chunks and returns the signature as Base64 text; the
     * stream is not closed here.
     */
    public String getDigitalSignature(InputStream isCO, PrivateKey key)
        throws Exception
    {
        Signature signer = Signature.getInstance(this.alg);

        signer.initSign(key);

        byte[] b = new byte[1024];
        int c = isCO.read(b);

        // read blocks until at least one byte is available or the end is reached, so the loop ends
        // when read returns -1.
        while (c > 0) {
            signer.update(b, 0, c);
            c = isCO.read(b);
        }

        return new String(b64.encode(signer.sign()));
    }

    public String getDigitalSignature(String co, byte[] keyb)
        throws Exception
    {
        return getDigitalSignature(co, readPKCS8Key(keyb));
    }

    public String getDigitalSignature(String co, String store, String storePasswd, String keyAlias, String keyPasswd)
        throws Exception
    {
        return getDigitalSignature(co, getPrivateKey(store, storePasswd, keyAlias, keyPasswd));
    }

    /**
     * Signs the UTF-8 bytes of co, the same encoding the verify methods use, and returns Base64
     * text.
     */
    public String getDigitalSignature(String co, PrivateKey key)
        throws Exception
    {
        return new String(b64.encode(getDigitalSignature(co.getBytes("UTF-8"), key)));
    }

    public byte[] getDigitalSignature(byte[] co, PrivateKey key)
        throws Exception
    {
        return getDigitalSignature(co, key, this.alg);
    }

    /**
     * Returns raw signature bytes; for RSA their length equals the modulus length, 128 bytes for a
     * 1024-bit key.
     */
    public byte[] getDigitalSignature(byte[] co, PrivateKey key, String alg)
        throws Exception
    {
        Signature s = Signature.getInstance(alg);

        s.initSign(key);
        s.update(co);

        return s.sign();
    }

    /**
     * Reads a sample document from the working directory and prints its original string twice, the
     * second time trimmed of leading and trailing whitespace through a JDOM element.
     */
    public void process2()
        throws Exception
    {
        Sat sat = new Sat();
        Document doc = sat.getDocument("DRMXM3435.xml");

        sat.setDocument(doc);
        String co = sat.getCadenaOriginal("./config/");
        System.out.println(co);

        System.out.println(new Element("co").addContent(co).getTextTrim());
    }

    /**
     * Demonstration run: signs the original string of a sample document with a key file and then
     * checks a seal read through Sat against it, printing the result.
     */
    public void process()
        throws Exception
    {
        PrivateKey key = readKey("AAA010101AAA_0408021316S.prv");
        KeyStore.getInstance(KeyStore.getDefaultType());

        X509Certificate cer = getMyCertificate("AAA010101AAAsd.cer");
        PublicKey keyp = cer.getPublicKey();

        String co2 = "||DRMXM|3435|2006-06-06T04:57:29|1|Pago en una sola exhibicin|XAXX010101000|Empresa Ejemplo Uno|Calle Muestra|100|Piso Uno|Colonia Muestra|Municipio Muestra|DF|MXICO|00000|Calle Muestra|100|Piso Uno|Colonia Muestra|Municipio Muestra|DF|MXICO|00000|XEXX010101000|CLIENTE EJEMPLO DOS|AV. PRUEBA  NO. 1  PISO 1  A-1|COLONIA PRUEBA|CIUDAD PRUEBA|MUNICIPIO PRUEBA|DF|MEXICO|00000|642|PIEZAS|TIENDAPASS|50.00|32100.00|28|PIEZAS|TIENDAPASS|30.00|840.00|6|PIEZAS|TIENDAPASS|25.00|150.00|6|PIEZAS|TIENDAPASS|20.00|120.00|41|PIEZAS|TIENDAPASS|15.00|615.00|17|PIEZAS|TIENDAPASS|10.00|170.00|14|PIEZAS|TIENDAPASS|5.00|70.00|33|PIEZAS|TIENDAPASS|3.00|99.00|9|PIEZAS|TIENDAPASS|2.00|18.00|54|PIEZAS|TIENDAPASS|1.00|54.00|1|PIEZAS|COMISION|196.86|196.86|IVA|25.68||";

        Sat sat = new Sat("DRMXM3435.xml");
        String co = sat.getCadenaOriginal("./config/");
        Signature s = Signature.getInstance(this.alg);

        s.initSign(key);

        // getBytes here uses the platform charset rather than the UTF-8 of the validaXML methods;
        // both sides match only when the two encodings agree for co.
        s.update(co.getBytes());

        byte[] b = s.sign();
        String signOri = new String(b64.encode(b));

        Document sdoc = sat.getDocument("DRMXM3435_0.xml");
        sat.getCadenaOriginal(sdoc);

        String sign = sat.getSello().replaceAll(" ", "");
        sign = sign.replaceAll("\t", "");
        sign = sign.replaceAll("\n", "");
        signOri = signOri.replaceAll(" ", "");
        signOri = signOri.replaceAll("\t", "");
        signOri = signOri.replaceAll("\n", "");

        // Verification uses the same platform-charset bytes of co that were signed above.
        Signature sv = Signature.getInstance(this.alg);

        sv.initVerify(keyp);
        sv.update(co.getBytes());

        byte[] bv = b64.decode(sign.getBytes());
        System.out.println("\nVerifica sello:\n" + sv.verify(bv));
    }

    /**
     * For an RSA private key getEncoded yields PKCS#8 DER, the format readKey and readPKCS8Key
     * read back.
     */
    public void saveKey(String file, PrivateKey key)
        throws Exception
    {
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(key.getEncoded());
        fos.close();
    }

    /**
     * Writes the X.509 SubjectPublicKeyInfo DER encoding, the format readPKey(String) expects.
     */
    public void savePKey(String file, PublicKey key)
        throws Exception
    {
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(key.getEncoded());
        fos.close();
    }

    /**
     * Accepts only unencrypted PKCS#8 DER holding an RSA key; anything else throws
     * InvalidKeySpecException.
     */
    public PrivateKey readPKCS8Key(byte[] keyb)
        throws Exception
    {
        EncodedKeySpec eks = new PKCS8EncodedKeySpec(keyb);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePrivate(eks);
    }

    public PrivateKey readPKCS8Key(String file)
        throws Exception
    {
        File f = new File(file);
        DataInputStream dis = new DataInputStream(new FileInputStream(f));

        // The whole file is read into one array sized from its length, so files above
        // Integer.MAX_VALUE bytes cannot be read.
        byte[] b = new byte[(int)f.length()];

        dis.readFully(b);

        dis.close();
        EncodedKeySpec eks = new PKCS8EncodedKeySpec(b);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePrivate(eks);
    }

    /**
     * keyEncoded is the password-protected PKCS#8 DER key; the work is done by the stream
     * overload.
     */
    public PrivateKey getPrivateKeySAT(byte[] keyEncoded, String password)
        throws IOException, PkiException, NoSuchAlgorithmException, InvalidKeySpecException
    {
        ByteArrayInputStream stream = new ByteArrayInputStream(keyEncoded);
        return getPrivateKeySAT(stream, password);
    }

    /**
     * Reads the whole stream and closes it, decrypts the encrypted PKCS#8 structure with password
     * through FEPKCS8EncryptedPrivateKeyInfo, and rebuilds a JCA RSA private key from the CRT
     * fields of the inner RSAPrivateKey structure.
     */
    public PrivateKey getPrivateKeySAT(InputStream is, String password)
        throws IOException, PkiException, NoSuchAlgorithmException, InvalidKeySpecException
    {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int b = is.read();

        // Reading one byte at a time gathers the whole input before parsing, since the same bytes
        // are needed twice below.
        while (b != -1) {
            bout.write(b);
            b = is.read();
        }
        is.close();

        // The first parse yields the encryption algorithm identifier, which is passed with the
        // full raw bytes into the constructor on the next step.
        ASN1InputStream asn1inputstream = new ASN1InputStream(new ByteArrayInputStream(bout.toByteArray()));
        EncryptedPrivateKeyInfo epki = FEPKCS8EncryptedPrivateKeyInfo.getInstance(asn1inputstream.readObject());

        FEPKCS8EncryptedPrivateKeyInfo pkcs8keyinfo = new FEPKCS8EncryptedPrivateKeyInfo(epki.getEncryptionAlgorithm(), bout.toByteArray());

        pkcs8keyinfo.setFEPKCS8EncryptedPrivateKeyInfo(epki);
        PrivateKeyInfo privatekeyinfo = pkcs8keyinfo.getPrivateKeyInfo(password.toCharArray());

        // The decrypted PrivateKeyInfo carries a PKCS#1 RSAPrivateKey sequence, which supplies the
        // modulus, both exponents, the primes and the CRT values.
        RSAPrivateKey rsapks = RSAPrivateKey.getInstance(ASN1Sequence.getInstance(privatekeyinfo.parsePrivateKey()));
        RSAPrivateCrtKeySpec eks;
        KeyFactory keyFactory;
        PrivateKey keyprv;
        try
        {
            // All eight CRT components are kept, so the resulting key is an RSAPrivateCrtKey as
            // validaParDeLlaves and genCertificateV1 require.
            eks = new RSAPrivateCrtKeySpec(rsapks.getModulus(), rsapks.getPublicExponent(), rsapks.getPrivateExponent(), rsapks.getPrime1(), rsapks.getPrime2(), rsapks.getExponent1(), rsapks.getExponent2(), rsapks.getCoefficient());

            keyFactory = KeyFactory.getInstance("RSA");
            keyprv = keyFactory.generatePrivate(eks);
            return keyprv;
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (InvalidKeySpecException e) {
            throw e;
        }
    }

    /**
     * Both keys are cast to RSA types, so a non-RSA certificate or a private key without CRT
     * values throws ClassCastException before any comparison.
     */
    public void validaParDeLlaves(X509Certificate cer, PrivateKey pk)
        throws Exception
    {
        RSAPublicKey rsapublickey = (RSAPublicKey)cer.getPublicKey();
        org.bouncycastle.asn1.pkcs.RSAPublicKey pubK = new org.bouncycastle.asn1.pkcs.RSAPublicKey(rsapublickey.getModulus(), rsapublickey.getPublicExponent());

        RSAPrivateCrtKey rsaprivatekey = (RSAPrivateCrtKey)pk;
        RSAPrivateKey prvK = new RSAPrivateKey(rsaprivatekey.getModulus(), rsaprivatekey.getPublicExponent(), rsaprivatekey.getPrivateExponent(), rsaprivatekey.getPrimeP(), rsaprivatekey.getPrimeQ(), rsaprivatekey.getPrimeExponentP(), rsaprivatekey.getPrimeExponentQ(), rsaprivatekey.getCrtCoefficient());

        // The keys are converted to BouncyCastle ASN.1 RSA structures and passed here; the outcome
        // comes entirely from this call.
        PKCSUtils.revisaCorrespondenciaLlaves(pubK, prvK);
    }

    /**
     * The store is reloaded from disk each call; an absent alias makes getKey return null, which
     * is returned unchanged.
     */
    public PrivateKey getPrivateKey(String keyStoreName, String passwdKeyStore, String privateKeyAlias, String privateKeyPasswd)
        throws Exception
    {
        KeyStore ks = null;
        PrivateKey pk = null;

        ks = getKeyStore(keyStoreName, passwdKeyStore);
        // The cast assumes the alias names a private key entry; a secret key entry throws
        // ClassCastException.
        pk = (PrivateKey)ks.getKey(privateKeyAlias, privateKeyPasswd.toCharArray());

        return pk;
    }

    /**
     * Same file format and result as readPKCS8Key(String).
     */
    public PrivateKey readKey(String file)
        throws Exception
    {
        File f = new File(file);
        DataInputStream dis = new DataInputStream(new FileInputStream(f));
        byte[] b = new byte[(int)f.length()];
        dis.readFully(b);
        dis.close();

        EncodedKeySpec eks = new PKCS8EncodedKeySpec(b);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePrivate(eks);
    }

    public PublicKey readPKey(String file)
        throws Exception
    {
        FileInputStream fis = new FileInputStream(file);
        PublicKey pub = readPKey(fis);
        fis.close();
        return pub;
    }

    /**
     * Reads to the end in 1024-byte chunks; closing the stream is left to the caller.
     */
    public PublicKey readPKey(InputStream is)
        throws Exception
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int c = is.read(b);
        while (c > 0) {
            baos.write(b, 0, c);
            c = is.read(b);
        }

        return readPKey(baos.toByteArray());
    }

    /**
     * Expects X.509 SubjectPublicKeyInfo DER holding an RSA key.
     */
    public PublicKey readPKey(byte[] bytes)
        throws Exception
    {
        EncodedKeySpec eks = new X509EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePublic(eks);
    }

    /**
     * Returns null for an empty file; with several certificates in a row each is parsed and only
     * the last is kept.
     */
    public X509Certificate getMyCertificate(String fileCert)
        throws Exception
    {
        X509Certificate cert = null;
        FileInputStream fis = new FileInputStream(fileCert);
        BufferedInputStream bis = new BufferedInputStream(fis);

        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        // Keeps the last certificate found in the stream
        while (bis.available() > 0) {
            cert = (X509Certificate)cf.generateCertificate(bis);
        }

        return cert;
    }

    /**
     * Same loop as the file overload; the caller's stream is read to its end but not closed.
     */
    public X509Certificate getMyCertificate(InputStream certIn)
        throws Exception
    {
        X509Certificate cert = null;
        BufferedInputStream bis = new BufferedInputStream(certIn);

        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        while (bis.available() > 0) {
            cert = (X509Certificate)cf.generateCertificate(bis);
        }

        return cert;
    }

    /**
     * Returns the 16-byte MD5 digest of b.
     */
    public byte[] makeDigest(byte[] b)
        throws NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance("MD5");
        return md.digest(b);
    }

    /**
     * Uses the JRE's default key store type; a missing file throws FileNotFoundException before
     * the try, and once opened the file is closed even when load fails, for example on a wrong
     * password.
     */
    public KeyStore getKeyStore(String storeName, String storePass)
        throws PkiException, Exception
    {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        FileInputStream fis = new FileInputStream(storeName);
        try {
            ks.load(fis, storePass.toCharArray());
        }
        finally {
            if (fis != null) {
                fis.close();
            }
        }

        return ks;
    }

    /**
     * Overwrites storeName with the given store protected by storePass and returns the same store
     * object.
     */
    public KeyStore setKeyStore(String storeName, String storePass, KeyStore keystore)
        throws Exception
    {
        FileOutputStream out = new FileOutputStream(storeName);
        keystore.store(out, storePass.toCharArray());
        return keystore;
    }

    /**
     * The returned store is not loaded; KeyStore throws KeyStoreException on use until load is
     * called, for example with null arguments for an empty store.
     */
    public KeyStore newKeyStore()
        throws Exception
    {
        return KeyStore.getInstance(KeyStore.getDefaultType());
    }

    /**
     * Encrypting with the private key produces data that only the matching public key decrypts;
     * PKCS#1 v1.5 padding caps the input at the modulus length minus 11 bytes, for example 117
     * bytes for a 1024-bit key.
     */
    public void cipher_encrypt(String fileIn, String fileOut, PrivateKey key)
        throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IOException
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        CipherInputStream in = new CipherInputStream(new FileInputStream(fileIn), cipher);

        FileOutputStream out = new FileOutputStream(fileOut);

        int c = in.read();
        while (c != -1) {
            out.write(c);
            c = in.read();
        }

        in.close();
        out.close();
    }

    /**
     * mode is ENCRYPT_MODE (1) or DECRYPT_MODE (2); the certificate's public key is used either
     * way, so decrypting here handles data encrypted with the matching private key.
     */
    public void cipher_encrypt(String fileIn, String fileOut, X509Certificate cer, int mode)
        throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IOException
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, cer);
        CipherInputStream in = new CipherInputStream(new FileInputStream(fileIn), cipher);

        FileOutputStream out = new FileOutputStream(fileOut);

        int c = in.read();
        while (c != -1) {
            out.write(c);
            c = in.read();
        }

        in.close();
        out.close();
    }

    /**
     * Builds a 24-byte key, the length a DESede key takes, from the password bytes followed by
     * zero bytes: a 6-character ASCII password fills bytes 0 to 5 and leaves 18 zeros.
     */
    public byte[] cipher_bytesBF(byte[] b, String password, String algorithm, int mode)
        throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
    {
        byte[] resp = new byte[0];

        byte[] pwd = new byte[24];
        // Copies password.length() bytes, so a password longer than 24 characters throws
        // IndexOutOfBoundsException.
        System.arraycopy(password.getBytes(), 0, pwd, 0, password.length());

        SecretKey myTripleDesKey = new SecretKeySpec(pwd, algorithm);

        Cipher cipher = Cipher.getInstance(algorithm);

        cipher.init(mode, myTripleDesKey);

        // The whole array is processed in one doFinal, so a decryption with the wrong key usually
        // fails with BadPaddingException.
        resp = cipher.doFinal(b);

        return resp;
    }

    /**
     * Uses the platform-charset bytes of password directly as a Blowfish key; the JDK provider
     * accepts 4 to 56 bytes, so shorter or longer passwords fail at init.
     */
    public void cipher_bytes(InputStream is, OutputStream out, String password, int mode)
        throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IOException
    {
        byte[] b = new byte[1024];

        SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "Blowfish");

        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeySpec);

        CipherOutputStream outc = new CipherOutputStream(out, cipher);

        int c = is.read(b);

        while (c > 0) {
            outc.write(b, 0, c);
            c = is.read(b);
        }

        outc.flush();
        // Closing the cipher stream finishes the cipher and also closes out, so the caller's
        // stream cannot be written afterwards.
        outc.close();
    }

    /**
     * Returns a wrapping stream; the data is transformed lazily as the caller reads, and closing
     * the returned stream closes is.
     */
    public InputStream decrypt_bytes(InputStream is, String password, int mode)
        throws Exception
    {
        SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "Blowfish");

        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeySpec);

        CipherInputStream inc = new CipherInputStream(is, cipher);

        return inc;
    }

    /**
     * The key is always labeled Blowfish, so algorithm must name a Blowfish transformation for
     * init to accept it.
     */
    public byte[] cipher_bytes(byte[] b, String password, String algorithm, int mode)
        throws IOException, InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException
    {
        byte[] resp = new byte[24];

        SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "Blowfish");

        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(mode, skeySpec);

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        CipherOutputStream outc = new CipherOutputStream(out, cipher);
        outc.write(b);

        outc.flush();
        outc.close();

        // The output is complete only after close, which runs the cipher's final step.
        resp = out.toByteArray();

        return resp;
    }

    /**
     * Only Base64-decodes b; the result is whatever bytes the text encoded.
     */
    public byte[] read_pkcs8(byte[] b)
    {
        byte[] resp = new byte[0];
        resp = b64.decode(b);

        return resp;
    }

    /**
     * Spaces are removed before decoding so embedded certificate text with blanks still parses;
     * the result is the first certificate in the decoded DER.
     */
    public X509Certificate getDecodedCertificate(String certificate)
        throws CertificateException, IOException
    {
        X509Certificate cert = null;
        certificate = certificate.replaceAll(" ", "");
        byte[] b = b64.decode(certificate.getBytes());

        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        ByteArrayInputStream in = new ByteArrayInputStream(b);

        cert = (X509Certificate)cf.generateCertificate(in);

        return cert;
    }

    /**
     * cn becomes the issuer and scn the subject, matching the builder's argument order, and the
     * certificate is signed by prv with signatureAlgorithm.
     */
    public X509Certificate genCertificateV1(PrivateKey prv, PublicKey pub, String signatureAlgorithm, Date startDate, Date expiryDate, BigInteger serialNumber, String cn, String scn)
        throws Exception
    {
        // Commas are replaced by spaces before parsing, so the text is not split at commas into
        // separate name components.
        X500Name dnName = new X500Name(cn.replaceAll(",", " "));
        X500Name dnSName = new X500Name(scn.replaceAll(",", " "));
        AlgorithmIdentifier sigAlgId = new DefaultSignatureAlgorithmIdentifierFinder().find(signatureAlgorithm);
        AlgorithmIdentifier digAlgId = new DefaultDigestAlgorithmIdentifierFinder().find(sigAlgId);

        // Re-parses the public key's X.509 encoding so the builder receives it as a
        // SubjectPublicKeyInfo.
        SubjectPublicKeyInfo subPubKeyInfo = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(ASN1Sequence.fromByteArray(pub.getEncoded())));

        // prv must be an RSAPrivateCrtKey; the BouncyCastle signer needs all CRT parameters.
        RSAPrivateCrtKey rsa = (RSAPrivateCrtKey)prv;
        RSAPrivateCrtKeyParameters rsap = new RSAPrivateCrtKeyParameters(rsa.getModulus(), rsa
            .getPublicExponent(), rsa.getPrivateExponent(), rsa.getPrimeP(), rsa.getPrimeQ(), rsa
            .getPrimeExponentP(), rsa.getPrimeExponentQ(), rsa.getCrtCoefficient());

        ContentSigner sigGen = new BcRSAContentSignerBuilder(sigAlgId, digAlgId).build(rsap);

        X509v1CertificateBuilder v1CertGen = new X509v1CertificateBuilder(dnName, serialNumber, startDate, expiryDate, dnSName, subPubKeyInfo);

        X509CertificateHolder certHolder = v1CertGen.build(sigGen);

        return new JcaX509CertificateConverter().getCertificate(certHolder);
    }

    /**
     * Builds a V3 certificate for pair's public key issued under caCert and signed with caKey;
     * start and expiry are both the current instant and the serial is fixed.
     */
    public void genCertificateV3(KeyPair pair, PrivateKey caKey, X509Certificate caCert, String signatureAlgorithm)
        throws NoSuchProviderException, SignatureException, InvalidKeyException, CertificateParsingException
    {
        Date startDate = new Date();
        Date expiryDate = new Date();

        BigInteger serialNumber = new BigInteger("1234567890");

        X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
        X500Principal subjectName = new X500Principal("CN=Test V3 Certificate");

        certGen.setSerialNumber(serialNumber);
        certGen.setIssuerDN(caCert.getSubjectX500Principal());
        certGen.setNotBefore(startDate);
        certGen.setNotAfter(expiryDate);
        certGen.setSubjectDN(subjectName);
        certGen.setPublicKey(pair.getPublic());
        certGen.setSignatureAlgorithm(signatureAlgorithm);

        // Both key-identifier extensions are non-critical, linking the certificate to the issuing
        // key and to its own subject key.
        certGen.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(caCert));

        certGen.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(pair.getPublic()));

        // Uses the provider registered as "BC"; if it is not installed in Security this throws
        // NoSuchProviderException.
        certGen.generateX509Certificate(caKey, "BC");
    }

    /**
     * ecDsaAlgorithm names the signature algorithm of the PKCS#10 request, which is built with a
     * null subject and signed with pair's private key.
     */
    public void genSimpleCertificationRequests(KeyPair pair, String ecDsaAlgorithm)
        throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeyException, SignatureException
    {
        X500Principal subjectName = new X500Principal("CN=Test V3 Certificate");

        new PKCS10CertificationRequest(ecDsaAlgorithm, (X509Name)null, pair.getPublic(), null, pair.getPrivate());
    }

    /**
     * A null array gives null instead of an exception.
     */
    public static byte[] getBase64Encode(byte[] src)
    {
        return src == null ? null : Base64.encode(src);
    }

    public static byte[] getBase64Decode(byte[] src)
    {
        return src == null ? null : Base64.decode(src);
    }

    /**
     * The Windows-MY and Windows-ROOT store types come from the Windows crypto provider and exist
     * only on Windows; load(null, null) opens the operating system store.
     */
    public static KeyStore getKeystoreWindowsMy()
        throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException
    {
        KeyStore ks = KeyStore.getInstance("Windows-MY");
        ks.load(null, null);
        return ks;
    }

    public static KeyStore getKeystoreWindowsRoot()
        throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException
    {
        KeyStore ks = KeyStore.getInstance("Windows-ROOT");
        ks.load(null, null);
        return ks;
    }

    /**
     * Generates a 1024-bit RSA pair.
     */
    public KeyPair genRsaKeyPair()
        throws NoSuchAlgorithmException
    {
        return genKeyPair("RSA", 1024);
    }

    public KeyPair genKeyPair(String algorithm, int size)
        throws NoSuchAlgorithmException
    {
        KeyPairGenerator pg = KeyPairGenerator.getInstance(algorithm);
        // Each call seeds a fresh SecureRandom, so every pair is independent.
        pg.initialize(size, new SecureRandom());
        return pg.generateKeyPair();
    }

    /**
     * Expiry is now plus meses months through Calendar, so 12 gives the same day and time next
     * year and a negative value gives a date already past; the serial is the current time in
     * milliseconds, cno is the issuer name and cn the subject.
     */
    public X509Certificate genCertificateV1(PrivateKey prv, PublicKey pub, String cno, String cn, int meses)
        throws Exception
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, meses);
        Date expire = cal.getTime();
        X509Certificate cv1;
        try {
            cv1 = genCertificateV1(prv, pub, "SHA1withRSA", new Date(), expire, BigInteger.valueOf(System.currentTimeMillis()), cno, cn);
        }
        catch (Exception e)
        {
            throw e;
        }

        return cv1;
    }

    /**
     * Derives an AES key by PBKDF2 with HMAC-SHA1 from a fixed password, so only salt, iterations
     * and size change the result; size is in bits, so 256 gives a 32-byte key.
     */
    public Key getAESKey(byte[] salt, int iterations, int size)
        throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec ksp = new PBEKeySpec("pass".toCharArray(), salt, iterations, size);
        SecretKey s = f.generateSecret(ksp);
        return new SecretKeySpec(s.getEncoded(), "AES");
    }

    /**
     * "AES" alone resolves in the JDK provider to ECB with PKCS5 padding, so output is padded to
     * whole 16-byte blocks: 20 input bytes give 32.
     */
    public static byte[] encryptSym(byte[] value, Key key)
        throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(value);
    }

    /**
     * Needs the key used to encrypt and input whose length is a multiple of 16; a wrong key
     * usually ends in BadPaddingException.
     */
    public static byte[] decryptSym(byte[] encrypted, Key key)
        throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }

    /**
     * Input is limited to the modulus length minus 11 bytes, 117 for a 1024-bit key; output always
     * has the modulus length.
     */
    public static byte[] encryptAsy(byte[] value, Key key)
        throws Exception
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(value);
    }

    /**
     * Decrypts with the other key of the pair from the one that encrypted, for example the private
     * key for data encrypted with the public key.
     */
    public static byte[] decryptAsy(byte[] encrypted, Key key)
        throws Exception
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }
}
