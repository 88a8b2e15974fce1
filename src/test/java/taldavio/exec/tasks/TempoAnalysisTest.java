package taldavio.exec.tasks;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class TempoAnalysisTest {

	/** An energy envelope of 30 s at 100 steps per second: a click at each beat over a noise floor. */
	private static float[] clicks(Random random, double bpm) {
		float[] energy = new float[3000];
		for (int i = 0; i < energy.length; i++) {
			energy[i] = 5 + 0.3f * random.nextFloat();
		}
		for (double t = 0; t < energy.length; t += 6000 / bpm) {
			for (int k = 0; k < 8 && (int) t + k < energy.length; k++) {
				energy[(int) t + k] += 6 * (float) Math.exp(-k / 2.0);
			}
		}
		return energy;
	}

	@Test
	public void aSteadyBeatAnywhereInTheRangeIsFoundAtItsOwnTempoAndNoiseHasNone() {
		Random random = new Random(1);
		for (int bpm = AnalysisConstants.MIN_BPM; bpm <= AnalysisConstants.MAX_BPM; bpm++) {
			assertEquals(bpm, AnalysisConstants.tempoOf(clicks(random, bpm), 3000, 100), 2);
		}
		float[] noise = new float[3000];
		for (int i = 0; i < noise.length; i++) {
			noise[i] = 5 + 3 * random.nextFloat();
		}
		assertEquals(0, AnalysisConstants.tempoOf(noise, noise.length, 100));
	}
}
