/*
 * Launches the app's launcher activity through Robolectric and waits until the doctor list on the
 * home tab has rows. It then prints every text on screen, requires more than four of them, and
 * renders the whole window into target/screen.png.
 */
package com.ixtalix.internet;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/** Starts the app as Android does (App, then the launcher ActIndex), prints the home tab and saves target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTestCase {

	@Test
	public void start() throws Exception {
		final ActIndex act = Robolectric.buildActivity(ActIndex.class).setup().get();
		final ListView doctors = act.findViewById(R.id.doctorListView);
		waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0);
		View root = act.getWindow().getDecorView();
		List<String> texts = texts(root);
		System.out.println("On screen: " + texts);
		// More than four texts means the list rows were drawn along with the tab's own labels.
		assertTrue(texts.size() > 4);
		// The bitmap takes the decor view's laid-out size, and the native graphics mode on the
		// class lets draw() paint real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
