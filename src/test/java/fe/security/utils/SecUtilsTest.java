/*
 * Round-trips each SecUtils helper: a random password, Base64 RSA encryption, symmetric Base64
 * encryption with a password, and a password-protected zip.
 */
package fe.security.utils;

import static org.junit.Assert.*;

import java.security.KeyPair;

import fe.pki.PKI;

import org.junit.Test;

public class SecUtilsTest {
	private SecUtils sec = new SecUtils();

	@Test
	public void passwordAleatorio() {
		String pass = sec.getRandomPass();
		// The password must be 12 to 20 characters drawn from letters, digits and the listed
		// symbols, and two calls must differ.
		assertTrue(pass, pass.matches("[a-zA-Z0-9.;_#!$%&/=]{12,20}"));
		assertNotEquals(pass, sec.getRandomPass());
	}

	@Test
	public void cifradoAsimetricoB64() throws Exception {
		KeyPair par = new PKI().genRsaKeyPair();
		byte[] cifrado = sec.getB64AsyCipher("clave-del-emisor".getBytes(), par.getPublic());
		assertEquals("clave-del-emisor", sec.getMyPwd(new String(cifrado), par.getPrivate()));
	}

	@Test
	public void cifradoSimetricoB64() throws Exception {
		byte[] cifrado = sec.getB64SynChpher("<cfdi:Comprobante/>".getBytes(), "secreto");
		assertFalse(new String(cifrado).contains("Comprobante"));
		assertEquals("<cfdi:Comprobante/>", new String(sec.getSynDechpherB64(cifrado, "secreto")));
	}

	@Test
	public void zipCifrado() throws Exception {
		byte[] xml = "<cfdi:Comprobante Version=\"3.3\"/>".getBytes();
		byte[] zip = SecUtils.getCZip("factura.xml", xml, "secreto");
		// ISO-8859-1 maps every byte to a character, so the search covers the whole archive for
		// the entry name.
		assertFalse(new String(zip, "ISO-8859-1").contains("factura.xml"));
		assertArrayEquals(xml, SecUtils.getCUnZip(zip, "secreto"));
	}
}
