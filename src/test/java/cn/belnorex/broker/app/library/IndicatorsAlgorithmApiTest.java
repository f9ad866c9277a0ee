package cn.belnorex.broker.app.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12's indicator values, on a few bars worked out by hand. */
public class IndicatorsAlgorithmApiTest {
    private static final double[] CLOSES = {10, 11, 12, 11, 13};

    @Test
    public void movingAverageAndBollingerBands() {
        double[] ma = IndicatorsAlgorithmApi.getSma(CLOSES, 3);
        assertTrue(Double.isNaN(ma[1]));
        assertArrayEquals(new double[]{11, 34 / 3.0, 12}, new double[]{ma[2], ma[3], ma[4]}, 1e-9);

        // bar 2: mean 11, population deviation sqrt(2/3)
        double[][] boll = IndicatorsAlgorithmApi.getBollingerBands(CLOSES, 3, 2);
        double band = 2 * Math.sqrt(2 / 3.0);
        assertEquals(11 - band, boll[0][2], 1e-9);
        assertEquals(11, boll[1][2], 1e-9);
        assertEquals(11 + band, boll[2][2], 1e-9);
    }

    @Test
    public void rsiAveragesGainsAndLossesWildersWay() {
        // changes +1 +1 -1 +2: first averages over 2 changes: gain 1, loss 0 -> 100;
        // then gain (1 + 0) / 2 = 0.5, loss (0 + 1) / 2 = 0.5 -> 50;
        // then gain (0.5 + 2) / 2 = 1.25, loss 0.5 / 2 = 0.25 -> 83.33
        double[] rsi = IndicatorsAlgorithmApi.getRsi(CLOSES, 2);
        assertTrue(Double.isNaN(rsi[1]));
        assertArrayEquals(new double[]{100, 50, 1.25 / 1.5 * 100}, new double[]{rsi[2], rsi[3], rsi[4]}, 1e-9);
    }

    @Test
    public void kdjAndMacdStartFromTheirSeeds() {
        // KDJ(3, 3, 3): bar 0 has RSV 50 (one close), bars 1 and 2 close at their highs (RSV 100)
        double[][] kdj = IndicatorsAlgorithmApi.getKdj(3, 3, 3, CLOSES);
        double k1 = (2 * 50 + 100) / 3.0;
        double d1 = (2 * 50 + k1) / 3.0;
        double k = (2 * k1 + 100) / 3.0;
        double d = (2 * d1 + k) / 3.0;
        assertEquals(k, kdj[0][2], 1e-9);
        assertEquals(d, kdj[1][2], 1e-9);
        assertEquals(3 * k - 2 * d, kdj[2][2], 1e-9);

        // EMA starts at the first close, so the first DIF, DEA and MACD are 0
        double[][] macd = IndicatorsAlgorithmApi.getMacd(2, 3, 2, CLOSES);
        assertEquals(0, macd[0][0], 1e-9);
        double fast = (2 * 11 + 10) / 3.0;
        double slow = (2 * 11 + 2 * 10) / 4.0;
        assertEquals(fast - slow, macd[0][1], 1e-9);
    }
}
