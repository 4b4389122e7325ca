package fe.folios;

import static org.junit.Assert.*;

import fe.db.DBServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class FoliosSinFoliarTest {

	private static DBServer db = new DBServer();

	@BeforeClass
	public static void setUp() throws Exception {
		db.init();
		db.s.execute("DROP ALL OBJECTS");
		db.s.execute("RUNSCRIPT FROM 'classpath:fe/config/folios.sql'");
		// Avisos en los folios 80 (limite1 0.2) y 90 (limite2 0.1), sin otro rango de reserva;
		// serie C: rango activo 1-3 y el rango 4-10 esperando su turno
		db.s.execute("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, ASIGNADOS, RANGO1, RANGO2, NO_APROBACION, ANO_APROBACION, MAIL1, MAIL2, LIMITE1, LIMITE2, ESTATUS) VALUES "
				+ "(10, 'AAA010101AAA', 'B', 'FB', 0, 1, 100, '333', '2012', 'uno@x.mx', 'dos@x.mx', 0.2, 0.1, 'A'), "
				+ "(20, 'AAA010101AAA', 'C', 'FC', 0, 1, 3, '444', '2013', NULL, NULL, 0.5, 0.5, 'A'), (21, 'AAA010101AAA', 'C', 'FC', 3, 4, 10, '555', '2014', NULL, NULL, 0.5, 0.5, 'N')");
	}

	/**
	 * The session count is taken after init and compared at the end, to show that registering
	 * folios leaves no extra connections open.
	 */
	private static long sesiones() throws Exception {
		ResultSet rs = db.getRS("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
		rs.next();
		return rs.getLong(1);
	}

	@Test
	public void registraFolioYAvisaEnLosLimites() throws Exception {
		FoliosSinFoliar f = new FoliosSinFoliar(db.getConnection(), "config/sinfoliar/");
		assertTrue(f.init());
		long sesiones = sesiones();
		assertEquals("2012", f.getAnoAprobacion("B", "5"));
		assertEquals("333", f.getNoAprobacion("B", "5"));
		ResultSet rs = db.getRS("SELECT ASIGNADOS FROM FOLIOS WHERE ID = 10");
		rs.next();
		// Looking up folio 5 leaves ASIGNADOS at 5.
		assertEquals(5, rs.getLong(1));

		try {
			// Folio 80 leaves 20 of 100 (0.2), which is LIMITE1: error 1001, sent to MAIL1.
			f.updateFolio("B", "80");
			fail();
		} catch (FoliadorAlertException ex) {
			assertEquals(1001, ex.getErrorNumber());
			assertEquals("uno@x.mx", f.getAlertMail());
		}
		try {
			// Folio 90 leaves 10 of 100 (0.1), which is LIMITE2: error 1002, sent to MAIL2.
			f.updateFolio("B", "90");
			fail();
		} catch (FoliadorAlertException ex) {
			assertEquals(1002, ex.getErrorNumber());
			assertEquals("dos@x.mx", f.getAlertMail());
		}

		// El folio 3 cierra el rango 1-3: el mismo objeto registra el 4 en el rango 4-10
		f.updateFolio("C", "3");
		assertEquals("FC", f.getSerie());
		assertEquals("555", f.getNoAprobacion("C", "4"));
		PreparedStatement ps = db.getConnection().prepareStatement("SELECT ASIGNADOS FROM FOLIOS WHERE ID = ?");
		ps.setInt(1, 21);
		rs = ps.executeQuery();
		rs.next();
		assertEquals(4, rs.getLong(1));

		// El folio 10 agota la serie C sin otro rango: no se da el numero de aprobacion
		try {
			// The range 4 to 10 ends at folio 10 and there is no other range, so the lookup throws
			// with the serie quoted.
			f.getNoAprobacion("C", "10");
			fail();
		} catch (FoliadorException ex) {
			assertTrue(ex.getMessage().contains("'C'"));
		}
		// Cada registro cierra las conexiones que abrio
		assertEquals(sesiones, sesiones());
	}
}
