package com.telmerix.juju99;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the app as the launcher does, runs past the splash, saves target/screen.png and prints the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		app.launch();
		// 3500 ms takes the app past the splash. There are no assertions, so this fails only if
		// launching or saving throws.
		app.settle(3500);
		app.saveScreen(new File("target/screen.png"));
		System.out.println("---- screen ----\n" + app.screenText() + "\n----------------");
	}
}
