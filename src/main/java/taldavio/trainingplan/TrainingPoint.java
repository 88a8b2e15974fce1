package taldavio.trainingplan;

import taldavio.app.TaldaVio;
import taldavio.json.JsonSerializable;
import taldavio.view.GraphPoint;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Training point, subclass of graph point with specific
 * constraints (time not negative, BPM between certain values)
 */
public class TrainingPoint extends GraphPoint implements JsonSerializable {
	public TrainingPoint(float x, float y, boolean stepped, boolean isDownSlope) {
		super(x,y, stepped, isDownSlope);
		this.x = clampTime(x);
		this.y = clampBpm(y);
	}
	
	/**
	 * Rebuilds a point from the keys written by toJson. Values read from JSON skip clamping. If a
	 * key is missing, the remaining fields keep their defaults.
	 */
	public TrainingPoint(JSONObject training) {
		super(0, 0);
		
		try {
			x = (float) training.getDouble("x");
			y = (float) training.getDouble("y");
			stepped = training.getBoolean("c");
			isDownSlope = training.getBoolean("l");
		}
		catch(Exception ex) {
			return;
		}
	}
	
	public float getTime() {
		return x;
	}

	public float getBpm() {
		return y;
	}

	protected float clampTime (float time) {
		if (time < 0) {
			time = 0;
		}
		return time;
	}
	
	/**
	 * Clamps y to the range from TaldaVio.getMinStrideRate() to TaldaVio.getMaxStrideRate(), the same
	 * bounds the editor view passes to its graph's value axis.
	 */
	protected float clampBpm (float y) {
		if (y < TaldaVio.getMinStrideRate()) {
			y = TaldaVio.getMinStrideRate();
		}
		else if (y > TaldaVio.getMaxStrideRate()) {
			y = TaldaVio.getMaxStrideRate();
		}	
		
		return y;
	}

	@Override
	public JSONObject toJson() {
		JSONObject thisPt = new JSONObject();
		
		try {
			thisPt.put("x", x);
			thisPt.put("y", y);
			thisPt.put("c", stepped);
			thisPt.put("l", isDownSlope);
		} catch (JSONException e) {
			// Return whatever was written so far
		}
		
		return thisPt;
	}
}
