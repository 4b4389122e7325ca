/*
 * Tests EBSUnCompress against real files in a fresh temporary directory, with zip archives ending
 * in ".bil" built by the zip helper. They check that extractFile returns the requested entry of an
 * archive, or the plain file's bytes, and that extractLastFile returns an archive's last entry.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class EBSUnCompressTest {

	/**
	 * namesAndTexts holds pairs of entry name then UTF-8 text, written in that order; an odd count
	 * throws at i + 1.
	 */
	private static void zip(File bil, String... namesAndTexts) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(bil));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
	}

	@Test
	public void extractFileReadsTheArchiveOrThePlainFile() throws Exception {
		File dir = Files.createTempDirectory("ebs").toFile();
		// "otro.xml" goes first, so a pass shows the entry is chosen by name, not position.
		zip(new File(dir, "inv.xml.bil"), "otro.xml", "<b/>", "inv.xml", "<a/>");
		EBSUnCompress ebs = new EBSUnCompress();
		assertEquals("<a/>", ebs.extractFile(dir.getPath() + "/inv.xml").toString("UTF-8"));

		Files.write(new File(dir, "plain.xml").toPath(), "<c/>".getBytes("UTF-8"));
		assertEquals("<c/>", ebs.extractFile(dir.getPath() + "/plain.xml").toString("UTF-8"));
	}

	@Test
	public void extractLastFileGivesTheLastEntry() throws Exception {
		File dir = Files.createTempDirectory("ebs").toFile();
		// Requesting inv_001.xml is expected to open inv.bil and return inv_002.xml's text, the
		// last entry.
		zip(new File(dir, "inv.bil"), "inv_001.xml", "<v1/>", "inv_002.xml", "<v2/>");
		assertEquals("<v2/>", new EBSUnCompress().extractLastFile(dir.getPath() + "/inv_001.xml").toString("UTF-8"));
		// Sin "_" no hay paquete: se lee el XML original.
		Files.write(new File(dir, "plain.xml").toPath(), "<c/>".getBytes("UTF-8"));
		assertEquals("<c/>", new EBSUnCompress().extractLastFile(dir.getPath() + "/plain.xml").toString("UTF-8"));
	}
}
