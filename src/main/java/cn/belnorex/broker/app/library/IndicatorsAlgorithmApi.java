/*
 * Static wrappers that pack one input series and some integer settings into the arrays taken by
 * IndicatorAlgorithms.compute. Each method passes a key for the indicator, the series as the only
 * row of a 2D array, and its settings as doubles in argument order. Bollinger bands, KDJ and MACD
 * return every row the computation gives; SMA and RSI return only the first row, or null when the
 * computation returns null.
 */
package cn.belnorex.broker.app.library;

public class IndicatorsAlgorithmApi {

    public static double[][] getBollingerBands(double[] inReal, int timePeriod, int nbDevUp) {

        // Settings are passed by position: timePeriod first, then nbDevUp, both widened to double.
        double[][] result = getIndicator("bbands", new double[][]{inReal}, new double[]{timePeriod, nbDevUp});

        return result;
    }

    public static double[][] getKdj(int talib_K, int talib_D, int timeperiod, double[] inclose) {

        double[][] result = getIndicator("kdj", new double[][]{inclose}, new double[]{talib_K, talib_D, timeperiod});

        return result;
    }

    public static double[] getSma(double[] close, int timePeriod) {

        double[][] result = getIndicator("sma", new double[][]{close}, new double[]{timePeriod});

        if (result != null) {
            return result[0];
        }

        return null;
    }

    public static double[][] getMacd(int fastPeriod, int slowPeriod, int signalPeriod, double[] inReal) {

        double[][] result = getIndicator("macd", new double[][]{inReal}, new double[]{fastPeriod, slowPeriod, signalPeriod});

        return result;
    }

    public static double[] getRsi(double[] inDouble, int period) {

        double[][] result = getIndicator("rsi", new double[][]{inDouble}, new double[]{period});

        if (result != null) {
            return result[0];
        }
        return null;
    }

    /**
     * Every public method goes through here, so a change to the key names or array layout must
     * match IndicatorAlgorithms.compute.
     */
    private static double[][] getIndicator(String name, double[][] double2D, double[] doubles) {
        // The native indicatorAlgo library is not part of the app; the same indicators are
        // computed in Java.
        return IndicatorAlgorithms.compute(name, double2D, doubles);
    }

}
