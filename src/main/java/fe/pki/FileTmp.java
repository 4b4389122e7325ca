package fe.pki;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Archivo temporal de acceso aleatorio, se borra al cerrarlo.
 */
public class FileTmp extends RandomAccessFile {
	private File archivo;

	public FileTmp(File archivo, String modo) throws FileNotFoundException {
		super(archivo, modo);
		this.archivo = archivo;
	}

	public void close() throws IOException {
		super.close();
		// The file is deleted only after the stream is closed. The delete result is ignored, so a
		// file that cannot be deleted stays behind without an error.
		archivo.delete();
	}
}
