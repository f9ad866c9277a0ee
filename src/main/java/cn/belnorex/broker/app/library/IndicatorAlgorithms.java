package cn.belnorex.broker.app.library;

/**
 * The technical indicators that IndicatorsAlgorithmApi asks for by name, computed in Java.
 * Every result row has one value per input bar; bars before an indicator is defined hold NaN.
 *
 * <ul>
 * <li>"sma" (period N): simple moving average; the first N-1 values are NaN.</li>
 * <li>"bbands" (N, k): rows [lower, middle, upper]; middle = SMA(N), band = k times the population
 * standard deviation of the last N closes.</li>
 * <li>"macd" (fast, slow, signal): rows [DIF, DEA, MACD]; EMA(n) starts at the first close and
 * then EMA = (2 * close + (n - 1) * EMA') / (n + 1); DIF = EMA(fast) - EMA(slow),
 * DEA = EMA(signal) of DIF, MACD = 2 * (DIF - DEA).</li>
 * <li>"kdj" (N, M1, M2) on closes: RSV = (C - lowest close of N) / (highest - lowest) * 100 (50
 * when the N closes are equal); K = ((M1 - 1) * K' + RSV) / M1 and D = ((M2 - 1) * D' + K) / M2,
 * both starting from 50; J = 3K - 2D. Rows [K, D, J].</li>
 * <li>"rsi" (N): Wilder's RSI. The first average gain/loss is the mean of the first N changes
 * (defined from bar N), later ones avg = (avg' * (N - 1) + change) / N;
 * RSI = 100 * gain / (gain + loss), 0 when both are 0. The first N values are NaN.</li>
 * </ul>
 */
final class IndicatorAlgorithms {
    private IndicatorAlgorithms() {
    }

    static double[][] compute(String name, double[][] inputs, double[] options) {
        double[] in = inputs[0];
        switch (name) {
            case "sma":
                return new double[][]{sma(in, (int) options[0])};
            case "bbands":
                return bbands(in, (int) options[0], options[1]);
            case "macd":
                return macd(in, (int) options[0], (int) options[1], (int) options[2]);
            case "kdj":
                return kdj(in, (int) options[0], (int) options[1], (int) options[2]);
            case "rsi":
                return new double[][]{rsi(in, (int) options[0])};
            default:
                return null;
        }
    }

    static double[] sma(double[] in, int period) {
        double[] out = new double[in.length];
        double sum = 0;
        for (int i = 0; i < in.length; i++) {
            sum += in[i];
            if (i >= period) {
                sum -= in[i - period];
            }
            out[i] = i >= period - 1 ? sum / period : Double.NaN;
        }
        return out;
    }

    static double[][] bbands(double[] in, int period, double dev) {
        int n = in.length;
        double[] lower = new double[n];
        double[] middle = sma(in, period);
        double[] upper = new double[n];
        for (int i = 0; i < n; i++) {
            if (i < period - 1) {
                lower[i] = upper[i] = Double.NaN;
                continue;
            }
            double variance = 0;
            for (int j = i - period + 1; j <= i; j++) {
                double d = in[j] - middle[i];
                variance += d * d;
            }
            double band = dev * Math.sqrt(variance / period);
            lower[i] = middle[i] - band;
            upper[i] = middle[i] + band;
        }
        return new double[][]{lower, middle, upper};
    }

    static double[] ema(double[] in, int period) {
        double[] out = new double[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = i == 0 ? in[0] : (2 * in[i] + (period - 1) * out[i - 1]) / (period + 1);
        }
        return out;
    }

    static double[][] macd(double[] in, int fast, int slow, int signal) {
        int n = in.length;
        double[] fastEma = ema(in, fast);
        double[] slowEma = ema(in, slow);
        double[] dif = new double[n];
        for (int i = 0; i < n; i++) {
            dif[i] = fastEma[i] - slowEma[i];
        }
        double[] dea = ema(dif, signal);
        double[] bar = new double[n];
        for (int i = 0; i < n; i++) {
            bar[i] = 2 * (dif[i] - dea[i]);
        }
        return new double[][]{dif, dea, bar};
    }

    static double[][] kdj(double[] in, int period, int kPeriod, int dPeriod) {
        int n = in.length;
        double[] k = new double[n];
        double[] d = new double[n];
        double[] j = new double[n];
        double lastK = 50;
        double lastD = 50;
        for (int i = 0; i < n; i++) {
            double low = in[i];
            double high = in[i];
            for (int m = Math.max(0, i - period + 1); m <= i; m++) {
                low = Math.min(low, in[m]);
                high = Math.max(high, in[m]);
            }
            double rsv = high == low ? 50 : (in[i] - low) / (high - low) * 100;
            lastK = ((kPeriod - 1) * lastK + rsv) / kPeriod;
            lastD = ((dPeriod - 1) * lastD + lastK) / dPeriod;
            k[i] = lastK;
            d[i] = lastD;
            j[i] = 3 * lastK - 2 * lastD;
        }
        return new double[][]{k, d, j};
    }

    static double[] rsi(double[] in, int period) {
        int n = in.length;
        double[] out = new double[n];
        double gain = 0;
        double loss = 0;
        for (int i = 0; i < n; i++) {
            if (i == 0) {
                out[i] = Double.NaN;
                continue;
            }
            double change = in[i] - in[i - 1];
            double up = Math.max(change, 0);
            double down = Math.max(-change, 0);
            if (i <= period) {
                gain += up;
                loss += down;
                if (i < period) {
                    out[i] = Double.NaN;
                    continue;
                }
                gain /= period;
                loss /= period;
            } else {
                gain = (gain * (period - 1) + up) / period;
                loss = (loss * (period - 1) + down) / period;
            }
            out[i] = gain + loss == 0 ? 0 : 100 * gain / (gain + loss);
        }
        return out;
    }
}
