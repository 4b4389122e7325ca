/*
 * Checks FEFolios against an H2 database seeded once for the whole class: one received-folio row
 * for series A and one invoice already recorded as received, with folio 7. Each test writes a
 * small received CFDI to a temp file and wraps it in Sat. The file is in 3.2 form, with lowercase
 * attributes, or in 3.3 form, with capitalized ones, so both spellings go through the same checks.
 */
package fe.sat;

import static org.junit.Assert.*;

import fe.db.DBServer;
import fe.util.SATStatus;
import fe.xml.Sat;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.Test;

public class FEFoliosTest {

	@BeforeClass
	public static void setUp() throws Exception {
		DBServer db = new DBServer();
		db.init();
		// Dropping every object first lets the script and the inserts below run on an empty
		// schema, even when the database already holds tables from an earlier run.
		db.s.execute("DROP ALL OBJECTS");
		db.s.execute("RUNSCRIPT FROM 'classpath:fe/config/folios.sql'");
		db.s.execute("INSERT INTO FOLIOS_RECEPCION VALUES ('AAA010101AAA', 'A', 1, 100)");
		db.s.execute("INSERT INTO FACTURAS_RECIBIDAS VALUES ('AAA010101AAA', 'A', '7')");
		db.close();
	}

	/** Un CFDI 3.2 (atributos en minusculas) o 3.3 (capitalizados) recibido, en un archivo. */
	private Sat cfdi(boolean v33, String folio) throws Exception {
		File f = File.createTempFile("cfdi", ".xml");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("<cfdi:Comprobante xmlns:cfdi=\"http://www.dravotra.gob.mx/cfd/3\" "
				+ (v33 ? "Version=\"3.3\" Serie=\"A\" Folio=\"" : "version=\"3.2\" serie=\"A\" folio=\"") + folio + "\">"
				+ "<cfdi:Emisor " + (v33 ? "Rfc" : "rfc") + "=\"AAA010101AAA\"/></cfdi:Comprobante>");
		w.close();
		return new Sat(f.getPath());
	}

	@Test
	public void chkFolios() throws Exception {
		FEFolios fe = new FEFolios();
		assertTrue(fe.chkFolios(cfdi(false, "5")).isOk());
		assertTrue(fe.chkFolios(cfdi(true, "6")).isOk());
		// Folio 200 lies outside the 1 and 100 pair seeded for series A, and this status is
		// expected to be the error.
		SATStatus s = fe.chkFolios(cfdi(true, "200"));
		assertFalse(s.isOk());
		assertEquals("Serie y Folio no reportado por el SAT", s.getErrorMessagne());
	}

	@Test
	public void chkInvoiceNotExists() throws Exception {
		FEFolios fe = new FEFolios();
		// Folio 7 is the invoice seeded as received, so it must be reported as existing (false).
		// Folio 8 was never inserted.
		assertFalse(fe.chkInvoiceNotExists(cfdi(true, "7")));
		assertTrue(fe.chkInvoiceNotExists(cfdi(false, "8")));
	}
}
