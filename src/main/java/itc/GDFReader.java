/*
 * Parses text files made of key=value lines and fixed-width tabular sections, then moves each file
 * from an input folder to a done folder. readFile resets the eight row vectors and calls
 * processLine, which calls getMap; getMap reads the remaining lines, collecting key=value pairs
 * and passing each line to chkTaxVsDet. When a line opens a known section, a section reader pulls
 * its rows from the shared reader br, so getMap never sees those lines. Rows are stored as String
 * arrays in the vector for their section.
 */
package itc;

import fe.xml.ReadXMLPropertiesX;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GDFReader {

	private BufferedReader br;

	/**
	 * Each vector holds one String[] per data row of one section; readFile replaces them all, so
	 * they describe only the last file read.
	 */
	private Vector<String[]> detalle;
	private Vector<String[]> traslados;
	private Vector<String[]> retenciones;
	private Vector<String[]> tarimas;
	private Vector<String[]> articulosTarimas;
	private Vector<String[]> comentarios;
	private Vector<String[]> comentariosFinales;
	private Vector<String[]> infoAduanera;

	
	/**
	 * Same loop as process, but with fixed folders instead of configured ones.
	 */
	public static void main(String str[]) throws Exception {
	
		try {
			
			ReadXMLPropertiesX rxml = new ReadXMLPropertiesX("feConfig", "config");
			
			String path_in = "C:/Users/Pedro Ruiz Luna/Desktop/files/new";
			String path_des = "./files/done/";
			
			int nu = 0, total = 0;
			String[] lista = null;
			File f;
			f = new File(path_in);

			File desFile;
			File[] ff = f.listFiles();
			// Each file gets a fresh reader so no rows carry over, and any same-named file in the
			// done folder is deleted before the rename onto that name.
			for (File tempFile : ff) {

				System.out.print("  Processing: " + tempFile.getName() + " ... ");
				
				GDFReader wfr = new GDFReader();
				
				wfr.readFile(tempFile);
				
				desFile = new File(path_des + tempFile.getName());
				if (desFile.exists())
					desFile.delete();
				desFile = null;

				tempFile.renameTo(new File(path_des + tempFile.getName()));
				tempFile = null;

				total++;
				
				System.out.println("Ok");
				
			}
			
			System.out.println("    Total Invoice processed: " + total);
			System.out.println("  End proceess at " + (new Date()).toString());
			System.out.println();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	public void process() throws Exception {

		try {

			ReadXMLPropertiesX rxml = new ReadXMLPropertiesX("feConfig", "config");
			// Both folders come from the ITC node of the feConfig configuration; path_des is
			// joined directly to the file name, so it needs a trailing separator.
			String path_in = (String) rxml.getValuesMap("/ITC").get("path_origen");
			String path_des = (String) rxml.getValuesMap("/ITC").get("path_destino");

			int nu = 0, total = 0;
			String[] lista = null;
			File f;
			f = new File(path_in);
			lista = f.list();

			File desFile;
			File[] ff = f.listFiles();
			for (File tempFile : ff) {

				System.out.print("  Processing: " + tempFile.getName() + " ... ");

				GDFReader wfr = new GDFReader();

				wfr.readFile(tempFile);

				desFile = new File(path_des + tempFile.getName());
				if (desFile.exists())
					desFile.delete();
				desFile = null;

				tempFile.renameTo(new File(path_des + tempFile.getName()));
				tempFile = null;

				total++;

				System.out.println("Ok");

			}

			System.out.println("/n  Total Invoice processed: " + total);
			System.out.println("End proceess at " + (new Date()).toString());
			System.out.println();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void readFile(File strFile) throws Exception {
		
		ReadXMLPropertiesX rxml = new ReadXMLPropertiesX("feConfig", "config");
		String path_in = (String) rxml.getValuesMap("/ITC").get("path_origen");
		String path_des = (String) rxml.getValuesMap("/ITC").get("path_destino");
		
		tarimas = new Vector<String[]>();
		detalle = new Vector<String[]>();
		traslados = new Vector<String[]>();
		retenciones = new Vector<String[]>();
		articulosTarimas = new Vector<String[]>();
		comentarios = new Vector<String[]>();
		comentariosFinales = new Vector<String[]>();
		infoAduanera = new Vector<String[]>();
		
		FileInputStream fs = new FileInputStream(strFile);
		br = new BufferedReader(new InputStreamReader(fs));
		
		// processLine does not use this line, so the first line is never parsed; getMap reads to
		// end of file, so the loop runs once.
		String line = br.readLine();

		boolean resp = false;
		
		while (line != null) {
			resp = processLine(line);
			line = br.readLine();
		}
		fs.close();
		br.close();
	}
	
	private boolean processLine(String line) throws Exception {
		
		boolean resp = false;
	
		getMap();
		
		return resp;
	}

	
	
    /**
     * For "Serie=A     # note" the value is "A": text from five spaces plus '#' is cut, then
     * trimmed. Keys starting with '#' are skipped, a repeated key keeps its last value, "a=b=c"
     * keeps only "b", and lines without '=' add nothing.
     */
    private Map<String, String> getMap() throws Exception {
    	
        final HashMap<String, String> map = new HashMap<String, String>();
        
        String line = br.readLine();
        while (line != null) {
            // After a section reader runs, br sits past that section's end marker, so the next
            // readLine resumes below it.
            chkTaxVsDet(line);
            
            final String[] parts = line.split("=");
            if (parts.length > 1) {
            	
            	if( parts[1].indexOf("     #") > 0 ) {
            		parts[1] = parts[1].substring( 0, parts[1].indexOf("     #"));
            	}
            	
            	if( parts[1].indexOf("/t#") > 0 ) {
            		parts[1] = parts[1].substring( 0, parts[1].indexOf("/t#"));
            	}
            	
            	if( !parts[0].startsWith("#") )
       				map.put(parts[0], parts[1].trim() );
            	
            }
            line = br.readLine();
        }
        return map;
    }
	
    
    
    /**
     * Each reader gets the same line; at most one start marker matches it, and the others return
     * without reading.
     */
    private void chkTaxVsDet(final String line) throws Exception {

    	processFixedRows("#InicioCajasTarimas", "#FinCajasTarimas", "#Linea"
    			, new int[]{1, 8, 23, 38, 57, 58}
	    		, line, tarimas);
    	
		processFixedRows("#InicioArticulosCajasTarimas", "#FinArticulosCajasTarimas", "#Linea"
				, new int[]{1, 9, 18, 33, 48, 67, 68}
				, line, articulosTarimas);
    	
    	processFixedRows("#IniImpuestosRetenidos", "#FinImpuestosRetenidos", "Impuesto"
    			, new int[]{1,16,27,40}
    			, line, retenciones);
    	
    	processFixedRows("#IniImpuestosTraslados", "#FinImpuestosTraslados", "Impuesto"
    			, new int[]{1,16,27,41,52,62}
    			, line, traslados);

    	processFixedRows("#InicioDetalle", "#FinDetalle", "#L\u00ednea"
    			, new int[]{1,8,20,38,85,102,110,124,139,170,178,188,201}
    			, line, detalle);
    	
    	processFixedRows("#IniDetRemision", "#FinDetRemision", "rem:Remisi\u00f3n"
    			, new int[]{1,5,120}
    			, line, comentariosFinales);
    	
    }

    // Splits the fixed-width rows between the start and end markers into columns at the given 1-based positions
    private void processFixedRows(String start, String end, String headers, final int[] pos, String line, Vector<String[]> vect ) throws Exception {
    
    	if (line.startsWith(start)) {
    		
    		// The first read drops the marker line and the second skips the line below it, so data
    		// starts two lines under the marker.
    		line = br.readLine();
            
    		line = br.readLine();
            
    		// The end-marker line is consumed here; end of file also stops the loop.
    		while (line != null && !line.startsWith(end) ) {

    			// Blank lines and lines starting with '#' are not stored.
    			if( !line.trim().equals("") && !line.startsWith("#") ) {
    				
			        // One entry fewer than pos, as each entry spans two neighbouring positions.
			        // For tarimas, {1,8,23,38,57,58} gives five columns: chars 1-7, 8-22, 23-37,
			        // 38-56 and 57 onward.
			        final String[] dat = new String[pos.length - 1];
    	    		// Each pass sets dat[i-1] to its slice and dat[i] to the rest of the line,
    	    		// which the next pass narrows, so the last entry keeps the tail. A 20-char
    	    		// line with the tarimas positions gives chars 1-7, then 8 to end, "" twice,
    	    		// and null last.
    	    		for (int i = 1; i < dat.length; i++) {
	
        	    		if( pos[i] < line.length() ) {
            	    		dat[i - 1] = line.substring( pos[i - 1] - 1, pos[i] - 1).trim();
            	    		if( dat[i - 1].indexOf("     #") > 0 ) {
            	    			dat[i - 1] = dat[i - 1].substring( 0, dat[i - 1].indexOf("     #"));
            	    		}
            	    		if( i <= dat.length-1 ) {
            	    			dat[i] = line.substring( pos[i] - 1 ).trim();

            	    			if( dat[i].indexOf("     #") > 0 ) {
            	    				dat[i] = dat[i].substring( 0, dat[i].indexOf("     #"));
            	    			}
            	    		}
                		} else if(pos[i - 1] < line.length() ) {
                			// The line ends inside this column, so it takes the tail.
                			dat[i - 1] = line.substring( pos[i - 1] - 1 ).trim();
           				}else {
           					
	        	    		// The line is too short to reach past this column's start.
	        	    		dat[i - 1] = "";
	        			}
	
        	    	}
	
    	    		vect.add(dat);
					
				}
                
    			// Up to two blank lines are skipped so the nested checks see the next row.
    			line = br.readLine();
    			
    			if( line != null && line.trim().equals("") )
    				line = br.readLine();
    			if( line != null && line.trim().equals("") )
    				line = br.readLine();
    			
    			
    			// These sections are recognised only when their marker appears between another
    			// section's start and end markers. The local line is not advanced; the next pass
    			// skips the marker, as it starts with '#', and reads from where the nested call
    			// stopped.
    			processFixedRows2("#Comentarios", "#FinComentarios", "#L\u00ednea"
    	    			, new int[]{1,8,500}
    	    			, line, comentarios);

    			
    			processFixedRows3("#InicioInfoAduanera", "#FinInfoAduanera", "#L\u00ednea"
    	    			, new int[]{1,19,22,73,84,101,106}
    	    			, line, infoAduanera);

			}
    	}
    }    
    /**
     * Unlike processFixedRows, lines starting with '#' are stored, and a null line is tolerated.
     * With {1,8,500} each row gives chars 1-7 and the rest of the line.
     */
    private void processFixedRows2(String start, String end, String headers, final int[] pos, String line, Vector<String[]> vect ) throws Exception {
        
    	if (line != null && line.startsWith(start)) {
    		
    		line = br.readLine();
            
    		line = br.readLine();
            
    		while (line != null && !line.startsWith(end) ) {

    			if( !line.trim().equals("") ) {

    				final String[] dat = new String[pos.length - 1];
    	    		for (int i = 1; i < dat.length; i++) {
	
        	    		if( pos[i] < line.length() ) {
            	    		dat[i - 1] = line.substring( pos[i - 1] - 1, pos[i] - 1).trim();
            	    		if( dat[i - 1].indexOf("     #") > 0 ) {
            	    			dat[i - 1] = dat[i - 1].substring( 0, dat[i - 1].indexOf("     #"));
            	    		}
            	    		if( i <= dat.length-1 ) {
            	    			dat[i] = line.substring( pos[i] - 1 ).trim();

            	    			if( dat[i].indexOf("     #") > 0 ) {
            	    				dat[i] = dat[i].substring( 0, dat[i].indexOf("     #"));
            	    			}
            	    		}
                		} else if(pos[i - 1] < line.length() ) {
                			dat[i - 1] = line.substring( pos[i - 1] - 1 ).trim();
           				}else {
           					
	        	    		dat[i - 1] = "";
	        			}
	
        	    	}
	
    	    		vect.add(dat);
				}
                
    			line = br.readLine();
    			
    			if( line != null && line.trim().equals("") )
    				line = br.readLine();
    			if( line != null && line.trim().equals("") )
    				line = br.readLine();
			}
    	}
    }    
    /**
     * Reads only one line past the marker, so data may start directly below it. With
     * {1,19,22,73,84,101,106} a row gives six entries starting at chars 1, 19, 22, 73, 84 and 101.
     */
    private void processFixedRows3(String start, String end, String headers, final int[] pos, String line, Vector<String[]> vect ) throws Exception {
    
    	if (line != null && line.startsWith(start)) {
    		
    		line = br.readLine();
            
    		while (line != null && !line.startsWith(end) ) {

    			if( !line.trim().equals("") ) {
    				
			        final String[] dat = new String[pos.length - 1];
    	    		for (int i = 1; i < dat.length; i++) {
	
        	    		if( pos[i] < line.length() ) {
            	    		dat[i - 1] = line.substring( pos[i - 1] - 1, pos[i] - 1).trim();
            	    		if( dat[i - 1].indexOf("     #") > 0 ) {
            	    			dat[i - 1] = dat[i - 1].substring( 0, dat[i - 1].indexOf("     #"));
            	    		}
            	    		if( i <= dat.length-1 ) {
            	    			dat[i] = line.substring( pos[i] - 1 ).trim();

            	    			if( dat[i].indexOf("     #") > 0 ) {
            	    				dat[i] = dat[i].substring( 0, dat[i].indexOf("     #"));
            	    			}
            	    		}
                		} else if(pos[i - 1] < line.length() ) {
                			dat[i - 1] = line.substring( pos[i - 1] - 1 ).trim();
           				}else {
           					
	        	    		dat[i - 1] = "";
	        			}
	
        	    	}
	
    	    		vect.add(dat);
					
				}
                
    			line = br.readLine();
    			
    			if( line != null && line.trim().equals("") )
    				line = br.readLine();
    			if( line != null && line.trim().equals("") )
    				line = br.readLine();
    			
			}
    	}
    }    
}
