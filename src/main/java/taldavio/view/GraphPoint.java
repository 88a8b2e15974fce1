package taldavio.view;

/**
 * A point of a line graph, ordered by x. isUpSlope marks a stepped point, which holds its value
 * until the next point.
 */
public class GraphPoint implements Comparable<GraphPoint> {

	protected float x;
	protected float y;
	protected boolean isUpSlope;
	protected boolean isDownSlope;

	public GraphPoint(float x, float y) {
		this(x, y, false, false);
	}

	public GraphPoint(float x, float y, boolean isUpSlope, boolean isDownSlope) {
		this.x = x;
		this.y = y;
		this.isUpSlope = isUpSlope;
		this.isDownSlope = isDownSlope;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isStepped() {
		return isUpSlope;
	}

	public void setStepped(boolean stepped) {
		isUpSlope = stepped;
	}

	@Override
	public int compareTo(GraphPoint other) {
		return Float.compare(x, other.x);
	}
}
