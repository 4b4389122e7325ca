package itc;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class GDFReaderTest {

	/** Rutas de la seccion ITC de config/feConfig.xml */
	@Test
	public void processMueveLosArchivos() throws Exception {
		// Relative to the working directory. A file left in origen is expected to be moved to
		// destino by process().
		File origen = new File("target/itc/origen");
		File destino = new File("target/itc/destino");
		origen.mkdirs();
		destino.mkdirs();
		FileWriter w = new FileWriter(new File(origen, "FAC1.txt"));
		w.write("Serie=A\nFolio=1\n");
		w.close();

		new GDFReader().process();

		assertFalse(new File(origen, "FAC1.txt").exists());
		assertTrue(new File(destino, "FAC1.txt").exists());
	}
}
