package fe.security.utils;

import fe.pki.PKI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.util.encoders.Base64;

/**
 * clase para generar las seguridad a ocupar en la application
 *
 */
public class SecUtils {

    private PKI pki = new PKI();

    private PrivateKey prv;

    private final String alpha = "abcdefghijklmnopqrstuvwxyz";
    private final String ALPHA = "ZYXWVUTSRQPONMLKJIHGFEDCBA";
    private final String nums = "0123456789";
    private final String symbols = ".;_#!$%&/=";

    public static void main(String[] args) throws Exception {
        System.out.println(new SecUtils().getRandomPass());
    }
    /**
     * genera un password radamdom
     *
     * @return password de 12 a 20 caracteres
     */
    public String getRandomPass() {
        String pass = "";
        Random randomGenerator = new SecureRandom();
        // Each character set is rotated by a random amount from 0 to its length; a shift equal to
        // the length wraps to no rotation through the modulo in cyclicLeftShift.
        String salpha = cyclicLeftShift(alpha, randomGenerator.nextInt(alpha.length() + 1));
        String sALPHA = cyclicLeftShift(ALPHA, randomGenerator.nextInt(ALPHA.length() + 1));
        String snums = cyclicLeftShift(nums, randomGenerator.nextInt(nums.length() + 1));
        String ssymbols = cyclicLeftShift(symbols, randomGenerator.nextInt(symbols.length() + 1));
        // Symbols appear three times and digits twice, one symbol copy unrotated, so those classes
        // are picked more often than letters; the set is 26+10+10+10+10+26+10+10 = 112 characters.
        String alphabet = salpha + ssymbols + snums + symbols + sALPHA + ssymbols + snums;
        alphabet = cyclicLeftShift(alphabet, randomGenerator.nextInt(alphabet.length() + 1));
        char[] chars = alphabet.toCharArray();
        // nextInt(9) yields 0 to 8, giving a length of 12 to 20 characters.
        int max = randomGenerator.nextInt(9) + 12;

        // Characters are drawn independently, so a password may lack any given class such as
        // digits or symbols.
        for (int idx = 1; idx <= max; ++idx) {
            int randomInt = randomGenerator.nextInt(chars.length);
            pass += new String(new char[]{chars[randomInt]});
        }
        return pass;
    }

    /**
     * Moves the first k characters to the end, for example ("abcde", 2) gives "cdeab"; k equal to
     * the length returns s unchanged, and an empty s throws on the modulo by zero.
     */
    public static String cyclicLeftShift(String s, int k) {
        k = k % s.length();
        return s.substring(k) + s.substring(0, k);
    }

    /**
     * read public key from a file input stream
     *
     * @param is an instance for a file input stream
     * @return the public key
     * @throws Exception
     */
    public PublicKey readPublicKey(InputStream is) throws Exception {
        return pki.readPKey(is);
    }

    /**
     * Read private key vith or whithout encriptated(password)
     *
     * @param is an instance for a file input stream
     * @return the private key
     * @throws Exception
     */
    public PrivateKey readPrivateKey(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        // Reads until read returns 0 or -1; the whole stream is buffered before parsing as PKCS8.
        int c = is.read(bytes);
        while (c > 0) {
            baos.write(bytes, 0, c);
            c = is.read(bytes);
        }
        return pki.readPKCS8Key(baos.toByteArray());

    }

    /**
     * decifra un binario b64 encriptada co la llave privada
     *
     * @param datos a decifrar
     * @param prv llave para decifrar
     * @return datos decifrados
     * @throws Exception
     */
    public byte[] getAsyDecipherB64(byte[] datos, PrivateKey prv) throws Exception {
        return pki.decryptAsy(Base64.decode(datos), prv);
    }

    /**
     * cifar con la llave asinetrica
     *
     * @param datos datos a ser cifrados
     * @param pub llave publica para cifrar
     * @return datos cifrados
     * @throws Exception
     */
    public byte[] getB64AsyCipher(byte[] datos, PublicKey pub) throws Exception {
        return Base64.encode(pki.encryptAsy(datos, pub));
    }

    /**
     * resive un binario en encriptado en simetrica y decifra con la palabra
     * dada
     *
     * @param datos datos a decifrar
     * @param pwd password para decifrar
     * @return binario decifrado
     * @throws Exception
     */
    public byte[] getSynDechpherB64(byte[] datos, String pwd) throws Exception {
        byte[] bytes = Base64.decode(datos);
        // The same password, the values 10 and 128 must be used on both the cipher and decipher
        // side for the derived key to match.
        Key key = pki.getAESKey(pwd.getBytes(), 10, 128);
        bytes = pki.decryptSym(bytes, key);
        return bytes;
    }

    /**
     * resive un binario y lo encriptedas con pwd a un b64
     *
     * @param bytes datos a cifrar
     * @param pwd password para cifrar
     * @return binario cifrado en b64
     * @throws Exception
     */
    public byte[] getB64SynChpher(byte[] bytes, String pwd) throws Exception {
        Key key = pki.getAESKey(pwd.getBytes(), 10, 128);
        bytes = pki.encryptSym(bytes, key);
        return Base64.encode(bytes);
    }

    /**
     * comprime un binario con el nombre que se le pasa y lo cifra con la password
     *
     * @param name nombre de a colocar al zip
     * @param xml binario que se va a comprimir
     * @param pwd password para cifrar el zip
     * @return binario que representa el ZIP
     * @throws Exception
     */
    public static byte[] getCZip(String name, byte[] xml, String pwd) throws Exception {
        PKI pki = new PKI();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zout = new ZipOutputStream(baos);
        ZipEntry zent = new ZipEntry(name);
        zout.putNextEntry(zent);
        zout.write(xml);
        zout.closeEntry();
        zout.flush();
        zout.close();
        // ENCRYPT_MODE here and DECRYPT_MODE in getCUnZip select opposite directions of the same
        // Blowfish operation, so both sides must use the same password.
        return pki.cipher_bytes(baos.toByteArray(), pwd, "Blowfish", PKI.ENCRYPT_MODE);
    }

    /**
     * decifra el zip, lo descomprime y regresa el binario que se comprimio
     *
     * @param zip zip cifrado
     * @param pwd password para decifrar
     * @return contenido de la primera entrada del zip
     * @throws Exception
     */
    public static byte[] getCUnZip(byte[] zip, String pwd) throws Exception {
        PKI pki = new PKI();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(pki.cipher_bytes(zip, pwd, "Blowfish", PKI.DECRYPT_MODE)));
        // Only the first entry is read; further entries are ignored and an empty archive yields an
        // empty array.
        zin.getNextEntry();
        int b = zin.read();
        while (b != -1) {
            baos.write(b);
            b = zin.read();
        }
        zin.closeEntry();
        zin.close();
        return baos.toByteArray();
    }

    /**
     * decifra con la llave privada una clave en b64
     *
     * @param clave clave cifrada en b64
     * @param prv llave privada para decifrar
     * @return clave decifrada
     * @throws Exception
     */
    public String getMyPwd(String clave, PrivateKey prv) throws Exception {
        // The decrypted bytes and clave.getBytes use the platform default charset.
        return new String(getAsyDecipherB64(clave.getBytes(), prv));
    }
}
