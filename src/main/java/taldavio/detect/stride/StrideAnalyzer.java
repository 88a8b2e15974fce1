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
    private int sampleRate;
    private int fftSize;
    private float strideRate = -1;
    private float[] spectrum;
    private FFT fft;

    public StrideAnalyzer(RingBuffer[] buffers, AsyncDispatcher consumer) {
        this.buffers = buffers;
        this.snapshots = new float[buffers.length][];
        this.period = TaldaVio.getAnalysisPeriodMillis();
        this.sampleRate = TaldaVio.getSampleRate();
        this.fftSize = TaldaVio.getBufferSize();
        this.fft = new FFT(buffers[0].getSize(), sampleRate);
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
        fft.forward(snapshots[argmax]);
        spectrum = fft.getSpectrum();

        // only look for the peak between the configured lower and upper rates
        int minBin = (int) ((float) TaldaVio.getMinStrideRate() / (60 * sampleRate) * fftSize);
        int maxBin = (int) ((float) TaldaVio.getMaxStrideRate() / (60 * sampleRate) * fftSize);
        int peakBin = Statistics.peakIndex(spectrum, minBin, maxBin);
        strideRate = fft.indexToFreq(peakBin);
        float interpolatedStrideRate = strideRate;

        QuadraticModel interpolator = new QuadraticFit();
        float[] trimmedSpectrum = new float[interpolator.getDegree()];
        // Reads spectrum[peakBin + i] on both sides of the peak, so the peak must sit at least
        // degree/2 bins inside the array. When peakBin <= 0 the window stays all zeros.
        for(int i = -interpolator.getDegree() / 2; i <= interpolator.getDegree() / 2; i++ ) {
            if (peakBin > 0) {
                trimmedSpectrum[i + interpolator.getDegree() / 2] = spectrum[peakBin + i];
            }
        }
        interpolator.fit(trimmedSpectrum);
        // vertexX is a fractional bin offset from the peak, scaled to a rate by fft.getBandWidth().
        interpolatedStrideRate += interpolator.vertexX() * fft.getBandWidth();

        float[] modelSpectrum = new float[5];
        // Samples the fitted curve at offsets -1, -0.5, 0, 0.5 and 1 around the peak.
        for (int i = -2; i < 3; i++) {
            modelSpectrum[i + 2] = interpolator.evaluate(i * 0.5F);
        }

        // certainty stays zero unless the peak reaches the threshold
        float certainty = 0;
        // Certainty is the share of the search band's summed amplitude that lies in the fitted
        // window around the peak.
        if (peakBin > 0 && spectrum[peakBin] >= TaldaVio.getDefaultThreshold()) {
            float signalAverageAmplitude = Statistics.rangeSum(spectrum, minBin, maxBin);
            float fitAverageAmplitude = Statistics.sum(trimmedSpectrum);
            if (peakBin != -1) {
                certainty = fitAverageAmplitude / signalAverageAmplitude;
            }
        }

        // trim spectrum down to maxhz
        StrideResult result = new StrideResult(maxBin);
        // Scaled by 60, matching the division by 60 used for the search bounds.
        result.strideRate = strideRate * 60F;
        result.interpolatedStrideRate = interpolatedStrideRate * 60F;
        result.peakValues = modelSpectrum;
        result.peakIndex = peakBin;
        result.certainty = certainty;
        result.samples = snapshots[argmax];
        // Copies only the first maxBin bins, so maxBin must not exceed the spectrum length.
        System.arraycopy(spectrum, 0, result.spectrum, 0, maxBin);
        consumer.dispatch(result);
    }

    public void stop() {
        timer.cancel();
        timer.purge();
    }

}
