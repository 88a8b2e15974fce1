package taldavio.zones;

public class Zone {

    public Zone(RunModes runModes, String name, float minBpm, float maxBpm, int fgColor, int bgColor, int textColor) {
        this.mode = runModes;
        this.name = name;
        this.minSpeed = minBpm;
        this.maxSpeed = maxBpm;
        this.fgColor = fgColor;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    // the workout mode this zone belongs to
    final RunModes mode;

    // the user-friendly name
    public String name;

    // the lower limit, inclusive
    public float minSpeed;

    // the upper limit, exclusive
    public float maxSpeed;

    // the high-lighted color
    public int fgColor;

    // the background color
    public int bgColor;

    // the text color
    public int textColor;

    /**
     * The range is half-open, so at the shared bound 160 a speed falls in "run" and not in "jog".
     */
    public boolean contains(float rate) {
        return rate >= minSpeed && rate < maxSpeed;
    }

    /**
     * The ends are not treated alike. For the zone 120 to 160, the range 100 to 120 overlaps
     * because end >= min, but 160 to 200 does not.
     */
    public boolean overlaps(float startRate, float endRate) {
        return startRate < maxSpeed && endRate >= minSpeed;
    }
}
