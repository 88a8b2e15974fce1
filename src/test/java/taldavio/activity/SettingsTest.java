/*
 * Drives the settings screen under Robolectric through its preference click listeners. One test
 * checks the unlock entry's dialog and its paid path. The other checks re-detection after every
 * song's reliability has been set to the analysis type.
 */
package taldavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import taldavio.AppTestCase;
import taldavio.app.TaldaVio;
import taldavio.db.DatabaseHolder;
import taldavio.exec.tasks.AnalysisConstants;
import taldavio.library.MusicLibrary;
import taldavio.library2.Song;
import taldavio.services.DetectionService;
import taldavio.stubs.BillingStandIn;

public class SettingsTest extends AppTestCase {

	/**
	 * Calls the preference's click listener directly instead of a view click; a key that is not
	 * found, or a preference with no listener, ends in a NullPointerException.
	 */
	private static void click(SettingsActivity settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void unlockOffersProAndTheUnpaidAnswerKeepsItOff() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, "unlock");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(TaldaVio.isProPurchased());

		// With payment reported, the second click turns Pro on and answers with a toast rather
		// than the dialog.
		BillingStandIn.setPaidForTest(true);
		click(settings, "unlock");
		assertTrue(TaldaVio.isProPurchased());
		assertEquals("TaldaVio Pro is already active!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detectAgainQueuesSongsTheAnalysisCouldNotTime() throws Exception {
		scanLibrary();
		// Sets the reliability of every row, not of one song, and does so before the settings
		// screen is built.
		DatabaseHolder.getInstance().getDatabase().execSQL("UPDATE songs SET reliability = " + AnalysisConstants.TYPE_ID);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		pump();

		click(settings, "redetect");
		pump();
		waitFor("detection to end", 30000, () -> !service(DetectionService.class).isDetecting());
		// Index 1 of the title-sorted list; with "Click 120" sorting before "Steady 165" this is
		// the steady track.
		Song steady = MusicLibrary.getInstance().findSongs("title")[1];
		assertEquals("Steady 165", steady.title);
		assertEquals(165, steady.bpm);
	}
}
