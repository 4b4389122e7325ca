/*
 * Checks the usage alerts FoliosAlerta raises for series C, a range of 1–100 with thresholds 0.2
 * and 0.1. It also checks that no alert is raised once a later reserve range for the same series
 * exists.
 */
package fe.folios;

import static org.junit.Assert.*;

import fe.db.DBServer;

import org.junit.Before;
import org.junit.Test;

public class FoliosAlertaTest {

	private DBServer db = new DBServer();

	@Before
	public void setUp() throws Exception {
		db.init();
		db.s.execute("DROP ALL OBJECTS");
		db.s.execute("RUNSCRIPT FROM 'classpath:fe/config/folios.sql'");
		db.s.execute("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, ASIGNADOS, RANGO1, RANGO2, LIMITE1, LIMITE2, ESTATUS) VALUES "
				+ "(20, 'AAA010101AAA', 'C', 'FC', 80, 1, 100, 0.2, 0.1, 'A')");
	}

	/**
	 * Returns 0 when no alert is thrown, otherwise the alert's error number.
	 */
	private int alerta(String idfolio) throws Exception {
		try {
			new FoliosAlerta().estatusFolio(idfolio, db.getConnection());
			return 0;
		} catch (FoliadorAlertException ex) {
			return ex.getErrorNumber();
		}
	}

	@Test
	public void avisaEnLosLimites() throws Exception {
		// 80 of 100 used leaves 20 (0.2), giving 1001. At 90 used, 10 are left (0.1), giving 1002.
		assertEquals(1001, alerta("20"));
		db.s.execute("UPDATE FOLIOS SET ASIGNADOS = 90 WHERE ID = 20");
		assertEquals(1002, alerta("20"));
	}

	@Test
	public void sinAvisoConRangoDeReserva() throws Exception {
		// Row 21 covers 101–200 for the same RFC and series, so row 20 still at 80 used gives no
		// alert. chkStatusFolio must not throw either.
		db.s.execute("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, RANGO1, RANGO2) VALUES (21, 'AAA010101AAA', 'C', 'FC', 101, 200)");
		assertEquals(0, alerta("20"));
		new FoliosAlertaDB(db.getConnection(), "config/").chkStatusFolio("20");
	}
}
