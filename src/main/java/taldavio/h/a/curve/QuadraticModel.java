/*
 * Quadratic curve fitted from an array, then evaluated or asked for its vertex.
 */
package taldavio.h.a.curve;

public interface QuadraticModel {
	
	
	public float evaluate(float xValue);
	
	public int getDegree();
	
	public void fit(float[] array);
	
	public float vertexX();
}
