package taldavio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import taldavio.activity.MainProductionActivity;

import net.taldavio.one.R;

/**
 * Starts the app inside Robolectric as a phone would: the application class and the launcher
 * activity found through the manifest, with the host stand-ins of AppTestCase. It lets the app
 * read the music folder given as -Dmusic (the test data by default), then prints each page's
 * visible texts and writes a screenshot of each page to target/screens/. Not a test: it asserts
 * nothing and the test run leaves it out; the README's start command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppLauncher extends AppTestCase {

	/**
	 * In the pager's order; the index is the page position.
	 */
	static final String[] PAGES = { "trainings", "run", "songs", "sources", "debugging" };

	@Override
	protected File musicFolder() throws IOException {
		String music = System.getProperty("music");
		// An unset or empty property keeps the copied test songs.
		return music == null || music.isEmpty() ? super.musicFolder() : new File(music);
	}

	@Test
	public void launch() throws Exception {
		// The launcher activity found through the manifest, once its library scan and tempo
		// detection have run their course.
		MainProductionActivity activity = startApp();
		// The idle progress panel hides itself after a delay.
		long end = System.currentTimeMillis() + 5000;
		// Gives up after 5 s and goes on even if the panel still shows.
		while (activity.findViewById(R.id.progressPanel).isShown() && System.currentTimeMillis() < end) {
			pump();
			Thread.sleep(200);
		}
		File screens = new File("target/screens");
		screens.mkdirs();
		for (int page = 0; page < PAGES.length; page++) {
			// Set and pumped first so the page's fragment exists before it is looked up.
			activity.viewPager.setCurrentItem(page, false);
			pump();
			// The tag a FragmentPagerAdapter gives its fragments: container id and position.
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
			// Expands the first group so its rows appear in the texts and the screenshot.
			if (page == 0) {
				((ExpandableListView) fragment.getView().findViewById(R.id.expandableListView)).expandGroup(0);
				pump();
			}
			System.out.println("=== Page " + page + ": " + PAGES[page]);
			// The panel sits outside the fragments, so it is printed with each page.
			printTexts(activity.findViewById(R.id.progressPanel));
			printTexts(fragment.getView());
			View root = activity.getWindow().getDecorView();
			// The native graphics mode makes this draw real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(screens, "page-" + page + "-" + PAGES[page] + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("    screenshot: " + file.getPath());
		}
	}

	private static void printTexts(View view) {
		// Hidden views and all their children are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("    " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
