// Part of the stand-in server: the readers' files. A page is served as the app keeps it, an
// EbooksPageFile serialized (stubs/data/pages/<bid>/<page>.png), its body 300 ms after its headers,
// as over a phone; an epub is zipped from its folder in stubs/data/epub, with each page image under
// image/ turned into such a page file.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.galneren.ebooks.image2ebooks.EbooksPageFile;

class ReaderFiles {

	static StubServer.Reply page(String bid, String page) throws IOException {
		File image = new File(StubServer.DATA, "pages/" + bid + "/" + page + ".png");
		if (!image.isFile()) {
			return StubServer.Reply.notFound(image.getName());
		}
		StubServer.Reply reply = new StubServer.Reply(200, "application/octet-stream",
				pageFile(Files.readAllBytes(image.toPath())));
		reply.late = 300;
		return reply;
	}

	static byte[] pageFile(byte[] image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new EbooksPageFile(image));
		}
		return bytes.toByteArray();
	}

	/** The whole book, or the part after "Range: bytes=N-"; it is sent slowly, as over a phone. */
	static StubServer.Reply epub(String name, String range) throws IOException {
		File folder = new File(StubServer.DATA, "epub/" + name);
		if (!folder.isDirectory()) {
			return StubServer.Reply.notFound(name);
		}
		byte[] book = zip(folder.toPath());
		int from = range == null ? 0 : Integer.parseInt(range.replace("bytes=", "").split("-")[0]);
		if (from >= book.length) {
			return new StubServer.Reply(416, "text/plain", new byte[0]);
		}
		byte[] part = java.util.Arrays.copyOfRange(book, from, book.length);
		StubServer.Reply reply = new StubServer.Reply(range == null ? 200 : 206, "application/epub+zip", part);
		if (range != null) {
			reply.headers.put("Content-Range", "bytes " + from + "-" + (book.length - 1) + "/" + book.length);
		}
		reply.slow = true;
		return reply;
	}

	static byte[] zip(Path folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(folder)) {
			files = walk.filter(path -> !path.equals(folder)).sorted().collect(Collectors.toList());
		}
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Path file : files) {
				String entry = folder.relativize(file).toString().replace(File.separatorChar, '/');
				// folders are entries of their own, before the files in them, as zip tools write them
				if (Files.isDirectory(file)) {
					entry += "/";
				}
				byte[] data = Files.isDirectory(file) ? new byte[0] : Files.readAllBytes(file);
				if (entry.contains("image/") && entry.endsWith(".png")) {
					entry = entry.substring(0, entry.length() - 4) + ".ebooks";
					data = pageFile(data);
				}
				// stored, so that each entry's size is in its header
				ZipEntry zipEntry = new ZipEntry(entry);
				CRC32 crc = new CRC32();
				crc.update(data);
				zipEntry.setMethod(ZipEntry.STORED);
				zipEntry.setSize(data.length);
				zipEntry.setCrc(crc.getValue());
				zip.putNextEntry(zipEntry);
				zip.write(data);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
