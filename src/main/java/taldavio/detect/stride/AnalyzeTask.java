/*
 * Timer task that runs the stride analyzer's analysis each time the timer fires.
 */
package taldavio.detect.stride;

import java.util.TimerTask;

class AnalyzeTask extends TimerTask {
    final StrideAnalyzer analyzer;

    AnalyzeTask(StrideAnalyzer strideAnalyzer) {
        this.analyzer = strideAnalyzer;
    }

    @Override
    public void run() {
        analyzer.analyze();
    }
}
