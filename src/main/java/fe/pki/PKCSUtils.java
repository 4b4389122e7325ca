/*
 * Creates and checks RSA signatures that use PKCS#1 type 1 padding, built and checked by hand on
 * top of raw RSA, plus digest, DER and 3DES-CBC helpers. Signing hashes the data, wraps the hash
 * in a DER DigestInfo, pads it to one RSA input block, runs raw RSA through encripta and can then
 * wrap the result in 3DES-CBC. Verifying does those steps in reverse: it removes the 3DES layer if
 * one is given, recovers the block with desencripta, checks the padding and DER form in
 * unpadSignature and leeDigestInfo, and compares digests with igual. All methods are static and
 * share no state, and each call builds its own engines and digests.
 */
package fe.pki;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.digests.MD2Digest;
import org.bouncycastle.crypto.digests.MD4Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.DESKeyGenerator;
import org.bouncycastle.crypto.generators.DESedeKeyGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.DESedeParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Base64;

public class PKCSUtils {
	/**
	 * Returns true only when both arrays have the same length and equal bytes, so two empty arrays
	 * compare equal.
	 */
	public static boolean igual(byte[] a, byte[]b){
		boolean regreso=false;
		int i=0;
		if (a.length ==b.length){
			// A mismatch breaks out early and leaves i below a.length, which is what the check
			// after the loop looks for.
			for (i=0;i<a.length;i++)
				if (a[i]!=b[i]) break;
			if (i==a.length)
				regreso=true;
		}
		return regreso;
	}
	/**
	 * Maps a signature OID under pkcs_1 or a bare digest OID to one of the four names that
	 * generaDigestion accepts, and throws 1160 for anything else.
	 */
	private static String getHashName(AlgorithmIdentifier algo)throws PkiException{
		String oid=algo.getObjectId().getId();
		String nombre=null;
		if (oid.startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
			// Takes the last arc after the pkcs_1 prefix, so a suffix of 5 gives SHA-1, while 11
			// (sha256WithRSAEncryption) falls to default and ends in the 1160 exception.
			int ai=Integer.decode(oid.substring(PKCSObjectIdentifiers.pkcs_1.getId().length()+1)).intValue();
			switch (ai){
				case 2:
					nombre="MD2";
					break;
				case 3:
					nombre="MD4";
					break;
				case 4:
					nombre="MD5";
					break;
				case 5:
					nombre="SHA-1";
					break;
				default:
					break;
			}
		}
		else if (oid.equals( PKCSObjectIdentifiers.md2.getId()))
			nombre="MD2";
		else if (oid.equals( PKCSObjectIdentifiers.md5.getId()))
			nombre="MD5";
		else if (oid.equals("1.3.14.3.2.26"))
			nombre="SHA-1";
		// The bare digest branches recognise MD2, MD5 and the OIW SHA-1 identifier, but not MD4.
		if (nombre==null)
			throw new PkiException(1160,"Algoritmo no implementado");
		return nombre;
	}
	/**
	 * Writes the object through DEROutputStream, so the bytes are the DER form, and the
	 * leeDigestInfo round-trip check depends on this.
	 */
	public static byte[] toByteArray(ASN1Primitive objeto)throws PkiException{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DEROutputStream dos=new DEROutputStream(bos);
		try{
			dos.writeObject(objeto.toASN1Primitive());
		}catch(IOException e){
			throw new PkiException(1099,e.getMessage());
		}
		return bos.toByteArray();
	}	
	/**
	 * Reads a single object and leaves any bytes after it unread in the stream.
	 */
	public static ASN1Primitive leeDERObject(InputStream entrada)throws IOException{
		ASN1InputStream asn1=new ASN1InputStream(entrada);
		return asn1.readObject();
	}	
	/**
	 * Hashes the DER encoding of the identifier, not its dotted string.
	 */
	public static byte[] generaDigestion(DERObjectIdentifier byteSigned, String nombre)throws PkiException{
		return generaDigestion(toByteArray(byteSigned),nombre);
	}
	/**
	 * Accepts the same OIDs as getHashName and returns a new digest that has not been fed any
	 * data.
	 */
	public static Digest getDigest(AlgorithmIdentifier algAlg)throws PkiException{
		String nombreAlgoritmo=getHashName(algAlg);
		if (nombreAlgoritmo.equals("MD2"))
			return new MD2Digest();
		if (nombreAlgoritmo.equals("MD4"))
			return new MD4Digest();
		if (nombreAlgoritmo.equals("MD5"))
			return new MD5Digest();
		if (nombreAlgoritmo.equals("SHA-1"))
			return new SHA1Digest();
		throw new PkiException(1160,"Digestion: Algoritmo no implementado");		
	}
	public static byte[] generaDigestion(byte[] byteSigned, String nombre)throws PkiException{
		return generaDigestion(new ByteArrayInputStream(byteSigned),nombre);
	}
	/**
	 * Only the exact names MD2, MD4, MD5 and SHA-1 are accepted. The result is 16 bytes for the MD
	 * family and 20 bytes for SHA-1.
	 */
	public static byte[] generaDigestion(InputStream entrada,String nombre)throws PkiException{
		Digest digest=null;
		if (nombre.equals("MD2"))
			digest=new MD2Digest();
		else if (nombre.equals("MD4"))
			digest=new MD4Digest();
		else if (nombre.equals("MD5"))
			digest=new MD5Digest();
		else if (nombre.equals("SHA-1"))
			digest=new SHA1Digest();
		else
			throw new PkiException(1160,"Digestion: Algoritmo no implementado");
		byte[] buffer=new byte[2048];
		int leido;
		try{
			// Reads 2048-byte chunks until read returns -1. The stream is read to its end and is
			// not closed.
			while ( ( leido = entrada.read(buffer)) > 0 )
				digest.update(buffer, 0, leido);
		}catch(Exception e){
			throw new PkiException(1117, "Digestion: Error al leer del buffer de datos");
		}
		buffer=null;
		byte[] digestbyte=new byte[digest.getDigestSize()];
		digest.doFinal(digestbyte,0);
		return digestbyte;
	}
	/**
	 * Takes an InputStream, which is passed to generaDigestion, or a RandomAccessFile. Any other
	 * type throws 1.
	 */
	public static byte[]generaDigestionObj(Object entrada, String nombre)throws PkiException{
		if (entrada instanceof InputStream)
			return generaDigestion((InputStream)entrada,nombre);
		if (!(entrada instanceof RandomAccessFile))
			throw new PkiException(1, "Tipo de objeto incorrecto en generaDigestionObj");
		Digest digest=null;
			if (nombre.equals("MD2"))
				digest=new MD2Digest();
			else if (nombre.equals("MD4"))
				digest=new MD4Digest();
			else if (nombre.equals("MD5"))
				digest=new MD5Digest();
			else if (nombre.equals("SHA-1"))
				digest=new SHA1Digest();
			else
				throw new PkiException(1160,"Digestion: Algoritmo no implementado");
		// Hashing starts at the file's current pointer, not at offset 0, and leaves the pointer at
		// the end of the file.
		RandomAccessFile rafEntrada=(RandomAccessFile)entrada;
		byte[] buffer=new byte[2048];
		int leido;
		try{
			while ( ( leido = rafEntrada.read(buffer)) > 0 )
				digest.update(buffer, 0, leido);
		}catch(Exception e){
			throw new PkiException(1117, "Digestion: Error al leer del buffer de datos");
		}
		buffer=null;
		byte[] digestbyte=new byte[digest.getDigestSize()];
		digest.doFinal(digestbyte,0);
		return digestbyte;
	}
	/**
	 * Runs raw RSA with no padding on each chunk. A private key uses only the modulus and the
	 * private exponent, and an RSAPrivateKeyStructure is first converted through
	 * RSAPrivateKey.getInstance.
	 */
	public static byte[] encripta(Object llave, byte []datos) throws PkiException
	{
		RSAEngine engine= new RSAEngine();
		if (llave instanceof RSAPrivateKey || llave instanceof RSAPrivateKeyStructure){
			RSAPrivateKey llavePriv=RSAPrivateKey.getInstance(llave);
			engine.init(true,new RSAKeyParameters(true,llavePriv.getModulus(),llavePriv.getPrivateExponent()));
		}
		else if (llave instanceof RSAPublicKey){
			RSAPublicKey llavePub=(RSAPublicKey)llave;
			engine.init(true,new RSAKeyParameters(false,llavePub.getModulus(),llavePub.getPublicExponent()));
		}
		else
			throw new PkiException(1052,"Encripcion: tipo de llave no implementada");
		// In encrypt mode the input block is one byte shorter than the modulus, so every input
		// value stays below the modulus.
		int bloque=engine.getInputBlockSize();
		engine.getOutputBlockSize();
		ByteArrayOutputStream salida=new ByteArrayOutputStream();
		for(int i=0;i<datos.length;i+=bloque)
		{
			// With a 2048-bit key the block is 255 bytes, so 300 bytes of data are processed as
			// 255 bytes and then 45 bytes, giving two 256-byte output blocks.
			int out=bloque<datos.length-i?bloque:datos.length-i;
			byte[] res=engine.processBlock(datos,i, out);
			try{
				salida.write(res);
			}catch(IOException e){
				throw new PkiException(1099, e.getMessage());
			}
		}
		return salida.toByteArray();
	}
	/**
	 * Raw RSA in the other direction. For a public key, a plain RSAPublicKeyStructure is converted
	 * through RSAPublicKey.getInstance.
	 */
	public static byte[] desencripta(Object llave, byte[]entrada)throws PkiException
	{
		RSAEngine engine= new RSAEngine();
		if (llave instanceof RSAPrivateKey){
			RSAPrivateKey llavePriv=(RSAPrivateKey)llave;
			engine.init(false,new RSAKeyParameters(true,llavePriv.getModulus(),llavePriv.getPrivateExponent()));
		}
		else if (llave instanceof RSAPublicKey || llave instanceof RSAPublicKeyStructure){
			RSAPublicKey llavePub=RSAPublicKey.getInstance(llave);
			engine.init(false,new RSAKeyParameters(false,llavePub.getModulus(),llavePub.getPublicExponent()));
		}
		else
			throw new PkiException(1053,"Encripcion: tipo de llave no implementada");
		// In decrypt mode the input block is the full modulus length, so a 256-byte signature from
		// a 2048-bit key is read as a single block.
		int bloque=engine.getInputBlockSize();
		engine.getOutputBlockSize();
		ByteArrayOutputStream salida=new ByteArrayOutputStream();
		for(int i=0;i<entrada.length;i+=bloque)
		{
			int out=bloque<entrada.length-i?bloque:entrada.length-i;
			byte[] res=engine.processBlock(entrada,i, out);
			try{
				salida.write(res);
			}catch(IOException e){
				throw new PkiException(1099, e.getMessage());
			}
		}
		return salida.toByteArray();
	}	
	/**
	 * Unlike encripta, the PKCS1Encoding wrapper adds or removes the padding itself, and the input
	 * must fit in a single block. Bad padding on decryption raises InvalidCipherTextException.
	 */
	public static byte[] PKCS1Encripta(boolean Encrypt, Object llave, byte[]in)throws InvalidCipherTextException,PkiException
	{
		PKCS1Encoding engine= new PKCS1Encoding(new RSAEngine());
		RSAKeyParameters parametro=null;
		if (llave instanceof RSAPrivateKey){
			RSAPrivateKey llavePriv=(RSAPrivateKey)llave;
			parametro=new RSAKeyParameters(true,llavePriv.getModulus(),llavePriv.getPrivateExponent());
		}
		else if (llave instanceof RSAPublicKey){
			RSAPublicKey llavePub=(RSAPublicKey)llave;
			parametro=new RSAKeyParameters(false,llavePub.getModulus(),llavePub.getPublicExponent());
		}
		else
			throw new PkiException(1052,"PKCS1 encripta: tipo de llave incorrecto");
		engine.init(Encrypt, parametro);
		return engine.processBlock(in, 0, in.length);
	}	
	/**
	 * Combines a bare digest OID with rsaEncryption into the matching signature OID. An unknown
	 * digest returns null, while a key algorithm other than rsaEncryption throws 1054.
	 */
	public static AlgorithmIdentifier getAlgorithmPKCS1(AlgorithmIdentifier para,AlgorithmIdentifier llave)throws PkiException{
		AlgorithmIdentifier regreso=null;
		if (llave.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)){
			String algo=para.getObjectId().getId();
			if (algo.equals(PKCSObjectIdentifiers.md2.getId()))
				regreso=new AlgorithmIdentifier(PKCSObjectIdentifiers.md2WithRSAEncryption,null);
			else if (algo.equals(PKCSObjectIdentifiers.md5.getId()))
				regreso=new AlgorithmIdentifier(PKCSObjectIdentifiers.md5WithRSAEncryption,null);
			else if (algo.equals("1.3.14.3.2.26"))
				regreso=new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption,null);
			else if (algo.equals("2.16.840.1.101.3.4.2.1"))
				regreso=new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption,null);
			else if (algo.equals("2.16.840.1.101.3.4.2.2"))
				regreso=new AlgorithmIdentifier(PKCSObjectIdentifiers.sha384WithRSAEncryption,null);
			else if (algo.equals("2.16.840.1.101.3.4.2.3"))
				regreso=new AlgorithmIdentifier(PKCSObjectIdentifiers.sha512WithRSAEncryption,null);
			}
		else
			throw new PkiException(1054,"Algoritmo PKCS1 no implementado");
		return regreso;
	}
	/**
	 * Takes the data from an octet string or bit string as their contents, and DER-encodes any
	 * other object. The signature must be a bit string or an octet string.
	 */
	public static boolean verificaFirma(SubjectPublicKeyInfo llavePub,ASN1Primitive byteSigned,AlgorithmIdentifier alg, ASN1Primitive signature,AlgorithmIdentifier algoritmoCifrado,byte[] keyCifrado)throws PkiException{
		byte[] bSigned=null;
		if (byteSigned instanceof DEROctetString)
			bSigned=((DEROctetString)byteSigned).getOctets();
		else if (byteSigned instanceof DERBitString)
			bSigned=((DERBitString)byteSigned).getBytes();
		else
			bSigned=PKCSUtils.toByteArray(byteSigned);
		byte[] abSigned= signature instanceof DERBitString ? 
							((DERBitString)signature).getBytes():
							((DEROctetString)signature).getOctets(); 	  
		return verificaFirma(llavePub, bSigned, alg,abSigned,algoritmoCifrado,keyCifrado);
	}
	/**
	 * The data is hashed with the algorithm named by alg, and only the digest bytes in the
	 * recovered DigestInfo are compared. Its algorithm identifier is not checked against alg.
	 */
	public static boolean verificaFirma(SubjectPublicKeyInfo llavePub,byte[] byteSigned,AlgorithmIdentifier alg, byte[] abSigned,AlgorithmIdentifier algoritmoCifrado,byte[] keyCifrado)throws PkiException{
		byte[] fin=null;
		byte[] firma= generaDigestion(byteSigned,PKCSUtils.getHashName(alg));
	  	// A bare digest OID passes getHashName, but it fails this test and ends in the 1170
	  	// exception.
	  	if (alg.getObjectId().getId().startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
			byte[] firmaObt = abSigned;
			// When both a 3DES algorithm and a key are given, the signature is first decrypted.
			// The algorithm parameters are expected to be an octet string holding the IV.
			if (algoritmoCifrado!=null && keyCifrado!=null){
				firmaObt=PKCSUtils.procesa_3DES_CBC(false,keyCifrado,
											((DEROctetString)algoritmoCifrado.getParameters()).getOctets(),new ByteArrayInputStream(abSigned));
			}
			RSAPublicKeyStructure publicKey=null;
			try{
				publicKey = new RSAPublicKeyStructure((ASN1Sequence)llavePub.getPublicKey());
				fin=PKCSUtils.desencripta(publicKey,firmaObt);
			}catch(IOException e){
				throw new PkiException(1002,e.getMessage());
			}
			// A 00 01 FF padded block comes back from the engine without its leading zero byte, so
			// the block is expected to start with 01 FF.
			if (fin[0]!=1 || fin[1]!=(byte)0xff)
				throw new PkiException(1180,"Verificacion de firma: estructura de firma no implementada");
			// the digest is compared against the DigestInfo of the decrypted block
			return comparaDigestInfo(fin, firma);
		}
		throw new PkiException(1170,"Verificacion de firma: algoritmo no implementado");
   }
	 /**
	  * Same as the byte-array version, but the signed data is hashed from the file's current
	  * pointer to its end.
	  */
	 public  static boolean  verificaFirma(SubjectPublicKeyInfo llavePub,RandomAccessFile byteSigned,AlgorithmIdentifier alg, byte[]abSigned,AlgorithmIdentifier algoritmoCifrado,byte[] keyCifrado)throws PkiException{
		byte[] fin=null;
		byte[] firma= generaDigestionObj(byteSigned,PKCSUtils.getHashName(alg));
	  	if (alg.getObjectId().getId().startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
			byte[] firmaObt = abSigned;
			if (algoritmoCifrado!=null && keyCifrado!=null){
				firmaObt=PKCSUtils.procesa_3DES_CBC(false,keyCifrado,
											((DEROctetString)algoritmoCifrado.getParameters()).getOctets(),new ByteArrayInputStream(abSigned));
			}
			RSAPublicKeyStructure publicKey=null;
			try{
				publicKey = new RSAPublicKeyStructure((ASN1Sequence)llavePub.getPublicKey());
				fin=PKCSUtils.desencripta(publicKey,firmaObt);
			}catch(IOException e){
				throw new PkiException(1002,e.getMessage());
			}
			if (fin[0]!=1 || fin[1]!=(byte)0xff)
				throw new PkiException(1180,"Verificacion de firma: estructura de firma no implementada");
			return comparaDigestInfo(fin, firma);
		}
		throw new PkiException(1170,"Verificacion de firma: algoritmo no implementado");
   }

	/**
	 * Takes the hash algorithm from the DigestInfo inside the signature rather than from the
	 * caller, then hashes digestdata with it.
	 */
	public static boolean verificaFirma(SubjectPublicKeyInfo llavePub, 
																							byte[] digestdata,byte[]signature)
																									throws PkiException{
		try{
			byte[] plain = PKCSUtils.desencripta(
															new RSAPublicKeyStructure((ASN1Sequence)llavePub.getPublicKey()),
															signature);
			DigestInfo digestInfo=leeDigestInfo(plain);
			byte[] digested= generaDigestion(digestdata,PKCSUtils.getHashName(digestInfo.getAlgorithmId()));
		
			return igual(digestInfo.getDigest(),digested);
		}catch(IOException e){
			throw new PkiException(1002,e.getMessage());
		}
	}
	
	/**
	 * The signature string is Base64-decoded and then verified like the byte-array version.
	 */
	public static boolean verificaFirma(SubjectPublicKeyInfo llavePub, byte[] digestdata,String signature)throws PkiException{
		byte[] dsigned=Base64.decode(signature.getBytes());
		return PKCSUtils.verificaFirma(llavePub,digestdata,dsigned);
	}	

	// strips the PKCS#1 type 1 padding (01 FF .. FF 00)
	private static byte[]unpadSignature(byte[]m)throws PkiException
	{
		int i=0;
		if (m[i++]!=1)
			throw new PkiException(1190, "Formato de firma (padding) invalido");
		while(i<m.length && m[i]==(byte)0xff) i++;
		// Accepts any number of FF bytes, including none, before the required 00. For 01 FF FF 00
		// 30 21 … the returned array begins at 30.
		if (!(i<m.length && m[i]==0))
			throw new PkiException(1190, "Formato de firma (padding) invalido");
		// Everything after the 00 separator is returned, so a 35-byte DigestInfo inside a 255-byte
		// block gives exactly 35 bytes.
		byte [] fin=new byte[m.length-(i+1)];
		System.arraycopy(m, i+1, fin, 0, fin.length);
		return fin;
	}
	// reads the DigestInfo filling the padded block and compares its digest
	private static DigestInfo leeDigestInfo(byte[] bloque)throws PkiException
	{
		// Parsing errors raised as runtime exceptions by the DigestInfo constructor are turned
		// into the same 1190 padding error.
		byte[] info=unpadSignature(bloque);
		DigestInfo digestInfo;
		try{
			ASN1Primitive objeto=PKCSUtils.leeDERObject(new ByteArrayInputStream(info));
			if (!(objeto instanceof ASN1Sequence))
				throw new PkiException(1190, "Formato de firma (padding) invalido");
			digestInfo=new DigestInfo((ASN1Sequence)objeto);
		}catch(IOException e){
			throw new PkiException(1002,e.getMessage());
		}catch(RuntimeException e){
			throw new PkiException(1190, "Formato de firma (padding) invalido");
		}
		// Re-encoding and comparing byte for byte rejects trailing bytes after the sequence and
		// any encoding that is not exact DER.
		if (!igual(PKCSUtils.toByteArray(digestInfo.toASN1Primitive()),info))
			throw new PkiException(1190, "Formato de firma (padding) invalido");
		return digestInfo;
	}
	/**
	 * Only the digest field is compared, and the algorithm identifier in the block is ignored.
	 */
	private static boolean comparaDigestInfo(byte[] bloque, byte[] digest)throws PkiException
	{
		return igual(leeDigestInfo(bloque).getDigest(),digest);
	}
	/**
	 * Accepts only a JCA RSA key, whose modulus and exponent are copied into a structure for
	 * desencripta, and reads the hash algorithm from the recovered DigestInfo.
	 */
	public  static boolean  verificaFirma(PublicKey llavePub,byte[] digestdata, byte[]signature)throws PkiException{
		InputStream dataStream = null;

		if (!(llavePub instanceof java.security.interfaces.RSAPublicKey))
			throw new PkiException(1053,"Algoritmo de llave publica no implementado");
		java.security.interfaces.RSAPublicKey llavePubRSA=(java.security.interfaces.RSAPublicKey)llavePub;
			RSAPublicKeyStructure publicKey = new RSAPublicKeyStructure(llavePubRSA.getModulus(),llavePubRSA.getPublicExponent());
			byte [] digestDecrypted=PKCSUtils.desencripta(publicKey,signature);
			DigestInfo digestInfo=leeDigestInfo(digestDecrypted);
			byte[] digested= generaDigestion(digestdata,PKCSUtils.getHashName(digestInfo.getAlgorithmId()));
			return igual(digestInfo.getDigest(),digested);
   }

	// builds the PKCS#1 type 1 padded DigestInfo block
