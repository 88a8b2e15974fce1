package taldavio.h.a.curve;

public class QuadraticFit implements QuadraticModel {

	float coefA;
	float coefB;
	float coefC;

	public int getDegree() {
		return 3;
	}

	
	// the array must be 3 elements long
	public void fit(float[] a) {
		
		// assume observations are evenly spaced; the three x values are -1, 0 and 1, centred on the middle one
		float x0 = -1, x1 = 0, x2 = 1;
		
		// With x fixed at -1, 0 and 1 the denominator below is 2, so coefC equals y1 and coefA is
		// (y0 - 2*y1 + y2)/2.
		float y0 = a[0], y1 = a[1], y2 = a[2];
		
		// take the inverse of a matrix that looks like this:
		// | x0^2 x0 1 |
	    // | x1^2 x1 1 |
	    // | x2^2 x2 1 |

	    // this is the same as taking 1/det(a) * adj(a), where adj(a) is the adjoint matrix of a
		
		// then multiply that inverse matrix by the observations:
		// | y0 |
	    // | y1 |
	    // | y2 |
		
		coefA = ((x0*y1)-(x1*y0)-(x0*y2)+(x2*y0)+(x1*y2)-(x2*y1))
				 			/
				((-(x0)*x0*x1)+(x0*x0*x2)+(x0*x1*x1)-(x0*x2*x2)-(x1*x1*x2)+(x1*x2*x2));

		
		// Example: observations 1, 0, 1 give coefA 1, coefB 0, coefC 0.
		coefB = -((x0*x0*y1)-(x1*x1*y0)-(x0*x0*y2)+(x2*x2*y0)+(x1*x1*y2)-(x2*x2*y1)) 
				 				/ 
				((-(x0)*x0*x1)+(x0*x0*x2)+(x0*x1*x1)-(x0*x2*x2)-(x1*x1*x2)+(x1*x2*x2));
		
		coefC = ((y0*x1*x2*x2)+((y2*x0*x1*x1)+((-y2*x0*x0*x1)+(y1*x0*x0*x2))
				        		-(y1*x0*x2*x2)-(y0*x1*x1*x2))) 
									/ 
  				((-(x0)*x0*x1)+(x0*x0*x2)+(x0*x1*x1)-(x0*x2*x2)-(x1*x1*x2)+(x1*x2*x2));
				
		
	}
	


	
	public float evaluate(float inputValue) {
		return (coefA * inputValue * inputValue) + (coefB * inputValue) + coefC;
	}
	
	
	public float vertexX() {
		// Divides by coefA, so collinear observations (coefA 0) give an infinite or NaN vertex.
		return -coefB/(2*coefA);
	}
	

}
