/*
 * Brings up the remote service and then the board's launcher activity in a simulated device. It
 * draws the board's top-level window into an off-screen bitmap and saves it as a PNG. It prints
 * the file's full path so the run shows where to look.
 */
package it.velreria.vimar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the message board in Robolectric, its host, and writes a PNG of its window under
 * target/. Kept out of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class BoardStart {

	@Test
	public void start() throws Exception {
		// The service goes first so that the board finds its binders when it binds during launch.
		Host.startService();
		Activity board = Host.launchBoard().get();
		View window = board.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// FileOutputStream does not create directories, so target/ must already exist.
		File png = new File("target/board.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The board's window: " + png);
	}
}
