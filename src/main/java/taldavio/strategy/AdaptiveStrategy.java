/*
 * Adds tempo control to skip-based song choice: for a certain sample with a chosen song it sets
 * the engine tempo to the stride-to-BPM ratio folded by twos toward 1, and it resets tempo to 1
 * when no song is chosen.
 */
package taldavio.strategy;

import taldavio.app.TaldaVio;
import taldavio.detect.stride.StrideResult;
import taldavio.library.MusicLibrary;
import taldavio.player.DecodingEngine;

public class AdaptiveStrategy extends SkipStrategy {
    private float currentSpeed = 1.0f;

    public AdaptiveStrategy(DecodingEngine player, MusicLibrary library) {
        super(player, library);
    }

    @Override
    public void setSample(StrideResult sample) {
        // A null sample, such as restart replaying before any cue, changes nothing here either.
        super.setSample(sample);

        if (sample == null) {
            return;
        }
        if (sample.isCertain() && winner != null) {
            float speed = stepToward(sample.interpolatedStrideRate, winner.bpm);
            if (!sample.isValid()) speed = smoothSpeed(speed);
            ((DecodingEngine) player).setTempo(speed);
            currentSpeed = speed;
        } else if (sample.isCertain() && winner == null) {
            ((DecodingEngine) player).setTempo(1.0f);
            currentSpeed = 1.0f;
        }
    }

    /**
     * Example: stride 170 and BPM 90 give 1.889, deviation 0.889; halving gives 0.944, deviation
     * 0.059; halving again gives 0.472, deviation 1.12, so 0.944 is returned.
     */
    private float stepToward(float strideRate, float targetRate) {
        // multiply the ratio by two or 0.5 until its deviation from 1 is minimized
        float ratio = strideRate / targetRate;
        float multiplier = ratio < 1.0f ? 2.0f : 0.5f;
        while (deviation(ratio) > deviation(ratio * multiplier)) {
            ratio = ratio * multiplier;
        }
        return ratio;
    }

    private float deviationOf(float a, float b) {
        return deviation(a / b);
    }

    /**
     * Symmetric in ratio: 0.5 and 2 both give 1.
     */
    private float deviation(float ratio) {
        return (ratio < 1 ? (1 / ratio - 1) : (ratio - 1));
    }

    private float smoothSpeed(float targetSpeed) {
        float deviation = deviationOf(currentSpeed, targetSpeed);
        float tolerance = TaldaVio.getTempoTolerance();
        if (deviation > tolerance) {
            return targetSpeed;
        } else {
            // Example: current 1.0, target 1.05, tolerance 0.1: deviation 0.05 moves halfway,
            // giving 1.025.
            return currentSpeed + (deviation / tolerance) * (targetSpeed - currentSpeed);
        }
    }
}
