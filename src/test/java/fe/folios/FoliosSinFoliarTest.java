package fe.folios;

import static org.junit.Assert.*;

import fe.db.DBServer;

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
		// Avisos en los folios 80 (limite1 0.2) y 90 (limite2 0.1), sin otro rango de reserva
		db.s.execute("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, ASIGNADOS, RANGO1, RANGO2, NO_APROBACION, ANO_APROBACION, MAIL1, MAIL2, LIMITE1, LIMITE2, ESTATUS) VALUES "
				+ "(10, 'AAA010101AAA', 'B', 'FB', 0, 1, 100, '333', '2012', 'uno@x.mx', 'dos@x.mx', 0.2, 0.1, 'A')");
	}

	@Test
	public void registraFolioYAvisaEnLosLimites() throws Exception {
		FoliosSinFoliar f = new FoliosSinFoliar(db.getConnection(), "config/sinfoliar/");
		f.init();
		assertEquals("2012", f.getAnoAprobacion("B", "5"));
		assertEquals("333", f.getNoAprobacion("B", "5"));
		ResultSet rs = db.getRS("SELECT ASIGNADOS FROM FOLIOS WHERE ID = 10");
		rs.next();
		assertEquals(5, rs.getLong(1));

		try {
			f.updateFolio("B", "80");
			fail();
		} catch (FoliadorAlertException ex) {
			assertEquals(1001, ex.getErrorNumber());
			assertEquals("uno@x.mx", f.getAlertMail());
		}
		try {
			f.updateFolio("B", "90");
			fail();
		} catch (FoliadorAlertException ex) {
			assertEquals(1002, ex.getErrorNumber());
			assertEquals("dos@x.mx", f.getAlertMail());
		}
	}
}
