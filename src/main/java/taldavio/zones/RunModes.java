/*
 * Builds the static speed zones from app resources: initModes creates one running mode with walk,
 * jog, run and sprint zones covering 60 to 240, and it must run before getMode because modes is
 * null until then.
 */
package taldavio.zones;

import android.content.res.Resources;

import taldavio.app.TaldaVio;

import net.taldavio.one.R;

/**
 * Represents a set of speed zones (e.g. jog, run, sprint) for a particular exercise.
 */
public class RunModes {

    public static RunModes[] modes;

    public Zone[] zones;
    public int index;

    public static void initModes() {
        Resources res = TaldaVio.getAppContext().getResources();

        modes = new RunModes[1];

        int i = 0;
        modes[i] = new RunModes(i, "running", 4);
        modes[i].zones[0] = new Zone(modes[i], "walk", 60f, 120f, res.getColor(R.color.running_walk_fg),
                res.getColor(R.color.running_walk_bg), res.getColor(R.color.running_walk_text));
        // Boundaries are shared: since Zone.contains includes the minimum and excludes the
        // maximum, 120 falls in jog, not walk.
        modes[i].zones[1] = new Zone(modes[i], "jog", 120f, 160f, res.getColor(R.color.running_jog_fg),
                res.getColor(R.color.running_jog_bg), res.getColor(R.color.running_jog_text));
        modes[i].zones[2] = new Zone(modes[i], "run", 160f, 190f, res.getColor(R.color.running_run_fg),
                 res.getColor(R.color.running_run_bg), res.getColor(R.color.running_run_text));
        modes[i].zones[3] = new Zone(modes[i], "sprint", 190f, 240f, res.getColor(R.color.running_sprint_fg),
                res.getColor(R.color.running_sprint_bg), res.getColor(R.color.running_sprint_text));
    }

    public static RunModes getMode(int i) {
        return modes[i];
    }

    public RunModes(int index, String name, int zones) {
        // Only the zone array is kept; index and name are not stored, and entries stay null until
        // filled.
        this.zones = new Zone[zones];
    }

}
