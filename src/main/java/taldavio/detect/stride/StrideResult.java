/*
 * Carries one stride analysis outcome, with rates per minute, the fitted peak curve, a certainty
 * ratio, a trimmed spectrum and the analysed samples, and writes the rate, certainty, spectrum and
 * samples as JSON.
 */
package taldavio.detect.stride;

import taldavio.app.TaldaVio;
import taldavio.json.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrideResult implements JsonSerializable {

    /**
     * Has a zero-length spectrum, null samples and zero certainty.
     */
    public static StrideResult EMPTY = new StrideResult(0);

    public float strideRate;
    public float interpolatedStrideRate;
    public float[] peakValues;
    public float peakIndex;
    public float certainty;
    public float[] spectrum;
    public float[] samples;
    public boolean valid;

    public StrideResult(int maxSamples) {
        spectrum = new float[maxSamples];
    }

    public boolean isCertain() {
        // The empty result counts as certain only when the configured minimum is zero or less.
        return certainty >= TaldaVio.getMinCertainty();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("interpolatedstriderate", interpolatedStrideRate);
            json.put("certainty", certainty);

            JSONArray spectrumj = new JSONArray();
            for (int i = 0; i < spectrum.length; i++) {
                spectrumj.put(spectrum[i]);
            }
            json.put("spectrum", spectrumj);

            JSONArray samplesj = new JSONArray();
            // Results built without samples, such as EMPTY, give an empty array.
            for (int i = 0; samples != null && i < samples.length; i++) {
                samplesj.put(samples[i]);
            }
            json.put("samples", samplesj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public boolean isValid() {
        return valid;
    }
}
