/*
 * Draws JPEG pictures and scales them into a 100 by 75 box through a temporary folder, then checks
 * the output size. The landscape picture fits the width and the portrait picture fits the height.
 * The temporary folder must be empty afterwards. The older scaler writes into a folder under the
 * source file's own name.
 */
package com.ralvitra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The upload thumbnail as AblServletSvlt asks for it: 100 px, through a temporary folder.
 */
class ScaleImageTest {
	@TempDir
	Path dir;

	@Test
	void thumbnailOfADrawnJpeg() throws Exception {
		// A 400x300 source: scaled by 100/400 = 0.25, it becomes 100x75.
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 400, 300);
		g.setColor(Color.BLUE);
		g.fillOval(100, 50, 200, 200);
		g.dispose();
		File src = dir.resolve("foto.jpg").toFile();
		ImageIO.write(img, "jpg", src);
		File tmp = dir.resolve("tmp").toFile();
		tmp.mkdirs();
		File target = dir.resolve("100/foto.jpg").toFile();
		target.getParentFile().mkdirs();

		// The temporary folder is passed ending in "/".
		assertTrue(ScaleImage.scaleImageToFile(src.getPath(), target.getPath(), tmp.getPath() + "/", 100, 75).getStatus());

		BufferedImage thumb = ImageIO.read(target);
		assertEquals(100, thumb.getWidth());
		assertEquals(75, thumb.getHeight());
		// The temporary file is removed after scaling.
		assertEquals(0, tmp.list().length, "temporary file removed");

		// a portrait picture: 100 px is its height
		src = dir.resolve("verticale.jpg").toFile();
		// A 300x400 source: its longer side is the height, so 400 becomes 100 and 300 becomes 75.
		ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", src);
		target = dir.resolve("100/verticale.jpg").toFile();
		assertTrue(ScaleImage.scaleImageToFile(src.getPath(), target.getPath(), tmp.getPath() + "/", 100, 75).getStatus());
		thumb = ImageIO.read(target);
		assertEquals(75, thumb.getWidth());
		assertEquals(100, thumb.getHeight());

		// the older scaler, for a picture without a capture date, writes the file it names
		File old = dir.resolve("old").toFile();
		assertTrue(new ScaleImage().scaleImageToFileOld(src.getPath(), old.getPath() + "/", 100, 72, null, 0, 0).getStatus());
		// The older scaler writes verticale.jpg into the "old" folder; 400 px of height becomes
		// 100.
		assertEquals(100, ImageIO.read(new File(old, "verticale.jpg")).getHeight());
	}
}
