/*
 * Builds TrainingPlan objects whose segment lists hold TrainingPoint entries placed at absolute
 * times in seconds. createPlan lays out repeated run and rest pairs. createIntervalPlan derives a
 * readable name and delegates to createPlan. createPatternPlan alternates run and rest from
 * lengths in minutes and appends a closing point.
 */
package taldavio.trainingplan;

import java.util.ArrayList;

public class PlanFactory {
	public static TrainingPlan createPlan(final int lengthRun, final int bpmRun, final int lengthRest, final int bpmRest, final int repeats, final String category, final String name) {
		final TrainingPlan plan = new TrainingPlan();
		plan.setCategory(category);
		plan.setName(name);

		final ArrayList segments = plan.getSegments();
		segments.clear();
		for (int i = 0; i < repeats; i++) {
			// Repeat i starts at i times the pair length. For example, a 60 s run, a 60 s rest and
			// 5 repeats put points at 0, 60, ..., 540. Zero repeats leave the list empty.
			final TrainingPoint segRun = new TrainingPoint((lengthRun + lengthRest) * i, bpmRun, true, i == 0);
			final TrainingPoint segRest = new TrainingPoint((lengthRun + lengthRest) * i + lengthRun, bpmRest, true, false);
			segments.add(segRun);
			segments.add(segRest);
		}
		return plan;
	}

	/**
	 * For example, 45 gives "45s", 120 gives "2m" and 90 gives "1m30s".
	 */
	private static String formatSeconds(final int seconds) {
		if (seconds < 60)
			return String.valueOf(seconds) + "s";
		else if (seconds % 60 == 0)
			return String.valueOf(seconds / 60) + "m";
		else
			return String.valueOf(seconds / 60) + "m" + String.valueOf(seconds % 60) + "s";
	}

	public static TrainingPlan createIntervalPlan(final int lengthRun, final int bpmRun, final int lengthRest, final int bpmRest, final int repeats, final String group) {
		String name = "Interval ";
		name += formatSeconds(lengthRun);
		name += "@" + bpmRun + " ";
		name += formatSeconds(lengthRest);
		name += "@" + bpmRest + " ";
		// For example, the arguments 60, 155, 60, 116 and 5 yield "Interval 1m@155 1m@116 x5".
		return createPlan(lengthRun, bpmRun, lengthRest, bpmRest, repeats, group, name + "x" + repeats);
	}

	public static TrainingPlan createPatternPlan(final int bpmRun, final int bpmRest, final int[] segmentLengthsMin, final String group, final String name) {
		final TrainingPlan plan = new TrainingPlan();
		plan.setCategory(group);
		plan.setName(name);

		final ArrayList segments = plan.getSegments();
		segments.clear();
		boolean running = true;
		int time = 0;
		for (int i = 0; i < segmentLengthsMin.length; i++) {
			final TrainingPoint point = new TrainingPoint(time, running ? bpmRun : bpmRest, true, i == 0);
			segments.add(point);
			// Lengths are in minutes, so {1, 2} puts points at 0 and 60 s and the closing point at
			// 180 s.
			time += segmentLengthsMin[i] * 60;
			running = !running;
		}
		// The closing point keeps the bpm of the last segment
		final TrainingPoint point = new TrainingPoint(time, running ? bpmRest : bpmRun, true, false);
		segments.add(point);
		return plan;
	}
}
