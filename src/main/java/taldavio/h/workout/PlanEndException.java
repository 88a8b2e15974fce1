/*
 * Thrown when the requested time lies past the plan's last point.
 */
package taldavio.h.workout;

public class PlanEndException extends Exception {

}
