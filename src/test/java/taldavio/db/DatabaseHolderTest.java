/*
 * Checks the plans stored in a fresh database, and that a saved plan loads back by its id with its
 * name, points and duration.
 */
package taldavio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import taldavio.AppTestCase;
import taldavio.trainingplan.TrainingPlan;
import taldavio.trainingplan.TrainingPoint;

public class DatabaseHolderTest extends AppTestCase {

	@Test
	public void freshDatabaseHoldsTheSeededPlans() {
		ArrayList<TrainingPlan> plans = TrainingPlan.loadAll();
		assertTrue(plans.size() > 100);
		assertEquals("Week 1, day 1", plans.get(0).getName());
		// 18 minutes of pattern: the closing point sits at 1080 s.
		assertEquals(1080, plans.get(0).getDuration());
	}

	@Test
	public void savedPlanLoadsAgainByItsIdWithNameAndPoints() {
		// A new plan starts with one point, so one added point makes two segments.
		TrainingPlan plan = new TrainingPlan();
		plan.setName("Hill repeats");
		plan.getSegments().add(new TrainingPoint(300, 170, false, false));
		plan.save();

		TrainingPlan loaded = TrainingPlan.loadById(plan.getId());
		assertEquals("Hill repeats", loaded.getName());
		assertEquals(2, loaded.getSegments().size());
		TrainingPoint last = (TrainingPoint) loaded.getSegments().get(1);
		assertEquals(300, last.getTime(), 0);
		assertEquals(170, last.getBpm(), 0);
		// The duration matches the time of the last point, 300 s.
		assertEquals(300, loaded.getDuration());
	}
}
