package taldavio.view;

/**
 * A point of a line graph, ordered by x. A stepped point holds its value
 * until the next point.
 */
public class GraphPoint implements Comparable<GraphPoint> {

	protected float x;
	protected float y;
	protected boolean stepped;
	protected boolean isDownSlope;

	public GraphPoint(float x, float y) {
		this(x, y, false, false);
	}

	public GraphPoint(float x, float y, boolean stepped, boolean isDownSlope) {
		this.x = x;
		this.y = y;
		this.stepped = stepped;
		this.isDownSlope = isDownSlope;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isStepped() {
		return stepped;
	}

	public void setStepped(boolean stepped) {
		this.stepped = stepped;
	}

	@Override
	public int compareTo(GraphPoint other) {
		// Only x counts, so points at equal x compare equal and the stable sort keeps their list
		// order.
		return Float.compare(x, other.x);
	}
}
