import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EBSUnCompress {

    public static void main( String[] args ) throws IOException {
        if ( args.length == 0 ) {
            System.exit( 0 );
        }

        EBSUnCompress ebsuncompress = new EBSUnCompress();
        ebsuncompress.extractFile( args [0] );
    }

    public EBSUnCompress() {
        super();
    } 

    /*
    Busca el paquete <directorio>/<nombre>.bil; si existe, devuelve la entrada
    llamada <nombre>. Si el paquete no existe, devuelve el archivo original.
    */
    public ByteArrayOutputStream extractFile( String fileName ) throws IOException {
        String originalFileName = fileName;
        String name = "";
        ByteArrayOutputStream output_stream = new ByteArrayOutputStream();

        // Only the last "/" splits the path; a path whose only slash is at index 0 (like "/a.xml")
        // falls into the else branch and keeps the leading slash in the name.
        int x = fileName.lastIndexOf( "/" );
        if ( x > 0 ) {
            name     = fileName.substring( x + 1 );
            fileName = fileName.substring( 0, x );
        }
        else {
            name     = fileName;
            // With no directory part the archive is looked up under the root, e.g. "a.xml" becomes
            // "//a.xml.bil".
            fileName = "/";
        }

        // The archive is named after the whole file name plus ".bil", e.g. "/data/inv.xml" gives
        // "/data/inv.xml.bil" holding an entry "inv.xml".
        String zipName = fileName + "/" + name + ".bil";

        if ( new File( zipName ).exists() ) {
            ZipFile zipfile = new ZipFile( zipName );

            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while ( entries.hasMoreElements() ) {
                ZipEntry entry = entries.nextElement();

                // Only an entry whose name matches exactly is copied; if none matches, an empty
                // stream is returned, not the loose file.
                if ( name.equals( entry.getName() ) ) {
                    InputStream is = zipfile.getInputStream( entry );
                    int b = is.read();

                    // Copiar XML al ByteArrayOutputStream
                    while ( b != -1 ) {
                        output_stream.write( b );
                        b = is.read();
                    }

                    is.close();
                    break;
                }
            }

            zipfile.close();
            zipfile = null;
            return output_stream;
        }

        // Reached only when no archive exists; a missing file here throws FileNotFoundException.
        FileInputStream fis = new FileInputStream( originalFileName );
        int b = fis.read();
        while ( b != -1 ) {
            output_stream.write( b );
            b = fis.read();
        }
        fis.close();
        return output_stream;
    }

    /*
    En este método se devuelve el último archivo disponible del paquete ZIP
    (.bil). De no existir el paquete ZIP con el mismo nombre, se devuelve el
    documento XML original.
    */
    public ByteArrayOutputStream extractLastFile( String fileName ) throws IOException {
        String originalFileName  = fileName;
        String name              = "";
        ZipEntry entry_xml_file  = null ;
        ByteArrayOutputStream output_stream = new ByteArrayOutputStream();

        int x = fileName.lastIndexOf( "/" );
        if ( x > 0 ) {
            name     = fileName.substring( x + 1 );
            fileName = fileName.substring( 0, x );
        }
        else {
            name = fileName;
            fileName = "/";
        }

        // The archive name drops everything from the last "_" on, e.g. "inv_003.xml" gives
        // "inv.bil"; a name with no "_" has no archive and the original file is read.
        int u = name.lastIndexOf( "_" );
        String zipName = u < 0 ? null : fileName + "/" + name.substring( 0, u ) + 
            ".bil"; 

        if ( zipName != null && new File( zipName ).exists() ) {
            ZipFile zipfile = new ZipFile( zipName );

            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            // Every entry is visited so that the last one in the archive's central directory order
            // wins, whatever its name.
            while ( entries.hasMoreElements() ) {
                ZipEntry entry = entries.nextElement();
                entry_xml_file = entry;
                // Del último obtendremos el último archivo   
            }

            // An empty archive leaves this null and an empty stream is returned.
            if ( entry_xml_file != null ) { // Validación Existencia Archivo XML
                InputStream is = zipfile.getInputStream( entry_xml_file );
                int b = is.read();

                // Copiar XML al ByteArrayOutputStream
                while ( b != -1 ) {
                    output_stream.write( b );
                    b = is.read();
                }

                is.close();
                is = null;
            }

            zipfile.close();
        }
        else {
            FileInputStream fis = new FileInputStream( originalFileName );
            int b = fis.read();
            while ( b != -1 ) {
                output_stream.write( b );
                b = fis.read();
            }
            fis.close();
        }
        return output_stream;
    }
}
