/*
 * Stand-in for the file, QR image and update servers' content: generated placeholder images
 * (one solid colour per name), model zips holding a box as 1.obj, QR code PNGs and the APK bytes.
 */
package stubs.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Media {

	/** A plain image of one colour chosen by the name, in the format of the suffix (jpg/jpeg or png). */
	static byte[] placeholder(String name, String suffix) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		float hue = (name.hashCode() & 0xffff) / 65536f;
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		String format = suffix.startsWith("jp") ? "jpeg" : "png";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	/** A model archive: 1.obj at its top, a box of 100 units a side standing on y = 0. */
	static byte[] modelZip(String name) throws IOException {
		StringBuilder obj = new StringBuilder("# box for " + name + "\n");
		for (int i = 0; i < 8; i++) {
			obj.append("v ").append((i & 1) == 0 ? -50 : 50).append(' ')
					.append((i & 2) == 0 ? 0 : 100).append(' ')
					.append((i & 4) == 0 ? -50 : 50).append('\n');
		}
		obj.append("f 1 2 4 3\nf 5 7 8 6\nf 1 5 6 2\nf 3 4 8 7\nf 1 3 7 5\nf 2 6 8 4\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("1.obj"));
			zip.write(obj.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	static byte[] qrPng(String text) throws IOException {
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		} catch (WriterException e) {
			throw new IOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(matrix, "png", out);
		return out.toByteArray();
	}

	/** The update's package: a zip of about 40 KB. */
	static byte[] apk(Data.Version version) throws IOException {
		byte[] filler = new byte[40960];
		new Random(version.versionCode).nextBytes(filler);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("assets/filler.bin"));
			zip.write(filler);
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
