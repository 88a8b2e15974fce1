/*
 * Models a training plan as a name, a category, a sport mode and a list of TrainingPoint segments.
 * Each plan is stored as one row of the SQLite table trainingplans, with the segments held as JSON
 * text in the points column. Plans come from the no-arg constructor, from a database Cursor or
 * from a copy; saveTo inserts or updates by rowId, and loadAll and loadById rebuild plans from
 * rows. The duration field caches the latest point time, and a negative value marks it stale so
 * getDuration recomputes it. seedPlans fills the table with built-in plans made by PlanFactory.
 */
package taldavio.trainingplan;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taldavio.db.DatabaseHolder;
import taldavio.json.JsonSerializable;
import taldavio.zones.RunModes;

public class TrainingPlan implements JsonSerializable {
	/**
	 * Zero for a plan not yet saved or loaded; saveTo, delete and isIdInRange all key on it.
	 */
	private int rowId; // database ID (Primary / id)
	/**
	 * A negative value marks the cache stale, and getDuration then recomputes it from the
	 * segments.
	 */
	private int duration; // (resetting possible)
	private String name; // (Text / name)
	private String category; // (Text / category)
	/**
	 * A raw list whose elements are cast to TrainingPoint in pointsToJson and getDuration, so an
	 * element of any other type fails there.
	 */
	private ArrayList segments; // (Text / points)
	private RunModes sport; // (Int / sport_id)

	/**
	 * The created table has no sport_id column, yet the Cursor constructor and toContentValues
	 * both use it, so addSportIdColumn must also run before plans are loaded or saved.
	 */
	public static void createTable(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE trainingplans (id INTEGER PRIMARY KEY ASC, name TEXT, duration INT, category TEXT, points TEXT)");
	}

	public static void addSportIdColumn(final SQLiteDatabase db) {
		db.execSQL("ALTER TABLE trainingplans ADD COLUMN sport_id INT");
	}