private static byte[] buildSignatureBlock(byte[] digest, AlgorithmIdentifier alg,
											RSAPrivateKeyStructure privKey)
												throws PkiException{
		RSAEngine engine= new RSAEngine();
		// Only the block size is read from this engine, and that size depends only on the modulus.
		engine.init(true,new RSAKeyParameters(true,privKey.getModulus(),privKey.getPublicExponent()));
		int bloque=engine.getInputBlockSize();
		ASN1Primitive[] objetos={alg.toASN1Primitive(),new DEROctetString(digest)};
		byte[] deroctec=PKCSUtils.toByteArray(new DERSequence(objetos));
		// The layout needs at least the 01 byte, one FF byte and the 00 separator around the DER
		// DigestInfo, which are the three bytes added here.
		if (deroctec.length+3>bloque)
			throw new PkiException(1055,"Genera antefirma");
		byte[]antefirma=new byte[bloque];
		antefirma[0]=(byte)1;
		int i=1;
		// With bloque 255 and a 35-byte DigestInfo, bytes 1 to 218 are FF, byte 219 is 00, and the
		// DER bytes fill bytes 220 to 254.
		for (;i<bloque-deroctec.length-1;i++)
			antefirma[i]=(byte)0xff;
		antefirma[i++]=(byte)0x00;
		System.arraycopy(deroctec,0,antefirma,i,deroctec.length);
		return antefirma;
	}

	private static byte[] buildSignatureBlockFromData(Object dataDigest, 
											AlgorithmIdentifier alg,
									RSAPrivateKeyStructure privKey)
										throws PkiException{
		// Same layout as buildSignatureBlock, but the digest is first computed from an InputStream
		// or a RandomAccessFile using the algorithm in alg.
		byte[] digest=PKCSUtils.generaDigestionObj(dataDigest,PKCSUtils.getHashName(alg));
		RSAEngine engine= new RSAEngine();
		engine.init(true,new RSAKeyParameters(true,privKey.getModulus(),privKey.getPublicExponent()));
		int bloque=engine.getInputBlockSize();
		ASN1Primitive[] objetos={alg.toASN1Primitive(),new DEROctetString(digest)};
		byte[] deroctec=PKCSUtils.toByteArray(new DERSequence(objetos));
		if (deroctec.length+3>bloque)
			throw new PkiException(1055,"Genera antefirma");
		byte[]antefirma=new byte[bloque];
		antefirma[0]=(byte)1;
		int i=1;
		for (;i<bloque-deroctec.length-1;i++)
			antefirma[i]=(byte)0xff;
		antefirma[i++]=(byte)0x00;
		System.arraycopy(deroctec,0,antefirma,i,deroctec.length);
		return antefirma;
	}
	
	/**
	 * Only signature OIDs under pkcs_1 are allowed. alg must be a digest or signature OID that
	 * getHashName accepts, and it is also the identifier written into the DigestInfo.
	 */
	static byte[] pGeneraFirma(Object byteSigned, 
										AlgorithmIdentifier alg,
										AlgorithmIdentifier signAlg,
										AlgorithmIdentifier algoritmoCifrado,
										byte[]keyCifrado, 
										RSAPrivateKeyStructure privKey
										)throws PkiException{
		if (!signAlg.getObjectId().getId().startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
			throw new PkiException(1170,"Generacion de firma: algoritmo no implementado");
		}
		byte[] antefirma = buildSignatureBlockFromData(byteSigned,alg,privKey);
		// The padded block is one byte shorter than the modulus, so encripta handles it as one
		// block and returns exactly one modulus-length result.
		byte[] fin=PKCSUtils.encripta(privKey,	antefirma	);
		// The 3DES-CBC layer is added after the RSA step, which matches verificaFirma removing it
		// before RSA. The parameters of algoritmoCifrado supply the IV.
		if (algoritmoCifrado!=null && keyCifrado!=null)
			fin=PKCSUtils.procesa_3DES_CBC(true,keyCifrado,
								((DEROctetString)algoritmoCifrado.getParameters()).getOctets(),
								new ByteArrayInputStream(fin));
		return fin;

	}

	/**
	 * Like pGeneraFirma, but it signs a digest the caller has already computed. That digest must
	 * be the output of the algorithm named by alg.
	 */
	public static byte[] generaFirmaDig(byte[]digest,
										AlgorithmIdentifier alg,
										AlgorithmIdentifier signAlg,
										AlgorithmIdentifier algoritmoCifrado,
										byte[]keyCifrado, 
										RSAPrivateKeyStructure privKey)throws PkiException{
		if (!signAlg.getObjectId().getId().startsWith(PKCSObjectIdentifiers.pkcs_1.getId())){
			throw new PkiException(1170,"Generacion de firma: algoritmo no implementado");
		}
		byte[] antefirma = buildSignatureBlock(digest,alg,privKey);
		byte[] fin=PKCSUtils.encripta(privKey,	antefirma	);
		if (algoritmoCifrado!=null && keyCifrado!=null)
			fin=PKCSUtils.procesa_3DES_CBC(true,keyCifrado,
								((DEROctetString)algoritmoCifrado.getParameters()).getOctets(),
								new ByteArrayInputStream(fin));
		return fin;

	}
	/**
	 * Hashes the file from its current pointer before signing.
	 */
	public static byte[] generaFirma(RandomAccessFile byteSigned, 
										AlgorithmIdentifier alg,
										AlgorithmIdentifier signAlg,
										AlgorithmIdentifier algoritmoCifrado,
										byte[]keyCifrado, 
										RSAPrivateKeyStructure privKey)throws PkiException
	{
		return pGeneraFirma(byteSigned, alg, signAlg, algoritmoCifrado, keyCifrado, privKey);
	}
	/**
	 * Reads the stream to its end while hashing it.
	 */
	public static byte[] generaFirma(InputStream byteSigned, 
										AlgorithmIdentifier alg,
										AlgorithmIdentifier signAlg,
										AlgorithmIdentifier algoritmoCifrado,
										byte[]keyCifrado, 
										RSAPrivateKeyStructure privKey)throws PkiException
	{
		return pGeneraFirma(byteSigned, alg, signAlg, algoritmoCifrado, keyCifrado, privKey);
	}
	/**
	 * Returns a new random triple-DES key together with a separate random 8-byte value to use as
	 * the CBC IV.
	 */
	public static ParametersWithIV generaRandomKey_3DES_CBC(){
		
		DESedeKeyGenerator generator= new DESedeKeyGenerator();
		// A strength of 0 lets the DESede generator use its default key length.
		generator.init(new KeyGenerationParameters(new java.security.SecureRandom(),0));
		DESKeyGenerator generator1= new DESKeyGenerator();
		generator1.init(new KeyGenerationParameters(new java.security.SecureRandom(),0));
		return new ParametersWithIV(new DESedeParameters(generator.generateKey()), generator1.generateKey());
	}	

	/**
	 * Encrypts or decrypts the whole stream in triple-DES CBC with the block padding added by
	 * PaddedBufferedBlockCipher. Any failure, including bad padding, becomes 1099.
	 */
	public static byte[] procesa_3DES_CBC(boolean codifica, byte[]llave, byte[]iv, InputStream entrada)throws PkiException{
		ByteArrayOutputStream regreso=null;
		try{
				// available() is only used to size the buffer at the start, and the output stream
				// grows as needed.
				regreso=new  ByteArrayOutputStream(entrada.available()+8);
		  PaddedBufferedBlockCipher engine=new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
		  engine.init(codifica,new ParametersWithIV(new DESedeParameters(llave),iv));
	    byte[] in = new byte[engine.getBlockSize()];
	    byte[] out = new byte[engine.getBlockSize()*2];
	    int readed, processed;
			// out holds two blocks because processBytes can release a held block together with the
			// new one. When decrypting, the last block is kept back until doFinal.
			while ((readed = entrada.read(in, 0, in.length)) > 0){
	    	processed = engine.processBytes(in, 0, readed, out, 0);
	      if (processed != 0 ){
	      	regreso.write(out, 0, processed);
	      }
	    }	
	    // doFinal adds the padding when encrypting or removes it when decrypting, so the output
	    // can grow or shrink by up to 8 bytes.
	    processed = engine.doFinal(out, 0);
	    regreso.write(out, 0, processed);
	    
		}catch(Exception e){
			throw new PkiException(1099,e.getMessage());
		}
		return regreso.toByteArray();
	}
	/**
	 * Same cipher loop as the stream version, but the result is written to a temporary file read
	 * and write, and the input file is read from its current pointer.
	 */
	public static FileTmp procesa_3DES_CBC(boolean codifica, byte[]llave, byte[]iv, RandomAccessFile entrada)throws PkiException{
		FileTmp regreso=null;
		try{
				regreso=new FileTmp(File.createTempFile("p3d",null),"rw");
		  PaddedBufferedBlockCipher engine=new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
		  engine.init(codifica,new ParametersWithIV(new DESedeParameters(llave),iv));
	    byte[] in = new byte[engine.getBlockSize()];
	    byte[] out = new byte[engine.getBlockSize()*2];
	    int readed, processed;
			while ((readed = entrada.read(in, 0, in.length)) > 0){
	    	processed = engine.processBytes(in, 0, readed, out, 0);
	      if (processed != 0 ){
	      	regreso.write(out, 0, processed);
	      }
	    }	
	    processed = engine.doFinal(out, 0);
	    regreso.write(out, 0, processed);
	    // Rewinds the result so the caller can read it from the start.
	    regreso.seek(0);
		}catch(Exception e){
			throw new PkiException(1099,e.getMessage());
		}
		return regreso;
	}
	/**
	 * Checks that both keys share a modulus and a public exponent, collecting every mismatch into
	 * one message, and then runs a raw RSA round trip.
	 */
	public static void revisaCorrespondenciaLlaves(RSAPublicKey llavePub,RSAPrivateKey llavePriv)throws PkiException {
		StringBuffer comentarios=new StringBuffer();
		
		if(llavePub.getModulus().compareTo(llavePriv.getModulus())!=0)
		  comentarios.append(": El modulo no concuerda");
		if(llavePub.getPublicExponent().compareTo(llavePriv.getPublicExponent())!=0)
		   comentarios.append(": El exponente publico no concuerda");
	
		if (comentarios.length()>0)
			throw new  PkiException(1060,"Par de llaves no correspondientes"+comentarios.toString());
	  // Because the test data starts with 01, the engine strips no leading zero on decryption, so
	  // a matching pair returns exactly these 10 bytes.
	  byte[] toEncrypt={1,2,3,4,5,6,7,8,9,10};
	  byte[] encrypted=PKCSUtils.encripta(llavePriv,toEncrypt);
	  byte[] decrypted=PKCSUtils.desencripta(llavePub,encrypted);
	  int i=0;
	  // The loop stops at the first differing byte, so i stays below 10 whenever the decrypted
	  // bytes do not match.
	  for(;i<10 && i<decrypted.length && toEncrypt[i]==decrypted[i];i++);
	  if (toEncrypt.length!=decrypted.length || i<10)
	  	throw new PkiException(1060,"Par de llaves no correspondientes: resultado incorrecto al encriptar y desencriptar");
	 return ; 
	}
}
