/*
 * Wraps one JDBC connection and one shared statement, opened either from a resource bundle under
 * fe.config or from a connection passed in. Queries and updates all run through that single
 * statement, so a ResultSet from getRS is closed once the statement executes again. execute and
 * executeBatch catch failures and keep the message for getLastError instead of throwing. The
 * bundle name of the last initRoot call is kept so that reConnect can reopen the same source.
 */
package fe.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.ResourceBundle;

public class DefaultDBServer {
	public Connection c;
	public Statement s;
	/**
	 * Message of the last failed execute or executeBatch, cleared at the start of each of those
	 * calls.
	 */
	String errores = "";
	String lastName = "";

	/**
	 * @throws java.lang.Exception
	 */
	public void init() throws Exception {
		init("dbConnect");
	}

	public void init(String name) throws Exception {
		initRoot(name);
	}

	/**
	 * @throws java.lang.Exception
	 */
	public boolean initRoot() throws Exception {
		return initRoot("dbConnect");
	}

	public boolean initRoot(String name) throws Exception {
		boolean resp = false;
		this.lastName = name;
		// The bundle is looked up as fe.config.<name> and must hold the keys driver, jdbcStr, user
		// and password; a missing bundle or key throws out of the method.
		ResourceBundle rb = ResourceBundle.getBundle("fe.config." + name, new Locale("sp", "MX"));
		Class.forName(rb.getString("driver")).newInstance();
		c = DriverManager.getConnection(rb.getString("jdbcStr"), rb.getString("user"), rb.getString("password"));
		s = c.createStatement();
		// resp can only become true here; any failure above throws instead of returning false.
		resp = true;
		return resp;
	}

	/**
	 * Adopts an outside connection without touching lastName, so reConnect still reopens the
	 * bundle from the last initRoot call.
	 */
	public boolean init(Connection c) {
		boolean resp = false;
		try {
			this.c = c;
			s = c.createStatement();
			resp = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}

	public ResultSet getRS(String sql) throws SQLException {
		return s.executeQuery(sql);
	}

	/**
	 * Returns 0 on failure, which is also the count for a statement that changes no rows, so
	 * getLastError tells the two apart.
	 */
	public int execute(String sql) {
		int i = 0;
		errores = "";
		try {
			i = s.executeUpdate(sql);
		} catch (Exception ex) {
			errores = ex.getMessage();
		}
		return i;
	}

	public void addBatch(String mySql) {
		try {
			s.addBatch(mySql);
		} catch (Exception ex) {
			// A failure is only printed, and that SQL is not in the batch that executeBatch later
			// runs.
			System.out.println(ex.toString());
		}
	}

	public int[] executeBatch() {
		// An empty array is returned when the batch fails; as with execute, getLastError then
		// gives the failure, since it is reset to empty on each call.
		int[] resp = new int[0];
		errores = "";
		try {
			resp = s.executeBatch();
		} catch (Exception ex) {
			errores = ex.getMessage();
		}
		return resp;
	}

	/**
	 * Closes only the statement, the same as closeStatement; the connection stays open until
	 * closeConnection.
	 */
	public void close() {
		try {
			if (s != null)
				s.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void closeConnection() {
		try {
			if (c != null)
				if (!c.isClosed())
					c.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void closeStatement() {
		try {

			if (s != null)
				s.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean isConnected() {
		boolean resp = false;
		if (c != null)
			try {
				resp = !c.isClosed();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return (resp);
	}

	public String getLastError() {
		return (errores);
	}

	public boolean reConnect() throws Exception {
		return initRoot(this.lastName);
	}

	/**
	 * Return true si la connecion No esta establecida o marcada como cerrada en
	 * otro caso return false
	 */
	public boolean isClosed() {
		// With no connection set, c.isClosed() throws NullPointerException, which is printed, and
		// resp stays true.
		boolean resp = true;
		try {
			resp = c.isClosed();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * @return the Connection
	 */
	public Connection getConnection() {
		return c;
	}

}