	/**
	 * Every plan built here is new, so its rowId is 0 and saveTo inserts a row for it on each call
	 * unless a row with id 0 exists.
	 */
	public static void seedPlans(final SQLiteDatabase db) {
		// The lengths are minutes, alternating a run at the first bpm with a rest at the second.
		// Here they sum to 18 minutes, so the closing point sits at 1080 s and the stored duration
		// becomes 1080.
		PlanFactory.createPatternPlan(154, 116, new int[] {
				1,
				1,
				1,
				1,
				2,
				2,
				2,
				2,
				3,
				3
		}, "Beginner - 3mi/5km in 10 weeks", "Week 1, day 1").saveTo(db);
		PlanFactory.createPatternPlan(154, 116, new int[] {
				1,
				1,
				1,
				1,
				2,
				2,
				3,
				3,
				3,
				3
		}, "Beginner - 3mi/5km in 10 weeks", "Week 1, day 3").saveTo(db);
		PlanFactory.createPatternPlan(154, 116, new int[] {
				1,
				1,
				2,
				2,
				2,
				2,
				3,
				3,
				3,
				3
		}, "Beginner - 3mi/5km in 10 weeks", "Week 1, day 5").saveTo(db);
		PlanFactory.createPatternPlan(156, 116, new int[] {
				1,
				1,
				2,
				2,
				2,
				2,
				3,
				3,
				3,
				3
		}, "Beginner - 3mi/5km in 10 weeks", "Week 2, day 1").saveTo(db);
		PlanFactory.createPatternPlan(156, 116, new int[] {
				2,
				2,
				3,
				3,
				3,
				3,
				3,
				3
		}, "Beginner - 3mi/5km in 10 weeks", "Week 2, day 3").saveTo(db);
		PlanFactory.createPatternPlan(156, 116, new int[] {
				1,
				1,
				2,
				2,
				3,
				3,
				3,
				3,
				3,
				3
		}, "Beginner - 3mi/5km in 10 weeks", "Week 2, day 5").saveTo(db);
		PlanFactory.createPatternPlan(156, 116, new int[] {
				1,
				1,
				2,
				2,
				3,
				3,
				3,
				3,
				3,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 3, day 1").saveTo(db);
		PlanFactory.createPatternPlan(156, 116, new int[] {
				2,
				2,
				2,
				1,
				2,
				1,
				2,
				1,
				2,
				1,
				2,
				1,
				2,
				1,
				2,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 3, day 3").saveTo(db);
		PlanFactory.createPatternPlan(156, 116, new int[] {
				1,
				1,
				2,
				2,
				4,
				3,
				4,
				3,
				5,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 3, day 5").saveTo(db);
		PlanFactory.createPatternPlan(157, 116, new int[] {
				1,
				1,
				2,
				2,
				3,
				3,
				3,
				3,
				3,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 4, day 1").saveTo(db);
		PlanFactory.createPatternPlan(157, 116, new int[] {
				2,
				2,
				2,
				1,
				2,
				1,
				2,
				1,
				2,
				1,
				2,
				1,
				2,
				1,
				2,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 4, day 3").saveTo(db);
		PlanFactory.createPatternPlan(157, 116, new int[] {
				1,
				1,
				2,
				2,
				4,
				3,
				4,
				3,
				5,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 4, day 5").saveTo(db);
		PlanFactory.createPatternPlan(158, 116, new int[] {
				2,
				2,
				3,
				2,
				5,
				3,
				5,
				3,
				5,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 5, day 1").saveTo(db);
		PlanFactory.createPatternPlan(158, 116, new int[] {
				2,
				1,
				3,
				2,
				6,
				2,
				6,
				2,
				7,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 5, day 3").saveTo(db);
		PlanFactory.createPatternPlan(158, 116, new int[] {
				2,
				2,
				4,
				2,
				5,
				2,
				6,
				2,
				7,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 5, day 5").saveTo(db);
		PlanFactory.createPatternPlan(159, 116, new int[] {
				2,
				2,
				3,
				2,
				5,
				3,
				5,
				3,
				5,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 6, day 1").saveTo(db);
		PlanFactory.createPatternPlan(159, 116, new int[] {
				2,
				1,
				3,
				2,
				6,
				2,
				6,
				2,
				7,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 6, day 3").saveTo(db);
		PlanFactory.createPatternPlan(159, 116, new int[] {
				2,
				2,
				4,
				2,
				5,
				2,
				6,
				2,
				7,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 6, day 5").saveTo(db);
		PlanFactory.createPatternPlan(159, 116, new int[] {
				5,
				1,
				6,
				2,
				7,
				2,
				8,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 7, day 1").saveTo(db);
		PlanFactory.createPatternPlan(159, 116, new int[] {
				8,
				1,
				8,
				2,
				8,
				1,
				8,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 7, day 3").saveTo(db);
		PlanFactory.createPatternPlan(159, 116, new int[] {
				10,
				2,
				10,
				2,
				12,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 7, day 5").saveTo(db);
		PlanFactory.createPatternPlan(160, 116, new int[] {
				15,
				2,
				15,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 8, day 1").saveTo(db);
		PlanFactory.createPatternPlan(160, 116, new int[] {
				10,
				1,
				12,
				1,
				12,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 8, day 3").saveTo(db);
		PlanFactory.createPatternPlan(160, 116, new int[] {
				10,
				1,
				20,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 8, day 5").saveTo(db);
		PlanFactory.createPatternPlan(160, 116, new int[] {
				15,
				2,
				15,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 9, day 1").saveTo(db);
		PlanFactory.createPatternPlan(160, 116, new int[] {
				10,
				1,
				12,
				1,
				12,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 9, day 3").saveTo(db);
		PlanFactory.createPatternPlan(160, 116, new int[] {
				10,
				1,
				20,
				1
		}, "Beginner - 3mi/5km in 10 weeks", "Week 9, day 5").saveTo(db);
		PlanFactory.createPatternPlan(160, 116, new int[] {
				30,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 10, day 1").saveTo(db);
		PlanFactory.createPatternPlan(160, 116, new int[] {
				32,
				2
		}, "Beginner - 3mi/5km in 10 weeks", "Week 10, day 3").saveTo(db);
		PlanFactory.createPatternPlan(160, 116, new int[] {
				30
		}, "Beginner - 3mi/5km in 10 weeks", "Week 10, day 5").saveTo(db);

		// For example, a 60 s run at 155, a 60 s rest at 116 and 5 repeats give the name "Interval
		// 1m@155 1m@116 x5", points at 0, 60, ..., 540, and a stored duration of 540.
		PlanFactory.createIntervalPlan(60, 155, 60, 116, 5, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(120, 155, 60, 116, 4, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(180, 155, 120, 116, 4, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(180, 155, 60, 116, 4, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(120, 158, 60, 116, 4, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(180, 158, 120, 116, 4, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(180, 158, 60, 116, 4, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(240, 158, 120, 116, 3, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(180, 160, 120, 116, 4, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(180, 160, 60, 116, 4, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(240, 160, 120, 116, 3, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(300, 160, 120, 116, 3, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(300, 160, 60, 116, 3, "Beginner - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(240, 165, 60, 116, 4, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(300, 165, 60, 116, 4, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(360, 165, 60, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(420, 165, 120, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(420, 165, 60, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(480, 165, 120, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(480, 165, 60, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 165, 180, 116, 2, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 165, 120, 116, 2, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 165, 60, 116, 2, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(240, 170, 60, 116, 4, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(300, 170, 60, 116, 4, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(360, 170, 60, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(420, 170, 120, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(420, 170, 60, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(480, 170, 120, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(480, 170, 60, 116, 3, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 170, 180, 116, 2, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 170, 120, 116, 2, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 170, 60, 116, 2, "Advanced - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(300, 175, 60, 116, 4, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(360, 175, 60, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(420, 175, 120, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(420, 175, 60, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(480, 175, 120, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(480, 175, 60, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 175, 180, 116, 2, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 175, 120, 116, 2, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 175, 60, 116, 2, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(300, 180, 60, 116, 4, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(360, 180, 60, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(420, 180, 120, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(420, 180, 60, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(480, 180, 120, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(480, 180, 60, 116, 3, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 180, 180, 116, 2, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 180, 120, 116, 2, "Expert - Interval").saveTo(db);
		PlanFactory.createIntervalPlan(600, 180, 60, 116, 2, "Expert - Interval").saveTo(db);

		// Here 30 s sprints and 120 s rests put run points at 0, 150, 300 and 450, and the last
		// rest point at 480, which becomes the stored duration.
		PlanFactory.createIntervalPlan(30, 200, 120, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(40, 200, 120, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(60, 200, 120, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(80, 200, 120, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(30, 200, 60, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(40, 200, 60, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(60, 200, 60, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(80, 200, 60, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(100, 200, 60, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(30, 210, 120, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(40, 210, 120, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(60, 210, 120, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(80, 210, 120, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(100, 210, 120, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(30, 210, 60, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(40, 210, 60, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(60, 210, 60, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(80, 210, 60, 116, 4, "Sprint interval").saveTo(db);
		PlanFactory.createIntervalPlan(100, 210, 60, 116, 4, "Sprint interval").saveTo(db);

		// This plan is built by hand rather than through PlanFactory. The constructor's default
		// point is cleared first, so the plan holds exactly these two points, from 0 s to 1200 s,
		// giving a stored duration of 1200.
		final TrainingPlan fitTest = new TrainingPlan();
		fitTest.getSegments().clear();
		fitTest.getSegments().add(new TrainingPoint(0.0F, 120.0F, false, true));
		fitTest.getSegments().add(new TrainingPoint(1200.0F, 240.0F, true, false));
		fitTest.setCategory("Various & Challenges");
		fitTest.setName("When do you crack?");
		fitTest.saveTo(db);
	}

	/**
	 * A new plan has rowId 0, a fixed duration of 1800 until resetDuration is called, one point at
	 * time 0 and sport mode 0.
	 */
	public TrainingPlan() {
		segments = new ArrayList();
		duration = 1800;
		name = "New Training";
		category = "My Trainings";
		segments.add(new TrainingPoint(0.0F, 120.0F, true, true));
		sport = RunModes.getMode(0);
	}

	/**
	 * Reads the row the cursor currently points at without moving it; the caller advances and
	 * closes the cursor.
	 */
	public TrainingPlan(final Cursor c) {
		rowId = c.getInt(c.getColumnIndex("id"));
		duration = c.getInt(c.getColumnIndex("duration"));
		name = c.getString(c.getColumnIndex("name"));
		category = c.getString(c.getColumnIndex("category"));
		final String jsonString = c.getString(c.getColumnIndex("points"));
		sport = RunModes.getMode(c.getInt(c.getColumnIndex("sport_id")));

		try {
			segments = parseSegments(new JSONArray(jsonString));
		} catch (final JSONException e) {
			// Ignore
		}

	}

	/**
	 * The segment list is a new ArrayList holding the same TrainingPoint objects. Editing a point
	 * therefore affects both plans, while adding or removing points does not. With keepId false,
	 * rowId stays 0, so saveTo inserts a new row.
	 */
	public TrainingPlan(final TrainingPlan source, final boolean keepId) {
		if (keepId)
			rowId = source.rowId;

		duration = source.duration;
		name = source.name;
		category = source.category;

		segments = new ArrayList(source.segments);
		sport = source.sport;
	}

	/**
	 * The id is not included; saveTo selects the row through its where clause.
	 */
	public ContentValues toContentValues() {
		final ContentValues values = new ContentValues();
		values.put("name", name);
		// Resetting first makes the stored duration match the latest point time. It also changes
		// the cached field: a default plan's 1800 becomes 0, because its only point is at 0.
		resetDuration();
		values.put("duration", getDuration());
		values.put("category", category);
		values.put("points", pointsToJson().toString());
		values.put("sport_id", sport.index);
		return values;
	}

	@Override
	public JSONObject toJson() {
		final JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("duration", duration);
			jsonObj.put("name", name);
			jsonObj.put("group", category);
			jsonObj.put("points", pointsToJson());
			jsonObj.put("sport_id", sport.index);
			return jsonObj;
		} catch (final JSONException e) {
			return jsonObj;
		}
	}

	private JSONArray pointsToJson() {
		// Keeps the list order, converting each segment through its own toJson.
		final JSONArray pointsArray = new JSONArray();
		for (Object segment: segments)
			pointsArray.put(((TrainingPoint) segment).toJson());
		return pointsArray;
	}

	/**
	 * Entries that fail to parse are skipped, so a partly bad array yields only the readable
	 * points, in their original order.
	 */
	private ArrayList parseSegments(final JSONArray json) {
		final ArrayList segs = new ArrayList();
		for (int i = 0; i < json.length(); i++)
			try {
				segs.add(new TrainingPoint(json.getJSONObject(i)));
			} catch (final JSONException e) {
				// Ignore wrong json objects
			}
		return segs;
	}

	// Database

	public static ArrayList loadAll() {
		// Loads every row in the order the query returns, since no ordering is given. The result
		// is always a list, empty when there are no rows or the query yields no cursor.
		final ArrayList list = new ArrayList();
		final SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
		final Cursor c = db.query("trainingplans", null, null, null, null, null, null);
		while ((c != null) && c.moveToNext())
			list.add(new TrainingPlan(c));
		if (c != null)
			c.close();
		return list;
	}

	/**
	 * Uses the shared database from DatabaseHolder; saveTo does the same work on a database passed
	 * in, as seedPlans does.
	 */
	public void save() {
		final SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
		saveTo(db);
	}

	public void saveTo(final SQLiteDatabase db) {
		final Cursor c = db.query("trainingplans", new String[] {
			"id"
		}, "id = " + rowId, null, null, null, null);
		// A row that already has this id is updated in place. Otherwise a row is inserted and the
		// id SQLite assigns is kept, so a second save of the same object updates that row.
		// db.insert returns -1 on failure, and that value would then become rowId.
		if ((c != null) && c.moveToFirst())
			db.update("trainingplans", toContentValues(), "id = " + rowId, null);
		else
			rowId = (int) db.insert("trainingplans", null, toContentValues());
		// Closed after the write in both branches.
		if (c != null)
			c.close();
	}

	/**
	 * The object keeps its rowId after deletion, so a later saveTo finds no row and inserts a new
	 * one with a new id.
	 */
	public void delete() {
		final SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
		db.delete("trainingplans", "id = " + rowId, null);
	}

	public int getDuration() {
		// Recomputes only when the cache is stale, taking the maximum point time cut to an int.
		// For example, points at 0, 60 and 1080.5 give 1080, and an empty list gives 0.
		if (duration < 0) {
			duration = 0;
			for (Object segment: segments)
				if (((TrainingPoint) segment).getTime() > duration)
					duration = (int) ((TrainingPoint) segment).getTime();
		}
		return duration;
	}

	/**
	 * Only marks the cache stale; the next getDuration or toContentValues call recomputes it.
	 */
	public void resetDuration() {
		duration = -1;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	/**
	 * Stores the caller's list itself rather than a copy, and leaves the cached duration unchanged
	 * until resetDuration is called.
	 */
	public void setSegments(final ArrayList segments) {
		this.segments = segments;
	}

	/**
	 * Returns the live list, which PlanFactory and seedPlans clear and fill directly.
	 */
	public ArrayList getSegments() {
		return segments;
	}

	public int getId() {
		return rowId;
	}

	public RunModes getSport() {
		return sport;
	}

	/**
	 * Compares with the default category set by the no-arg constructor, so a new plan counts as
	 * one until setCategory changes it.
	 */
	public boolean isMyTraining() {
		return category.equals("My Trainings");
	}

	/**
	 * Returns null when no row has this id.
	 */
	public static TrainingPlan loadById(final int idIn) {
		final SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
		final Cursor c = db.query("trainingplans", null, "id = " + idIn, null, null, null, null);
		TrainingPlan plan = null;
		if ((c != null) && c.moveToFirst())
			plan = new TrainingPlan(c);
		if (c != null)
			c.close();
		return plan;
	}

	/**
	 * True only for a rowId from 0 through 5. For example, 3 maps to 5 and returns true, while 6
	 * or -1 map to 0 and return false.
	 */
	public boolean isIdInRange() {
		final int idIn = (rowId >= 0) && (rowId <= 5) ? 5 : 0;
		return idIn == 5;
	}
}
