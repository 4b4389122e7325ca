/*
 * Tests FoliosDB1a1 on an H2 schema loaded from folios.sql. It covers consecutive folios, moving
 * from an exhausted active range to the waiting one, approval number and year per folio, raising
 * and lowering ASIGNADOS, an unknown series and a blank series. The rows are created once per
 * class; each test touches different rows, and one test deletes row 3.
 */
package fe.folios;

import static org.junit.Assert.*;

import fe.db.DBServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class FoliosDB1a1Test {

	private static DBServer db = new DBServer();

	@BeforeClass
	public static void setUp() throws Exception {
		db.init();
		db.s.execute("DROP ALL OBJECTS");
		db.s.execute("RUNSCRIPT FROM 'classpath:fe/config/folios.sql'");
		// Serie A: rango activo 1-3 con el folio 1 usado, y el rango 4-6 esperando su turno
		db.s.execute("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, ASIGNADOS, RANGO1, RANGO2, NO_APROBACION, ANO_APROBACION, ESTATUS) VALUES "
				+ "(1, 'AAA010101AAA', 'A', 'FA', 1, 1, 3, '111', '2010', 'A'), (2, 'AAA010101AAA', 'A', 'FA', 3, 4, 6, '222', '2011', 'N'), "
				+ "(3, 'AAA010101AAA', '', 'FN', 0, 1, 10, '333', '2012', 'A')");
	}

	/**
	 * Assumes the row exists; the result of rs.next is not checked.
	 */
	private long asignados(int id) throws Exception {
		PreparedStatement ps = db.getConnection().prepareStatement("SELECT ASIGNADOS FROM FOLIOS WHERE ID = ?");
		ps.setInt(1, id);
		ResultSet rs = ps.executeQuery();
		rs.next();
		return rs.getLong(1);
	}

	@Test
	public void foliosSucesivosYCambioDeRango() throws Exception {
		FoliosDB1a1 f = new FoliosDB1a1(db.getConnection(), "config/");
		assertTrue(f.init("AAA010101AAA"));
		// Row 1 has ASIGNADOS 1, so the next folio is "2". getSerie then gives that row's
		// SERIE_FE.
		assertEquals("2", f.getNextFolio("A", "FAC1", "A"));
		assertEquals("FA", f.getSerie());
		assertEquals("3", f.getNextFolio("A", "FAC2", "A"));
		// Folio 3 lies in row 1's range 1–3, so its approval data comes from that row.
		assertEquals("111", f.getNoAprobacion("A", "3"));
		assertEquals("2010", f.getAnoAprobacion("A", "3"));

		// El rango 1-3 se acabo: el mismo foliador toma el rango 4-6
		assertEquals("4", f.getNextFolio("A", "FAC3", "A"));
		// Folio 4 falls in row 2's range 4–6, so its approval number is that row's.
		assertEquals("222", f.getNoAprobacion("A", "4"));
		// After folio 4, row 2 holds 4. incFolio moves it to 5, and decFolio returns it to 4.
		f.incFolio("A", "", "A");
		assertEquals(5, asignados(2));
		f.decFolio("A", "", "A");
		assertEquals(4, asignados(2));

		try {
			f.getNextFolio("Z", "FAC4", "Z");
			fail();
		} catch (FoliadorException ex) {
			// No row has series Z, and the message names the series in quotes.
			assertTrue(ex.getMessage().contains("'Z'"));
		}
	}

	@Test
	public void serieEnBlancoYFolioQueNoSeRegistra() throws Exception {
		FoliosDB1a1 f = new FoliosDB1a1(db.getConnection(), "config/");
		f.init("AAA010101AAA");
		// Row 3 has a blank ID_SERIE and ASIGNADOS 0, so the first folio is "1". The third
		// argument matches its SERIE_FE.
		assertEquals("1", f.getNextFolio("", "FAC5", "FN"));
		assertEquals("FN", f.getSerie());

		// Sin la fila en la base el folio no se toma, y incFolio lo dice
		db.s.execute("DELETE FROM FOLIOS WHERE ID = 3");
		try {
			f.incFolio("", "", "FN");
			fail();
		} catch (FoliadorException ex) {
			assertTrue(ex.getMessage().contains("'FN'"));
		}
	}

	@Test
	public void loteFallidoDejaSuError() throws Exception {
		DBServer lote = new DBServer();
		// This DBServer wraps the shared connection instead of opening its own. A failed batch
		// yields an empty result and keeps the database error text, which names the table.
		lote.init(db.getConnection());
		lote.addBatch("UPDATE NO_EXISTE SET X = 1");
		assertEquals(0, lote.executeBatch().length);
		assertTrue(lote.getLastError().contains("NO_EXISTE"));
	}
}
