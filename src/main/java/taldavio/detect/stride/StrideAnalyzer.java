package taldavio.detect.stride;

import taldavio.app.TaldaVio;
import taldavio.dispatch.AsyncDispatcher;
import taldavio.h.a.curve.QuadraticFit;
import taldavio.h.a.curve.QuadraticModel;
import taldavio.util.ArrayUtils;
import taldavio.util.Statistics;

import com.badlogic.gdx.audio.analysis.FFT;

import java.util.Timer;

public class StrideAnalyzer {
    private RingBuffer[] buffers;
    private float[][] snapshots;
    private Timer timer;
    private AsyncDispatcher consumer;
    private int period;
    private int windowSeconds;
    private int sampleRate;
    private float strideRate = -1;
    private float[] spectrum;
    private FFT filter;

    public StrideAnalyzer(RingBuffer[] buffers, AsyncDispatcher consumer) {
        this.buffers = buffers;
        this.snapshots = new float[buffers.length][];
        this.period = TaldaVio.getAnalysisPeriodMillis();
        this.windowSeconds = TaldaVio.getSampleRate();
        this.sampleRate = TaldaVio.getBufferSize();
        this.filter = new FFT(buffers[0].getSize(), windowSeconds);
        this.timer = new Timer();
        this.consumer = consumer;
    }

    public void start(long runAfter) {
        // A fresh Timer is made on each start because a cancelled Timer cannot schedule again.
        timer = new Timer();
        timer.schedule(new AnalyzeTask(this), runAfter, period);
    }

    /**
     * Runs on the Timer thread every period milliseconds.
     */
    final void analyze() {
        // snapshot returns a new array each call, so a dispatched result keeps its own samples
        // after the next run.
        for (int i = 0; i < buffers.length; i++) {
            snapshots[i] = buffers[i].snapshot();
        }

        // determine which accelerometer axis changes most
        int argmax = 0;
        float max = 0;
        // Picks the axis with the largest peak value. Values at or below 0 leave axis 0 selected.
        for (int i = 0; i < snapshots.length; i++) {
            float value = Statistics.max(snapshots[i]);
            if (value > max) {
                max = value;
                argmax = i;
            }
        }

        // remove gravity from this signal
        ArrayUtils.add(snapshots[argmax], -Statistics.mean(snapshots[argmax]));
        filter.forward(snapshots[argmax]);
        spectrum = filter.getSpectrum();

        // only look for the peak between the configured lower and upper rates
        int min = (int) ((float) TaldaVio.getMinStrideRate() / (60 * windowSeconds) * sampleRate);
        int max2 = (int) ((float) TaldaVio.getMaxStrideRate() / (60 * windowSeconds) * sampleRate);
        int argmax2 = Statistics.peakIndex(spectrum, min, max2);
        strideRate = filter.indexToFreq(argmax2);
        float interpolatedStrideRate = strideRate;

        QuadraticModel interpolator = new QuadraticFit();
        float[] trimmedSpectrum = new float[interpolator.getDegree()];
        // Reads spectrum[argmax2 + i] on both sides of the peak, so the peak must sit at least
        // degree/2 bins inside the array. When argmax2 <= 0 the window stays all zeros.
        for(int i = -interpolator.getDegree() / 2; i <= interpolator.getDegree() / 2; i++ ) {
            if (argmax2 > 0) {
                trimmedSpectrum[i + interpolator.getDegree() / 2] = spectrum[argmax2 + i];
            }
        }
        interpolator.fit(trimmedSpectrum);
        // vertexX is a fractional bin offset from the peak, scaled to a rate by filter.getBandWidth().
        interpolatedStrideRate += (float)interpolator.vertexX() * filter.getBandWidth();

        float[] modelSpectrum = new float[5];
        // Samples the fitted curve at offsets -1, -0.5, 0, 0.5 and 1 around the peak.
        for (int i = -2; i < 3; i++) {
            modelSpectrum[i + 2] = interpolator.evaluate((float)i * 0.5F);
        }

        // certainty stays zero unless the peak reaches the threshold
        float certainty = 0;
        // Certainty is the share of the search band's summed amplitude that lies in the fitted
        // window around the peak.
        if (argmax2 > 0 && spectrum[argmax2] >= TaldaVio.getDefaultThreshold()) {
            float signalAverageAmplitude = Statistics.rangeSum(spectrum, min, max2);
            float fitAverageAmplitude = Statistics.sum(trimmedSpectrum);
            if (argmax2 != -1) {
                certainty = fitAverageAmplitude / signalAverageAmplitude;
            }
        }

        // trim spectrum down to maxhz
        StrideResult result = new StrideResult(max2);
        // Scaled by 60, matching the division by 60 used for the search bounds.
        result.strideRate = strideRate * 60F;
        result.interpolatedStrideRate = interpolatedStrideRate * 60F;
        result.peakValues = modelSpectrum;
        result.peakIndex = argmax2;
        result.certainty = certainty;
        result.samples = snapshots[argmax];
        // Copies only the first max2 bins, so max2 must not exceed the spectrum length.
        System.arraycopy(spectrum, 0, result.spectrum, 0, max2);
        consumer.dispatch(result);
    }

    public void stop() {
        timer.cancel();
        timer.purge();
    }

}
