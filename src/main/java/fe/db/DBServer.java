package fe.db;

/**
 * The database server the folio classes use; its members are those of DefaultDBServer.
 */
public class DBServer extends DefaultDBServer {
}
