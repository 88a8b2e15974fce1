package taldavio.h.workout;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import taldavio.AppTestCase;
import taldavio.detect.stride.StrideResult;
import taldavio.services.PlayState;
import taldavio.services.ServiceMode;
import taldavio.services.TaldaVioService;
import taldavio.trainingplan.TrainingPlan;
import taldavio.trainingplan.TrainingPoint;

public class WorkoutRunnerTest extends AppTestCase {

	private static TrainingPlan plan(boolean stepped) {
		TrainingPlan plan = new TrainingPlan();
		plan.getSegments().clear();
		plan.getSegments().add(new TrainingPoint(60, 170, stepped, false));
		plan.getSegments().add(new TrainingPoint(0, 150, stepped, true));
		// Stored as the app stores its plans, which sets the duration from the points.
		plan.save();
		return plan;
	}

	@Test
	public void targetFollowsThePointsSmoothedOrStepped() throws Exception {
		WorkoutRunner runner = new WorkoutRunner();
		runner.setPlan(plan(false));
		assertEquals(160, runner.targetAt(30), 0.01);
		runner.setPlan(plan(true));
		assertEquals(150, runner.targetAt(30), 0.01);
	}

	@Test
	public void firstPointsRateHoldsUntilItAndAShorterPlanStartsAfresh() throws Exception {
		WorkoutRunner runner = new WorkoutRunner();
		TrainingPlan longer = plan(false);
		longer.getSegments().add(new TrainingPoint(20, 150, false, false));
		longer.getSegments().add(new TrainingPoint(40, 160, false, false));
		runner.setPlan(longer);
		runner.targetAt(59);
		TrainingPlan late = new TrainingPlan();
		late.getSegments().clear();
		late.getSegments().add(new TrainingPoint(10, 160, false, false));
		late.getSegments().add(new TrainingPoint(20, 180, false, false));
		runner.setPlan(late);
		assertEquals(160, runner.targetAt(0), 0.01);
		assertEquals(170, runner.targetAt(15), 0.01);
	}

	@Test(expected = PlanEndException.class)
	public void noTargetAtThePlansEnd() throws Exception {
		WorkoutRunner runner = new WorkoutRunner();
		runner.setPlan(plan(false));
		runner.targetAt(60);
	}

	@Test
	public void trainingModePublishesTargetsAndStopsAtThePlansEnd() throws Exception {
		TaldaVioService service = service(TaldaVioService.class);
		List<Object> targets = new CopyOnWriteArrayList<>();
		service.addTrainingListener(targets::add);
		service.setTrainingPlan(plan(false));
		service.changeState(ServiceMode.TRAINING, PlayState.STOPPED);
		service.changeState(ServiceMode.TRAINING, PlayState.PLAYING);
		// Dragging the progress line to 58 s.
		service.setTrainingSpeed(58);

		waitFor("the plan's end", 5000, () -> service.getState() == PlayState.STOPPED);
		StrideResult last = (StrideResult) targets.get(targets.size() - 1);
		assertEquals(169.67f, last.interpolatedStrideRate, 0.5f);
	}
}
